package com.evlarix.bsbdj.api

import java.io.Serializable

/**
 * All fields start at zero until set; the four edges are Doubles.
 */
class CardArea : ApiEntity, Serializable {
    var left: Double = 0.toDouble()
    var top: Double = 0.toDouble()
    var right: Double = 0.toDouble()
    var bottom: Double = 0.toDouble()
    var index = 0
}
