// Stand-in for the NetEase NIM UI kit: the default look of a P2P chat, passed along as an intent extra.
package com.netease.nim.uikit.impl.customization;

import java.io.Serializable;

public class DefaultP2PSessionCustomization implements Serializable {
}
