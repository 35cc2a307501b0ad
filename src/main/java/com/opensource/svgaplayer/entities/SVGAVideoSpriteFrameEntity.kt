// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer.entities

import android.graphics.Matrix
import android.graphics.RectF
import com.opensource.svgaplayer.proto.ProtoReader
import org.json.JSONObject

/** One sprite in one frame: opacity, layout box, transform, clip path and vector shapes. */
class SVGAVideoSpriteFrameEntity {

    var alpha: Double = 0.0
    var layout = RectF()
    var transform = Matrix()
    var maskPath: String? = null
    var shapes: List<SVGAVideoShapeEntity> = listOf()

    internal constructor(json: JSONObject) {
        alpha = json.optDouble("alpha", 0.0)
        json.optJSONObject("layout")?.let {
            layout = RectF(it.optDouble("x", 0.0).toFloat(), it.optDouble("y", 0.0).toFloat(), 0f, 0f)
            layout.right = layout.left + it.optDouble("width", 0.0).toFloat()
            layout.bottom = layout.top + it.optDouble("height", 0.0).toFloat()
        }
        json.optJSONObject("transform")?.let { transform = matrixOf(
            it.optDouble("a", 1.0).toFloat(), it.optDouble("b", 0.0).toFloat(),
            it.optDouble("c", 0.0).toFloat(), it.optDouble("d", 1.0).toFloat(),
            it.optDouble("tx", 0.0).toFloat(), it.optDouble("ty", 0.0).toFloat()) }
        json.optString("clipPath").takeIf { it.isNotEmpty() }?.let { maskPath = it }
        json.optJSONArray("shapes")?.let { array ->
            shapes = (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::SVGAVideoShapeEntity) }
        }
    }

    internal constructor(reader: ProtoReader) {
        var x = 0f; var y = 0f; var w = 0f; var h = 0f
        val shapeList = ArrayList<SVGAVideoShapeEntity>()
        while (reader.next()) {
            when (reader.fieldNumber) {
                1 -> alpha = reader.readFloat().toDouble()
                2 -> {
                    val l = reader.readMessage()
                    while (l.next()) {
                        when (l.fieldNumber) {
                            1 -> x = l.readFloat()
                            2 -> y = l.readFloat()
                            3 -> w = l.readFloat()
                            4 -> h = l.readFloat()
                            else -> l.skip()
                        }
                    }
                }
                3 -> transform = readTransform(reader.readMessage())
                4 -> reader.readString().takeIf { it.isNotEmpty() }?.let { maskPath = it }
                5 -> shapeList.add(SVGAVideoShapeEntity(reader.readMessage()))
                else -> reader.skip()
            }
        }
        layout = RectF(x, y, x + w, y + h)
        shapes = shapeList
    }

    companion object {
        internal fun matrixOf(a: Float, b: Float, c: Float, d: Float, tx: Float, ty: Float): Matrix {
            val m = Matrix()
            m.setValues(floatArrayOf(a, c, tx, b, d, ty, 0f, 0f, 1f))
            return m
        }

        internal fun readTransform(t: ProtoReader): Matrix {
            var a = 0f; var b = 0f; var c = 0f; var d = 0f; var tx = 0f; var ty = 0f
            while (t.next()) {
                when (t.fieldNumber) {
                    1 -> a = t.readFloat()
                    2 -> b = t.readFloat()
                    3 -> c = t.readFloat()
                    4 -> d = t.readFloat()
                    5 -> tx = t.readFloat()
                    6 -> ty = t.readFloat()
                    else -> t.skip()
                }
            }
            return matrixOf(a, b, c, d, tx, ty)
        }
    }
}
