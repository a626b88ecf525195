/*
 * Turns touches on the lock screen into a 3D tilt of the GL view and, while music plays, into
 * presses of previous, play and next buttons. A press first sinks the view toward an angle set by
 * the finger's offset from the view's center, and dragging then adds a tilt proportional to
 * horizontal travel. A long drag or a fast release starts the rotate animation and marks the
 * screen unlocked, after which touches are ignored until relock; otherwise the view shakes back to
 * level. DoubleClickListener and RotateHandler read and write its package-level fields for double
 * taps and click debouncing.
 */
package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavia.oneplus.glass.GlassPrefs;
import com.lansavia.oneplus.glass.R;

public class RotateController implements OnTouchListener {

	/**
	 * Turns the finger's distance from the GL view's center into the starting tilt: 300 px right
	 * of center gives 6.
	 */
	private static final float DEGREES_PER_PIXEL = 0.02f;
    /**
     * Set on ACTION_DOWN when the press lands in the music panel during playback; it routes later
     * move and up events to button handling instead of tilting.
     */
    boolean isTouchInMusic = false;
    private float coefficient = 1;
    Context context = null;
	/**
	 * Share of the release distance added to the tilt when a fling unlocks: a 200 px fling adds
	 * 100.
	 */
	private static final float FLING_OFFSET_FACTOR = 0.50f;
    private FrameLayout musicHost;
    /**
     * Tilt added by dragging on top of baseAngle; reset on each ACTION_DOWN.
     */
    private float dragOffset = 0;
    LockScreenCallback musicController = null;
    /**
     * Receives message 1, which re-enables button clicks, and message 2, which DoubleClickListener
     * sends after a sound mode change.
     */
    Handler handler = new RotateHandler(this);
    private boolean isCharging = false;
    /**
     * Armed when a press lands on a music button and consumed by the onClick method that runs on
     * release, so one press triggers at most one action.
     */
    private boolean canClickMusic = false;
    boolean isDoubleTapped = false;
    /**
     * Cleared for 500 ms after a click handled on ACTION_UP; while it is false, pressed icons are
     * not shown and no click runs.
     */
    boolean canHandleClick = true;

    private boolean supportsDoubleClick;

	private final static String TAG = "RotateController";

    void log(String s) {
        Log.d(TAG, s);
    }
	
	private LockSreenChargeAnimation chargeAnimation;
	private ShakeAnimation shakeAnimation;
	private LinearLayout layout;
	private LinearLayout musicLayout;
	/**
	 * Latches true once a gesture moves more than 20 px from startX; flings and drag angle updates
	 * require it.
	 */
	private boolean hasMoved = false;
	private VelocityTracker velocityTracker = null;
	/**
	 * X of the ACTION_DOWN that began the current tilt gesture; drag, far-move and fling distances
	 * are measured from it.
	 */
	private float startX;
	private int flingDistance;
	TextView soundModeText;
	private Rotate3dAnimation rotateAnimation;
	private LockScreenGlView glView;
	private ImageView preButton;
	private ImageView playButton;
	private ImageView nextButton;
    private DigitalLockSreenClock clockView;
    private SinkAnimation sinkAnimation;
    private Bitmap musicBitmap;
    private Vibrator vibrator;

    private boolean isMusicPlaying = false;
	private boolean isUnlocked = false;
	private float baseAngle;
	private float lastX;
	private float lastAngle;
	/**
	 * Cap passed to computeCurrentVelocity, so fling speeds are compared after clamping.
	 */
	private int maxFlingVelocity;
	private GestureDetector gestureDetector;


