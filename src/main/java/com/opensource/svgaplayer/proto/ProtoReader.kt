// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer.proto

/**
 * Reads protobuf wire format: fields as (number, wire type) followed by a varint, a 32-bit or
 * 64-bit value, or a length-delimited slice.
 */
internal class ProtoReader(private val bytes: ByteArray, private var pos: Int = 0, private val end: Int = bytes.size) {

    var fieldNumber = 0
        private set
    var wireType = 0
        private set

    /** Moves to the next field; false at the end. */
    fun next(): Boolean {
        if (pos >= end) return false
        val key = readVarint()
        fieldNumber = (key ushr 3).toInt()
        wireType = (key and 7).toInt()
        return true
    }

    fun readVarint(): Long {
        var result = 0L
        var shift = 0
        while (shift < 64) {
            val b = bytes[pos++].toInt() and 0xff
            result = result or ((b and 0x7f).toLong() shl shift)
            if (b and 0x80 == 0) return result
            shift += 7
        }
        throw IllegalArgumentException("bad varint")
    }

    fun readInt(): Int = readVarint().toInt()

    fun readFloat(): Float {
        val bits = (bytes[pos].toInt() and 0xff) or
                ((bytes[pos + 1].toInt() and 0xff) shl 8) or
                ((bytes[pos + 2].toInt() and 0xff) shl 16) or
                ((bytes[pos + 3].toInt() and 0xff) shl 24)
        pos += 4
        return java.lang.Float.intBitsToFloat(bits)
    }

    fun readBytes(): ByteArray {
        val length = readInt()
        val out = bytes.copyOfRange(pos, pos + length)
        pos += length
        return out
    }

    fun readString(): String = String(readBytes(), Charsets.UTF_8)

    /** A reader over the current length-delimited field. */
    fun readMessage(): ProtoReader {
        val length = readInt()
        val reader = ProtoReader(bytes, pos, pos + length)
        pos += length
        return reader
    }

    fun skip() {
        when (wireType) {
            0 -> readVarint()
            1 -> pos += 8
            2 -> pos += readInt()
            5 -> pos += 4
            else -> throw IllegalArgumentException("unsupported wire type $wireType")
        }
    }
}
