package com.opensource.svgaplayer

/**
 * Receives playback events: pause, finish, and progress for each step.
 */
interface SVGACallback {

    fun onPause()

    fun onFinished()

    /**
     * Process of playing.
     * @param frame Int
     * @param percentage Double
     */
    fun onStep(frame: Int, percentage: Double)
}
