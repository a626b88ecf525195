/*
 * Hosts a lockscreen's content view inside a full-size FrameLayout and switches it between shown
 * and hidden states. Lifecycle callbacks and keyguardDone do not act directly. Instead they post
 * numbered messages to a LockscreenHandler, which calls back show, hide or the screen on/off hooks
 * on the thread that constructed the object. The visible flag keeps show and hide paired, so
 * doResume and doPause run once per transition. Subclasses must call super.onActivityCreated
 * before setContentView or setBackground, and must set a content view before the first show
 * message is handled.
 */
package com.lansavia.oneplus.glass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvavex.core.sdk.Lockscreen;

public abstract class BaseLockscreen extends Lockscreen {
  protected FrameLayout mLockScreenHost;
  /**
   * True only between onActivityCreated and onActivityDestroyed; LockscreenHandler drops every
   * message while it is false.
   */
  boolean attached = false;
  private Handler handler = new LockscreenHandler(this);
  /**
   * Once true it stays true, so a view passed to setContentView after the first show is never
   * added to the host.
   */
  private boolean hostAdded = false;
  private boolean visible = false;
  private Bitmap wallpaper = null;
  private View contentView;

  public BaseLockscreen(Context context, Context appContext) {
    super(context, appContext);
  }

  final void hide() {
    hideContent();
  }

  final void show() {
    showContent();
  }

  private void hideContent() {

    if(visible) {
      mLockScreenHost.setVisibility(View.GONE);
      contentView.setVisibility(View.INVISIBLE);
      visible = false;
      doPause();
    }
  }

  private void recycleWallpaper() {
    if(wallpaper != null) {
      wallpaper.recycle();
      wallpaper = null;
    }
  }

  private void showContent() {
    if(!visible) {
      if(!hostAdded) {
        mLockScreenHost.addView(contentView);
        hostAdded = true;
      }

      contentView.setVisibility(View.VISIBLE);
      contentView.requestFocus();
      // hidden status bar flags that disable the home and back buttons
      mLockScreenHost.setSystemUiVisibility(6291456);
      mLockScreenHost.setVisibility(View.VISIBLE);
      contentView.requestFocus();
      mLockScreenHost.setVisibility(View.VISIBLE);

      visible = true;
      doResume();
    }
  }

  public static Bitmap getBitmap(String path) {
    // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
    // callers must check the result.
    return BitmapFactory.decodeFile(path);
  }

  public void doPause() {
  }

  public void doResume() {
  }

  public void handleScreenOff() {
  }

  public void handleScreenOn() {
  }

  public Drawable getDefaultWallpaper() {
    return getThemeContext().getResources().getDrawable(R.drawable.default_wallpaper);
  }

  public int getLockSoundResourceId() {
    return R.raw.lock;
  }

  public void keyguardDone() {
    // Hides through message 2, so the hide happens after the current callback returns; overriding
    // subclasses must call super to keep it.
    handler.sendMessage(handler.obtainMessage(2));
  }

  @Override
  public void onActivityCreated() {
    super.onActivityCreated();
    mLockScreenHost = new FrameLayout(getThemeContext());
    mLockScreenHost.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    addHomePage(mLockScreenHost);
    // The host starts GONE and stays so until the first show message is handled.
    mLockScreenHost.setVisibility(View.GONE);
    attached = true;
  }

  @Override
  public void onActivityDestroyed() {
    // Cleared first so that messages already queued on the handler are ignored during teardown.
    attached = false;
    hideContent();

    mLockScreenHost = null;
    contentView = null;
    recycleWallpaper();

    super.onActivityDestroyed();
    // Terminates the whole process once teardown is done, so any work still queued on the handler
    // never runs.
    System.exit(0);
  }

  @Override
  public void onActivityStarted() {
    super.onActivityStarted();
    // Message 1 makes the handler call show, which adds the content view on first use and runs
    // doResume.
    handler.sendMessage(handler.obtainMessage(1));
  }

  @Override
  public void onScreenTurnedOff() {
    super.onScreenTurnedOff();
    // Message 8 turns the screen off and message 7 on, both inside LockscreenHandler.
    handler.sendMessage(handler.obtainMessage(8));
  }

  @Override
  public void onScreenTurnedOn() {
    super.onScreenTurnedOn();
    handler.sendMessage(handler.obtainMessage(7));
  }

  public void setBackground(int resId) {
    if(mLockScreenHost == null) {
      throw new IllegalStateException("Please call super.oncreate() firstly!!!");
    }

    mLockScreenHost.setBackgroundResource(resId);
  }

  public void setContentView(View v) {
    if(mLockScreenHost == null) {
      throw new IllegalStateException("Please call super.oncreate() firstly!!!");
    }
    contentView = v;
  }
}
