/*
 * Immutable record of a name, level and color, all kept as strings.
 */
package com.evlarix.bsbdj.entity

data class MasterEntity(val name: String, val level: String, val color: String)
