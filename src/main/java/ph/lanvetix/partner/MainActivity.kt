/*
 * Shows the Flutter UI through FlutterActivity's default behavior and adds nothing of its own.
 */
package ph.lanvetix.partner

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
