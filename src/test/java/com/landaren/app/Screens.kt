package com.landaren.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManagerGlobal
import java.io.File

/** Draws every window (activity, dialogs, bottom sheets, popups) into one screen-sized bitmap.
 *  Needs @GraphicsMode(NATIVE); call on the main thread. WindowManagerGlobal is a hidden API,
 *  visible here because we compile against android-all. */
fun captureAllWindows(): Bitmap {
    val views: List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown && it.width > 0 }
    val first = views.first()
    val loc = IntArray(2)
    val dm = first.resources.displayMetrics
    val bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    for (v in views) {
        v.getLocationOnScreen(loc)
        canvas.save()
        canvas.translate(loc[0].toFloat(), loc[1].toFloat())
        v.draw(canvas)
        canvas.restore()
    }
    return bitmap
}

fun Bitmap.savePng(path: String): File {
    val out = File(path).absoluteFile
    out.parentFile.mkdirs()
    out.outputStream().use { compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screenshot: $out ${width}x$height")
    return out
}
