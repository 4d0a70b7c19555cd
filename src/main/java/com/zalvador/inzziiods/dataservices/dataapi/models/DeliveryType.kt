/*
 * Lists delivery kinds with their display names and integer codes, and getByValue maps a code back
 * to its kind or returns null for an unknown code.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

enum class DeliveryType(private val stringValue: String, val value:Int) {
    Deliver("Deliver", 0), Pickup("Pickup", 1), Table("Table", 2),
    EatIn("EatIn", 3), Takeaway("Takeaway", 4), DirectSell("DirectSell", 100);

    override fun toString(): String {
        return stringValue
    }

    companion object {
        @JvmStatic
        fun getByValue(value: Int): DeliveryType? {
            return when (value) {
                0 -> Deliver
                1 -> Pickup
                2 -> Table
                3 -> EatIn
                4 -> Takeaway
                // DirectSell's 100 is the only code outside the 0 to 4 run, so values such as 5 or
                // 99 fall through to null.
                100 -> DirectSell
                else -> null
            }
        }
    }
}
