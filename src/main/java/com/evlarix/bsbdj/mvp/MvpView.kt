package com.evlarix.bsbdj.mvp

/**
 * Marker interface for the view layer of the MVP structure.
 */
interface MvpView
