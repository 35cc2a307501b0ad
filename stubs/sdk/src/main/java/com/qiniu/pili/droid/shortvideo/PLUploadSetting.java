// Stand-in for Qiniu short video's upload settings: chunk size used while sending the file.
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {
    private int chunkSize = 256 * 1024;

    public int getChunkSize() {
        return chunkSize;
    }

    public PLUploadSetting setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
        return this;
    }
}
