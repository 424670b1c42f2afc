// Stand-in for the Flutter engine's messenger (a host that can't be had here), plain objects
// and no codec: it keeps each channel's handler by name, and the Dart side calls through it.
package io.flutter.plugin.common

class BinaryMessenger {
    private val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    internal fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) methodHandlers.remove(channel) else methodHandlers[channel] = handler
    }

    internal fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
        if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
    }

    /** Dart calls [method] on [channel]; a channel without a handler answers not implemented. */
    fun invokeMethod(channel: String, method: String, arguments: Map<String, Any?>?, result: MethodChannel.Result) {
        val handler = methodHandlers[channel]
        // The handler runs at once on the caller's thread and may answer before this returns; in
        // Flutter a call from Dart reaches it asynchronously on the platform thread.
        if (handler == null) result.notImplemented() else handler.onMethodCall(MethodCall(method, arguments), result)
    }

    /** Dart listens to the event channel [channel]. */
    fun listen(channel: String, sink: EventChannel.EventSink) {
        streamHandlers[channel]?.onListen(null, sink)
    }

    /** Dart cancels its subscription to [channel]. */
    fun cancel(channel: String) {
        streamHandlers[channel]?.onCancel(null)
    }
}