    /**
     * The views must already be inflated into layout, since soundmode, musicHost and the controls
     * are looked up by id; initViews runs last because it needs glView and chargeAnimation.
     */
    public RotateController(Context context, LockScreenCallback musicController, LinearLayout layout, LockSreenChargeAnimation chargeAnimation, LockScreenGlView glView) {
        log("RotateController");
		this.context = context;
		this.layout = layout;
		this.glView = glView;
        this.soundModeText = (TextView) this.layout.findViewById(R.id.soundmode);
        this.soundModeText.setTextColor(Color.WHITE);
        this.musicHost = (FrameLayout) this.layout.findViewById(R.id.musicHost);
        this.musicController = musicController;
        this.chargeAnimation = chargeAnimation;
        this.gestureDetector = new GestureDetector(new DoubleClickListener(this));
        this.supportsDoubleClick = GlassPrefs.isDoubleTapEnabled(this.context);
        initViews();
	}

    /**
     * Fetches the vibrator on first use and vibrates only when the haptic feedback setting is 1,
     * treating a missing setting as 1.
     */
    void vibrate(long duration) {
        log("vibrate");

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (vibrator != null && Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1) {
            vibrator.vibrate(duration);
        }
    }
	
	/**
	 * More than 220 px of horizontal travel from startX, in either direction, is enough to unlock
	 * during a move.
	 */
	private boolean isMovedFar(MotionEvent motionEvent) {
		return Math.abs(motionEvent.getX() - startX) > 220;
	}

	private void initViews() {
        log("init");
        clockView = (DigitalLockSreenClock) layout.findViewById(R.id.locksreen_locktime);
    	musicLayout = (LinearLayout) layout.findViewById(R.id.lockscreen_music);
    	preButton = (ImageView) layout.findViewById(R.id.lockscreen_pre);
		playButton = (ImageView) layout.findViewById(R.id.lockscreen_play);
		nextButton = (ImageView) layout.findViewById(R.id.lockscreen_next);
		rotateAnimation = new Rotate3dAnimation(context, glView, chargeAnimation);
		shakeAnimation = new ShakeAnimation(glView, chargeAnimation);
        sinkAnimation = new SinkAnimation(glView);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
	}
	
	/**
	 * Stores the width relative to 1080: 720 gives about 0.667.
	 */
	public void setScreenWidth(int width){
		coefficient = width / 1080f;
    	Log.d("RotateController","width = "+ width + " mCoefficient = " + coefficient);
    }
	
	public void setOnTriggerListener(OnTriggerListener listener) {
        log("setOnTriggerListener");
		rotateAnimation.setOnTriggerListener(listener);
	}
	
	public void setOnEndListener(Runnable listener) {
		shakeAnimation.setEndListener(listener);
	}
	
	public void setIsCharging(boolean isCharging) {
        log("setIsCharging");
		this.isCharging = isCharging;
        shakeAnimation.setIsCharging(this.isCharging);
	}
	
    /**
     * 0 means no button, 1 previous, 2 play, 3 next; handleModeChange clears it, which cancels the
     * pending click.
     */
    private int pressedButton;

    public boolean isUnlocked() {
        log("getIsUnlock");
        return isUnlocked;
    }
	
