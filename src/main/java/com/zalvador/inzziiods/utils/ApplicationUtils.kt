/*
 * Holds shared numeric format strings and small stateless helpers for shutting the app down,
 * checking IP and integer text, and converting between amount or quantity text and Float.
 */
package com.zalvador.inzziiods.utils

import android.app.Activity
import android.os.Process

object ApplicationUtils {

    const val AmountFormat = "%.02f"
    const val QuantityFormat = "%.01f"

    const val MainViewQuantityFormat = "%.00f"

    /**
     * Sleeps 2000 ms on a new thread, then on the UI thread finishes every activity in the
     * caller's task affinity and kills the app's own process; a failure during the wait is only
     * printed.
     */
    fun closeApplication (activity: Activity) {
        Thread(
            {
                try {
                    Thread.sleep(2000)
                    activity.runOnUiThread(Runnable {
                        activity?.finishAffinity()
                        Process.killProcess(Process.myPid())
                    }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        ).start()
    }

    fun IsValidIP(ip: String?): Boolean = try {
        when {
            ip == null || ip.trim { it <= ' ' }.isEmpty() -> false
            else -> {
                // trailing empty parts are dropped, the trailing dot is rejected separately
                val parts = ip.split(Regex("\\.")).dropLastWhile { it.isEmpty() }
                when {
                    parts.size != 4 -> false
                    else -> {
                        parts.all {
                            val part = it.toInt()
                            part in 0..255
                        } && !ip.endsWith(".")
                    }
                }
            }
        }
    } catch (e: NumberFormatException) {
        false
    }

    fun IsInteger(s: String): Boolean{
        return try {
            // Values beyond Int range, such as "2147483648", throw here and give false.
            Integer.parseInt(s)
            true
        } catch (e: NumberFormatException) {
            false
        } catch (e: NullPointerException) {
            false
        }
    }

    fun ConvertStringToAmount(amountStr:String) : Float{
        // A comma counts as the decimal separator, so "12,50" gives 12.5; non-numeric text still
        // throws.
        return amountStr.replace(',','.').toFloat()
    }

    fun ConvertQuantityToStringAsMainView(quantity:Float) : String{
        // Prints no decimals, with half-up rounding, so 2.5 gives "3".
        return String.format(MainViewQuantityFormat,quantity)
    }
}
