/*
 * Builds the lock screen from an inflated layout and keeps its date, clock, missed-event counters,
 * music controls and charging indicators in step with battery status, screen state and
 * LockScreenCallback data. Host calls and BatteryReceiver update widgets directly, then post
 * delayed ids to a MainHandler that calls back into this view. The posting helpers first drop a
 * pending message of the same id, so bursts collapse into one. The constructor registers the
 * receiver and inflates views; RefreshTask later runs initLockScreenView at the first idle moment.
 * Charging state is shared with BatteryReceiver through package-visible fields.
 */
package com.lansavia.oneplus.glass.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavia.oneplus.glass.R;
import com.lansavia.oneplus.glass.date.DatePattern;
import com.lansavia.oneplus.glass.format.TimeFormatter;

import java.util.Date;

public class LockScreenView extends FrameLayout {
	
	private final static String TAG = "LockScreenView";
	
	/**
	 * The messages that MainHandler handles.
	 */
	final static int MSG_UPDATE_UNLOCK_EFFECT                 = 8000; // 完成解锁
	final static int MSG_UPDATE_MUSIC_PAUSED                  = 8002; // onMusicPaused
	final static int MSG_UPDATE_LOCKSCREEN                    = 8003; // updateLockScreenView
	final static int MSG_REFRESH_GLASS                        = 8004; // refreshGlassBoard
	final static int MSG_REFRESH_CHARGE                       = 8005; // updateChargeState
	final static int MSG_REFRESH_CHARGEVIEW                   = 8006; // refreshChargeView	
	
	/**
	 * Delays in milliseconds for sendMessageDelayed; for example, onConfigurationChanged asks for
	 * 600 - 150 = 450 ms and for 600 ms.
	 */
	private final static int DELAY_UPDATE_ZERO                = 30;  
	private final static int DELAY_UPDATE_SHORT               = 150;
	private final static int DELAY_UPDATE                     = 300;
	/**
	 * Package-visible so UnlockCallback can post the unlock effect this many milliseconds after
	 * the unlock sound.
	 */
	final static int DELAY_UPDATE_EFFECT                      = 200;
	private final static int DELAY_UPDATE_LONG                = 600;
	
	/**
	 * Package-visible so MainHandler and RefreshTask can pass it to isUnlockable and isScreenOn.
	 */
	Context context;
	private LinearLayout rootLayout;
	private FrameLayout necessaryLayout;
	private RelativeLayout lockScreen2d;
	private FrameLayout musicHost;
	private RelativeLayout chargeHost;
	private DigitalLockSreenClock clock;
	private TextView dateText;
	private ChargeView chargeDrawer;
	private boolean hasStarted = false;	
	LockScreenCallback callback = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so every
	 * delayed message here is handled on that thread.
	 */
	Handler handler = new MainHandler(this);
	private Bitmap batteryBitmapLow;
	private Bitmap batteryBitmapMid;
	private Bitmap batteryBitmapFull;
	private TextView hintText1 = null;
	private TextView hintText2 = null;
	private TextView hintText3 = null;
	/**
	 * True while status is charging or full; every change is pushed to
	 * rotateController.setIsCharging.
	 */
	private boolean chargingFlag = false;
	/**
	 * Written only by BatteryReceiver from its broadcast extra; when true, the percentage text
	 * replaces the charge image.
	 */
	boolean isFastCharging = false;
	
	/**
	 * Set by the first dispatchDraw, so resizeLayout runs once, after the view has a size.
	 */
	private boolean layoutFixed = false;
	private boolean pendingFlag = false;
	private boolean musicActive = false;
	private String artistName;
	private String trackName;
	private String dateString;
	
	private ImageView phoneIcon;
	/**
	 * These event views are static, so all LockScreenView instances share them, and they point at
	 * the views of whichever instance was inflated last.
	 */
	private static TextView eventSummary = null;
	private static TextView eventText = null;
	private ImageView smsIcon;
	private static TextView eventOneText = null;
	private static TextView eventTwoText = null;
	private static LinearLayout eventTail = null;	
	
