// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer.entities

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.opensource.svgaplayer.proto.ProtoReader
import org.json.JSONObject

/** A vector shape of a frame: an SVG path, a rectangle or an ellipse, with fill and stroke. */
class SVGAVideoShapeEntity {

    enum class Type { SHAPE, RECT, ELLIPSE, KEEP }

    var type = Type.SHAPE
    var transform: Matrix? = null
    var fillColor: Int? = null
    var strokeColor: Int? = null
    var strokeWidth = 0f
    var lineCap: Paint.Cap = Paint.Cap.BUTT
    var lineJoin: Paint.Join = Paint.Join.MITER
    var miterLimit = 4f
    private var d: String? = null
    private var rect: FloatArray? = null     // x, y, width, height, cornerRadius
    private var ellipse: FloatArray? = null  // x, y, radiusX, radiusY

    val isKeep: Boolean get() = type == Type.KEEP

    internal constructor(json: JSONObject) {
        type = when (json.optString("type")) {
            "rect" -> Type.RECT
            "ellipse" -> Type.ELLIPSE
            "keep" -> Type.KEEP
            else -> Type.SHAPE
        }
        json.optJSONObject("args")?.let { args ->
            when (type) {
                Type.SHAPE -> d = args.optString("d")
                Type.RECT -> rect = floatArrayOf(args.optDouble("x", 0.0).toFloat(), args.optDouble("y", 0.0).toFloat(),
                    args.optDouble("width", 0.0).toFloat(), args.optDouble("height", 0.0).toFloat(),
                    args.optDouble("cornerRadius", 0.0).toFloat())
                Type.ELLIPSE -> ellipse = floatArrayOf(args.optDouble("x", 0.0).toFloat(), args.optDouble("y", 0.0).toFloat(),
                    args.optDouble("radiusX", 0.0).toFloat(), args.optDouble("radiusY", 0.0).toFloat())
                Type.KEEP -> Unit
            }
        }
        json.optJSONObject("styles")?.let { styles ->
            styles.optJSONArray("fill")?.let { fillColor = colorOf(it.optDouble(0), it.optDouble(1), it.optDouble(2), it.optDouble(3)) }
            styles.optJSONArray("stroke")?.let { strokeColor = colorOf(it.optDouble(0), it.optDouble(1), it.optDouble(2), it.optDouble(3)) }
            strokeWidth = styles.optDouble("strokeWidth", 0.0).toFloat()
            lineCap = capOf(styles.optString("lineCap"))
            lineJoin = joinOf(styles.optString("lineJoin"))
            miterLimit = styles.optDouble("miterLimit", 4.0).toFloat()
        }
        json.optJSONObject("transform")?.let {
            transform = SVGAVideoSpriteFrameEntity.matrixOf(
                it.optDouble("a", 1.0).toFloat(), it.optDouble("b", 0.0).toFloat(),
                it.optDouble("c", 0.0).toFloat(), it.optDouble("d", 1.0).toFloat(),
                it.optDouble("tx", 0.0).toFloat(), it.optDouble("ty", 0.0).toFloat())
        }
    }

    internal constructor(reader: ProtoReader) {
        while (reader.next()) {
            when (reader.fieldNumber) {
                1 -> type = Type.values().getOrElse(reader.readInt()) { Type.SHAPE }
                2 -> { val r = reader.readMessage(); while (r.next()) { if (r.fieldNumber == 1) d = r.readString() else r.skip() } }
                3 -> rect = readFloats(reader.readMessage(), 5)
                4 -> ellipse = readFloats(reader.readMessage(), 4)
                10 -> readStyles(reader.readMessage())
                11 -> transform = SVGAVideoSpriteFrameEntity.readTransform(reader.readMessage())
                else -> reader.skip()
            }
        }
    }

    private fun readFloats(r: ProtoReader, count: Int): FloatArray {
        val values = FloatArray(count)
        while (r.next()) {
            if (r.fieldNumber in 1..count && r.wireType == 5) values[r.fieldNumber - 1] = r.readFloat() else r.skip()
        }
        return values
    }

    private fun readStyles(r: ProtoReader) {
        while (r.next()) {
            when (r.fieldNumber) {
                1 -> fillColor = readColor(r.readMessage())
                2 -> strokeColor = readColor(r.readMessage())
                3 -> strokeWidth = r.readFloat()
                4 -> lineCap = arrayOf(Paint.Cap.BUTT, Paint.Cap.ROUND, Paint.Cap.SQUARE).getOrElse(r.readInt()) { Paint.Cap.BUTT }
                5 -> lineJoin = arrayOf(Paint.Join.MITER, Paint.Join.ROUND, Paint.Join.BEVEL).getOrElse(r.readInt()) { Paint.Join.MITER }
                6 -> miterLimit = r.readFloat()
                else -> r.skip()
            }
        }
    }

    private fun readColor(r: ProtoReader): Int {
        val c = readFloats(r, 4)
        return colorOf(c[0].toDouble(), c[1].toDouble(), c[2].toDouble(), c[3].toDouble())
    }

    private fun colorOf(r: Double, g: Double, b: Double, a: Double): Int {
        // Components are 0..1, or 0..255 in some files.
        val scale = if (r > 1 || g > 1 || b > 1) 1.0 else 255.0
        return Color.argb((a.coerceIn(0.0, 1.0) * 255).toInt(), (r * scale).toInt().coerceIn(0, 255),
            (g * scale).toInt().coerceIn(0, 255), (b * scale).toInt().coerceIn(0, 255))
    }

    private fun capOf(name: String) = when (name) { "round" -> Paint.Cap.ROUND; "square" -> Paint.Cap.SQUARE; else -> Paint.Cap.BUTT }

    private fun joinOf(name: String) = when (name) { "round" -> Paint.Join.ROUND; "bevel" -> Paint.Join.BEVEL; else -> Paint.Join.MITER }

    private var cachedPath: Path? = null

    /** The outline in the sprite's coordinates. */
    fun path(): Path {
        cachedPath?.let { return it }
        val path = Path()
        when (type) {
            Type.SHAPE -> d?.let { SVGAPathParser.parse(it, path) }
            Type.RECT -> rect?.let { path.addRoundRect(RectF(it[0], it[1], it[0] + it[2], it[1] + it[3]), it[4], it[4], Path.Direction.CW) }
            Type.ELLIPSE -> ellipse?.let { path.addOval(RectF(it[0] - it[2], it[1] - it[3], it[0] + it[2], it[1] + it[3]), Path.Direction.CW) }
            Type.KEEP -> Unit
        }
        cachedPath = path
        return path
    }
}
