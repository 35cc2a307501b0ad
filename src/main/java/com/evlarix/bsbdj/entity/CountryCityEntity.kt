/*
 * Holds one city's index, name, short name and code, each defaulting to an empty string.
 */
package com.evlarix.bsbdj.entity

data class CountryCityEntity(
    var index: String = "",
    var cityName: String = "",
    var shortName: String = "",
    var code: String = ""
)