	private LinearLayout musicPanel;
	private ImageView prevButton;
	private ImageView playButton;
	private ImageView nextButton;
	private TextView songNameText;
	private TextView singerText;
	
	ImageView chargeImage;
	LockSreenChargeAnimation chargeAnimation;
	TextView levelText = null;
	private RotateController rotateController; 
	/**
	 * May be null; most uses check it first.
	 */
	LockScreenGlView glassBoard;
	/**
	 * Level and status are read from here each time they are needed rather than stored.
	 */
	BatteryInfo batteryInfo;
	
	/**
	 * Registered in the constructor against the given context, and unregistered when the view is
	 * detached from its window.
	 */
	private BroadcastReceiver chargeReceiver = new BatteryReceiver(this);
	
    private PowerManager powerManager = null;
    /**
     * One shared instance, so showChargeHint can cancel the pending hide before posting a new one.
     */
    private Runnable hideHintTask = new HideHintTask(this);	
    /**
     * Overwritten by BatteryReceiver on each additional battery broadcast.
     */
    int batteryTemperature = 50;
    
    void logDebug(String message) {
    }

    /**
     * Fields that initViews reads are set first: it calls callback.getDate() and builds
     * RotateController with callback and glassBoard, so both must be assigned before it runs.
     */
    public LockScreenView(Context context, LockScreenCallback callback, BatteryInfo info, LockScreenGlView glView) {
        super(context);

        this.context = context;
        this.callback = callback;     
        hasStarted = false;
    	this.batteryInfo = info;
    	
        // BatteryReceiver branches on the action string; the play-state action matches neither of
        // its branches.
        IntentFilter chargeFilter = new IntentFilter();
        chargeFilter.addAction("com.oppo.music.service.meta_changed");
        chargeFilter.addAction("com.oppo.music.service.playstate_changed");
        chargeFilter.addAction("android.intent.action.ADDITIONAL_BATTERY_CHANGED");
        this.context.registerReceiver(chargeReceiver, chargeFilter); 

        glassBoard = glView;
        initViews();
    }
    
    /**
     * Uses PowerManager's legacy isScreenOn() check; the scheduling helpers skip their work when
     * this returns false unless forced.
     */
    final boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * The argument is BatteryReceiver's fail flag: -1 shows the low-temperature texts, 1 shows the
     * high ones, and any other value leaves the first hint's text unchanged. All three hints
     * become visible, and a single hide is rescheduled 10 seconds out.
     */
    void showChargeHint(int temperature) {
    	if (hintText1 != null) {
    		hintText2.setText(R.string.charge_hint_low1);
    		hintText3.setText(R.string.charge_extra);
    	}
    	if (-1 == temperature) {
    	    hintText1.setText(R.string.charge_hint_low);
    		hintText2.setText(R.string.charge_hint_low1);
    	}
    	else if (1 == temperature) {
    	    hintText1.setText(R.string.charge_hint_high);
    	    hintText2.setText(R.string.charge_hint_high1);
    	}
    	hintText1.setVisibility(View.VISIBLE);
    	hintText2.setVisibility(View.VISIBLE);
    	hintText3.setVisibility(View.VISIBLE);
    	// Removing before posting means a new hint restarts the 10-second timer instead of adding
    	// a second hide.
    	removeCallbacks(hideHintTask);
    	postDelayed(hideHintTask, 10000);
    }
	
    /**
     * Returns true for any context, so the cases MainHandler gates on it always run.
     */
    boolean isUnlockable(Context context)
    {
    	return true;
    }

