/*
 * Builds the start screen that shows how to link this device. MyStartScreen centres a column
 * holding a 260 dp white square with QrCodeView fed hardwareId, an instruction string, and
 * hardwareId as large text. StartScreen picks the layout from internetConnectionStatus. When it is
 * true, MyStartScreen is shown alone. When it is false, MyStartScreen is placed in a Box with a
 * red "No Internet Connection" label over it. Neither function holds state, so callers change the
 * screen by recomposing with new arguments.
 */
package com.zalvador.inzziiods.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalvador.inzziiods.R
import com.zalvador.inzziiods.ui.qrcodeview.QrCodeView

@Composable
fun MyStartScreen(hardwareId: String) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The white Surface keeps a light backdrop whatever the theme's background is. Its 260 dp
        // matches QrCodeView's size, so the 10 dp padding leaves a white margin.
        Surface(
            modifier = Modifier.size(260.dp),
            color = Color.White
        ) {
            QrCodeView(
                hardwareId, Modifier
                    .size(260.dp)
                    .padding(10.dp)
            )
        }
        Spacer(Modifier.height(30.dp))
        // maxLines = 2 cuts off longer translations, and the 50 dp side padding makes the text
        // wrap narrower.
        Text(
            text = stringResource(id = R.string.please_scan_or_enter_code_to_link_ods_with_pos),
            modifier = Modifier.padding(horizontal = 50.dp, vertical = 0.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
        Spacer(Modifier.height(30.dp))
        Text(
            text = hardwareId,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 28.sp,
            fontWeight = FontWeight.Light,
        )
        Spacer(Modifier.height(20.dp))
    }
}

@Composable
fun StartScreen(hardwareId: String, internetConnectionStatus: Boolean) {
    if (internetConnectionStatus) {
        MyStartScreen(hardwareId)
    } else {
        // Box draws children in declaration order, so the label declared after MyStartScreen lies
        // on top of the centred layout without moving it.
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            MyStartScreen(hardwareId)
            Text(
                text = "No Internet Connection",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 70.dp),
                color = Color.Red,
                fontSize = 32.sp
            )
        }
    }
}
