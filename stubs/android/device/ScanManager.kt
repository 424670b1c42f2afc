// Stand-in for the scanner device's platform class (a device that can't be had here). It keeps
// its open state and logs each call; it reads no barcodes: those arrive as broadcasts.
package android.device

import android.device.scanner.configuration.Triggering
import android.util.Log

class ScanManager {
    companion object {
        /** Whether the device has a working scanner; false plays one whose scanner fails to open. */
        var working = true
    }

    private var open = false

    private fun log(line: String) {
        Log.d("ScanManager", line)
    }

    fun getScannerState(): Boolean {
        log("getScannerState: $open")
        return open
    }

    fun openScanner(): Boolean {
        open = working
        log("openScanner")
        return open
    }

    fun switchOutputMode(mode: Int): Boolean {
        log("switchOutputMode $mode")
        return true
    }

    fun setParameterInts(ids: IntArray, values: IntArray): Int {
        log("setParameterInts ${ids.contentToString()} ${values.contentToString()}")
        return 0
    }

    fun setTriggerMode(mode: Triggering) {
        log("setTriggerMode $mode")
    }

    /** One entry per id; no broadcast action is configured here. */
    fun getParameterString(ids: IntArray): Array<String?> {
        log("getParameterString ${ids.contentToString()}")
        return arrayOfNulls(ids.size)
    }

    fun startDecode(): Boolean {
        log("startDecode")
        return open
    }

    fun stopDecode(): Boolean {
        log("stopDecode")
        return open
    }
}
