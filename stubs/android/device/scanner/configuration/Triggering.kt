// Stand-in for the scanner device's trigger modes (a device that can't be had here).
package android.device.scanner.configuration

enum class Triggering { HOST }
