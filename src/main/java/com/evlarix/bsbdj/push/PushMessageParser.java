/*
 * Turns a push payload JSON string into an ActionTask. Any analytics event under extra.event is
 * reported first, then the factory picks a task class by type and the common fields are copied in.
 * The type then decides how extra is read: as plain text, a contact, a url, a route, an update, a
 * dialog, a nested task or an intent. Dialog actions and nested tasks parse their text again
 * through parseMessage. A JSONException in the top-level parse yields null instead of a task.
 */
package com.evlarix.bsbdj.push;

import android.util.Log;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.entity.AppInfo;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.stat.EventTracker;
import com.evlarix.stat.model.AnalyticsEvent;
import com.evlarix.common.version.AnalyticsSession;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推送消息内容
 */
public class PushMessageParser {
    /**
     * 解析推送内容
     */
    public static ActionTask parseMessage(String content) {
        try {
            JSONObject json = new JSONObject(content);
            //统计
            JSONObject extra = json.optJSONObject("extra");
            if (extra != null) {
                JSONObject event = extra.optJSONObject("event");
                if (event != null) {
                    // The event is sent before the task is built, so it is recorded even if later
                    // parsing fails.
                    trackEvent(event);
                }
            }

            // A missing type reads as 0.
            ActionTask action = PushMessageFactory.create(json.optInt("type"));
            action.setActivity(json.optString("activity"));
            // id is set only when its text is numeric, so an id like abc leaves the task's
            // default.
            if (json.has("id") && StringUtils.isNumeric(json.optString("id"))) {
                action.setId(json.optInt("id"));
            }
            action.setOper(json.optInt("oper"));

            action.setVer(json.optInt("ver"));
            action.setAlert(json.optInt("alert"));
            action.setMsg(json.optString("msg"));

            switch (action.getType()) {
                case 0:
                    // Type 0 keeps extra as raw text; a missing extra gives an empty string.
                    action.setExtra((Object) (json.optString("extra")));
                    break;
                case 1:
                    // Type 1 is strict: a missing extra or local_id throws, and the whole message
                    // then yields null.
                    action.setExtra(parseContact(json.getJSONObject("extra")));
                    break;
                case 2:
                    // Types 2 to 5 and 7 read extra with optJSONObject, so these helpers expect
                    // extra to be a JSON object.
                    action.setExtra(parseUrlMessage(json.optJSONObject("extra")));
                    break;
                case 3:
                    action.setExtra(parseRouteMessage(json.optJSONObject("extra")));
                    break;
                case 4:
                    action.setExtra(parseUpdateMessage(json.optJSONObject("extra")));
                    break;
                case 5:
                    action.setExtra(parseDialogMessage(json.optJSONObject("extra")));
                    break;
                case 6:
                    // extra may be a nested object or its text. Either way, its JSON text is
                    // parsed as a full message, and invalid text leaves a null nested task.
                    action.setExtra(parseMessage(json.optString("extra")));
                    break;
                case 7:
                    action.setExtra(parseIntentMessage(json.optJSONObject("extra")));
                    break;
                case 8:
                    if (extra != null)
                        action.setUri(extra.optString("uri"));
                    break;
                default:
                    break;
            }
            return action;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the pushed event's name, category and params into an AnalyticsEvent, tags it with the
     * current session and hands it to EventTracker.
     */
    public static void trackEvent(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        Log.e("test:推送统计：", jsonObject.toString());
        AnalyticsEvent appEvent = new AnalyticsEvent();
        appEvent.name = jsonObject.optString("name");

        appEvent.sessionId = AnalyticsSession.getSessionId();
        appEvent.category = jsonObject.optString("category", "push");
        // optString's fallback covers only a missing key, so this second check also maps an empty
        // category to push.
        if (StringUtils.isEmpty(appEvent.category)) {
            appEvent.category = "push";
        }
        JSONObject jsonParams = jsonObject.optJSONObject("params");
        if (jsonParams != null) {
            HashMap<String, String> params = new HashMap<>();
            Iterator<String> it = jsonParams.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Every value is stored as text, so the number 3 arrives as "3", and nested
                // objects arrive as their JSON.
                params.put(key, String.valueOf(jsonParams.get(key)));
            }
            appEvent.params = params;
        }

        EventTracker.getInstance().onEvent(MyApplication.getInstance().getApplicationContext(), appEvent);

    }

    /**
     * 解析联系人
     *
     * @param contact 联系人
     * @return UserProfile
     * @throws JSONException
     */
    public static UserProfile parseContact(JSONObject contact) throws JSONException {
        UserProfile u = new UserProfile();
        // local_id is required: getLong throws when it is absent, while the other fields default
        // to 0 or an empty string.
        u.setLocalId(contact.getLong("local_id"));
        u.setName(contact.optString("name"));
        u.setGender(contact.optInt("gender"));
        u.setAvatar(contact.optString("avatar"));
        u.setBirthYear(contact.optInt("birth_y"));
        u.setBirthMonth(contact.optInt("birth_m"));
        u.setBirthDay(contact.optInt("birth_d"));
        u.setBirthIsLunar(contact.optInt("birth_is_lunar"));
        u.setPhoneNum(contact.optString("phone_num"));
        u.setEmail(contact.optString("email"));
        u.setNote(contact.optString("note"));
        u.setGroupId(contact.optInt("group_id"));
        u.setRemindSetting(contact.optInt("remind_setting"));
        u.setRemindFlag(contact.optInt("remind_flag"));
        u.setSuid(contact.optString("suid"));
        u.setOper(contact.optInt("oper"));
        return u;
    }

    /**
     * 解析URL内容
     *
     * @param json url json
     * @return UrlMessage
     */
    public static UrlMessage parseUrlMessage(JSONObject json) {
        UrlMessage message = new UrlMessage();
        // A missing inter reads as 0, which BrowserMessage treats like an outside link.
        message.setInter(json.optInt("inter"));
        message.setUrl(json.optString("url"));
        return message;
    }

    /**
     * 解析升级
     *
     * @param json 升级信息json
     * @return AppInfo
     */
    public static AppInfo parseUpdateMessage(JSONObject json) {
        AppInfo info = new AppInfo();
        info.setUrl(json.optString("url"));
        info.setName(json.optString("name"));
        info.setType(json.optInt("type"));
        // desp is the payload's name for the description.
        info.setDescription(json.optString("desp"));
        info.setChanges(json.optString("changes"));
        info.setPkgName(json.optString("pkgName"));
        info.setVer(json.optInt("ver"));
        return info;
    }

    /**
     * 解析dialog
     *
     * @param json dialog json
     * @return DialogMessage
     */
    public static DialogMessage parseDialogMessage(JSONObject json) {
        DialogMessage message = new DialogMessage();
        message.setTitle(json.optString("title"));
        message.setContent(json.optString("content"));
        // Each action is itself a full push message parsed again. An absent key leaves the action
        // unset, while invalid text sets it to null.
        if (json.has("positiveAction"))
            message.setPositiveAction(parseMessage(json.optString("positiveAction")));
        message.setPositiveName(json.optString("positiveName"));
        if (json.has("negativeAction"))
            message.setNegativeAction(parseMessage(json.optString("negativeAction")));
        message.setNegativeName(json.optString("negativeName"));
        return message;
    }

    /**
     * 解析路由信息
     *
     * @param json route json
     * @return RouteMessage
     */
    public static RouteMessage parseRouteMessage(JSONObject json) {
        RouteMessage message = new RouteMessage();
        // This is the inner extra.type, separate from the message type that chose this parser.
        message.setType(json.optInt("type"));
        message.setPath(json.optString("path"));
        message.setUrl(json.optString("url"));
        return message;
    }

    /**
     * 解析intent调用，intent参数只保留数字、字符串和JSON文本
     */
    public static IntentMessage parseIntentMessage(JSONObject json) {
        IntentMessage message = new IntentMessage();
        message.setAction(json.optString("action"));
        message.setActivity(json.optString("activity"));
        message.setOper(json.optInt("oper"));
        message.setService(json.optString("service"));
        HashMap<String, Object> extra = new HashMap<>();
        JSONObject intentobj = json.optJSONObject("intent");
        if (intentobj != null) {
            Iterator<String> it = intentobj.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                // Integer, Long and String values are kept as they are, and objects and arrays as
                // their JSON text; booleans, doubles and JSON null are dropped. Example: n=1,
                // flag=true and o={a:2} keep n as 1 and o as the text {"a":2}.
                Object value = intentobj.opt(key);
                if (value instanceof Integer) {
                    extra.put(key, value);
                } else if (value instanceof String) {
                    extra.put(key, value);
                } else if (value instanceof Long) {
                    extra.put(key, value);
                } else if (value instanceof JSONObject || value instanceof JSONArray) {
                    extra.put(key, value.toString());
                }
            }
        }

        message.setExtras(extra);
        return message;
    }
}
