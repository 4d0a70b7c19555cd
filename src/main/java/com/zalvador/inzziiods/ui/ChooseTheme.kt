/*
 * Shows a modal bottom sheet with two labelled switches, one for a dark theme and one for
 * including table orders, meant for D-pad focus navigation. ChooseTheme holds the sheet's
 * visibility and the switches' border colors, and passes the caller's values and callbacks through
 * to SwitchItem, which draws a label and a switch in one centered row. Focus starts on the dark
 * theme switch and moves only between the two switches, and the focused one gets a red border.
 * After a timeout, the sheet reports it is consumed and hides itself.
 */
package com.zalvador.inzziiods.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Switch
import androidx.tv.material3.SwitchColors
import androidx.tv.material3.SwitchDefaults
import kotlinx.coroutines.delay

/**
 * The modifier parameter goes only to the Switch, while the Row uses its own fixed modifier, so
 * the caller's scale and focus settings affect just the switch. The switch shows itemStatus as
 * given, so it changes only when the caller passes a new value after onItemChange.
 */
@Composable
fun SwitchItem (itemName:String,itemStatus: Boolean,onItemChange:(Boolean)->Unit,modifier: Modifier,colors: SwitchColors)
{
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp, vertical = 40.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically){
        Text(modifier = Modifier.padding(horizontal = 20.dp), text = itemName, color = Color.White, fontSize = 26.sp)
        Switch(
            checked = itemStatus,
            onCheckedChange = onItemChange,
            modifier = modifier,
            colors = colors)
    }
}

/**
 * Both switch values are hoisted to the caller; with the defaults, both switches show off and
 * ignore toggles.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChooseTheme( darkThemeActive:Boolean=false,
                 onDarkThemeActiveChange: (Boolean) -> Unit = { },
                 tableOrdersIncluded:Boolean=false,
                 onTableOrdersIncludedChange: (Boolean) -> Unit = { },
                 onBottomSheetConsumed: () -> Unit )
{
    val bottomSheetState =  rememberModalBottomSheetState()
    // Saveable, so a recreated screen keeps the sheet hidden once the timer has cleared this flag.
    var showBottomSheet by rememberSaveable { mutableStateOf(true) }
    if (showBottomSheet) {
        // Close the sheet automatically after 15 seconds; started once while the sheet shows, on
        // the main thread, and cancelled if the sheet leaves the screen first
        LaunchedEffect(Unit) {
            delay(15000)
            // The callback runs before the flag is cleared; clearing it removes this whole block
            // from composition, which also cancels the focus effect below.
            onBottomSheetConsumed()
            showBottomSheet = false
        }
        // Remembered so the focusRequester modifiers and the later requestFocus call use the same
        // two requesters across recompositions.
        val (shiftFocus1, shiftFocus2) = remember { FocusRequester.createRefs() }
        // The empty dismiss handler never touches showBottomSheet, so only the timer clears it.
        ModalBottomSheet(
            onDismissRequest = {},
            sheetState = bottomSheetState,
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth().height(300.dp).focusable(),
                color = Color.DarkGray,
            ) {
                // Each switch has its own pair of border colors; writing them from onFocusChanged
                // recomposes the colors passed to its SwitchItem.
                val checkedBorderColorA = remember { mutableStateOf(Color.White) }
                val uncheckedBorderColorA = remember { mutableStateOf(Color.White) }

                val checkedBorderColorB = remember { mutableStateOf(Color.White) }
                val uncheckedBorderColorB = remember { mutableStateOf(Color.White) }

                // next and previous both point at the other switch, so either direction jumps
                // between the two. When focused, both borders turn red; on losing focus the
                // unchecked border becomes light gray and the checked one white.
                val darkThemeSwitchModifier = Modifier
                    .scale(scale = 1.5f)
                    .focusRequester(shiftFocus1)
                    .focusProperties { next = shiftFocus2; previous = shiftFocus2 }
                    .onFocusChanged{ focusState ->
                        uncheckedBorderColorA.value = if (focusState.isFocused) Color.Red else Color.LightGray
                        checkedBorderColorA.value = if (focusState.isFocused) Color.Red else Color.White
                    }
                // Mirror of the dark theme modifier, pointing back at shiftFocus1 and updating the
                // B colors.
                val tableOrdersSwitchModifier = Modifier
                    .scale(scale = 1.5f)
                    .focusRequester(shiftFocus2)
                    .focusProperties { next = shiftFocus1; previous = shiftFocus1 }
                    .onFocusChanged{ focusState ->
                        uncheckedBorderColorB.value = if (focusState.isFocused) Color.Red else Color.LightGray
                        checkedBorderColorB.value = if (focusState.isFocused) Color.Red else Color.White
                    }
                Column (verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The thumb and track colors are fixed; only the border colors follow focus.
                    SwitchItem("Activate Dark Theme", darkThemeActive, onDarkThemeActiveChange, darkThemeSwitchModifier,
                        SwitchDefaults.colors(
                            checkedThumbColor = Color.Red,
                            checkedTrackColor = Color.White,
                            checkedBorderColor = checkedBorderColorA.value,
                            uncheckedBorderColor = uncheckedBorderColorA.value))
                    Spacer(Modifier.height(10.dp))
                    SwitchItem("Include Table Orders", tableOrdersIncluded, onTableOrdersIncludedChange,tableOrdersSwitchModifier,
                        SwitchDefaults.colors(
                            checkedThumbColor = Color.Red,
                            checkedTrackColor = Color.White,
                            checkedBorderColor = checkedBorderColorB.value,
                            uncheckedBorderColor = uncheckedBorderColorB.value))
                }
            }
        }
        // Asks once for focus on the dark theme switch when the sheet first shows, so D-pad input
        // starts there.
        LaunchedEffect(Unit) {
            shiftFocus1.requestFocus()
        }
    }
}
