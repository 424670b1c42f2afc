/*
 * Checks the app end to end through the Dart helper, which starts MainActivity from the launcher
 * intent. Both channels must answer, unknown methods must answer not implemented, and closing must
 * end the scanner's work. ScanManager.working is shared static state, so the failing-scanner test
 * sets it to false and restores it in finally for the tests that run after it.
 */
package ph.lanvetix.partner

import android.device.ScanManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startsFromLauncherWithBothChannelsAndDetachesOnClose() {
        val dart = Dart()
        assertEquals("ph.lanvetix.partner", dart.app.packageName)
        assertEquals(MainActivity::class.java.name, dart.launch.component!!.className)
        assertEquals("Android 15", dart.call("top_secure", "getPlatformVersion"))
        assertEquals("true", dart.call("top_scanner", "check"))

        val events = ArrayList<Any?>()
        dart.listen("eventChannelStream") { events.add(it) }
        dart.call("top_scanner", "start")
        dart.close()
        // Decodes counted at close; neither three seconds of looper time nor a later barcode may
        // raise this count.
        val decodes = dart.decodes()
        dart.wait(3.0)
        dart.scan("4800016644801")
        assertEquals(decodes, dart.decodes())
        assertEquals(emptyList<Any?>(), events)
    }

    @Test
    fun closesWhenTheScannerFailedToOpen() {
        ScanManager.working = false
        try {
            val dart = Dart()
            assertEquals("false", dart.call("top_scanner", "check"))
            dart.close()
        } finally {
            ScanManager.working = true
        }
    }

    @Test
    fun unknownMethodsAnswerNotImplemented() {
        val dart = Dart()
        assertEquals("not implemented", dart.call("top_secure", "encrypt"))
        assertEquals("not implemented", dart.call("top_scanner", "beep"))
    }
}
