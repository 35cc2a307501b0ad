/*
 * Keeps analytics records as one JSON object per line in an app-private file, which EventTracker
 * appends to and reads back in full for upload. appendEvent goes through writeLine in append mode.
 * readEvents parses each line and hands its data to the model class named by its type. trimCache
 * and deleteCache drop the whole file, not single records.
 */
package com.evlarix.stat;

import android.content.Context;
import android.text.TextUtils;

import com.evlarix.stat.model.AnalyticsEvent;
import com.evlarix.stat.model.CustomEvent;
import com.evlarix.stat.model.LaunchEvent;
import com.evlarix.stat.model.PageEvent;
import com.evlarix.stat.model.SessionEntity;
import com.evlarix.common.version.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final  class EventCache {

	/**
	 * Opened through openFileInput/openFileOutput, so the file lives in the app's files directory,
	 * the same place hasCache and trimCache look.
	 */
	private static final String STAT_CACHE_NAME = "octinn_stat_cache.db";

	public static boolean deleteCache(Context context) {
		return context.deleteFile(STAT_CACHE_NAME);
	}

	public static boolean hasCache(Context context) {
		File file = new File(context.getFilesDir(), STAT_CACHE_NAME);
		return file.exists();
	}

	public static void trimCache(Context context,int max_size){
		File file = new File(context.getFilesDir(), STAT_CACHE_NAME);
		Logger2.info("delete _-------------------filesize:"+file.length());
		// The whole file goes once it exceeds max_size bytes. EventTracker passes 262144, so a
		// 300000-byte file is deleted with all its unsent records, while a 200000-byte one is
		// kept.
		if (file.exists() && file.length() > max_size){
			Logger2.info("delete _-----------------------> file");
			file.delete();
		}
	}

	public static boolean appendEvent(Context context, JSONObject obj) {
		return writeLine(context, STAT_CACHE_NAME, obj.toString());
	}

	public static JSONArray readEvents(Context context) {
		FileInputStream fis = null;
		BufferedReader br = null;
		JSONArray ret = new JSONArray();
		try {
			fis = context.openFileInput(STAT_CACHE_NAME);
			br = new BufferedReader(new InputStreamReader(fis,
					Charset.forName("UTF-8")));
			String line = "";
			while ((line = br.readLine()) != null) {
				if (TextUtils.isEmpty(line)) {
					continue;
				}
				try {
					JSONObject obj = new JSONObject(line);
					// A line without a data object or an int type throws JSONException, so it is
					// logged and left out of the result, and uploadCachedEvents counts only parsed
					// lines.
					JSONObject data = obj.getJSONObject("data");
					int type = obj.getInt("type");
					// Types 1, 2, 3, 4 and 6 pass data to the matching model's send. Any other
					// type skips the call, but the object is still returned.
					switch (type) {
					case 1:
						LaunchEvent.send(data);
						break;
					case 2:
						SessionEntity.send(data);
						break;
					case 3:
						CustomEvent.send(data);
						break;
					case 4:
						PageEvent.send(data);
						break;
					case 6:
						AnalyticsEvent.send(data);
						break;
					}
					ret.put(obj);
				} catch (JSONException e) {
					Logger2.info("parse line failed:" + line + e.getMessage());
				}
			}
		} catch (Exception e) {
			// ignore
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}

		return ret;
	}

	public static boolean writeLine(Context context, String path, String line) {
		OutputStream out = null;
		BufferedWriter bw;
		try {
			// MODE_APPEND adds to the end of the file, and the newLine after each write is what
			// lets readEvents split records by line.
			out = context.openFileOutput(path, Context.MODE_APPEND);
			bw = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			bw.write(line);
			bw.newLine();
			bw.flush();
			bw.close();
		} catch (IOException e) {
			Logger2.info("--->write line failed, e:" + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
