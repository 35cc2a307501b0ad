package com.evlarix.bsbdj.entity

/**
 * audioList defaults to null rather than an empty list, so readers must check for null.
 */
class AudioEntity(var id: Int = 0, var duration: Double = 0.0, var audioId: String = "", var resourceId: Int = 0,
                  var resourceUrl: String = "", var audioList: ArrayList<KeywordEntity>? = null)
