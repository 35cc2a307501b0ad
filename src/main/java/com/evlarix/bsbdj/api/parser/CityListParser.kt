/*
 * Reads the "all" array of a JSON body into CountryCityEntity objects, one per entry and in array
 * order, copying each entry's four string keys. The work lives in the companion's parseCities, so
 * it can be called without an instance; the instance method only forwards to it.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.entity.CountryCityEntity
import org.json.JSONObject

class CityListParser {

    /** Same as [parseCities]. */
    fun parse(content: String): ArrayList<CountryCityEntity> {
        return parseCities(content)
    }

    companion object {

        /** The one parser the screens use. */
        @JvmStatic
        val instance = CityListParser()

        fun parseCities(content: String): ArrayList<CountryCityEntity> {
            val cityList = ArrayList<CountryCityEntity>()
            val json = JSONObject(content)
            val items = json.optJSONArray("all")
            val size = items.length()
            for (i in 0 until size) {
                val city = CountryCityEntity()
                val item = items.optJSONObject(i)
                city.index = item.optString("index")
                city.cityName = item.optString("cityName")
                city.shortName = item.optString("shortName")
                city.code = item.optString("code")
                cityList.add(city)
            }
            return cityList
        }
    }


}
