// Stand-in for Qiniu Pili short video SDK: audio encoding settings (the defaults only).
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
    public PLAudioEncodeSetting() {
    }
}