	/**
	 * Checks all three buttons independently, so overlapping bounds let the last match win. It
	 * returns true only when the point lies inside musicLayout and music is playing. The x and y
	 * values are window coordinates, compared against each view's location in the window.
	 */
	public boolean handleMusicTouch(float x, float y) {
		Log.i("RotateController","TouchInMusic x="+x+" y ="+y);
		
		boolean music = false;
        int[] preLocation = new int[2];
		int[] playLocation = new int[2];
		int[] nextLocation = new int[2];
		int[] musicLocation = new int[2];
		this.preButton.getLocationInWindow(preLocation);
		this.playButton.getLocationInWindow(playLocation);
		this.nextButton.getLocationInWindow(nextLocation);
		this.musicLayout.getLocationInWindow(musicLocation);
		// Cleared first so that a press outside every button leaves 0 and no click fires on
		// release.
		pressedButton = 0;
		if(x >= preLocation[0] && x <= preLocation[0]+this.preButton.getWidth() && 
		   y <= preLocation[1]+this.preButton.getHeight()&& y >= preLocation[1]){
			pressedButton = 1;
            canClickMusic = true;
			Log.i("RotateController","click pre" );
			if(canHandleClick){
			    this.preButton.setImageResource(R.drawable.lockscreen_click_pre);
			}
		}
		 if(x >= playLocation[0] && x <= playLocation[0]+this.playButton.getWidth() && 
				   y <= playLocation[1]+this.playButton.getHeight() && y >= playLocation[1]){
     		 pressedButton = 2;
             canClickMusic = true;
     		 Log.i("RotateController","click play" );
     		 if(canHandleClick){
     			 if(this.musicController.isPlaying()){
     				this.playButton.setImageResource(R.drawable.locksreen_click_pause);
     			 }else{
     				this.playButton.setImageResource(R.drawable.lockscreen_click_play);
     			 }
     			// Redraws musicHost into a fresh drawing cache and copies that into the GL music
     			// texture, so the pressed icon appears in the rendered scene; the cache bitmap is
     			// recycled once it has been copied.
     			musicHost.destroyDrawingCache();
     			musicHost.buildDrawingCache();
     			Bitmap bmp = musicHost.getDrawingCache();
     			if(bmp != null){
     				musicBitmap = bmp.copy(bmp.getConfig(), bmp.isMutable());
     				glView.setMusicTexture(musicBitmap);
     				glView.requestRender();
     				bmp.recycle();
     			}
     		 }
		 }
		 if(x >= nextLocation[0] && x <= nextLocation[0]+this.nextButton.getWidth() && 
				   y <= nextLocation[1]+this.nextButton.getHeight() && y >= nextLocation[1]){
			 Log.i("RotateController","click next" );
			 pressedButton = 3;
			 if(canHandleClick){
                 canClickMusic = true;
				 this.nextButton.setImageResource(R.drawable.lockscreen_click_next);
				 musicHost.destroyDrawingCache();
				 musicHost.buildDrawingCache();
				 Bitmap bmp = musicHost.getDrawingCache();
				 if(bmp != null){
					 musicBitmap = bmp.copy(bmp.getConfig(), bmp.isMutable());
					 glView.setMusicTexture(musicBitmap);
					 glView.requestRender();
					 bmp.recycle();
				 }
			 }
		 }
	     if(x >= musicLocation[0] && x <= musicLocation[0]+musicLayout.getWidth() && y >= musicLocation[1] && y <= musicLocation[1]+musicLayout.getHeight()){
	    	 if(isMusicPlaying){
	    		 music = true;
	    	 }
	     }
	     
	     return music;
     }
	
	/**
	 * Uses the same hit test as handleMusicTouch but with else-if, so the first match wins in the
	 * order previous, play, next; it returns 0 when the point is on no button.
	 */
	public int getCurrentMode(float x, float y) {
        log("getCurrentMode");

        int[] preLocation = new int[2];
		int[] playLocation = new int[2];
		int[] nextLocation = new int[2];
		this.preButton.getLocationInWindow(preLocation);
		this.playButton.getLocationInWindow(playLocation);
		this.nextButton.getLocationInWindow(nextLocation);
		int touchedStatus = 0;
		if(x >= preLocation[0] && x <= preLocation[0]+this.preButton.getWidth() && 
				   y <= preLocation[1]+this.preButton.getHeight()&& y >= preLocation[1]){
					touchedStatus = 1;
				}
				 else if(x >= playLocation[0] && x <= playLocation[0]+this.playButton.getWidth() && 
						   y <= playLocation[1]+this.playButton.getHeight() && y >= playLocation[1]){
					 touchedStatus = 2;
				 }
				 else if(x >= nextLocation[0] && x <= nextLocation[0]+this.nextButton.getWidth() && 
						   y <= nextLocation[1]+this.nextButton.getHeight() && y >= nextLocation[1]){
					 touchedStatus = 3;
				 }
		return touchedStatus;
	}