    /**
     * Replaces any pending MSG_REFRESH_CHARGEVIEW with one due after timeout ms. With the screen
     * off, nothing is posted unless force is true; for example, scheduleUpdate(300, false) does
     * nothing while the screen is off.
     */
    private void scheduleUpdate(int timeout, boolean force)
    {
    	if(isScreenOn(context) || force) {
    		logDebug("notifyUpdateView");	
    		handler.removeMessages(MSG_REFRESH_CHARGEVIEW);
    		Message msg = Message.obtain();
    		msg.what = MSG_REFRESH_CHARGEVIEW;
    		handler.sendMessageDelayed(msg, timeout);
    	}
    }
    
    /**
     * Each bitmap is nulled after recycling, so a second release() skips it.
     */
    private void recycleBitmaps() {
    	if (batteryBitmapLow != null && !batteryBitmapLow.isRecycled()) {
        	batteryBitmapLow.recycle();
        	batteryBitmapLow = null;
    	}
    	if (batteryBitmapMid != null && !batteryBitmapMid.isRecycled()) {
        	batteryBitmapMid.recycle();
        	batteryBitmapMid = null;
    	}
    	if (batteryBitmapFull != null && !batteryBitmapFull.isRecycled()) {
        	batteryBitmapFull.recycle();
        	batteryBitmapFull = null;
    	}
    }
    
    /**
     * GONE rather than INVISIBLE, so hidden hints take no layout space.
     */
    final void hideChargeHints() {
    	hintText1.setVisibility(View.GONE);
    	hintText2.setVisibility(View.GONE);
    	hintText3.setVisibility(View.GONE);    	
    }
    
