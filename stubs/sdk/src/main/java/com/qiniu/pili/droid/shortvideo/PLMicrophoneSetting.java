// Stand-in for Qiniu Pili short video SDK: microphone capture settings (the defaults only).
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    public PLMicrophoneSetting() {
    }
}
