/*
 * Parses a two-level category tree into an ItemListWrapper of Category objects, each with its own
 * list of CategoryItem entries. The top-level "cates" array holds the groups, and each group holds
 * its own "items" array. parse hands off to parseCategoryList, which walks the outer array and,
 * inside it, each group's inner array.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ItemListWrapper;
import com.evlarix.bsbdj.entity.Category;
import com.evlarix.bsbdj.entity.CategoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCategoryList(json);
    }

    public ItemListWrapper parseCategoryList(String json) throws JSONException {
        ItemListWrapper output = new ItemListWrapper();
        JSONObject obj = new JSONObject(json);
        // Output items are set only for a present, non-empty "cates" array. Otherwise the wrapper
        // is returned as constructed, so callers must cope with its initial item value.
        if(obj.has("cates")) {
            JSONArray array = obj.optJSONArray("cates");
            if(array != null && array.length() > 0) {
                ArrayList<Category> categories = new ArrayList();
                for(int i=0; i < array.length(); i++) {
                    JSONObject eachObj = array.optJSONObject(i);
                    Category category = new Category();
                    // The group key comes from "cateCate", while the nested items read theirs from
                    // "cate".
                    category.setCate(eachObj.optString("cateCate"));
                    category.setLabel(eachObj.optString("label"));
                    if(eachObj.has("items")) {
                        JSONArray itemArray = eachObj.optJSONArray("items");
                        // A group with no "items", or an empty one, is still added, just without
                        // items set. Nested items get cate, label and objNum but no logo, unlike
                        // the entries built by CategoryItemListParser.
                        if(itemArray != null && itemArray.length() > 0) {
                            ArrayList<CategoryItem> items = new ArrayList();
                            for(int j=0; j < itemArray.length(); j++) {
                                CategoryItem item = new CategoryItem();
                                JSONObject itemObj = itemArray.optJSONObject(j);
                                item.setCate(itemObj.optString("cate"));
                                item.setLabel(itemObj.optString("label"));
                                item.setObjNum(itemObj.optInt("objNum"));
                                items.add(item);
                            }
                            category.setItems(items);
                        }
                    }
                    categories.add(category);
                }
                output.setItems(categories);
            }
        }
        return output;
    }
}
