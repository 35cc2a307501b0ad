/*
 * Holds a density value, zero until set inside this object.
 */
package com.opensource.svgaplayer

object SvgaConfig {
    var density: Int = 0
        private set
}
