/*
 * Renders a kitchen order display board in Jetpack Compose. OdsScreen draws the board, adding a
 * red no-connection message over it when offline. MyOdsScreen splits the board into a preparing
 * grid and a ready-for-pickup grid above a thin footer. The preparing list goes straight into a
 * four-column grid. The done list goes to LazyVerticalGridWithHeader, which shows its first ticket
 * across the full width and flashes it when a new ticket reaches the head. That flash runs on
 * remembered state shared by composition, a LaunchedEffect and the grid builder: a new head sets
 * shouldFlash, and the effect animates, records the head's number and clears the flag. Every
 * ticket label comes from cutting the text of pbNumber into four-character chunks and showing one
 * chunk, chosen by how many chunks there are. None of the functions here calls OrderCard,
 * OrderColorCard or FadeAnimation.
 */
package com.zalvador.inzziiods.ui

import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalvador.inzziiods.R
import com.zalvador.inzziiods.domain.KitchenTicketDto

/**
 * Draws one order-number card with a rounded fill and a 1 dp outline of the same 5 dp corner
 * radius. alpha comes first in the modifier chain, so it fades the fill, the outline and the text
 * together. The 2 dp padding comes after the 100 dp height, so the rounded shape is drawn 96 dp
 * tall. clip comes before background, so the fill takes the rounded shape, and border then draws
 * its own rounded outline over it.
 */
