package com.evlarix.bsbdj.api

import java.io.Serializable

/**
 * Where one card of a spread lies, as fractions of the screen width: its width/height ratio, its
 * width, and the x and y of its top left corner. All fields start at zero until set.
 */
class CardArea : ApiEntity, Serializable {
    var aspectRatio: Double = 0.toDouble()
    var widthRatio: Double = 0.toDouble()
    var xRatio: Double = 0.toDouble()
    var yRatio: Double = 0.toDouble()
    var index = 0
}
