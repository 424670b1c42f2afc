/*
 * Checks the top_secure channel and PayloadHasher against the hashing rule, which this test works
 * out again. data must be the Base64 body. code must decode to device, orangeapp, code and a time
 * in ms, joined by dots, followed by .device_type_android. hash must be the Base64 SHA-256 of the
 * body, that plain code, the key and .device_type_android. The key depends on the environment.
 */
package ph.lanvetix.partner

import java.security.MessageDigest
import java.util.Base64
import kotlin.math.abs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ph.lanvetix.topsecure.PayloadHasher

@RunWith(RobolectricTestRunner::class)
class SecureTest {
    private val failed = "error Error: Failed to generate hash code"

    private fun base64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    /** Checks data, code and hash against the rule: code is [prefix] with ms an hour ahead. */
    private fun assertHashed(data: String, code: String, hash: String, body: String, prefix: String, key: String) {
        assertEquals(base64(body.toByteArray()), data)
        val plain = String(Base64.getDecoder().decode(code)).removeSuffix(".device_type_android")
        assertTrue(plain, plain.startsWith(prefix))
        // The time must be within a minute of now plus 3600000 ms; a call made at 1000 ms should
        // carry about 3601000.
        assertTrue(plain, abs(plain.removePrefix(prefix).toLong() - System.currentTimeMillis() - 3600000) < 60000)
        // With body {"amount":100} and plain dev.orangeapp.tok.T, the hashed text is
        // {"amount":100}dev.orangeapp.tok.T, then a dot, the key and .device_type_android.
        val digest = MessageDigest.getInstance("SHA-256").digest("$body$plain.$key.device_type_android".toByteArray())
        assertEquals(base64(digest), hash)
    }

    /** The same check for the JSON string that generate answers. */
    private fun assertHashed(json: String, body: String, prefix: String, key: String) = JSONObject(json).run {
        assertHashed(getString("data"), getString("code"), getString("hash"), body, prefix, key)
    }

    @Test
    fun hashCodeAnswersPayloadWithKeyByEnvironment() {
        val dart = Dart()
        val body = "{\"amount\":100}"
        val arguments = mapOf("body" to body, "code" to "tok", "device" to "dev")
        for ((environment, key) in listOf("PRO" to "PRO_SECRET_KEY_PLACEHOLDER",
                "PRE" to "PRE_SECRET_KEY_PLACEHOLDER", "DEVELOP" to "secret123")) {
            assertHashed(dart.call("top_secure", "hashCode", arguments + ("environment" to environment)), body, "dev.orangeapp.tok.", key)
        }
        val pre = arguments + ("environment" to "PRE")
        for (missing in listOf("body", "device", "environment")) {
            // A missing body, device or environment makes hashCode answer the error.
            assertEquals(failed, dart.call("top_secure", "hashCode", pre - missing))
        }
        // Without code the segment stays empty, which leaves two dots in the prefix, and the call
        // still succeeds.
        assertHashed(dart.call("top_secure", "hashCode", pre - "code"), body, "dev.orangeapp..", "PRE_SECRET_KEY_PLACEHOLDER")
        // isPartner = true switches PRO to its partner key.
        assertHashed(PayloadHasher().generate("dev", "", body, "PRO", isPartner = true), body, "dev.orangeapp..", "PRO_PARTNER_SECRET_KEY_PLACEHOLDER")
    }

    @Test
    fun generateObjectKnowsOnlyThePreKey() {
        // generateObject has a key of its own only for PRE; PRO gets the same key that the channel
        // uses for DEVELOP.
        for ((environment, key) in listOf("PRE" to "PRE_SECRET_KEY_PLACEHOLDER", "PRO" to "secret123")) {
            val hashed = PayloadHasher().generateObject("dev", "tok", "body", environment)
            assertHashed(hashed.data as String, hashed.code, hashed.hash, "body", "dev.orangeapp.tok.", key)
        }
    }

    /** Takes out the characters at [indexes], last first. */
    private fun strip(hashed: String, indexes: List<Int>) =
        StringBuilder(hashed).apply { indexes.reversed().forEach { deleteCharAt(it) } }.toString()

    @Test
    fun hashStringInsertsRandomCharactersWithinLength() {
        val dart = Dart()
        val data = "a string long enough"
        // Deleting the characters at these output positions must leave the Base64 of the data and
        // a newline, 28 plus 1 characters here and 39 with the ten inserted; for ab only six are
        // inserted, so the 5 characters become 11.
        assertEquals(base64(data.toByteArray()) + "\n",
            strip(dart.call("top_secure", "hashString", mapOf("data" to data)), listOf(0, 2, 4, 5, 7, 9, 12, 13, 16, 20)))
        assertEquals("YWI=\n", strip(dart.call("top_secure", "hashString", mapOf("data" to "ab")), listOf(0, 2, 4, 5, 7, 9)))
        // With no data argument, hashString answers the error.
        assertEquals(failed, dart.call("top_secure", "hashString"))
    }
}
