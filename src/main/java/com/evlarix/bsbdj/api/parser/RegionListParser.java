/*
 * Builds a three-level region tree from JSON: provinces from items, each with its cities, and each
 * city with its counties. Counties also copy the ids and names of their province and city, so each
 * County carries its full location without walking back up the tree. The raw input and timeStamp
 * are stored on the RegionList as well.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.City2;
import com.evlarix.bsbdj.entity.County;
import com.evlarix.bsbdj.entity.Province;
import com.evlarix.bsbdj.entity.RegionList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionListParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseRegions(in);
    }

    public RegionList parseRegions(String in) throws JSONException {
        RegionList r = new RegionList();
        JSONObject json = new JSONObject(in);
        r.setTimeStamp(json.optString("timeStamp"));
        // The full input string is kept next to the parsed tree.
        r.setRaw(in);
        JSONArray pa = json.optJSONArray("items");
        if (pa != null) {
            ArrayList<Province> provinces = new ArrayList<>();
            for (int i = 0; i < pa.length(); i++) {
                Province p = new Province();
                JSONObject jb = pa.optJSONObject(i);
                p.setId(jb.optInt("id"));
                p.setName(jb.optString("name"));
                // A province with no cities array keeps its city list unset, and the same holds
                // for a city without a counties array.
                JSONArray ca = jb.optJSONArray("cities");
                if (ca != null) {
                    ArrayList<City2> cities = new ArrayList<>();
                    for (int j = 0; j < ca.length(); j++) {
                        JSONObject cb = ca.optJSONObject(j);
                        City2 c = new City2();
                        c.setId(cb.optInt("id"));
                        c.setName(cb.optString("name"));
                        // The city is added to the list before its counties are read. The list
                        // holds the same object, so counties set below also appear through the
                        // list.
                        cities.add(c);

                        JSONArray ra = cb.optJSONArray("counties");
                        if (ra != null) {
                            ArrayList<County> rs = new ArrayList<>();
                            for (int k = 0; k < ra.length(); k++) {
                                JSONObject rb = ra.optJSONObject(k);
                                County r1 = new County();
                                r1.setId(rb.optInt("id"));
                                r1.setName(rb.optString("name"));
                                // p and c are already filled above, so these copies carry the
                                // enclosing province and city. For example, a county under
                                // province 1 "A" and city 10 "B" gets provinceId 1, provinceName
                                // "A", cityId 10 and cityName "B".
                                r1.setProvinceId(p.getId());
                                r1.setProvinceName(p.getName());
                                r1.setCityId(c.getId());
                                r1.setCityName(c.getName());
                                rs.add(r1);
                            }
                            c.setCounties(rs);
                        }
                    }
                    p.setCities(cities);
                }
                provinces.add(p);
            }
            r.setProvinces(provinces);

        }
        return r;
    }
}
