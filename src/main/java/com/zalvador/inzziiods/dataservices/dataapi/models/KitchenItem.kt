/*
 * A mutable kitchen item with nullable fields and an optional nested list of linked items.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

class KitchenItem {
    var DataType: TransactionItemDataType? = null
    var DataRandom: String? = null
    var DataName: String? = null
    var Quantity: Float = 0f
    var LinkedKitchenItems: List<KitchenItem>? = null
}
