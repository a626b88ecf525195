/*
 * Builds the glass lockscreen on top of BaseLockscreen. onCreateview stacks a GL view in the
 * unlock layer, the LockScreenView as content, and a hole-punching view plus a wallpaper image in
 * the foreground layer. renderTextures draws the host into a snapshot and cuts it into three
 * horizontal bands: the GL music, charge and default textures. Touch, rotation-end and draw
 * callbacks in small helper classes use these fields to reveal and hide the wallpaper. Missed call
 * and SMS counts are read on a shared background thread and handed back through MissCountHandler.
 */
package com.lansavia.oneplus.glass;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lansavia.oneplus.glass.format.TimeFormatter;
import com.lansavia.oneplus.glass.format.UnreadListener;
import com.lansavia.oneplus.glass.format.UnreadManager;
import com.lansavia.oneplus.glass.main.BatteryInfo;
import com.lansavia.oneplus.glass.main.LockScreenCallback;
import com.lansavia.oneplus.glass.main.RotateController;
import com.lansavia.oneplus.glass.main.GlassUtils;
import com.lansavia.oneplus.glass.main.LockScreenView;
import com.lansavia.oneplus.glass.main.LockScreenGlView;
import com.velvavex.core.sdk.GlobalSettings;
import com.velvavex.core.sdk.KeyguardSecurityCallback;

