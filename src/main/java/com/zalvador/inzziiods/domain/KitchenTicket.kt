/*
 * Mutable kitchen ticket model shown in DiffUtil-driven lists. Three checks use three widening
 * sets of fields. Row identity is the pair of Id and KPNumber. equals adds Status and
 * DeliveryType. areContentsTheSame further adds the item list and the done time.
 */
package com.zalvador.inzziiods.domain

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.zalvador.inzziiods.dataservices.dataapi.models.DeliveryType
import com.zalvador.inzziiods.dataservices.dataapi.models.KitchenItem
import com.zalvador.inzziiods.dataservices.dataapi.models.KitchenTicketStatus
import java.util.Date

class KitchenTicket {
    var Id: Long = 0
    var TransactionNumber: Long = 0
    var TakenDateTime: Date? = null
    var Register: Short = 0
    var KPNumber: Short = 0
    var ClerkName: String? = null
    var CustomerName: String? = null
    var NumberOfGuests: Int = 0
    var PbLevel = 0
    var DoneDateTime: Date? = null
    var EstimatedDeliveryDateTime: Date? = null
    var ReceiptMarking: String? = null
    /**
     * Starts as an empty list, so the diff can compare it with no null check; List equality
     * compares element by element.
     */
    var KitchenItems: List<KitchenItem> = mutableListOf()
    @JvmField
    var Date: Date? = null
    @JvmField
    var DeliveryType: DeliveryType? = null
    @JvmField
    var FastfoodNumber: Int = 0
    @JvmField
    var OnlineOrderNumber = 0
    @JvmField
    var PbNumber: String? = null
    @JvmField
    var ReceiptNumber: Int = 0
    @JvmField
    var Status: KitchenTicketStatus? = null

    companion object {
        /**
         * Exposed as a static field for adapters. areItemsTheSame decides which rows match, and
         * areContentsTheSame decides whether a matched row must be rebound.
         */
        @JvmField
        var DIFF_CALLBACK: DiffUtil.ItemCallback<KitchenTicket> = object : DiffUtil.ItemCallback<KitchenTicket>() {
            override fun areItemsTheSame(
                oldItem: KitchenTicket,
                newItem: KitchenTicket
            ): Boolean {
                // The same Id on a different KP counts as a separate row, so Id 7 on KP 1 and Id 7
                // on KP 2 are two items.
                return oldItem.Id == newItem.Id && oldItem.KPNumber == newItem.KPNumber
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(
                oldItem: KitchenTicket,
                newItem: KitchenTicket
            ): Boolean {
                // The custom equals compares only Id, KPNumber, Status and DeliveryType; a change to
                // the items or the done time counts as a content change too.
                return oldItem == newItem
                        && oldItem.KitchenItems == newItem.KitchenItems
                        && oldItem.DoneDateTime == newItem.DoneDateTime
            }
        }
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // The exact class check means an instance of any subclass never equals a KitchenTicket.
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val ticket = obj as KitchenTicket
        return (Id == ticket.Id
                && KPNumber == ticket.KPNumber
                && Status == ticket.Status
                && DeliveryType == ticket.DeliveryType
        )
    }
}
