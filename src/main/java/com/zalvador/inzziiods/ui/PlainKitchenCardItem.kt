/*
 * Renders a cyan card with no flashing for a ticket's pbNumber, and renders nothing when that
 * number is null.
 */
package com.zalvador.inzziiods.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zalvador.inzziiods.domain.KitchenTicketDto

internal class PlainKitchenCardItem(private val card: KitchenTicketDto) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        card.pbNumber?.let {
            OrderColorCard(it, Color.Cyan, 48, Color.Black)
        }
    }
}
