package com.evlarix.bsbdj.mvp

/**
 * Marker interface for the model layer of the MVP structure.
 */
interface MvpModel