	/**
	 * Restores the idle icons and clears pressedButton; onTouch calls it when the finger slides to
	 * another button or off them, so releasing there runs no click.
	 */
	public void handleModeChange() {
        log("handleModeChange");
        preButton.setImageResource(R.drawable.lockscreen_music_pre);
        if (musicController.isPlaying()) {
            playButton.setImageResource(R.drawable.lockscreen_music_pause);
        } else {
            playButton.setImageResource(R.drawable.lockscreen_music_play);
        }
        nextButton.setImageResource(R.drawable.lockscreen_music_next);
        pressedButton = 0;
    }
	
	/**
	 * The playback flag gates music touches in onTouch; INVISIBLE hides the panel but keeps its
	 * space in the layout.
	 */
	public void setMusicPlaying(boolean isPlay) {
		log("setMusicIsPlay");
        Log.i("RotateController", "setMusicIsPlay , isPlay = " + isPlay);
        isMusicPlaying = isPlay;
        if (isMusicPlaying) {
            playButton.setImageResource(R.drawable.lockscreen_music_pause);
            if (musicLayout != null)
                musicLayout.setVisibility(View.VISIBLE);
        } else if (musicLayout != null)
            musicLayout.setVisibility(View.INVISIBLE);
    }

	/**
	 * Works like handleModeChange but keeps pressedButton, because ACTION_UP still needs it to
	 * choose the click.
	 */
	public void resetMusicIcons() {
        preButton.setImageResource(R.drawable.lockscreen_music_pre);
        if (musicController.isPlaying()) {
            playButton.setImageResource(R.drawable.lockscreen_music_pause);
        } else {
            playButton.setImageResource(R.drawable.lockscreen_music_play);
        }
        nextButton.setImageResource(R.drawable.lockscreen_music_next);
    }

    /**
     * Returns true only when double tap is enabled in GlassPrefs and the point lies inside the
     * clock view's window bounds, edges included.
     */
    public boolean isOnDoubleClickZone(float x, float y) {
        boolean result = false;
		if (supportsDoubleClick) {
            log("getIsOnDoubleClickZone");

            int[] location = new int[2];
            clockView.getLocationInWindow(location);

            if (x >= location[0] && x <= location[0] + clockView.getWidth()
                    && y >= location[1] && y <= location[1] + clockView.getHeight()) {
                Log.i("RotateController", "getIsOnDoubleClickZone , return true.");
                result = true;
            }
        }
		return result;
    }

    public void onClickNext() {
        log("onClickNext");
		// The flag is consumed here, so a second call for the same press does nothing.
		if (canClickMusic) {
            musicController.playNextMusic();
            canClickMusic = false;
        }
    }

    public void onClickPlay() {
        log("onClickPlay");
		if (canClickMusic) {
			if (musicController.isPlaying()) {
                musicController.pauseMusic();
            } else {
                musicController.playMusic();
            }
            canClickMusic = false;
        }
    }

    public void onClickPre() {
        log("onClickPre");
		if (canClickMusic) {
            musicController.playPrevsMusic();
            canClickMusic = false;
        }
    }

