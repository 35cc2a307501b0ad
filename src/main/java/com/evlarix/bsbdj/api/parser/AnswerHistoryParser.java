/*
 * Turns an answer-history JSON string into a QuestionListResponse made of groups, each holding its
 * answer items. parse delegates to parseResponse, which walks the "items" array and, inside each
 * group, its "list" array. Along the way it copies each group's time and totals into every answer
 * item of that group. Absent keys fall back to org.json defaults: empty strings for text and 0 for
 * numbers.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.entity.QuestionListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerHistoryParser extends JsonParser {

	@Override
	public Object parse(String s) throws JSONException {
		return parseResponse(s);
	}

	public QuestionListResponse parseResponse(String s) throws JSONException {
		QuestionListResponse response = new QuestionListResponse();
		JSONObject jsonObject = new JSONObject(s);
		List<QuestionListResponse.QuestionGroup> items = new ArrayList<>();
		// When "items" is missing or not an array, setItems is never called, so the response's
		// items stay as the QuestionListResponse constructor leaves them.
		JSONArray array = jsonObject.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				QuestionListResponse.QuestionGroup item = new QuestionListResponse.QuestionGroup();
				JSONObject itemJson = array.optJSONObject(i);
				// A non-object element still adds a group with no fields set, because items.add
				// runs outside this check; non-object answer entries, by contrast, are skipped.
				if (itemJson != null) {
					item.setTime(itemJson.optString("time"));
					// Group totals are set before the inner loop because each answer item copies
					// them; for example, total_exp 30 gives every answer in that group a totalExp
					// of 30.
					item.setTotalAnswer(itemJson.optInt("total_answer"));
					item.setTotalExp(itemJson.optInt("total_exp"));
					item.setTotalCredit(itemJson.optInt("total_credit"));
					JSONArray listArray = itemJson.optJSONArray("list");
					if (listArray != null) {
						List<QuestionListResponse.QuestionGroup.AnswerItem> answerItems = new ArrayList<>();
						for (int j = 0; j < listArray.length(); j++) {
							QuestionListResponse.QuestionGroup.AnswerItem answerItem = new QuestionListResponse.QuestionGroup.AnswerItem();
							JSONObject listItemJson = listArray.optJSONObject(j);
							if (listItemJson != null) {
								answerItem.setImage(listItemJson.optString("image"));
								answerItem.setAskAlias(listItemJson.optString("ask_alias"));
								answerItem.setPostId(listItemJson.optString("post_id"));
								answerItem.setCreatedAtHm(listItemJson.optString("created_at_hm"));
								answerItem.setContent(listItemJson.optString("content"));
								answerItem.setPrice(listItemJson.optInt("price"));
								answerItem.setIsComment(listItemJson.optInt("is_comment"));
								answerItem.setStar(listItemJson.optInt("star"));
								answerItem.setCredit(listItemJson.optString("credit"));
								answerItem.setExp(listItemJson.optString("exp"));
								// 设置分组级别的统计信息到每个回答项中
								answerItem.setTime(item.getTime());
								answerItem.setTotalAnswer(item.getTotalAnswer());
								answerItem.setTotalExp(item.getTotalExp());
								answerItem.setTotalCredit(item.getTotalCredit());
								answerItems.add(answerItem);
							}
						}
						// The list is left unset when "list" is absent or not an array; an empty
						// array gives an empty list.
						item.setList(answerItems);
					}
				}
				items.add(item);
			}
			// An empty "items" array still sets an empty list here.
			response.setItems(items);
		}
		return response;
	}
}
