/*
 * Stands in for the Dart side and the scanner device by starting MainActivity from the app's
 * launch intent under Robolectric and using the engine's messenger to call methods, listen and
 * cancel. Barcodes are sent as app broadcasts. Time passes only when the main looper is idled, so
 * scheduled work runs inside wait. Decode requests are counted from the ScanManager log lines
 * whose message is startDecode.
 */
package ph.lanvetix.partner

import android.content.Intent
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Plays the Dart side and the scanner: starts the app as the launcher does and talks over its channels. */
class Dart {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    private val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
    private val messenger = activity.get().flutterEngine!!.binaryMessenger

    /** Calls [method] on [channel]; answers the success value, the error, or "not implemented". */
    fun call(channel: String, method: String, arguments: Map<String, Any?>? = null): String {
        // Stays "no answer" if the handler has not replied by the time invokeMethod returns,
        // because a later reply comes too late for the returned value.
        var answer = "no answer"
        messenger.invokeMethod(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "$result" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode: $errorMessage" }
            override fun notImplemented() { answer = "not implemented" }
        })
        return answer
    }

    fun listen(channel: String, onEvent: (Any?) -> Unit) = messenger.listen(channel, object : EventChannel.EventSink {
        override fun success(event: Any?) = onEvent(event)
    })

    fun cancel(channel: String) = messenger.cancel(channel)

    /** Broadcasts [barcode] as the scanner device does once it has decoded one. */
    fun scan(barcode: String, action: String = "android.intent.ACTION_DECODE_DATA") {
        app.sendBroadcast(Intent(action).putExtra("barcode_string", barcode))
        // Idling for zero time runs the receivers this broadcast queued on the main looper before
        // scan returns.
        wait(0.0)
    }

    /** Lets the main looper run [seconds] long. */
    fun wait(seconds: Double) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    /** How often the scanner device has been asked to decode. */
    fun decodes() = ShadowLog.getLogsForTag("ScanManager").count { it.msg == "startDecode" }

    fun close() {
        // Destroying the activity makes the stubbed activity destroy its engine, which detaches
        // every plug-in.
        activity.pause().stop().destroy()
    }
}
