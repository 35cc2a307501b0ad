/*
 * Parses a transaction-history JSON object into a TransactionList, with one Transaction per entry
 * in items, copying the addresses, value, remarks, trade type and record time.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.TransactionList;
import com.evlarix.bsbdj.entity.Transaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListParser extends JsonParser {
    @Override
    public Object parse(String in) throws JSONException {
        return parseTransactions(in);
    }

	public TransactionList parseTransactions(String in) throws JSONException {
		TransactionList ret = new TransactionList();
		JSONObject json = new JSONObject(in);
		// Items are set only when items is a non-empty array. A missing, non-array or empty value
		// leaves the list unset, not empty.
		if (json.has("items")) {
			JSONArray items = json.optJSONArray("items");
			if (items != null && items.length() > 0) {
				ArrayList<Transaction> result = new ArrayList<>();
				for (int i = 0; i < items.length(); i++) {
					Transaction item = new Transaction();
					JSONObject jo = items.optJSONObject(i);
					item.setFromAddress(jo.optString("from_address"));
					item.setToAddress(jo.optString("to_address"));
					// value and record_time are kept as strings, so no numeric or date conversion
					// happens here.
					item.setValue(jo.optString("value"));
					item.setFromRemark(jo.optString("from_remark"));
					item.setToRemark(jo.optString("to_remark"));
					// A missing trade_type reads as 0.
					item.setTradeType(jo.optInt("trade_type"));
					item.setRecordTime(jo.optString("record_time"));

					result.add(item);
				}
				ret.setItems(result);
			}
		}
		return ret;
	}
}
