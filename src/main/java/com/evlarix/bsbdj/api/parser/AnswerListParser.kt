/*
 * Parses a list of answerer profiles: each entry of the top-level "items" array becomes a
 * MasterRecommResp, added to an ApiResult in array order. parseAnswers fills the flat profile
 * fields, then hands each of the optional "ask", "chat" and "answer" objects to parseAnswerDetail,
 * which builds an AudioEntity with its audio clip and keyword marks. The "left" and "right"
 * entries of the optional "actions" object go to parseAction. parse only forwards to parseAnswers
 * and returns its result as Any?.
 */
package com.evlarix.bsbdj.api.parser

import com.evlarix.bsbdj.api.ApiResult
import com.evlarix.bsbdj.api.MasterRecommResp
import com.evlarix.bsbdj.entity.Action
import com.evlarix.bsbdj.entity.AudioEntity
import com.evlarix.bsbdj.entity.KeywordEntity
import org.json.JSONObject

class AnswerListParser: JsonParser<Any?>() {

    override fun parse(content: String): Any? {
        return parseAnswers(content)
    }

    fun parseAnswers(content: String): ApiResult<MasterRecommResp> {
        val result = ApiResult<MasterRecommResp>();
        val root = JSONObject(content)
        // Unlike the other keys read below, "items" has no has check, so the body must carry it as
        // an array.
        val items = root.optJSONArray("items");
        val size = items.length()
        for(i in 0 until size) {
            val item = items.optJSONObject(i)
            val answer = MasterRecommResp()
            answer.uid = item.optInt("id")
            answer.name = item.optString("nickname")
            answer.avatar = item.optString("avatar")
            answer.recommend = item.optString("label")
            answer.fans = item.optInt("follower_cnt")
            // The three detail blocks share one shape, so the same helper fills audio, chatInfo
            // and answerInfo; a missing key leaves that property unset.
            if(item.has("ask")) {
                val questionObj = item.optJSONObject("ask");
                answer.audio = parseAnswerDetail(questionObj);
            }

            if(item.has("chat")) {
                val chatObj = item.optJSONObject("chat");
                answer.chatInfo = parseAnswerDetail(chatObj);
            }

            if(item.has("answer")) {
                val angObj = item.optJSONObject("answer");
                answer.answerInfo = parseAnswerDetail(angObj);
            }

            if(item.has("actions")) {
                val anObj = item.optJSONObject("actions")
                if(anObj.has("left")) {
                    val lavObj = anObj.optJSONObject("left");
                    answer.leftAction = parseAction(lavObj);
                }
                if(anObj.has("right")) {
                    val actObj = anObj.optJSONObject("right");
                    answer.rightAction = parseAction(actObj);
                }
            }
            result.add(answer)
        }
        return result;
    }

    fun parseAnswerDetail(obj: JSONObject): AudioEntity {
        val ret = AudioEntity();
        ret.count = obj.optInt("count")
        // optDouble yields NaN, not 0, when "ratio" is absent or not numeric.
        ret.goodRatio = obj.optDouble("ratio")
        if(obj.has("audio")) {
            val auObj = obj.optJSONObject("audio");
            ret.audioId = auObj.optString("comment_id");
            ret.duration = auObj.optInt("audio_mins");
            ret.audioUrl = auObj.optString("resource_url");
        }
        // marks is replaced only when the key is present; an empty array still sets it to an empty
        // list.
        if(obj.has("marks")) {
            val maArr = obj.optJSONArray("marks")
            val list = ArrayList<KeywordEntity>();
            val sizeMa = maArr.length()
            for(m in 0 until sizeMa) {
                val ke= KeywordEntity();
                val maObj = maArr.optJSONObject(m);
                ke.keywordId = maObj.optInt("id");
                ke.count = maObj.optInt("count");
                ke.name = maObj.optString("keyword");
                list.add(ke);
            }
            ret.marks = list;
        }
        return ret;
    }

    fun parseAction(obj: JSONObject): Action {
        val action = Action()
        action.uri = obj.optString("uri")
        action.tips = obj.optString("tips")
        action.name = obj.optString("name")
        return action;
    }
}
