// Stand-in for Flutter's method call (a host that can't be had here): a name and a map of arguments.
package io.flutter.plugin.common

class MethodCall(val method: String, private val arguments: Map<String, Any?>?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments?.get(key) as T?
}
