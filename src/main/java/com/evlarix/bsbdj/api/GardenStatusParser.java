/*
 * Turns a garden status JSON string into a GardenInfo2 holding the energy value and, when detail
 * is an array, a history list with one GardenHistoryItem per entry in array order.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.entity.GardenHistoryItem;
import com.evlarix.bsbdj.entity.GardenInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GardenStatusParser
  extends JsonParser
{
  @Override
  public Object parse(String jsonString)
    throws JSONException
  {
    return parseGardenStatus(jsonString);
  }
  
  public GardenInfo2 parseGardenStatus(String jsonString)
    throws JSONException
  {
    GardenInfo2 result = new GardenInfo2();
    JSONObject json = new JSONObject(jsonString);
    result.setEnergy(json.optInt("energy"));
    JSONArray details = json.optJSONArray("detail");
    // Without a detail array setHistory is never called.
    if (details != null)
    {
      ArrayList<GardenHistoryItem> items = new ArrayList();
      for (int i = 0; i < details.length(); i++)
      {
        GardenHistoryItem ghi = new GardenHistoryItem();
        JSONObject o = details.optJSONObject(i);
        // The timestamp is read as an int and then widened to long, so its value stays within the
        // int range.
        ghi.setTimestamp((long)o.optInt("timestamp"));
        ghi.setMessage(o.optString("msg"));
        ghi.setValue(o.optInt("value"));
        items.add(ghi);
      }
      result.setHistory(items);
    }
    return result;
  }
}
