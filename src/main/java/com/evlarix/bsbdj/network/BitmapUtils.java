package com.evlarix.bsbdj.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlarix.bsbdj.MyApplication;

public class BitmapUtils {

    /** Decodes a drawable resource; a null context uses the application's. */
    public static Bitmap getBitmap(Context ctx, int resId) {
        Context c = ctx != null ? ctx : MyApplication.getInstance().getApplicationContext();
        return BitmapFactory.decodeResource(c.getResources(), resId);
    }
}
