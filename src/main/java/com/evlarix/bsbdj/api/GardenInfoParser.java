/*
 * Turns a garden JSON string into a HomeInfo. parse hands off to parseGardenInfo, which reads the
 * clover count and remaining days, then builds a GardenInfo, a LevelInfo2 and an ActionInfo from
 * the garden, experience and actions objects, attaching each only when its key holds an object.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.entity.ActionInfo;
import com.evlarix.bsbdj.entity.GardenInfo;
import com.evlarix.bsbdj.entity.HomeInfo;
import com.evlarix.bsbdj.entity.LevelInfo2;

import org.json.JSONException;
import org.json.JSONObject;

class GardenInfoParser
  extends JsonParser
{
  @Override
  public Object parse(String jsonString)
    throws JSONException
  {
    return parseGardenInfo(jsonString);
  }
  
  public HomeInfo parseGardenInfo(String jsonString)
    throws JSONException
  {
    HomeInfo homeInfo = new HomeInfo();
    // Malformed input throws JSONException from this constructor; missing top-level numbers read
    // as 0.
    JSONObject json = new JSONObject(jsonString);
    homeInfo.setCloverCount(json.optInt("cloverCnt"));
    homeInfo.setRemainDays(json.optInt("remainDay"));
    
    JSONObject gardenOBJ = json.optJSONObject("garden");
    // When a section is absent or not an object its setter is skipped, so the HomeInfo keeps its
    // own default for that part.
    if (gardenOBJ != null)
    {
      GardenInfo gardenInfo = new GardenInfo();
      gardenInfo.setEnergy(gardenOBJ.optInt("energy"));
      gardenInfo.setName(gardenOBJ.optString("name"));
      gardenInfo.setGardenImage(gardenOBJ.optString("gardenImg"));
      gardenInfo.setDescription(gardenOBJ.optString("description"));
      
      homeInfo.setGarden(gardenInfo);
    }
    JSONObject experienceOBJ = json.optJSONObject("experience");
    if (experienceOBJ != null)
    {
      LevelInfo2 levelInfo = new LevelInfo2();
      levelInfo.setStatus(experienceOBJ.optInt("status"));
      levelInfo.setStatusImage(experienceOBJ.optString("statusImg"));
      // The experience message comes from the key msg, while both images come from keys ending in
      // Img.
      levelInfo.setMessage(experienceOBJ.optString("msg"));
      homeInfo.setExperience(levelInfo);
    }
    JSONObject actionsOBJ = json.optJSONObject("actions");
    if (actionsOBJ != null)
    {
      ActionInfo actionInfo = new ActionInfo();
      actionInfo.setType(actionsOBJ.optInt("type"));
      actionInfo.setName(actionsOBJ.optString("name"));
      actionInfo.setValue(actionsOBJ.optInt("value"));
      actionInfo.setActionExperience(actionsOBJ.optInt("actionExperience"));
      actionInfo.setActionImage(actionsOBJ.optString("actionImg"));
      homeInfo.setAction(actionInfo);
    }
    return homeInfo;
  }
}
