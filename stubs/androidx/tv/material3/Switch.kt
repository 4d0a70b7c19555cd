// Stand-in for androidx.tv:tv-material, which no registry here serves: the three names that
// ChooseTheme uses, handing on to the switch of androidx.compose.material3.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

typealias SwitchColors = androidx.compose.material3.SwitchColors

object SwitchDefaults {
    @Composable
    fun colors(
        checkedThumbColor: Color,
        checkedTrackColor: Color,
        checkedBorderColor: Color,
        uncheckedBorderColor: Color
    ): SwitchColors = androidx.compose.material3.SwitchDefaults.colors(
        checkedThumbColor = checkedThumbColor,
        checkedTrackColor = checkedTrackColor,
        checkedBorderColor = checkedBorderColor,
        uncheckedBorderColor = uncheckedBorderColor
    )
}

@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier,
    colors: SwitchColors
) = androidx.compose.material3.Switch(checked, onCheckedChange, modifier, colors = colors)
