package com.zalvador.inzziiods.ui.qrcodeview

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlin.math.floor

/**
 * Draws the QR code of text in dark modules, with its quiet zone, on whatever light surface the
 * caller gives it. Nothing is drawn while the text is still empty.
 */
@Composable
fun QrCodeView(text: String, modifier: Modifier) {
    val matrix = remember(text) {
        if (text.isEmpty()) null else QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    }
    Canvas(modifier) {
        if (matrix == null) return@Canvas
        // Whole pixels per module, so that neighbouring modules meet without seams.
        val module = floor(size.minDimension / matrix.width)
        val start = (size.minDimension - module * matrix.width) / 2
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                if (matrix[x, y]) {
                    drawRect(Color.Black, Offset(start + x * module, start + y * module), Size(module, module))
                }
            }
        }
    }
}
