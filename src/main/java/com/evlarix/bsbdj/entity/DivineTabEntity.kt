/*
 * Immutable tab record; all six fields must be given, with no defaults.
 */
package com.evlarix.bsbdj.entity

data class DivineTabEntity(
    val id: Int,
    val title: String,
    val method: String,
    val icon: String,
    val introduce: String,
    val cover: String
)
