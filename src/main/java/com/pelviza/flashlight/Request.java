/*
 * Callbacks the game uses to reach platform features through its host.
 */
package com.pelviza.flashlight;

public interface Request {
    public void ShowAds(boolean show);
    public float GetAzimuth();
    public void Flash(boolean turn);
    public void SetBrightness(int bright);
  }
