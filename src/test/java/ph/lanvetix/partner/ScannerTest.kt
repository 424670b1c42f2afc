/*
 * Tests the scanner channel's timing. Start asks for a decode at once and then once a second, so
 * two seconds give three decodes: at 0, 1 and 2 s. Stop ends the repeats, and so does a barcode.
 * The listener gets a repeated barcode only once within a second, and gets nothing after cancel.
 */
package ph.lanvetix.partner

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    @Test
    fun startDecodesEverySecondUntilStopOrBarcode() {
        val dart = Dart()
        assertEquals("true", dart.call("top_scanner", "start"))
        dart.wait(2.0)
        assertEquals(3, dart.decodes())
        assertEquals("true", dart.call("top_scanner", "stop"))
        dart.wait(2.0)
        assertEquals(3, dart.decodes())
        dart.call("top_scanner", "start")
        dart.scan("4800016644801")
        dart.wait(2.0)
        // Start decodes once more at once, reaching 4; the barcode then ends the repeats, so two
        // more seconds add none.
        assertEquals(4, dart.decodes())
    }

    @Test
    fun barcodeReachesListenerOnceAndRepeatsAfterASecond() {
        val dart = Dart()
        val events = ArrayList<Any?>()
        dart.listen("eventChannelStream") { events.add(it) }
        dart.scan("111")
        dart.scan("111")
        assertEquals(listOf("111"), events)
        dart.wait(1.0)
        dart.scan("111")
        // Not delivered: it comes on another action within the second after the last barcode.
        dart.scan("222", "scanner_capture_image_result")
        assertEquals(listOf("111", "111"), events)
        dart.cancel("eventChannelStream")
        dart.scan("333")
        assertEquals(listOf("111", "111"), events)
    }
}
