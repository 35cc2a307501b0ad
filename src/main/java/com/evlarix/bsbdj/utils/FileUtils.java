/*
 * Writes log text into a Log folder on external storage, or into the app cache directory when no
 * storage is mounted, and reads asset files into strings.
 */
package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.os.Environment;

import com.evlarix.bsbdj.MyApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

	/**
	 * The file name is the hash code of name plus .txt, so each call with the same name overwrites
	 * the same file. writeUTF writes a two-byte length prefix and then modified UTF-8. Text that
	 * encodes to more than 65535 bytes throws an IOException, which is printed, and the file is
	 * left without the content.
	 */
	public void writeLog(String name, String content) {
		String dirPath = getLogDir() + File.separator;
		String filePath = dirPath + name.hashCode() + ".txt";

		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(filePath);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(stream);
			dos.writeUTF(content);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getLogDir() {
		// 得到当前外部存储设备的目录( /SDCARD )
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString() + "/365Shengri/Log";
		} else {
			return MyApplication.getInstance().getApplicationContext().getCacheDir().getAbsolutePath();
		}
	}

	/**
	 * Returns an empty string on any failure. It sizes the buffer from available() and fills it
	 * with a single read call.
	 */
	public static String readAsset(Context context, String fileName) {
		String content = "";
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(fileName);
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			// Convert the buffer into a string.
			content = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return content;
	}
}
