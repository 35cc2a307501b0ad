package com.evlarix.bsbdj.entity

/**
 * marks defaults to null rather than an empty list, so readers must check for null.
 */
class AudioEntity(var id: Int = 0, var duration: Int = 0, var audioId: String = "", var resourceId: Int = 0,
                  var audioUrl: String = "", var marks: ArrayList<KeywordEntity>? = null,
                  var count: Int = 0, var goodRatio: Double = 0.0)
