/*
 * Builds a CategoryListResult2 from the "items" array, turning each entry's "id" and "name" into a
 * Category2. parse forwards to parseNameList and returns its result as Any?.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.api.CategoryListResult2
import com.evlarix.bsbdj.entity.Category2
import org.json.JSONObject

class NameListParser : JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parseNameList(content);
    }

    fun parseNameList(content: String): CategoryListResult2 {
        val result = CategoryListResult2();
        val obj = JSONObject(content)
        // With no "items" key, result.items is never assigned and keeps the value
        // CategoryListResult2 gives it.
        if (obj.has("items")) {
            val items = obj.optJSONArray("items")
            val list = ArrayList<Category2>()
            val size = items.length()
            for (i in 0 until size) {
                val category = Category2()
                val item = items.optJSONObject(i)
                category.id = item.optInt("id")
                category.category = item.optString("name")
                list.add(category)
            }
            result.items = list
        }
        return result
    }
}
