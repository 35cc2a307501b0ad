/*
 * Declares callbacks for a video player: a ready SurfaceView, video info as a UserInfo, a URL,
 * progress as a string with an int, and an error string.
 */
package com.evlarix.bsbdj.api;

import android.view.SurfaceView;

import com.evlarix.bsbdj.entity.UserInfo;

public abstract interface VideoPlayerCallback
{
  public abstract void onSurfaceReady(SurfaceView paramSurfaceView);
  
  public abstract void onVideoInfo(UserInfo paramUserInfo);
  
  public abstract void onUrl(String paramString);
  
  public abstract void onProgress(String paramString, int paramInt);
  
  public abstract void onError(String paramString);
}
