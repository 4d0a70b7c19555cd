/*
 * Renders one theme-coloured order card for the ticket at a grid index, taken from the list passed
 * in at construction.
 */
package com.zalvador.inzziiods.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.zalvador.inzziiods.domain.KitchenTicketDto

internal class OrderCardItem(private val orderPreparing: List<KitchenTicketDto>) {
    @Composable
    operator fun invoke(items: LazyGridItemScope, index: Int) {
        // The index must lie inside orderPreparing. A null pbNumber is shown as the text "null" by
        // toString.
        OrderCard(
            orderNumber = orderPreparing[index].pbNumber.toString(),
            color = MaterialTheme.colorScheme.background,
            fontSize = 38,
            fontColor = MaterialTheme.colorScheme.onBackground,
            outlineColor = MaterialTheme.colorScheme.outline,
        )
    }
}
