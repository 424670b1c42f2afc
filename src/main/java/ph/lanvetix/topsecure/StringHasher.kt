/*
 * Base64-encodes a string and then inserts random letters or digits at fixed positions, returning
 * an empty string if anything fails. The positions are applied in ascending order to a list that
 * grows with each insert, so later positions count the characters already added.
 */
package ph.lanvetix.topsecure

import android.util.Base64
import android.util.Log

import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Random

class StringHasher {

    /**
     * @param dataStr The string to encode.
     * */
    fun generate(dataStr: String):String{
        return iGenerate(dataStr)
    }

    /*Internal*/
    internal fun iGenerate(dataStr: String): String {
        try{
            val data = Base64.encodeToString(dataStr.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)

            val dataArr = ArrayList<String>()
            for(i in data.indices){
                dataArr.add(data[i].toString())
            }

            // Insert a random character at each fixed index that lies within the current length
            dataArr.apply {
                specialCharIndex.forEach {
                    // An index equal to the size is skipped rather than appended: four encoded
                    // characters receive inserts at 0, 2, 4, 5 and 7, and 9 is skipped because the
                    // size has reached 9.
                    if(size>it)
                        add(it,generateRandomString())
                }
            }

            // joinToString separates elements with a comma and a space, which replace then strips
            // out.
            return dataArr.joinToString().replace(", ", "")
        }catch (e: Exception){
            Log.e("StringHasher:",e.toString())
            return ""
        }
    }


    private val allowedCharacters = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"

    private fun generateRandomString(): String {
        return (1..1)
            .map { Random().nextInt(allowedCharacters.length) }
            .map(allowedCharacters::get)
            .joinToString("")
    }

    private val specialCharIndex = arrayListOf(0, 2, 4, 5, 7, 9, 12, 13, 16, 20)
}
