// Stand-in for TakePhoto (com.jph.takephoto), a capture/pick-and-crop library that no registry
// serves. Written from the app's calls.
package com.jph.takephoto.model;

/** One resulting image file. */
public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Path of the (cropped) image file. */
    public String getOriginalPath() {
        return originalPath;
    }
}
