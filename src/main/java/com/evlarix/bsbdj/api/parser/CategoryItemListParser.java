/*
 * Turns a JSON object whose "items" array lists category entries into a CategoryItemList. The
 * generic parse entry point hands off to parseCategoryItemList, which builds one CategoryItem per
 * array element, in array order.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.CategoryItemList;
import com.evlarix.bsbdj.entity.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemListParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseCategoryItemList(json);
    }

    /**
     * Malformed JSON makes the JSONObject constructor throw JSONException. If "items" is missing,
     * is not an array or is empty, no items are set and the list is returned as constructed.
     */
    public CategoryItemList parseCategoryItemList(String json) throws JSONException {
        CategoryItemList output = new CategoryItemList();
        JSONObject obj = new JSONObject(json);
        if(obj.has("items")) {
            JSONArray array = obj.optJSONArray("items");
            if(array != null && array.length() > 0) {
                ArrayList<CategoryItem> categories = new ArrayList();
                for(int i=0; i < array.length(); i++) {
                    CategoryItem category = new CategoryItem();
                    JSONObject eachObj = array.optJSONObject(i);
                    category.setCate(eachObj.optString("cate"));
                    category.setLabel(eachObj.optString("label"));
                    category.setLogo(eachObj.optString("logo"));
                    // optInt yields 0 when objNum is absent, the same way the string fields fall
                    // back to empty strings.
                    category.setObjNum(eachObj.optInt("objNum"));
                    categories.add(category);
                }
                output.setItems(categories);
            }
        }
        return output;
    }
}
