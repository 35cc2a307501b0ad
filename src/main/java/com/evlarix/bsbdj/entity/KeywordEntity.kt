/*
 * Keyword record with a type, id, name and count, defaulting to zero or empty.
 */
package com.evlarix.bsbdj.entity

class KeywordEntity(var type: Int = 0, var keywordId: Int = 0, var name: String = "", var count: Int = 0)
