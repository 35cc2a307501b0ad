// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer.entities

import com.opensource.svgaplayer.proto.ProtoReader
import org.json.JSONObject

/** One layer of the movie: the image it shows and its state in every frame. */
class SVGAVideoSpriteEntity {

    var imageKey: String? = null
    var matteKey: String? = null
    var frames: List<SVGAVideoSpriteFrameEntity> = listOf()

    internal constructor(json: JSONObject) {
        imageKey = json.optString("imageKey").takeIf { it.isNotEmpty() }
        matteKey = json.optString("matteKey").takeIf { it.isNotEmpty() }
        val array = json.optJSONArray("frames")
        val list = ArrayList<SVGAVideoSpriteFrameEntity>()
        var previous: SVGAVideoSpriteFrameEntity? = null
        if (array != null) {
            for (i in 0 until array.length()) {
                val frame = SVGAVideoSpriteFrameEntity(array.optJSONObject(i) ?: JSONObject())
                keepShapes(frame, previous)
                list.add(frame)
                previous = frame
            }
        }
        frames = list
    }

    internal constructor(reader: ProtoReader) {
        val list = ArrayList<SVGAVideoSpriteFrameEntity>()
        var previous: SVGAVideoSpriteFrameEntity? = null
        while (reader.next()) {
            when (reader.fieldNumber) {
                1 -> imageKey = reader.readString().takeIf { it.isNotEmpty() }
                2 -> {
                    val frame = SVGAVideoSpriteFrameEntity(reader.readMessage())
                    keepShapes(frame, previous)
                    list.add(frame)
                    previous = frame
                }
                3 -> matteKey = reader.readString().takeIf { it.isNotEmpty() }
                else -> reader.skip()
            }
        }
        frames = list
    }

    /** A frame whose first shape is "keep" shows the previous frame's shapes. */
    private fun keepShapes(frame: SVGAVideoSpriteFrameEntity, previous: SVGAVideoSpriteFrameEntity?) {
        if (frame.shapes.firstOrNull()?.isKeep == true && previous != null) {
            frame.shapes = previous.shapes
        }
    }
}
