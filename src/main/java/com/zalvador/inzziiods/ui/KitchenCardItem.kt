/*
 * Draws a flashing card for a ticket's pbNumber and reports when the flash ends. Caller-owned
 * shouldFlash sets the fade target and firstItemPbValue receives the shown number. A null pbNumber
 * draws nothing.
 */
package com.zalvador.inzziiods.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.zalvador.inzziiods.domain.KitchenTicketDto

/**
 * Helper class to hold workload for placing an 'alert your attention' item into the grid
 */
internal class KitchenCardItem(private val card: KitchenTicketDto,
                               private val flashFinished: (Float) -> Unit,
                               private val shouldFlash:  MutableState<Boolean>,
                                private val firstItemPbValue: MutableState<String>
) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        card.pbNumber?.let {
            // Example: if shouldFlash starts false, alpha starts at 1. Once the effect below flips
            // it, alpha fades from 1 to 0 five times, each run taking 1000 ms and restarting at 1.
            val alpha: Float by animateFloatAsState(
                targetValue = if (shouldFlash.value) 0f else 1f,
                animationSpec = repeatable(5, animation = tween(1000), repeatMode = RepeatMode.Restart),
                label = "test"
            ) {
                // Called with the final alpha once all repeats finish, such as 0f in the example
                // above.
                flashFinished(it)
            }

            firstItemPbValue.value = it
            LaunchedEffect(Unit) {
                // Runs once when the card enters composition, not on recomposition. Flipping the
                // shared flag changes the target and so starts the flash.
                shouldFlash.value = !shouldFlash.value
            }

            OrderColorCard(it, Color.Cyan, 60, Color.Black, alpha)
        }
    }
}
