/*
 * Renders a dialog's window into a bitmap, and saves a bitmap as a PNG through MediaStore.
 */
package com.alvinex.overseasdk.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore

import androidx.appcompat.app.AlertDialog

object ScreenShot {
    /**
     * 把对话框窗口画成位图
     */
    fun captureScreen(dialog: AlertDialog): Bitmap {
        val view = dialog.window!!.decorView
        // Uses the decor view's laid-out size; before layout the width or height is 0, and
        // createBitmap throws.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        return bmp
    }

    /**
     * 以PNG存入相册
     */
    fun saveImageToGallery(context: Context, bmp: Bitmap) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "account_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val resolver = context.contentResolver
        // If insert or openOutputStream returns null, nothing is written; the quality of 100 does
        // not matter because PNG is lossless.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
            resolver.openOutputStream(uri)?.use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
