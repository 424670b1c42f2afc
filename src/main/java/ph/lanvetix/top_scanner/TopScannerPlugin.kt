/*
 * Bridges a hardware ScanManager to Flutter. The "top_scanner" method channel reports whether a
 * scanner is available and starts or stops decoding, and scanned barcodes stream out through
 * "eventChannelStream". On attach, the plugin builds a ScanReceiver whose callback feeds the event
 * sink, then opens and configures the scanner and registers that receiver. "start" posts a
 * main-thread runnable that triggers a decode every second until a new barcode arrives or "stop"
 * is called.
 */
package ph.lanvetix.top_scanner

import android.content.Context
import android.device.ScanManager
import android.device.scanner.configuration.Triggering
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** TopScannerPlugin */
class TopScannerPlugin: FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {
  // The MethodChannel that will the communication between Flutter and native Android
  //
  // This local reference serves to register the plugin with the Flutter Engine and unregister it
  // when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var context : Context
  private val scanManager = ScanManager()
  private val mainHandler = Handler(Looper.getMainLooper())

  private var scanReceiver: ScanReceiver? = null
  private var eventSink: EventChannel.EventSink? = null
  private var messageChannel: EventChannel? = null

  private var hasScanner = false
  private var lastValue = ""

  /**
   * Re-posts itself after each decode, so decoding repeats every 1000 ms until it is removed from
   * mainHandler.
   */
  private val runnable:  Runnable = object : Runnable {
      override fun run() {
          scanManager.startDecode()
          mainHandler.postDelayed(this, 1000)
      }
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "top_scanner")
    channel.setMethodCallHandler(this)

    // Setup the EventChannel for Streaming
    messageChannel = EventChannel(flutterPluginBinding.binaryMessenger, "eventChannelStream")
    messageChannel?.setStreamHandler(this)

    // Forward scanned barcodes to Flutter and stop the repeating decode
    scanReceiver = ScanReceiver {
      // A repeat of the last barcode is dropped, and lastValue is cleared one second later so that
      // the same code can be sent again after that.
      if (lastValue == it) {
        Log.d("Top Scanner", "Duplicate value: $it")
        Handler().postDelayed({lastValue = ""}, 1000)
      } else {
        lastValue = it
        eventSink?.success(it)
        // A new barcode ends the repeating decode, so Flutter must call "start" again for the next
        // scan.
        mainHandler.removeCallbacks(runnable)
      }
    }

      // Runs after scanReceiver is assigned, because setScanner registers the receiver only when
      // it is non-null.
      setScanner()
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "check") {
      result.success(hasScanner)
    } else if (call.method == "start") {
      mainHandler.post(runnable)
      result.success(true)
    } else if (call.method == "stop") {
      mainHandler.removeCallbacks(runnable)
      result.success(scanManager.stopDecode())
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    // The receiver was registered only when setScanner succeeded, so unregistering is gated on the
    // same flag.
    if (hasScanner) scanReceiver?.unregister(context)
    mainHandler.removeCallbacks(runnable)
  }

  override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
    this.eventSink = sink
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
    messageChannel = null
  }


  private fun setScanner() {
    // Proceeds when the scanner is already on or opens now; otherwise hasScanner stays false and
    // "check" reports false.
    if (scanManager.getScannerState() || scanManager.openScanner()) {
      scanManager.switchOutputMode(0)
      val paramIds = intArrayOf(9)
      val paramValues = intArrayOf(1)

      scanManager.setParameterInts(paramIds, paramValues)
      val idbuf = intArrayOf(200000, 200002)

        scanManager.setTriggerMode(Triggering.HOST)
        if (scanReceiver != null) {
            // The first returned string selects which barcode broadcast action the receiver
            // listens for.
            val valueBuf = scanManager.getParameterString(idbuf)
            scanReceiver?.register(context, valueBuf)
        }

        hasScanner = true
        Log.d("Top Scanner", "Power on")
    } else {
        Log.d("Top Scanner", "Open scanner failed")
    }
  }

}
