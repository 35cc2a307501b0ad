// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.opensource.svgaplayer.entities.SVGAVideoSpriteEntity
import com.opensource.svgaplayer.proto.ProtoReader
import org.json.JSONObject
import java.io.File

/**
 * A parsed SVGA movie: its view box, frame rate, frame count, images by key and sprites (layers).
 * Built from the 2.x format (a protobuf MovieEntity) or the 1.x format (movie.spec JSON with the
 * images as files beside it).
 */
class SVGAVideoEntity private constructor() {

    var videoWidth = 0.0
        private set
    var videoHeight = 0.0
        private set
    var FPS = 15
        private set
    var frames = 0
        private set
    val images = HashMap<String, Bitmap>()
    var sprites: List<SVGAVideoSpriteEntity> = listOf()
        private set

    companion object {

        /** From the bytes of a 2.x MovieEntity. */
        internal fun fromProto(bytes: ByteArray): SVGAVideoEntity {
            val entity = SVGAVideoEntity()
            val reader = ProtoReader(bytes)
            val sprites = ArrayList<SVGAVideoSpriteEntity>()
            while (reader.next()) {
                when (reader.fieldNumber) {
                    2 -> {
                        val params = reader.readMessage()
                        while (params.next()) {
                            when (params.fieldNumber) {
                                1 -> entity.videoWidth = params.readFloat().toDouble()
                                2 -> entity.videoHeight = params.readFloat().toDouble()
                                3 -> entity.FPS = params.readInt()
                                4 -> entity.frames = params.readInt()
                                else -> params.skip()
                            }
                        }
                    }
                    3 -> {
                        val entry = reader.readMessage()
                        var key: String? = null
                        var data: ByteArray? = null
                        while (entry.next()) {
                            when (entry.fieldNumber) {
                                1 -> key = entry.readString()
                                2 -> data = entry.readBytes()
                                else -> entry.skip()
                            }
                        }
                        if (key != null && data != null) {
                            BitmapFactory.decodeByteArray(data, 0, data.size)?.let { entity.images[key] = it }
                        }
                    }
                    4 -> sprites.add(SVGAVideoSpriteEntity(reader.readMessage()))
                    else -> reader.skip()
                }
            }
            entity.sprites = sprites
            return entity
        }

        /** From a 1.x movie.spec; images are read from files named after the spec's image values. */
        internal fun fromJson(json: JSONObject, dir: File): SVGAVideoEntity {
            val entity = SVGAVideoEntity()
            json.optJSONObject("movie")?.let { movie ->
                movie.optJSONObject("viewBox")?.let {
                    entity.videoWidth = it.optDouble("width", 0.0)
                    entity.videoHeight = it.optDouble("height", 0.0)
                }
                entity.FPS = movie.optInt("fps", 20)
                entity.frames = movie.optInt("frames", 0)
            }
            json.optJSONObject("images")?.let { images ->
                images.keys().forEach { key ->
                    val name = images.optString(key)
                    val file = listOf(File(dir, name), File(dir, "$name.png"), File(dir, "$key.png")).firstOrNull { it.isFile }
                    file?.let { f -> BitmapFactory.decodeFile(f.absolutePath)?.let { entity.images[key] = it } }
                }
            }
            json.optJSONArray("sprites")?.let { array ->
                entity.sprites = (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::SVGAVideoSpriteEntity) }
            }
            return entity
        }
    }
}
