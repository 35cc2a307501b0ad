/*
 * Parses the "records" array of a JSON object into a RecordList, keeping element order.
 */
package com.evlarix.bsbdj.api;

import java.util.ArrayList;

import com.evlarix.bsbdj.api.RecordList.Record;
import com.evlarix.bsbdj.api.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

class RecordParser extends JsonParser {

	@Override
	public Object parse(String response) throws JSONException {
		return parseRecords(response);
	}

	public RecordList parseRecords(String response) throws JSONException {
		RecordList recordList = new RecordList();

		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.has("records")) {
			JSONArray itemArray = jsonObject.optJSONArray("records");
			// A missing, non-array or empty "records" leaves the returned RecordList with its
			// initial empty list.
			if (itemArray != null && itemArray.length() > 0) {
				ArrayList<Record> records = new ArrayList<Record>();
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject itemObject = itemArray.optJSONObject(i);

					// This RecordList only serves as the enclosing instance for the inner Record;
					// the records are gathered locally and attached once after the loop.
					Record record = new RecordList().new Record();

					record.setSubject(itemObject.optString("subject"));
					record.setDesc(itemObject.optString("desc"));
					// Read with optString, so a numeric JSON value such as 12.5 arrives as the
					// text "12.5".
					record.setAmount(itemObject.optString("amount"));
					record.setCreatedAt(itemObject.optString("createdAt"));

					records.add(record);
				}
				recordList.setRecords(records);
			}
		}

		return recordList;
	}

}
