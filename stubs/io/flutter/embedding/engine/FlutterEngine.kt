// Stand-in for the Flutter engine (a host that can't be had here): its messenger and its plug-ins.
package io.flutter.embedding.engine

import android.content.Context
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    val binaryMessenger = BinaryMessenger()
    val plugins = PluginRegistry()
    private val binding = FlutterPlugin.FlutterPluginBinding(context.applicationContext, binaryMessenger)
    private val attached = ArrayList<FlutterPlugin>()

    inner class PluginRegistry {
        fun add(plugin: FlutterPlugin) {
            // Adding a plug-in of an already added class attaches it again here; Flutter's
            // registry logs a warning and skips it.
            attached.add(plugin)
            plugin.onAttachedToEngine(binding)
        }
    }

    /** Detaches every plug-in. */
    fun destroy() {
        attached.forEach {
            Log.d("FlutterEngine", "Detaching ${it.javaClass.simpleName}")
            it.onDetachedFromEngine(binding)
        }
        attached.clear()
    }
}
