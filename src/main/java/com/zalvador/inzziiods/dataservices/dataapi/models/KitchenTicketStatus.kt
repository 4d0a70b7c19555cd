/*
 * Lists ticket statuses with codes 0 to 4 in declared order. toString gives the display name, and
 * getByValue maps a code back to its status.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

enum class KitchenTicketStatus(private val stringValue: String, val value:Int) {
    None("None", 0), Pending("Pending", 1), Preparing("Preparing", 2),
    Ready("Ready", 3), Taken("Taken", 4);

    override fun toString(): String {
        return stringValue
    }
    companion object {
        @JvmStatic
        fun getByValue(value: Int): KitchenTicketStatus? {
            // With explicit branches, a negative or too-large code such as 7 yields null rather
            // than an index exception.
            return when (value) {
                0 -> None
                1 -> Pending
                2 -> Preparing
                3 -> Ready
                4 -> Taken
                else -> null
            }
        }
    }
}
