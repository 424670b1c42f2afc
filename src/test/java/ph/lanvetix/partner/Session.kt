/*
 * Runs a script against the app. It reads the file named by the session system property, skips
 * blank lines, and splits each line into a command, a name and an optional JSON object of
 * arguments. Logs go to standard output and each line is echoed after "> ". After the last line
 * the activity is closed, so the plug-ins' detach logs appear.
 */
package ph.lanvetix.partner

import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ph.lanvetix.topsecure.PayloadHasher

/** The start command (see the README): runs a session file, one step a line, and prints each answer. */
@RunWith(RobolectricTestRunner::class)
class Session {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val dart = Dart()
        File(System.getProperty("session")).readLines().filter { it.isNotBlank() }.forEach { line ->
            println("> $line")
            // The limit of 3 keeps spaces inside the JSON, so top_scanner start {"a": 1} splits
            // into top_scanner, start and {"a": 1}.
            val step = line.trim().split(" ", limit = 3)
            val arguments = step.getOrNull(2)?.let { JSONObject(it) }?.let { json ->
                json.keys().asSequence().associateWith { json.get(it) }
            }
            when (step[0]) {
                "listen" -> dart.listen(step[1]) { println("event: $it") }
                "cancel" -> dart.cancel(step[1])
                "scan" -> dart.scan(step[1])
                "wait" -> dart.wait(step[1].toDouble())
                "PayloadHasher" -> println(PayloadHasher().generateObject(arguments!!["device"] as String,
                    arguments["code"] as String?, arguments["body"] as String, arguments["environment"] as String))
                else -> println(dart.call(step[0], step[1], arguments))
            }
        }
        println("> close")
        dart.close()
    }
}
