/*
 * Builds a TaskList from the items array of a JSON object, with parseTask mapping each element to
 * a TaskItem; parse delegates to parseTasks.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.TaskList;
import com.evlarix.bsbdj.entity.TaskItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListParser extends JsonParser{

    @Override
    public Object parse(String result) throws JSONException {
        return parseTasks(result);
    }

    public TaskList parseTasks(String result) throws JSONException {
        TaskList tasks = new TaskList();
        ArrayList<TaskItem> all = new ArrayList<>();
        JSONObject j = new JSONObject(result);
        JSONArray items = j.optJSONArray("items");
        if(items != null){
            for(int i = 0; i < items.length(); i++){
                all.add(parseTask(items.optJSONObject(i)));
            }
        }
        // setTasks is always called, with an empty list when items is missing or not an array.
        tasks.setTasks(all);
        return tasks;
    }

    public TaskItem parseTask(JSONObject j){
        TaskItem task = new TaskItem();
        task.setId(j.optInt("id"));
        task.setName(j.optString("name"));
        task.setRequireTimes(j.optInt("require_times"));
        task.setCurrentTimes(j.optInt("current_times"));
        task.setRewards(j.optString("rewards"));
        // has_rewarded becomes true only for the value 1; missing numeric keys read as 0 through
        // optInt.
        task.setRewarded(j.optInt("has_rewarded") == 1);
        return task;
    }
}
