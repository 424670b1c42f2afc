/*
 * Receives scanner broadcast intents and passes each barcode string to a callback supplied by the
 * owner. The owner calls register with a buffer whose first entry picks the barcode action to
 * listen for, and calls unregister when finished.
 */
package ph.lanvetix.top_scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class ScanReceiver(private var callback: (value: String) -> Unit): BroadcastReceiver() {
    companion object {
        private const val ACTION_CAPTURE_IMAGE = "scanner_capture_image_result"
    }
    /**
     * Any action other than the capture one is treated as a barcode broadcast; if the
     * barcode_string extra is missing, only the log line runs.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("Top Scanner", "action: " + intent.action)

        // Image capture results are ignored; only barcode broadcasts are forwarded
        if (intent.action != ACTION_CAPTURE_IMAGE) {
            val value = intent.getStringExtra("barcode_string")
            if (value != null) {
                callback(value)
            }
            Log.d("Top Scanner", "Barcode: " + value)
        }

    }

    fun register(context: Context, value_buf: Array<String?>) {
        val filter = IntentFilter()
        when {
            // A null or empty first entry falls back to the default decode action; for example, a
            // buffer of ["", x] listens for ACTION_DECODE_DATA.
            value_buf[0]?.isNotEmpty() == true -> filter.addAction(value_buf[0])
            else -> filter.addAction("android.intent.ACTION_DECODE_DATA")
        }

        filter.addAction(ACTION_CAPTURE_IMAGE)
        context.registerReceiver(this, filter)

    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
