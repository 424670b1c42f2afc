/*
 * Serves the "top_secure" method channel, which returns the Android version string or hashes
 * caller data through PayloadHasher and StringHasher. Each hashing call builds a new hasher and
 * answers with either the result or a generic error.
 */
package ph.lanvetix.top_secure

import android.os.Build

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import ph.lanvetix.topsecure.PayloadHasher
import ph.lanvetix.topsecure.StringHasher

/** TopSecurePlugin */
class TopSecurePlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "top_secure")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "hashCode") {
      try {
        // If body, device or environment is missing, the !! below throws and the catch turns it
        // into an "Error" result; code alone may be null.
        val body = call.argument<String>("body")
        val code = call.argument<String>("code")
        val device = call.argument<String>("device")
        val environment = call.argument<String>("environment")
        val hasher = PayloadHasher()
        result.success(hasher.generate(
                device!!,
                code,
                body!!,
                environment!!
        ))
      } catch (e: Exception) {
        // Any exception, including one from the hasher, gives this same message, and its details
        // are discarded.
        result.error("Error", "Failed to generate hash code", null);
      }
    } else if (call.method == "hashString") {
      try {
        val data = call.argument<String>("data")
        val hasher = StringHasher()
        // A null or missing data argument throws here and is handled by the catch below.
        result.success(hasher.generate(data!!))
      } catch (e: Exception) {
        result.error("Error", "Failed to generate hash code", null);
      }
    } else {
      // Unknown method names get notImplemented, which the Dart side sees as a
      // MissingPluginException.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
