// Stand-in for the Flutter engine's Android embedding (a host that can't be had here):
// the activity that creates the engine and registers the generated plug-ins.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Always builds a new engine, unlike Flutter's FlutterActivity, which can also take a
        // cached engine named in its launch intent.
        val engine = FlutterEngine(applicationContext)
        flutterEngine = engine
        configureFlutterEngine(engine)
    }

    /** Registers the plug-ins of io.flutter.plugins.GeneratedPluginRegistrant, looked up by name. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                .getDeclaredMethod("registerWith", FlutterEngine::class.java)
                .invoke(null, flutterEngine)
        } catch (e: Exception) {
            Log.w("FlutterActivity", "No generated plug-ins registered: $e")
        }
    }

    override fun onDestroy() {
        flutterEngine?.destroy()
        super.onDestroy()
    }
}