@Composable
fun OrderCard(orderNumber: String, color: Color, fontSize: Int, fontColor: Color, outlineColor: Color, alpha: Float = 1f) {
    Box(
        modifier = Modifier
            .alpha(alpha)
            .height(100.dp)
            .padding(2.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(color)
            .border(
                width = 1.dp,
                color = outlineColor,
                shape = RoundedCornerShape(size = 5.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = orderNumber,
            color = fontColor,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Same card as OrderCard with the same alpha, height, padding and clipping, but with no outline,
 * so only the fill colour marks its edge.
 */
@Composable
fun OrderColorCard(orderNumber: String, color: Color, fontSize: Int, fontColor: Color, alpha: Float = 1f) {
    Box(
        modifier = Modifier
            .alpha(alpha)
            .height(100.dp)
            .padding(2.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(color),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = orderNumber,
            color = fontColor,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Shows content through AnimatedVisibility, whose enter and exit fades each repeat a tween 12
 * times. With repeatable's default restart mode, each repeat jumps back to the starting alpha, so
 * the content blinks instead of fading once. At the default 1000 ms, one full enter or exit lasts
 * about 12 seconds. Both alphas default to 0, so entering starts fully transparent and exiting
 * ends there.
 */
@Composable
fun FadeAnimation(
    visible: Boolean,
    initialAlpha: Float = 0f,
    targetAlpha: Float = 0f,
    animationDuration: Int = 1000,
    content: @Composable () -> Unit
) {
    // visible only decides which transition runs; while the exit fades are still repeating, the
    // content stays in the layout.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
                initialAlpha = initialAlpha,
                animationSpec = repeatable(
                    animation = tween(animationDuration),
                    iterations = 12
                )
        ),
        exit = fadeOut(
                targetAlpha = targetAlpha,
                animationSpec = repeatable(
                    animation = tween(animationDuration),
                    iterations = 12
                )
        )
    ) {
        content()
    }
}

/**
 * Shows the done tickets in a two-column grid. The first ticket fills a whole row in the primary
 * colour and flashes when it is new, and the rest fill single cells. The three remembered values
 * below must survive recomposition, because they decide whether a head that was already seen
 * flashes again.
 */
@Composable
fun LazyVerticalGridWithHeader(order: List<KitchenTicketDto>) {
    // Number of the last head whose flash ran to the end, stored as the text of pbNumber. Only the
    // effect sets it, after its loop.
    var firstItemPbValue by remember { mutableStateOf("") }
    // The list from the previous pass. A head already in it, compared with the ticket's equals,
    // does not start a flash, which covers a head that simply stayed in place.
    var oldList by remember { mutableStateOf<List<KitchenTicketDto>>(emptyList()) }
    // True while the head flashes. The head box uses the animated colour only while this is set,
    // and plain primary otherwise.
    var shouldFlash by remember { mutableStateOf(false)}
    // A new ticket at the head of the list triggers the flash
    if(order.isNotEmpty() && firstItemPbValue != order[0].pbNumber && !oldList.contains(order[0])){
        // Written during composition. Only flashFinished sets it back to false, so once set it
        // stays set until a flash completes.
        shouldFlash = true
    }
    // Remembered once so the effect always calls the same lambda. The lambda ignores its Float
    // argument and only clears shouldFlash.
    val flashFinished = remember {
        { _: Float ->
            shouldFlash = false
        }
    }
    // User scrolling is off, so only the tickets that fit in the grid's visible height can be
    // seen.
    LazyVerticalGrid(
        // Two columns splitting the available width
        columns = object : GridCells {
            // Takes out one gap between the two columns and halves the rest, giving the odd pixel
            // to the second column. For availableSize 400 and spacing 9: remainingSize is 391,
            // halfSize is 195, and the widths are 195 and 196, which add back up to 391.
            override fun Density.calculateCrossAxisCellSizes(availableSize: Int, spacing: Int): List<Int> {
                val remainingSize = availableSize - spacing
                val halfSize = remainingSize / 2
                return listOf(halfSize, remainingSize - halfSize)
            }
        },
        modifier = Modifier
            .padding(start = 5.dp, top = 10.dp, end = 5.dp),
        contentPadding = PaddingValues(5.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        reverseLayout = false,
        userScrollEnabled = false
        ) {
        // Declares one grid item per ticket. Index 0 takes FullLineSpan and every later ticket
        // takes SingleSpan, so with two columns the head sits alone on the first row and the rest
        // run two to a row.
        order.forEachIndexed { index, item ->
            if (index == 0) {
                // remember keeps the same Animatable across passes, starting at primary. Its value
                // carries over from the end of the last flash into the next one.
                item(
                    span = FullLineSpan,
                    content = {
                        val colorPrimary = MaterialTheme.colorScheme.primary
                        val colorOnPrimary = MaterialTheme.colorScheme.onPrimary
                        val color = remember { Animatable(colorPrimary) }
                        val pbNumbers = item.pbNumber.toString().chunked(4)

                        // Keyed on the head too, so a new head that arrives while the last one is
                        // still flashing gets a flash of its own, and its own number is recorded.
                        LaunchedEffect(key1 = shouldFlash, key2 = item.pbNumber) {
                            // Runs its body only when shouldFlash is true. The restart caused by
                            // clearing the flag finds it false and does nothing.
                            if (shouldFlash) {
                                // 26 steps of 600 ms each, about 15.6 seconds in all. Even steps
                                // move to primary and odd steps to white, so the last step (25)
                                // ends on white. The box shows colorPrimary again once shouldFlash
                                // is cleared.
                                for (i in 0..25) {
                                    val animationColor = if (i % 2 == 0) colorPrimary else Color.White
                                    // animateTo suspends until each step ends, so the steps run
                                    // one after another. If the effect's keys change mid-loop, the
                                    // coroutine is cancelled and neither of the two lines after
                                    // the loop runs.
                                    color.animateTo(
                                        targetValue = animationColor,
                                        animationSpec = tween(
                                            durationMillis = 600,
                                            easing = LinearEasing
                                        )
                                    )
                                }
                                // Recorded before the flag is cleared. When clearing the flag
                                // recomposes, the head's number already matches firstItemPbValue,
                                // so the check at the top does not set shouldFlash again.
                                firstItemPbValue = item.pbNumber.toString()
                                // Passes the current alpha only because the lambda's type takes a
                                // Float; the value is thrown away.
                                flashFinished(color.value.alpha)
                            }
                        }

                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    color = if (shouldFlash) color.value else colorPrimary,
                                    shape = RoundedCornerShape(8.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // Chooses the chunk to show from the chunk count: 1 or 2 chunks
                                // show the first, 3 or 4 show the second, and any other count,
                                // including 0 from an empty string, shows N/A. For example,
                                // 12345678 gives [1234, 5678] and shows 1234, while 123456789012
                                // gives three chunks and shows 5678. The head keeps 26 sp for
                                // every case.
                                when (pbNumbers.size) {
                                    1 -> {
                                        Text(
                                            text = pbNumbers[0],
                                            fontSize = 26.sp,
                                            color = colorOnPrimary,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    2 -> {
                                        Text(
                                            text = pbNumbers[0],
                                            fontSize = 26.sp,
                                            color = colorOnPrimary,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    3 -> {
                                        Text(
                                            text = pbNumbers[1],
                                            fontSize = 26.sp,
                                            color = colorOnPrimary,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    4 -> {
                                        Text(
                                            text = pbNumbers[1],
                                            fontSize = 26.sp,
                                            color = colorOnPrimary,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    else -> {
                                        Text(
                                            text = "N/A",
                                            fontSize = 26.sp,
                                            color = colorOnPrimary,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
            } else {
                // Other done tickets use a fixed RGB background and shrink the text as the number
                // grows: 26 sp for 1 or 2 chunks, 18 sp for 3, 14 sp for 4, and 12 sp for the
                // fallback.
                item(
                    span = SingleSpan,
                    content = {
                        val pbNumbers = item.pbNumber.toString().chunked(4)
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    color = Color(red = 213, green = 219, blue = 172),
                                    shape = RoundedCornerShape(8.dp)
                                )
                                .height(50.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // Same chunk choice as the head, but the fallback text here is NA,
                                // without a slash.
                                when (pbNumbers.size) {
                                    1 -> {
                                        Text(
                                            text = pbNumbers[0],
                                            color = MaterialTheme.colorScheme.onBackground,
                                            fontSize = 26.sp,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    2 -> {
                                        Text(
                                            text = pbNumbers[0],
                                            color = MaterialTheme.colorScheme.onBackground,
                                            fontSize = 26.sp,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    3 -> {
                                        Text(
                                            text = pbNumbers[1],
                                            color = MaterialTheme.colorScheme.onBackground,
                                            fontSize = 18.sp,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    4 -> {
                                        Text(
                                            text = pbNumbers[1],
                                            color = MaterialTheme.colorScheme.onBackground,
                                            fontSize = 14.sp,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }

                                    else -> {
                                        Text(
                                            text = "NA",
                                            color = MaterialTheme.colorScheme.onBackground,
                                            fontSize = 12.sp,
                                            overflow = TextOverflow.Ellipsis,
                                            softWrap = false,
                                            maxLines = 1
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }
        // Stored inside the grid's item builder after every item is declared, so the next pass
        // compares its head against this list instead of an older one.
        oldList = order
    }
}

/**
 * Lays out the whole board: a tall row holding the preparing and ready columns side by side, over
 * a thin footer row. The weights split the height 25 to 0.8, so the footer gets about 3 percent of
 * it (0.8 / 25.8).
 */
@Composable
fun MyOdsScreen(orderPreparing: List<KitchenTicketDto>, orderDone: List<KitchenTicketDto>) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .weight(25f),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 2 against the ready column's weight 1, so the preparing column takes two
            // thirds of the width left after the divider.
            Column(
                modifier = Modifier
                    .weight(2f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Heading text comes from string resources, so its wording can change per locale
                // without touching this layout.
                val preparingText = stringResource(R.string.preparing)
                Text(
                    text = preparingText,
                    modifier = Modifier.padding(start = 20.dp, top = 30.dp, bottom = 10.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Light
                )
                HorizontalDivider(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth(),
                    thickness = 2.dp,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // Four fixed columns of equal width, with user scrolling off. Unlike the done
                // grid, there is no full-width head item.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier
                        .padding(start = 5.dp, top = 10.dp, end = 5.dp),
                    contentPadding = PaddingValues(5.dp),
                    verticalArrangement = Arrangement.spacedBy(9.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    reverseLayout = false,
                    userScrollEnabled = false
                ) {
                    // Declares an item for every preparing ticket, but only the first 12 (4
                    // columns by 3 rows) draw a card. Later indices produce an item with nothing
                    // inside.
                    items(orderPreparing.size) { index ->
                        val pbNumbers = orderPreparing[index].pbNumber.toString().chunked(4)
                        if (index < 4 * 3) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        color = Color(red = 213, green = 219, blue = 172),
                                        shape = RoundedCornerShape(8.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .height(50.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Same chunk choice and font sizes as the non-head done
                                    // tickets. A chunk count outside 1 to 4 has no branch here, so
                                    // that card shows its background with no text.
                                    when (pbNumbers.size) {
                                        1 -> {
                                            Text(
                                                text = pbNumbers[0],
                                                color = MaterialTheme.colorScheme.onBackground,
                                                fontSize = 26.sp,
                                                overflow = TextOverflow.Ellipsis,
                                                softWrap = false,
                                                maxLines = 1
                                            )
                                        }

                                        2 -> {
                                            Text(
                                                text = pbNumbers[0],
                                                color = MaterialTheme.colorScheme.onBackground,
                                                fontSize = 26.sp,
                                                overflow = TextOverflow.Ellipsis,
                                                softWrap = false,
                                                maxLines = 1
                                            )
                                        }

                                        3 -> {
                                            Text(
                                                text = pbNumbers[1],
                                                color = MaterialTheme.colorScheme.onBackground,
                                                fontSize = 18.sp,
                                                overflow = TextOverflow.Ellipsis,
                                                softWrap = false,
                                                maxLines = 1
                                            )
                                        }

                                        4 -> {
                                            Text(
                                                text = pbNumbers[1],
                                                color = MaterialTheme.colorScheme.onBackground,
                                                fontSize = 14.sp,
                                                overflow = TextOverflow.Ellipsis,
                                                softWrap = false,
                                                maxLines = 1
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Padded 35 dp at top and bottom, so the divider between the two columns stops short
            // of the row's edges.
            VerticalDivider(
                modifier = Modifier
                    .padding(vertical = 35.dp)
                    .fillMaxHeight(),
                thickness = 2.dp,
                color = MaterialTheme.colorScheme.onBackground
            )
            // Weight 1 against the preparing column's 2 gives this column one third of the
            // remaining width.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val readyForPickUpText = stringResource(R.string.ready_for_pick_up)
                Text(
                    text = readyForPickUpText,
                    modifier = Modifier.padding(start = 20.dp, top = 30.dp, bottom = 10.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Light
                )
                HorizontalDivider(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth(),
                    thickness = 2.dp,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // The whole done list is handed over. The header grid decides on its own which
                // ticket flashes, based on the list's first element.
                LazyVerticalGridWithHeader(
                    orderDone
                )
            }
        }
        // Footer row. SpaceBetween puts the first text at the start edge and the second at the end
        // edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.8f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Fixed version label at 9 sp, inset 5 dp from the start.
            Text(
                "v.0.0.6f",
                modifier = Modifier.padding(start = 5.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 9.sp
            )
            // Fixed attribution text at 9 sp, inset 10 dp from the end edge.
            Text(
                "System from pos-vendor.example",
                modifier = Modifier.padding(end = 10.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 9.sp
            )
        }
    }
}

/**
 * Both branches draw the same board. When internetConnectionStatus is false, the board is wrapped
 * in a Box so the red message stacks over its top centre.
 */
@Composable
fun OdsScreen(orderPreparing: List<KitchenTicketDto>, orderDone: List<KitchenTicketDto>, internetConnectionStatus: Boolean) {
    if(internetConnectionStatus) {
        MyOdsScreen(
            orderPreparing = orderPreparing,
            orderDone = orderDone
        )
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first inside the Box, so the message declared after it is painted on top of
            // the board.
            MyOdsScreen(
                orderPreparing = orderPreparing,
                orderDone = orderDone
            )
            // Aligned to the top centre, 6 dp down, in red at 24 sp. It is drawn over whatever
            // part of the board lies under it.
            Text(
                text = stringResource(R.string.no_internet_connection),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 6.dp),
                color = Color.Red,
                fontSize = 24.sp
            )
        }
    }
}
