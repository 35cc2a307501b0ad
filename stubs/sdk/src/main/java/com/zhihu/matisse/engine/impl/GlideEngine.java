// Stand-in for Matisse (com.zhihu.matisse), an image/video picker library that no registry
// serves. Written from the app's calls; the picking itself is done by the system picker.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's image engine. The system picker that this stand-in opens draws its own thumbnails,
 * so this engine only has to show a picked item: it sets the Uri on the view directly (Glide 3.7's
 * with() cannot be resolved in this module, which has no support-library Fragment classes).
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }
}