    /**
     * Clearing the flag lets onTouch process events again after an unlock.
     */
    public void relock() {
        log("setIsUnlock");
        this.isUnlocked = false;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		log("onTouch mIsUnlock =" + isUnlocked + " event.getAction() =" + event.getAction() + " event.getPointerCount() = " + event.getPointerCount() +
				 " event.getX()" + event.getX() + " event.getY() = " + event.getY());
		// Horizontal center of the GL view; tilt angles are measured from it.
		float base = glView.getWidth() / 2.0f;
		
		// Once unlocked, every event is consumed and ignored until relock.
		if (isUnlocked) {
			Log.i("RotateController","onTouch , mIsUnlock = " + isUnlocked);
			return true;
		}
		
		// Every event reaches the detector before the switch; onDoubleTap fires on the second
		// tap's down, so isDoubleTapped is already set when that gesture's moves and up arrive.
		gestureDetector.onTouchEvent(event);
		
		if (velocityTracker == null) 
		    velocityTracker = VelocityTracker.obtain();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragOffset = 0;
			Log.i("RotateController","onTouch , IsTouchInMusic = " + isTouchInMusic);
			// handleMusicTouch runs only during playback; otherwise the press always takes the
			// tilt path below.
			if (isMusicPlaying) {
				Log.i("RotateController","onTouch , mIsMusicPlay = " + isMusicPlaying);
				isTouchInMusic = handleMusicTouch(event.getX(), event.getY());
			} 
			if (!isTouchInMusic || !isMusicPlaying) {
			shakeAnimation.stop();
			if (isCharging) {
				chargeAnimation.stopCharge();
			}

			velocityTracker.addMovement(event);
			lastX = event.getX();
			hasMoved = false;
			startX = event.getX();
			// Example: with the center at 540 and x at 900, baseAngle is 7.2, and the sink runs
			// from 0 toward 7.2 at 1.8 per 10 ms step.
			baseAngle = (event.getX() - base) * DEGREES_PER_PIXEL;
			sinkAnimation.start(0,baseAngle,1.8f);
			lastAngle = baseAngle;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isTouchInMusic && isMusicPlaying) {
				int touchMode = getCurrentMode(event.getX(), event.getY());
				// Sliding onto another button or off all buttons resets the icons and
				// pressedButton, which cancels the click.
				if (touchMode != pressedButton) {
                    handleModeChange();
                }
			} else {
				if (!isDoubleTapped) {
					velocityTracker.addMovement(event);
					
					// Inside a 20 px dead zone baseAngle follows the finger; past it, or once
					// moved, the drag tilt is 0.44 per pixel, so 100 px adds 44.
					if ((Math.abs(event.getX() - startX)) > 20 || hasMoved) {
						dragOffset = (event.getX() - startX) * 0.44f;
						
						if (sinkAnimation.isFinished()) {
							sinkAnimation.setEndAngle(dragOffset);
						}
						
						hasMoved = true;
					} else {
						dragOffset = 0;
						baseAngle = (event.getX() - base) * DEGREES_PER_PIXEL;
					}
					
					// While the sink thread still runs it drives the GL angle; drag angles are
					// applied only after it has finished.
					if (hasMoved && sinkAnimation.isFinished()) {
                        lastAngle = baseAngle + dragOffset;
                        glView.setAngleY(lastAngle);
                        chargeAnimation.setAngleY(lastAngle);
                        glView.requestRender();
                    }
					
					if (isMovedFar(event) && !isUnlocked) {
						log("mRotate3dAnimation 0000 event.getX() = " + event.getX() + "  mStartX =" + startX + " vTracker.getXVelocity() = " + velocityTracker.getXVelocity());
						// A leftward drag starts the rotation with setDirectStart(true) and a
						// rightward one with false; break skips the lastX update, and isUnlocked
						// blocks later events.
						if (event.getX() < startX) {
							log("mRotate3dAnimation 7777 setDirectStart(true)");
							rotateAnimation.setDirectStart(true);	
							rotateAnimation.startAnimation(baseAngle + dragOffset, true);
							isUnlocked = true;
							break;
						} else if (event.getX() > startX) {
							log("mRotate3dAnimation 8888 setDirectStart(true)");
							rotateAnimation.setDirectStart(false);	
							rotateAnimation.startAnimation(baseAngle + dragOffset, true);
							isUnlocked = true;
							break;
						}
					}
					lastX = event.getX();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Stops the sink thread so it no longer changes the angle after release.
			if (!sinkAnimation.isFinished()) {
                sinkAnimation.stop();
            }
			
			if (isTouchInMusic && isMusicPlaying) {
				resetMusicIcons();
				
				// Each click disables further clicks and schedules message 1 to re-enable them
				// after 500 ms; removeMessages keeps only one re-enable pending.
				if (pressedButton == 1 && canHandleClick) {
                    onClickPre();
                    canHandleClick = false;
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 500);
                }
				
				if (pressedButton == 2 && canHandleClick) {
                    onClickPlay();
                    canHandleClick = false;
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 500);
                }
				
				if (pressedButton == 3 && canHandleClick) {
                    onClickNext();
                    canHandleClick = false;
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 500);
                }
				
				handleModeChange();
			} else {
				if (!isDoubleTapped) {
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
						// Velocity is in pixels per second, capped at maxFlingVelocity.
						velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
						
						// Fling unlock needs more than 1200 px/s with over 140 px travelled, or
						// more than 1800 px/s, and only after the finger has left the dead zone.
						if ((Math.abs(velocityTracker.getXVelocity()) > 1200 && (Math.abs(event.getX() - startX) > 140) || Math.abs(velocityTracker.getXVelocity()) > 1800) && hasMoved) {
							sinkAnimation.stop();
							flingDistance = (int) (event.getX() - startX);
							dragOffset = flingDistance * FLING_OFFSET_FACTOR;
							
							// Direction follows the velocity sign, matching the drag rule:
							// positive, rightward motion uses setDirectStart(false).
							if (velocityTracker.getXVelocity() > 0 && !isUnlocked) {
								isUnlocked = true;
								log("mRotate3dAnimation 1111");
								rotateAnimation.setDirectStart(false);	
								rotateAnimation.startAnimation(baseAngle + dragOffset, true);
								break;
							} else if (velocityTracker.getXVelocity() < 0 && !isUnlocked) {
								isUnlocked = true;
								log("mRotate3dAnimation 2222");
								rotateAnimation.setDirectStart(true);	
								rotateAnimation.startAnimation(baseAngle + dragOffset, true);
								break;
							}
						}
						
						// Slow-release unlock needs a tilt beyond 70 either way, with the finger
						// ending on the side of center it is moving toward; for example, baseAngle
						// 5 plus a 150 px drag gives 71.
						if (Math.abs(velocityTracker.getXVelocity()) > 100 && Math.abs(baseAngle + dragOffset) > 70 && hasMoved) {
							float delX = event.getX() - base;
							
							if (velocityTracker.getXVelocity() > 0 && delX > 0 && !isUnlocked) {
								isUnlocked = true;
								log("mRotate3dAnimation 3333");
								rotateAnimation.setDirectStart(false);	
								rotateAnimation.startAnimation(baseAngle + dragOffset, true);
								break;
							} else if (velocityTracker.getXVelocity() < 0 && delX < 0 && !isUnlocked) {
								isUnlocked = true;
								log("mRotate3dAnimation 4444");
								rotateAnimation.setDirectStart(true);
								rotateAnimation.startAnimation(baseAngle + dragOffset, true);
								break;
							}
						}
				
						if (velocityTracker != null) {
		                    velocityTracker.recycle();
		                    velocityTracker = null;
					    }
					
						// Tilts beyond 40 degrees either way start the shake at half the amplitude.
						if (Math.abs(baseAngle + dragOffset) > 40) {
							shakeAnimation.start((baseAngle + dragOffset) / 2);
						} else {
							shakeAnimation.start(baseAngle + dragOffset);
						}
						
						isTouchInMusic = false;
					}
				} else {
					// A double tap ended: reset the tilt and resume the charge animation
					isDoubleTapped = false;
					if (isCharging) {
						chargeAnimation.setVisibility(View.VISIBLE);
						chargeAnimation.startCharge();
					}
					glView.setAngleY(0);
					chargeAnimation.setAngleY(0);
					glView.requestRender();
				}
			}
			break;
	    // A cancelled gesture never unlocks; it only recycles the tracker and shakes the view back
	    // like a normal release.
	    case MotionEvent.ACTION_CANCEL:
		        if (velocityTracker != null) {
		            velocityTracker.recycle();
		            velocityTracker = null;
			    }
		        isTouchInMusic = false;
				if (Math.abs(baseAngle + dragOffset) > 40) {
					shakeAnimation.start((baseAngle + dragOffset) / 2);
				} else {
					shakeAnimation.start(baseAngle + dragOffset);
				}
	            break;
		}
		
		// Always returns true, so the view keeps receiving the rest of the gesture.
		return true;
	}
	
}
