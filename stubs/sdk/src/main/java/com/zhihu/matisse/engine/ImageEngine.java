// Stand-in for Matisse (com.zhihu.matisse), an image/video picker library that no registry
// serves. Written from the app's calls; the picking itself is done by the system picker.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Loads a picked item's picture into a view. */
public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
