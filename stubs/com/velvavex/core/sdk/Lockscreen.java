/*
 * Stand-in for the locker app's Lockscreen (com.velvavex.core.sdk), which no registry serves: the
 * host's layers as plain views, lifecycle hooks for the theme to override, and no secure lock.
 */
package com.velvavex.core.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class Lockscreen {
  private final Context themeContext;
  private final Context appContext;
  private final ImageView wallpaperView;
  private final FrameLayout unlockLayer;
  private final FrameLayout hostView;
  private final FrameLayout foregroundLayer;

  public Lockscreen(Context themeContext, Context appContext) {
    this.themeContext = themeContext;
    this.appContext = appContext;
    wallpaperView = new ImageView(themeContext);
    wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    unlockLayer = new FrameLayout(themeContext);
    hostView = new FrameLayout(themeContext);
    foregroundLayer = new FrameLayout(themeContext);
  }

  public Context getThemeContext() {
    return themeContext;
  }

  public Context getAppContext() {
    return appContext;
  }

  /** Adds a page to the view that holds the home pages. */
  public void addHomePage(View page) {
    hostView.addView(page);
  }

  public View getHostView() {
    return hostView;
  }

  public View getWallpaperView() {
    return wallpaperView;
  }

  public ViewGroup getUnlockLayer() {
    return unlockLayer;
  }

  public ViewGroup getForegroundLayer() {
    return foregroundLayer;
  }

  public void onActivityCreated() {
  }

  public void onActivityStarted() {
  }

  public void onActivityDestroyed() {
  }

  public void onScreenTurnedOn() {
  }

  public void onScreenTurnedOff() {
  }

  public void onBeginMoving() {
  }

  public void onPagesRest() {
  }

  public void onWallpaperUpdated(Drawable drawable, boolean animate) {
    wallpaperView.setImageDrawable(drawable);
  }

  /** The stand-in has no secure lock, so every request succeeds. */
  public void authenticate(boolean unlock, KeyguardSecurityCallback.OnSecurityResult result) {
    result.onSuccess();
  }
}
