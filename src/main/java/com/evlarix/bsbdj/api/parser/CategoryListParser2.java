/*
 * Turns a JSON response string into a CategoryListResult2 by mapping each element of its "items"
 * array to a Category2 with a numeric id and the "category" text as its name; parse only delegates
 * to parseCategoryList, so callers going through the JsonParser type get the same result.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CategoryListResult2;
import com.evlarix.bsbdj.entity.Category2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListParser2 extends JsonParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseCategoryList(jsonStr);
    }


    /**
     * 解析话题列表
     */
    public CategoryListResult2 parseCategoryList(String jsonStr) throws JSONException {
        CategoryListResult2 result = new CategoryListResult2();

        // The JSONObject constructor throws JSONException when the string is not a JSON object,
        // and that exception reaches the caller.
        JSONObject obj = new JSONObject(jsonStr);
        // Without an "items" key the result is returned without setCategories being called.
        if (obj.has("items")) {
            JSONArray catArr = obj.optJSONArray("items");

            ArrayList<Category2> alCategory = new ArrayList<Category2>();

            for (int i = 0; i < catArr.length(); i++) {
                Category2 cat = new Category2();
                JSONObject jObject = catArr.optJSONObject(i);
                cat.setId(jObject.optInt("id"));
                cat.setName(jObject.optString("category"));
                alCategory.add(cat);
            }

            result.setCategories(alCategory);

        }

        return result;
    }
}
