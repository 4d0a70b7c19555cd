/*
 * Maps integer codes to kinds of transaction item. getByValue checks every constant in declaration
 * order and returns the one whose value equals the code, or null when no constant matches.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

enum class TransactionItemDataType(@JvmField val value: Int) {
    Plu(4096),
    Modifier(4108),
    Addon(4121),
    Discount(4104),
    Correction(4105),
    Tender(4100),
    Drawer(4102),
    Pora(4106),
    Tax(4101),
    KpMessage(4129),
    DepartmentSplit(16395);

    companion object {
        @JvmStatic
        fun getByValue(x: Int): TransactionItemDataType? {
            val values = TransactionItemDataType.values()
            values.forEach { type ->
                if (type.value == x) {
                    return type
                }
            }
            return null
        }
    }
}