public class OneplusGlassLockscreen extends BaseLockscreen
    implements UnreadListener, LockScreenCallback, BatteryInfo, KeyguardSecurityCallback.OnSecurityResult {

  /**
   * Started once in the static initializer and shared by every instance, so all count reads run
   * one after another on a single background thread.
   */
  private final static HandlerThread loaderThread = new HandlerThread("unreader-loader");
  private final static Handler loaderHandler;


  static {
    loaderThread.start();
    loaderHandler = new Handler(loaderThread.getLooper());
  }

  /**
   * The pool, sample id and stream type are static, so one loaded unlock sound is reused across
   * instances until the stream type changes; -1 means nothing is loaded.
   */
  private static SoundPool unlockSoundPool;
  private static int unlockSoundId = -1;
  private static int unlockStreamType = -1;
  public LockScreenView mLockScreenView;
  private View chargeHostView;
  private View lockscreen2dView;
  private UnreadManager batteryMonitor;
  private TimeFormatter dateFormatter;
  private final String callCountKey = "KEY_CALL_COUNT";
  private final String smsCountKey = "KEY_SMS_COUNT";
  private AudioManager audioManager;
  private int batteryLevel = 0;
  private boolean charging = false;

  /**
   * The implicit Handler constructor binds it to the Looper of the thread that constructs this
   * object.
   */
  Handler messageHandler = new MissCountHandler(this);
  private Runnable missCountRunnable = new MissCountRunnable(this);

  RotateController rotateController;
  LockScreenGlView glView;
  WholeHoleView foregroundView;
  ImageView foregroundImage;
  Runnable renderRunnable = new RenderRunnable(this);
  Bitmap musicBitmap,
         chargeBitmap,
         textureBitmap,
         snapshotBitmap;
  View hostView;
  boolean firstTouch = true,
          firstMove = true;
  private Canvas canvas = new Canvas();
  private Paint paint = new Paint();
  boolean scaledLayout;
  private View wallpaperView;

  public OneplusGlassLockscreen(Context context, Context appContext) {
    super(context, appContext);
    paint.setFilterBitmap(true);
    // When this is true, texture bitmaps are sized with GlassUtils.nextPowerOfTwo instead of the
    // raw host size.
    scaledLayout = GlassUtils.isNeedScale(appContext);
  }

  void renderTextures(Bitmap background) {
    // musicBitmap stays null until LayoutListener has seen a sized host, so calls before the first
    // layout do nothing.
    if(musicBitmap == null) {
      return;
    }

    long start = SystemClock.uptimeMillis();
    Bitmap snapshot = snapshotBitmap;
    canvas.setBitmap(snapshotBitmap);
    // CLEAR mode ignores the colour, so the bitmap is wiped to fully transparent, not black.
    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

    chargeHostView.invalidate();
    lockscreen2dView.invalidate();

    hostView.draw(canvas);

    int sw = hostView.getWidth();
    int snapshotHeight = hostView.getHeight();

    // Each band is a third of the host height. For example, 1920 px gives sh = 640, so the bands
    // start at y = 0, 640 and 1280; integer division can drop up to two bottom rows.
    int sh = snapshotHeight / 3;

    int tw = (scaledLayout) ? GlassUtils.nextPowerOfTwo(sw) : sw;
    int th = (scaledLayout) ? GlassUtils.nextPowerOfTwo(sh) : sh;

    if (snapshot != null && !snapshot.isRecycled()) {
      // render music texture
      // 0, 0
      int x = 0,
          y = 0;
      canvas.setBitmap(musicBitmap);
      canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

      // The source band is scaled into the whole target bitmap: 1:1 when unscaled, or stretched to
      // the power-of-two size when scaledLayout is set.
      canvas.drawBitmap(snapshot,
          new Rect(x, y, x + sw, y + sh),
          new Rect(0, 0, tw, th),
          paint);
      glView.setMusicTexture(musicBitmap);

      // render charge texture
      // 0, sh
      y += sh;
      canvas.setBitmap(chargeBitmap);
      canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
      canvas.drawBitmap(snapshot,
          new Rect(x, y, x + sw, y + sh),
          new Rect(0, 0, tw, th),
          paint);
      glView.setChargeTexture(chargeBitmap);

      // render default texture
      // 0, 2 * sh
      y += sh;
      canvas.setBitmap(textureBitmap);
      canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
      canvas.drawBitmap(snapshot,
          new Rect(x, y, x + sw, y + sh),
          new Rect(0, 0, tw, th),
          paint);
      glView.setTexture(textureBitmap);

      // A single render request follows once all three textures are set.
      glView.requestRender();
    }

    Log.i("glassrender", "updateRenderTexture, cost = " + (SystemClock.uptimeMillis() - start));
  }

  private void logCall(String s) {

  }

  @Override
  public void ChangeSoundMode() {
    logCall("ChangeSoundMode");
    // Requests the opposite of isSilentMode; since any ringer mode but normal counts as silent,
    // vibrate leads to setSilentMode(false).
    batteryMonitor.setSilentMode(!isSilentMode(), false);
  }

  @Override
  public void FinishedUnlock() {
    logCall("FinishedUnlock");
    // Releases the view before keyguardDone posts the hide message and starts authentication.
    mLockScreenView.release();
    keyguardDone();
  }

  public void OnMusicPlaybackCompleted() {

  }

  public void OnMusicQueueChanged() {

  }

  public void bindComponentUnreadChanged(ComponentName name, int count) {

  }

  @Override
  public void doPause() {
    super.doPause();
    // While hidden, the shown counts are zeroed and the monitor is stopped; doResume restarts it
    // and queues a fresh count read.
    mLockScreenView.showMissCalls(0, 0, 0);
    logCall("onPause");
    if(batteryMonitor != null) {
      this.batteryMonitor.stop();
    }
    if (this.mLockScreenView != null)
      this.mLockScreenView.sendRefreshGlass();
  }

  @Override
  public void doResume() {
    super.doResume();
    logCall("onResume mLockScreenView =" + mLockScreenView);
    if (this.batteryMonitor != null) {
      this.batteryMonitor.start();
      this.batteryMonitor.requestPlmnUpdate();
    }
    if (this.mLockScreenView != null)
      this.mLockScreenView.sendRefreshCharge();
    updateMissCall();
  }

  @Override
  public void onRefreshBatteryInfo(boolean isCharging, int level, boolean plugged) {
    // Stored so that getBatteryStatus and getBatteryLevel report the latest values to the view.
    charging = isCharging;
    batteryLevel = level;
    mLockScreenView.onBatteryChanged(getBatteryStatus(), batteryLevel);
  }

  @Override
  public int getBatteryStatus() {
    // Full when charging at 100 %, charging below it, else unknown.
    int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    if(charging) {
      if(batteryLevel >= 100)
        status = BatteryManager.BATTERY_STATUS_FULL;
      else
        status = BatteryManager.BATTERY_STATUS_CHARGING;
    }
    return status;
  }

  @Override
  public int getBatteryLevel() {
    return batteryLevel;
  }

  public Bitmap getAlbumCover() {
    logCall("getAlbumCover");
    return null;
  }

  @Override
  public String getArtistName() {
    logCall("getArtistName");
    return "";
  }

  @Override
  public String getDate() {
    logCall("getDate");
    dateFormatter.refresh();
    return dateFormatter.getFormattedTime() + "  ";
  }

  @Override
  public String getTrackName() {
    logCall("getTrackName");
    return "";
  }

  public void handleScreenOff() {
    if (this.mLockScreenView != null)
      this.mLockScreenView.onScreenOff();
  }

  public void handleScreenOn() {
    if (this.mLockScreenView != null)
      this.mLockScreenView.onScreenOn();
  }

  public boolean isEmpty(String text) {
    if (text == null)
      return true;
    // Strips all whitespace first, so null and whitespace-only text both count as empty.
    return text.replaceAll("\\s", "").equals("");
  }

  public boolean isMusicRunning() {
    return false;
  }

  @Override
  public boolean isPlaying() {
    return false;
  }

  @Override
  public boolean isSilentMode() {
    logCall("isSilentMode");

    // Any ringer mode other than RINGER_MODE_NORMAL, vibrate included, counts as silent.
    return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
  }

  @Override
  public void keyguardDone() {
    // super posts the hide message first; authenticate then gets this object as its
    // OnSecurityResult, answered by onSuccess or onFailed.
    super.keyguardDone();
    logCall("keyguardDone");
    authenticate(true, this);
  }

  @Override
  public void onActivityCreated() {
    // super must run first because it creates mLockScreenHost, which setContentView in
    // onCreateview requires.
    super.onActivityCreated();
    GlassUtils.printVersion();
    logCall("onCreate");
    this.batteryMonitor = UnreadManager.getInstance(getAppContext());
    this.batteryMonitor.setListener(this);
    this.dateFormatter = new TimeFormatter(getThemeContext(), R.string.full_wday_month_day_no_year);
    hostView = getHostView();
    wallpaperView = getWallpaperView();
    audioManager = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
    onCreateview();
  }

  @Override
  public void onActivityDestroyed() {
    super.onActivityDestroyed();
    logCall("onDestroy");
  }

  @Override
  public void onBeginMoving() {
    super.onBeginMoving();
  }

  public void onCreateview() {
    glView = new LockScreenGlView(getThemeContext());
    getUnlockLayer().addView(glView);

    mLockScreenView = new LockScreenView(getThemeContext(), this, this, glView);
    setContentView(mLockScreenView);
    chargeHostView = mLockScreenView.findViewById(R.id.chargeHost);
    lockscreen2dView = mLockScreenView.findViewById(R.id.lockscreen2d);
    rotateController = mLockScreenView.getRotateController();
    // Touches start the rotation, attach registers the listener that allocates bitmaps, and the
    // rotation's end runs the wallpaper hide sequence.
    glView.setOnTouchListener(new TouchListener(this));
    glView.setOnAttatchCallback(new LayoutRunnable(this));
    rotateController.setOnEndListener(new WallpaperRunnable(this));

    foregroundView = new WholeHoleView(getThemeContext());
    foregroundImage = new ImageView(getThemeContext());
    foregroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    getForegroundLayer().addView(foregroundView);
    getForegroundLayer().addView(foregroundImage);

    // Starts in the resting state: no rotation, no hole, and the wallpaper image hidden.
    glView.setRotating(false, null);
    foregroundView.setPunchHole(false, null);
    foregroundImage.setVisibility(View.INVISIBLE);
  }

  public void onFailed() {

    // On a failed authentication the view is put back into its screen-on state.
    handleScreenOn();
  }

  public void onMetaChanged() {
    if (this.mLockScreenView != null)
      this.mLockScreenView.updateMusicScreen();
  }

  public void onMusicServiceConnected() {
  }

  public void onMusicServiceDisconnected() {
    Log.i("OppoLockScreenGlassBoard", "onMusicServiceDisconnected , MusicService disconnected");
    this.mLockScreenView.onScreenUnlocked();
  }

  @Override
  public void onPagesRest() {
    super.onPagesRest();
  }

  public void onPlayStatechanged() {
    if (this.mLockScreenView != null)
      this.mLockScreenView.updateMusicScreen();
  }

  public void onSuccess() {
  }

  @Override
  public void onTimechanged() {
    logCall("onTimechanged");
    this.mLockScreenView.onTimeChanged();
  }

  @Override
  public void onUnreadPhoneCallChanged() {
    logCall("onUnreadPhoneCallChanged");
    updateMissCall();
  }

  @Override
  public void onUnreadSmsChanged() {
    logCall("onUnreadSmsChanged");
    updateMissCall();
  }

  @Override
  public void onWallpaperUpdated(Drawable drawable, boolean animate) {
    // The foreground image gets the same drawable, which it shows through the hole during a touch.
    foregroundImage.setImageDrawable(drawable);
    super.onWallpaperUpdated(drawable, animate);
  }

  @Override
  public boolean pauseMusic() {
    logCall("pauseMusic");
    return false;
  }

  @Override
  public boolean playMusic() {
    logCall("playMusic");
    return false;
  }

  @Override
  public boolean playNextMusic() {
    logCall("playNextMusic");
    return true;
  }

  @Override
  public boolean playPrevsMusic() {
    logCall("playPrevsMusic");
    return true;
  }

  @Override
  public final void playUnlockSound() {
    Context context = this.getAppContext().getApplicationContext();
    int streamType = GlobalSettings.getStreamType(context);
    // The loaded pool is reused only while the stream type is unchanged.
    if(unlockSoundPool != null && streamType == unlockStreamType) {
      final float volume = GlobalSettings.getSoundVolume(getAppContext());
      // A positive id means load returned a sample; -1 is the reset value.
      if (unlockSoundId > 0) {
        unlockSoundPool.play(unlockSoundId, volume, volume, 0, 0, 1f);
      }
    } else {
      // A SoundPool's stream type is fixed at construction, so a stream-type change needs a new
      // pool.
      if(unlockSoundPool != null) {
        unlockSoundPool.release();
        unlockSoundId = -1;
      }

      unlockStreamType = streamType;
      unlockSoundPool = new SoundPool(10, streamType, 0);
      unlockSoundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
      // The sound for this call is not played here; SoundLoadListener plays it once loading
      // completes.
      unlockSoundId = unlockSoundPool.load(getThemeContext(), R.raw.unlock, 1);
    }
  }

  @Override
  public void reSetKeyguardStatus() {
    logCall("reSetKeyguardStatus");
  }

  public void startCallprocess() {
    logCall("startCallprocess");
  }

  public void startCamera() {
    logCall("startCamera");
  }

  public void startMessage() {
    logCall("startMessage");
  }

  public void startMusicPlayer() {
    logCall("startMusicPlayer");
  }

  @Override
  public void updateMissCall() {
    logCall("updateMissCall");
    // The counts are read on the loader thread; MissCountHandler shows them.
    loaderHandler.post(missCountRunnable);
  }

  public void updateMissCallAndSms() {
    // Runs on the loader thread, so these reads stay off the thread that owns messageHandler.
    int smsCount = batteryMonitor.getSmsCount();
    int callCount = batteryMonitor.getCallCount();

    Message msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putInt(smsCountKey, smsCount);
    bundle.putInt(callCountKey, callCount);
    msg.setData(bundle);

    messageHandler.sendMessage(msg);
  }
}
