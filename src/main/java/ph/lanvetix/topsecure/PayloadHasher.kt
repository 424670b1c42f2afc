/*
 * Wraps a request body for sending as three Base64 values: the body itself, a code built from the
 * device id, an optional device token and a timestamp one hour ahead, and a SHA-256 digest over
 * the body, the code and an environment-selected key. generate returns them as the string form of
 * a JSONObject with keys data, code and hash, while generateObject returns them as HashData. Each
 * public method hands off to an internal twin that repeats the same steps. Only the JSON path has
 * PRO keys and the partner flag. Any failure is logged and rethrown as a plain Exception.
 */
package ph.lanvetix.topsecure

import android.util.Base64
import android.util.Log

import java.security.MessageDigest

import org.json.JSONObject

class PayloadHasher {
    /**
    *
    * Payload hasher. Generate hashed payload
    *
    * @param deviceId The device identifier.
    * @param deviceToken The device token.
    * @param body The request payload body.
    * @param env The environment being used.
    */
    @Throws(Exception::class)
    fun generate(deviceId: String, deviceToken: String?, body: String, env:String="DEVELOP", isPartner:Boolean = false):String{
        return iGenerate(deviceId, deviceToken, body, env, isPartner).toString()
    }

    /**
     *
     * Payload hasher. Generate hashed payload and return a class HashData
     *
     * @param deviceId The device identifier.
     * @param deviceToken The device token.
     * @param body The request payload body.
     * @param env The environment being used.
     */
    @Throws(Exception::class)
    fun generateObject(deviceId: String, deviceToken: String?, body: String, env:String="DEVELOP"):HashData{
        return iGenerateObject(deviceId, deviceToken, body, env)
    }

    @Throws(Exception::class)
    internal fun iGenerate(deviceId: String, deviceToken:String?, bodyStr:String, env:String, isPartner:Boolean):JSONObject{
        try{
                // Unknown env values, including the DEVELOP default, fall to the else branch, and
                // isPartner matters only when env is PRO.
                val key = when{
                     env == "PRO" ->
                         if(isPartner)
                            "PRO_PARTNER_SECRET_KEY_PLACEHOLDER"
                        else
                            "PRO_SECRET_KEY_PLACEHOLDER"
                     env == "PRE" ->
                         "PRE_SECRET_KEY_PLACEHOLDER"
                     else ->
                         "secret123"
                }

                // Current epoch milliseconds plus 3,600,000, i.e. one hour ahead, so
                // 1,700,000,000,000 becomes 1,700,003,600,000.
                val ms = System.currentTimeMillis() + 3600000

                var code: String

                // A null or empty token keeps its empty segment, so deviceId d1 with ms 5 gives
                // two adjacent dots before 5 rather than dropping one.
                code = if(deviceToken!=null && deviceToken.isNotEmpty())
                    "$deviceId.orangeapp.$deviceToken.$ms"
                else
                    "$deviceId.orangeapp..$ms"

                // Body and code are joined with no separator, then a dot, the key and the platform
                // suffix; changing this order or any separator changes every hash.
                val hashTemp = bodyStr + code + "." + key + ".device_type_android"
                val md = MessageDigest.getInstance("SHA-256")
                // toByteArray with no charset argument uses Kotlin's UTF-8 default, the same
                // encoding the data field names explicitly.
                val digest = md.digest(hashTemp.toByteArray())


                val newBody = JSONObject()

                newBody.put("data", Base64.encodeToString(bodyStr.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))

                newBody.put("code",Base64.encodeToString("$code.device_type_android".toByteArray(), Base64.NO_WRAP))
                // NO_WRAP keeps each value on one line with no newline characters.
                newBody.put("hash", Base64.encodeToString(digest,Base64.NO_WRAP))

                Log.d("Hasher64", "code = " + code)
                Log.d("Hasher64", "new Body = " + bodyStr)
                Log.d("Hasher64", "new Body2 = " + newBody)
                return newBody
        }catch (e: Exception) {
            Log.e("Hasher64:", e.toString())
            // The cause is only logged; callers get a new Exception with a fixed message and no
            // cause attached.
            throw Exception("Failed to convert base64")
        }
    }

    @Throws(Exception::class)
    internal fun iGenerateObject(deviceId: String, deviceToken:String?, bodyStr:String, env:String):HashData{
        try{
            // PRO has no branch here, so it gets the same else key as DEVELOP or any other value.
            val key = when(env){
                "PRE" -> {
                    "PRE_SECRET_KEY_PLACEHOLDER"
                }
                else -> {
                    "secret123"
                }
            }

            // Because the timestamp changes on every call, repeated calls with the same body give
            // different code and hash values.
            val ms = System.currentTimeMillis() + 3600000
            var code: String
            code = if(deviceToken!=null && deviceToken.isNotEmpty())
                "$deviceId.orangeapp.$deviceToken.$ms"
            else
                "$deviceId.orangeapp..$ms"
            val hashTemp = bodyStr + code + "." + key + ".device_type_android"
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(hashTemp.toByteArray())

            Log.d("Hasher64", "code = " + code)
            Log.d("Hasher64", "new Body = " + bodyStr)

            return HashData(
                data = Base64.encodeToString(bodyStr.toByteArray(Charsets.UTF_8), Base64.NO_WRAP),
                code = Base64.encodeToString("$code.device_type_android".toByteArray(), Base64.NO_WRAP),
                hash = Base64.encodeToString(digest,Base64.NO_WRAP)
            )
        }catch (e: Exception) {
            Log.e("Hasher64:", e.toString())
            throw Exception("Failed to convert base64")
        }
    }
}
