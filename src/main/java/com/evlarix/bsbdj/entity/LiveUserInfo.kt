/*
 * Live user details; fanLevel defaults to -1 and the image URL to empty.
 */
package com.evlarix.bsbdj.entity

data class LiveUserInfo(
    var lvImageUrl: String = "",
    var fanLevel: Int = -1
)
