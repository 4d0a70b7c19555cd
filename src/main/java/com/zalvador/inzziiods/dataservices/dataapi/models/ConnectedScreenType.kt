/*
 * Maps connected screen kinds to and from their display names and integer codes. Both lookups
 * return null for any unknown code or name.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

enum class ConnectedScreenType(val nameValue: String, val value: Int) {
    KDS("KDS", 0),
    ODS("ODS", 1);

    override fun toString(): String {
        return nameValue
    }
    companion object {
        fun getTypes(): List<String> {
            return ConnectedScreenType.entries.map { it.toString() }
        }

        @JvmStatic
        fun getByValue(value: Int): ConnectedScreenType? {
            return when (value) {
                0 -> KDS
                1 -> ODS
                else -> null
            }
        }

        /**
         * Matches the exact, case-sensitive name, so "KDS" gives KDS while "kds" gives null.
         */
        fun getConnectedScreenType(name: String): ConnectedScreenType? {
            return when (name) {
                KDS.nameValue -> KDS
                ODS.nameValue -> ODS
                else -> null
            }
        }
    }
}
