// Stand-in for Tiny (com.zxy.tiny), an image compression library that no registry serves.
// Written from the app's calls: the callback that receives a compressed bitmap.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

/** Receives the result of a bitmap compression, on the main thread. */
public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap);
}
