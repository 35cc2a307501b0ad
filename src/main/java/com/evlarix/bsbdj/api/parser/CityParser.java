/*
 * Converts a nested province, city and county JSON tree into a CityData, building several lookup
 * tables in one pass. Each city links back to its province. Each child is also stored in its
 * parent's name map and name array, and every city and county is indexed globally by name or id.
 * The result also carries the raw source and its timeStamp, alongside the province list in JSON
 * order.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.Address;
import com.evlarix.bsbdj.entity.CityData;
import com.evlarix.bsbdj.entity.County2;
import com.evlarix.bsbdj.entity.Province2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityParser extends JsonParser {

	@Override
	public Object parse(String source) throws JSONException {
		return parseCities(source);
	}

	public CityData parseCities(String source) throws JSONException {
		JSONObject jo = new JSONObject(source);

		JSONArray provinces = jo.optJSONArray("items");
		
	
		// provinceList keeps JSON order, while the hash maps below give name and id lookups; in
		// each map a later duplicate key overwrites the earlier entry.
		ArrayList<Province2> provinceList = new ArrayList<Province2>();
		HashMap<String, Province2> _provinces = new HashMap<String, Province2>();
		HashMap<String, Address> _cities = new HashMap<String, Address>();
		HashMap<Integer, Address> _citiesById = new HashMap<Integer, Address>();
		HashMap<String, County2> _countyByFullName = new HashMap<String, County2>();
		HashMap<Integer, County2> _countiesById = new HashMap<Integer, County2>();
		String [] provinceNames = new String[provinces.length()];
		for (int i = 0; i < provinces.length(); i++) {
			Province2 province = new Province2();
			JSONObject provinceJo = provinces.optJSONObject(i);
			// An id of 0, which optInt also returns when the field is missing, is stored as -1;
			// cities and counties follow the same rule.
			province.setId(provinceJo.optInt("id") == 0 ? -1 : provinceJo.optInt("id"));
			province.setName(provinceJo.optString("name"));
			
			JSONArray cities = provinceJo.optJSONArray("cities");
			if (cities != null) {
				HashMap<String, Address> cities2 = new HashMap<String, Address>();
				String [] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					Address city = new Address();
					JSONObject cityJo = cities.optJSONObject(j);
					city.setId(cityJo.optInt("id") == 0 ? -1 : cityJo.optInt("id"));
					city.setName(cityJo.optString("name"));
					city.setProvince(province); 
					
					JSONArray counties = cityJo.optJSONArray("counties");
					if (counties != null) {
						String [] countyNames = new String[counties.length()];
						HashMap<String, County2> counties2 = new HashMap<String, County2>();
						for (int k = 0; k < counties.length(); k++) {
							County2 county = new County2();
							JSONObject countyJo = counties.optJSONObject(k);
							county.setId(countyJo.optInt("id") == 0 ? -1 : countyJo.optInt("id"));
							county.setName(countyJo.optString("name"));
							countyNames[k] = county.getName();
							counties2.put(county.getName(), county);
							// The key joins province, city and county names with no separator; for
							// example province "AB", city "C" and county "D" give "ABCD", the same
							// key as province "A", city "BC" and county "D".
							_countyByFullName.put(province.getName() + city.getName() + county.getName(), county);
							_countiesById.put(county.getId(), county);
						}
						city.setCountyNames(countyNames);
						city.setCounties(counties2);
					}
					cities2.put(city.getName(), city);
					// _cities is keyed by city name alone, so a same-named city in a later
					// province replaces the earlier one here, while cities2 keeps them apart per
					// province.
					_cities.put(city.getName(), city);
					_citiesById.put(city.getId(), city);
					cityNames[j] = city.getName();
				}
				province.setCityNames(cityNames);
				province.setCities(cities2);
			}
			provinceList.add(province);
			provinceNames[i] = province.getName();
			_provinces.put(province.getName(), province);
		}
		CityData cities = new CityData(provinceNames, _provinces, _cities, _citiesById, _countyByFullName, _countiesById);
		cities.setTimeStamp(jo.optString("timeStamp"));
		cities.setRawJson(source);
		
		cities.setProvinces(provinceList);
		return cities;
	}

}
