/*
 * Holds per-key overrides for an SVGA animation: hidden flags, replacement bitmaps, text with
 * paints or layouts, and custom drawing lambdas. SVGADrawable hands one to SVGACanvasDrawer, and
 * the fields are internal, so only module code reads them.
 */
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.StaticLayout
import android.text.TextPaint

class DynamicItem {
    internal var dirty: Boolean = false
    internal var hiddenItems: HashMap<String, Boolean> = hashMapOf()
    internal var imageBitmaps: HashMap<String, Bitmap> = hashMapOf()
    internal var textStrings: HashMap<String, String> = hashMapOf()
    internal var textPaints: HashMap<String, TextPaint> = hashMapOf()
    internal var staticLayouts: HashMap<String, StaticLayout> = hashMapOf()
    internal var frameDrawers: HashMap<String, ((Canvas, Int) -> Boolean)?> = hashMapOf()
    internal var layoutDrawers: HashMap<String, ((Canvas, Int, Int, Int) -> Boolean)?> = hashMapOf()
}