    /**
     * Every later method relies on the lookups here succeeding and on the casts matching the
     * layout. The initial fill is not done here; it is queued for the first idle moment through
     * refreshTask.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        logDebug("inflatLockLayout");
        inflater.inflate(R.layout.lockscreen_glassboard, this, true);
        rootLayout = (LinearLayout)this.findViewById(R.id.root);
        necessaryLayout = (FrameLayout)findViewById(R.id.necessary);
        lockScreen2d = (RelativeLayout)findViewById(R.id.lockscreen2d);
        clock = (DigitalLockSreenClock)findViewById(R.id.locksreen_locktime);
        clock.setUpdateView(this);  
        
        //for music
        musicHost = (FrameLayout)findViewById(R.id.musicHost);
        musicHost.setVisibility(View.INVISIBLE);
        musicHost.setDrawingCacheEnabled(true);
        
        chargeHost = (RelativeLayout)findViewById(R.id.chargeHost);    
        chargeHost.setDrawingCacheEnabled(true);
        dateText = (TextView)findViewById(R.id.date);
        logDebug("mDevice.getDate() = " + callback.getDate());
        DatePattern pattern = new DatePattern(context);
        dateString = pattern.getDatePattern();
        
        // Formats the current time with the pattern DatePattern returns; updateDateAndClock
        // repeats the same two steps.
        dateText.setText(TimeFormatter.formatDate(dateString, new Date(), true));
        
        lockScreen2d.setDrawingCacheEnabled(true);
        hintText1 = (TextView)findViewById(R.id.hint1);
        hintText2 = (TextView)findViewById(R.id.hint2);
        hintText3 = (TextView)findViewById(R.id.hint3);       
        levelText = (TextView)findViewById(R.id.level);
        chargeImage = (ImageView)findViewById(R.id.locksreenchargeview); 	
    	chargeDrawer = new ChargeView(context);
        chargeAnimation = (LockSreenChargeAnimation)findViewById(R.id.locksreenchargeanim); 	
        // The animation and chargeImage's bitmap are both driven by this one ChargeView.
        chargeAnimation.setLockSreenChargeView(chargeDrawer);
        rotateController =  new RotateController(context, callback, rootLayout, chargeAnimation, glassBoard);

        rotateController.setOnTriggerListener(new UnlockCallback(this));
        
        phoneIcon = (ImageView)findViewById(R.id.lockscreen_msphone);
        phoneIcon.setVisibility(View.INVISIBLE);
        eventText = (TextView)findViewById(R.id.event);	
        eventText.setVisibility(View.INVISIBLE);
        smsIcon = (ImageView)findViewById(R.id.lockscreen_mssms);
        smsIcon.setVisibility(View.INVISIBLE);
        eventOneText = (TextView)findViewById(R.id.eventone);	
        eventOneText.setVisibility(View.INVISIBLE);
        eventTwoText = (TextView)findViewById(R.id.eventtwo);	
        eventTwoText.setVisibility(View.INVISIBLE);        
        eventTail = (LinearLayout)findViewById(R.id.eventtail);	
        eventTail.setVisibility(View.INVISIBLE);        
        hideEventViews();
        
        musicPanel = (LinearLayout)findViewById(R.id.lockscreen_music);
        prevButton = (ImageView)findViewById(R.id.lockscreen_pre);
        playButton = (ImageView)findViewById(R.id.lockscreen_play);
        nextButton = (ImageView)findViewById(R.id.lockscreen_next);
        songNameText = (TextView)findViewById(R.id.lockscreen_song_name);	
        singerText = (TextView)findViewById(R.id.lockscreen_singer);   
        playButton.setImageResource(R.drawable.lockscreen_music_pause);
        prevButton.setImageResource(R.drawable.lockscreen_music_pre);
        nextButton.setImageResource(R.drawable.lockscreen_music_next);
        musicPanel.setVisibility(View.INVISIBLE);
        musicPanel.setDrawingCacheEnabled(true);
        // refreshTask is declared further down, but field initializers run before the constructor
        // body, so it is already assigned when initViews uses it.
        IdleRunner.postWhenIdle(refreshTask);
        
        // Seeds the animation with the current level before any battery update arrives.
        if (chargeAnimation != null && batteryInfo != null) {
       	    chargeAnimation.setLevel(batteryInfo.getBatteryLevel());
        }        
    }
    

    private Runnable refreshTask = new RefreshTask(this);

    /**
     * Sizes necessaryLayout to this view's current width and height; dispatchDraw calls it once,
     * when those are known.
     */
    private void resizeLayout()
    {
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getWidth(), this.getHeight());
    	if(necessaryLayout != null)
    		necessaryLayout.setLayoutParams(params);
    }

    final void refreshChargeView() {
    	//nothing to do
    }

    final void updateChargeLevel () {
       //nothing to do
    }
        

    private void hideEventViews() {
    	// nothing to do
    }
    
    final void updateLockScreen()
    {
    	Log.i(TAG,"updateLockScreenView , OppoLockScreenGlassBoard is running.");
    	logDebug("updateLockScreenView");
    }

    final void refreshGlassBoard()
    {
    	if(glassBoard != null) {
    	}
    }
        
    /**
     * Handles MSG_REFRESH_CHARGE from onScreenOn. It syncs the music flag with rotateController,
     * hides the music panel when nothing plays, redraws the battery state, queues a lock screen
     * update, and resets the glass board and animation angles to 0.
     */
    final void updateChargeState()
    {
    	if(isMusicPlaying()) {
    		musicActive = true;
    		rotateController.setMusicPlaying(true);
    	}
    	else {
    		musicActive = false;
    		rotateController.setMusicPlaying(false);
    		musicPanel.setVisibility(View.INVISIBLE);
    	}
    	updateMusicScreen();
    	updateBatteryState();
		scheduleRefresh(DELAY_UPDATE_SHORT, false);
		// The animation angle is reset only together with an existing glass board.
		if (glassBoard != null) {
			glassBoard.setVisibility(View.VISIBLE);
			glassBoard.setAngleY(0);
	   	    chargeAnimation.setAngleY(0);
		}
    }

    /**
     * Frees the battery bitmaps, the drawer bitmap and the glass board; the receiver is
     * unregistered separately, on detach.
     */
    public void release()
    {
    	recycleBitmaps();
    	if(chargeDrawer != null)
    		chargeDrawer.recycleBitmap();
		
		if(glassBoard != null) {
	    	glassBoard.release();
		}
    }

    /**
     * status and level are not read; updateBatteryState fetches both again from batteryInfo.
     */
    public void onBatteryChanged(int status, int level){
        logDebug("onRefreshBatteryInfo");
        updateBatteryState();
        scheduleUpdate(DELAY_UPDATE, false);
    }
    
    /**
     * Shows call and SMS counts with a leading space, capped at 99: 7 becomes " 7" and 150 becomes
     * " 99+". mmscount is not read.
     */
    public void showMissCalls(int smscount, int callcount, int mmscount) {
		logDebug("onDisplayMissCall");
		if(smscount > 0 || callcount > 0){
		    eventTail.setVisibility(View.VISIBLE);
	       	if(callcount > 0) {
			    logDebug("onDisplayMissCall calltime = " + callcount);
			    phoneIcon.setVisibility(View.VISIBLE);
			    eventText.setVisibility(View.VISIBLE);
			    String callMissEvent = null;
			    if(callcount <= 99) {
			    	callMissEvent =" "+ String.valueOf(callcount);
			    }
			    else
			    	callMissEvent = " 99+";
				eventText.setText(callMissEvent);
			}
			else {
				phoneIcon.setVisibility(View.INVISIBLE);
				eventText.setVisibility(View.INVISIBLE);
			}
			
			if(smscount > 0) {
			    logDebug("onDisplayMissCall msmtime = " + smscount);
			    smsIcon.setVisibility(View.VISIBLE);
			    eventOneText.setVisibility(View.VISIBLE);
			    String smsMissEvent = null;
			    if(smscount <= 99) {
				    smsMissEvent =" "+ String.valueOf(smscount);
			    }
			    else
			        smsMissEvent = " 99+";
			    eventOneText.setText(smsMissEvent);
			}
			else {
			    smsIcon.setVisibility(View.INVISIBLE);
			    eventOneText.setVisibility(View.INVISIBLE);
			}
		}
		else {
			phoneIcon.setVisibility(View.INVISIBLE);
			eventText.setVisibility(View.INVISIBLE);
			smsIcon.setVisibility(View.INVISIBLE);
			eventOneText.setVisibility(View.INVISIBLE);
		}
		// Forced, so the refresh is queued even with the screen off.
		scheduleRefresh(DELAY_UPDATE, true);
    }
    
    /**
     * Same pattern as scheduleUpdate but for MSG_UPDATE_LOCKSCREEN: the pending message is
     * replaced, and nothing is posted while the screen is off unless forced.
     */
    public void scheduleRefresh(int timeout, boolean force)
    {
    	if(isScreenOn(context) || force) {
    		logDebug("notifyUpdateView");	
    		handler.removeMessages(MSG_UPDATE_LOCKSCREEN);
    		Message msg = Message.obtain();
    		msg.what = MSG_UPDATE_LOCKSCREEN;
    		handler.sendMessageDelayed(msg, timeout);
    	}
    }

    /**
     * Stops the charge animation first, collapses the music UI when nothing plays, then queues the
     * glass refresh.
     */
    public void onScreenOff(){
    	if (chargeAnimation != null) {
    		chargeAnimation.stopAnimation();
    	}
	    if (!isMusicPlaying()) {
		    musicActive = false;
		    rotateController.setMusicPlaying(false);
		    musicPanel.setVisibility(View.INVISIBLE);
		    onMusicPaused();
	    }
		// This also cancels a pending MSG_REFRESH_CHARGE from onScreenOn, so the later screen
		// event wins.
		sendRefreshGlass();
    }

    /**
     * Refreshes the date and clock and queues MSG_REFRESH_CHARGE. It then relocks before logging
     * the unlock state and passing the current width to the rotate controller.
     */
    public void onScreenOn(){    
		updateDateAndClock();
		sendRefreshCharge();	
		rotateController.relock();
		Log.i(TAG, "onScreenOnCall , unlock = " + rotateController.isUnlocked());
		rotateController.setScreenWidth(this.getWidth());
    }

    /**
     * 锁屏界面充电
     * 
     */
	public void initChargingScreen(){
        logDebug("initChargingScreen mInfoGetter.getBatteryStatus() = " + batteryInfo.getBatteryStatus());
        // Charging and full are the charging-style states handled here (full is drawn at 100);
        // any other value is treated as not charging.
        if(BatteryManager.BATTERY_STATUS_CHARGING == batteryInfo.getBatteryStatus()) {
    	    if (isFastCharging) {
    	    	levelText.setText(batteryInfo.getBatteryLevel() + "%");
			    updateChargeLevel();
    	    }
    	    else {
    	    	chargeImage.setVisibility(View.VISIBLE);
    	    }
    	    chargeDrawer.setBatteryLevel(batteryInfo.getBatteryLevel(), false);
            chargeImage.setImageBitmap(chargeDrawer.createChargeBitmap());
        }
        else if(BatteryManager.BATTERY_STATUS_FULL == batteryInfo.getBatteryStatus()){
    	    if (isFastCharging) {
    		    levelText.setText(batteryInfo.getBatteryLevel() + "%");
			    updateChargeLevel();
    	    }
    	    else {
    	    	chargeImage.setVisibility(View.VISIBLE);
    	    }
            // The full bitmap is built only when the drawer is not already full, so repeated calls
            // do not rebuild it.
            if (!chargeDrawer.isFullyCharged()) {
    		    chargeDrawer.setBatteryLevel(100, true);
                chargeImage.setImageBitmap(chargeDrawer.createChargeBitmap());
            }
        }
        else {
            // Only the flag is cleared here; hiding the image and stopping the animation are left
            // to updateBatteryState.
            chargingFlag = false;
            rotateController.setIsCharging(chargingFlag);
        }
        refreshChargeView();
    }
    
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		
		if(!layoutFixed)
		{
			resizeLayout();
			layoutFixed = true;
		}
	}
	
	/**
	 * DOWN and MOVE fall through to default; every event is passed on to super unchanged.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
				if(powerManager != null) {
					if(!powerManager.isScreenOn()) {
					}
				}
		default:
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Run by RefreshTask. It fills the charging view, asks the callback to refresh missed calls,
	 * and loads the music state and track text when music plays. It then forces a lock screen
	 * update 30 ms later, even if the screen is off.
	 */
	public void initLockScreenView() {
    	logDebug("initLockScreenView isMusicPlay() =" + isMusicPlaying());
        initChargingScreen();
        callback.updateMissCall();
	    if (isMusicPlaying()) {
		    musicActive = true;
		    rotateController.setMusicPlaying(true); 
			if(isMusicPlaying()) {
			    playButton.setImageResource(R.drawable.lockscreen_music_pause);
			}
			else {
			    playButton.setImageResource(R.drawable.lockscreen_music_play);
			}
			prevButton.setImageResource(R.drawable.lockscreen_music_pre);
	    	nextButton.setImageResource(R.drawable.lockscreen_music_next);
			artistName = callback.getArtistName();
            trackName = callback.getTrackName();

            // An artist equal to MediaStore.UNKNOWN_STRING is shown as empty text.
            if (artistName == null || MediaStore.UNKNOWN_STRING.equals(artistName)) {
    		    artistName = "";
            }
            if (trackName == null) {
            }
            singerText.setText(artistName);
            songNameText.setText(trackName);
            updateMusicScreen();
        }
	    scheduleRefresh(DELAY_UPDATE_ZERO, true);
    }

    /**
     * False when no callback was given.
     */
    public boolean isMusicPlaying() {
        return (callback != null) ? callback.isPlaying() : false;
    }
    
    /**
     * Drops pending charge and glass refreshes so only this glass refresh stays queued;
     * sendRefreshCharge mirrors it.
     */
    public void sendRefreshGlass()
    {
        handler.removeMessages(MSG_REFRESH_CHARGE);
        handler.removeMessages(MSG_REFRESH_GLASS);
    	handler.sendEmptyMessage(MSG_REFRESH_GLASS);
    }
    
	public RotateController getRotateController() {
		return rotateController;
	}
    
    public void sendRefreshCharge()
    {
        handler.removeMessages(MSG_REFRESH_GLASS);
        handler.removeMessages(MSG_REFRESH_CHARGE);
    	handler.sendEmptyMessage(MSG_REFRESH_CHARGE);	
    }
    
    /**
     * Tells the rotate controller that music is no longer shown, then redraws the music controls;
     * updateMusicScreen sets it back to playing if music still plays.
     */
    public void onScreenUnlocked()
    {
        if (rotateController != null) {
         	rotateController.setMusicPlaying(false);
        }
    	updateMusicScreen();
    }
        
    public void onTimeChanged(){
        logDebug("onTimechanged");
        updateDateAndClock();
    }

    /**
     * Must run after initViews(): it dereferences chargeDrawer, chargeAnimation, levelText and
     * rotateController without checks. Charging draws the current level; full draws the level as
     * full.
     */
    public void updateBatteryState(){
        if (BatteryManager.BATTERY_STATUS_CHARGING == batteryInfo.getBatteryStatus()) {
		    chargingFlag = true; 
		    rotateController.setIsCharging(chargingFlag);
            if(isFastCharging){
        		levelText.setText(batteryInfo.getBatteryLevel() + "%");
        		updateChargeLevel();
            }
            else {
            	chargeImage.setVisibility(View.VISIBLE);
            }
            chargeDrawer.setBatteryLevel(batteryInfo.getBatteryLevel(), false);
            chargeImage.setImageBitmap(chargeDrawer.createChargeBitmap());
            // Not forced: with the screen off, no charge-view refresh is queued.
            scheduleUpdate(DELAY_UPDATE_SHORT, false);
        	chargeAnimation.startCharge(); 
          	chargeAnimation.setChargeState(isFastCharging, true, batteryInfo.getBatteryLevel());
        } else if (BatteryManager.BATTERY_STATUS_FULL == batteryInfo.getBatteryStatus()) {
            chargingFlag = true;
            rotateController.setIsCharging(chargingFlag);
    	    if (isFastCharging) {
        	    levelText.setText("100%");
        	    updateChargeLevel();
    	    }
    	    else
    	    	chargeImage.setVisibility(View.VISIBLE);
            // Passes the actual level with the full flag; the bitmap is rebuilt only if the drawer
            // then reports fully charged.
            chargeDrawer.setBatteryLevel(batteryInfo.getBatteryLevel(), true);
            if (chargeDrawer.isFullyCharged()) {
                chargeImage.setImageBitmap(chargeDrawer.createChargeBitmap());
            }       	
            scheduleUpdate(DELAY_UPDATE_SHORT, false);
            chargeAnimation.startCharge(); 
          	chargeAnimation.setChargeState(isFastCharging, true, batteryInfo.getBatteryLevel());
        }
        else {
            // For any other status, this clears the charging flag, ends the charge view, hides the
            // image and stops the animation before reporting the not-charging state.
            chargingFlag = false;
            rotateController.setIsCharging(chargingFlag);    
            chargeDrawer.endChargeView();
            chargeImage.setVisibility(View.INVISIBLE);
            chargeAnimation.stopAnimation();
    	    scheduleUpdate(DELAY_UPDATE_SHORT, false);
          	chargeAnimation.setChargeState(isFastCharging, false, batteryInfo.getBatteryLevel());
        }
    }

    public void onMusicPaused() {
		//do nothing
    }


    /**
     * Redraws the play icon and track text from the callback. Only the playing case updates
     * rotateController. With the screen on, it also queues MSG_UPDATE_MUSIC_PAUSED 150 ms later,
     * replacing any pending one.
     */
    public void updateMusicScreen(){
    	logDebug("updateMusicScreen");
        if (isMusicPlaying()) {
            playButton.setImageResource(R.drawable.lockscreen_music_pause);
        	musicActive = true;
        	rotateController.setMusicPlaying(true);
        }
        else  {
            playButton.setImageResource(R.drawable.lockscreen_music_play);
            musicActive = false;
        }
        
        prevButton.setImageResource(R.drawable.lockscreen_music_pre);
        nextButton.setImageResource(R.drawable.lockscreen_music_next);
        artistName = callback.getArtistName();
        trackName = callback.getTrackName();
        if (artistName == null || MediaStore.UNKNOWN_STRING.equals(artistName)) {
        	artistName = "";
        }
        
        singerText.setText(artistName);
        songNameText.setText(trackName);
        
        if(isScreenOn(context)) {
	        handler.removeMessages(MSG_UPDATE_MUSIC_PAUSED);
	        Message msg = Message.obtain();
	        msg.what = MSG_UPDATE_MUSIC_PAUSED;
	        handler.sendMessageDelayed(msg, DELAY_UPDATE_SHORT);
        }
    }


    /**
     * Builds a new DatePattern on every call instead of keeping the one from initViews, then
     * redraws the clock and queues an unforced lock screen update.
     */
    public void updateDateAndClock()
    {
        // Update Date
    	DatePattern pattern = new DatePattern(context);
    	dateString = pattern.getDatePattern();
    	
        dateText.setText(TimeFormatter.formatDate(dateString, new Date(), true));
        // Update Clock
        clock.refreshTime();
        scheduleRefresh(DELAY_UPDATE_ZERO, false);
    }
    
    /**
     * Resets the hint texts to the low-temperature wording on every attach. If fast charging is
     * already on, it also shows the percentage instead of the charge image.
     */
    protected void onAttachedToWindow()
    {	
    	if (hintText1 != null) {
            hintText1.setText(R.string.charge_hint_low);
    	    hintText2.setText(R.string.charge_hint_low1);
    	    hintText3.setText(R.string.charge_extra);
        }
        if (chargeImage != null) {
        	if (isFastCharging){ 
        	    chargeImage.setVisibility(View.INVISIBLE);
                levelText.setVisibility(View.VISIBLE);
        	    updateChargeLevel();
    	   }
        }
    	super.onAttachedToWindow();
    }
    
    /**
     * In portrait with a glass board, this resets the keyguard status, shows the board and queues
     * lock screen updates; any other orientation hides the board.
     */
    protected void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		if(glassBoard != null)
    		{
    			logDebug("onConfigurationChanged");
    			callback.reSetKeyguardStatus();
    			glassBoard.setVisibility(View.VISIBLE);
    			scheduleRefresh(DELAY_UPDATE_LONG - DELAY_UPDATE_SHORT, false);
    			scheduleRefresh(DELAY_UPDATE_LONG, false);
			}	
		}
		else {
			glassBoard.setVisibility(View.GONE);
		}
    }

	/**
	 * Undoes the registerReceiver call from the constructor, on the same context.
	 */
	protected void onDetachedFromWindow()
	{
		context.unregisterReceiver(chargeReceiver);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Swaps the new size so the width never exceeds the height; for example, 1920 x 1080 reaches
	 * super as 1080 x 1920. The old sizes pass through as given.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{		
		Log.d(TAG, "onSizeChanged start w = " + w + " h=" + h);
		if (w > h) {
			Log.d(TAG, "exchange w and h");
			int tmp = w;
			w = h;
			h = tmp;
		}
    	Log.d(TAG, "onSizeChanged end w = " + w + " h=" + h);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
