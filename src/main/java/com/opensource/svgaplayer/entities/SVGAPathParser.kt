// Stand-in for the parts of SVGAPlayer (com.opensource.svgaplayer), an animation player library
// that no registry serves, which the first-commit files of this package do not hold. Written from
// the app's calls and those files; compiled with the app because it uses them (SVGADrawable,
// SVGACallback, DynamicItem).
package com.opensource.svgaplayer.entities

import android.graphics.Path

/** Turns SVG path data (M L H V C S Q T Z, absolute and relative; A as a line) into a Path. */
internal object SVGAPathParser {

    fun parse(d: String, path: Path) {
        val tokens = Regex("[MmLlHhVvCcSsQqTtAaZz]|-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?").findAll(d).map { it.value }.toList()
        var i = 0
        var cmd = 'M'
        var x = 0f; var y = 0f
        var startX = 0f; var startY = 0f
        var lastCtrlX = 0f; var lastCtrlY = 0f
        var lastCmd = ' '
        fun num(): Float = tokens[i++].toFloat()
        fun hasNumber() = i < tokens.size && tokens[i].first().let { it.isDigit() || it == '-' || it == '.' }
        while (i < tokens.size) {
            if (!hasNumber()) cmd = tokens[i++][0]
            val rel = cmd.isLowerCase()
            val ox = if (rel) x else 0f
            val oy = if (rel) y else 0f
            when (cmd.uppercaseChar()) {
                'M' -> { x = ox + num(); y = oy + num(); path.moveTo(x, y); startX = x; startY = y; cmd = if (rel) 'l' else 'L' ; lastCmd = 'M'; continue }
                'L' -> { x = ox + num(); y = oy + num(); path.lineTo(x, y) }
                'H' -> { x = ox + num(); path.lineTo(x, y) }
                'V' -> { y = oy + num(); path.lineTo(x, y) }
                'C' -> {
                    val x1 = ox + num(); val y1 = oy + num(); val x2 = ox + num(); val y2 = oy + num()
                    x = ox + num(); y = oy + num()
                    path.cubicTo(x1, y1, x2, y2, x, y); lastCtrlX = x2; lastCtrlY = y2
                }
                'S' -> {
                    val x1 = if (lastCmd == 'C' || lastCmd == 'S') 2 * x - lastCtrlX else x
                    val y1 = if (lastCmd == 'C' || lastCmd == 'S') 2 * y - lastCtrlY else y
                    val x2 = ox + num(); val y2 = oy + num()
                    x = ox + num(); y = oy + num()
                    path.cubicTo(x1, y1, x2, y2, x, y); lastCtrlX = x2; lastCtrlY = y2
                }
                'Q' -> {
                    val x1 = ox + num(); val y1 = oy + num()
                    x = ox + num(); y = oy + num()
                    path.quadTo(x1, y1, x, y); lastCtrlX = x1; lastCtrlY = y1
                }
                'T' -> {
                    val x1 = if (lastCmd == 'Q' || lastCmd == 'T') 2 * x - lastCtrlX else x
                    val y1 = if (lastCmd == 'Q' || lastCmd == 'T') 2 * y - lastCtrlY else y
                    x = ox + num(); y = oy + num()
                    path.quadTo(x1, y1, x, y); lastCtrlX = x1; lastCtrlY = y1
                }
                'A' -> {
                    repeat(5) { num() }
                    x = ox + num(); y = oy + num(); path.lineTo(x, y)
                }
                'Z' -> { path.close(); x = startX; y = startY; lastCmd = 'Z'; if (!hasNumber()) continue else { cmd = 'L' } }
                else -> return
            }
            lastCmd = cmd.uppercaseChar()
        }
    }
}
