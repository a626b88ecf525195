/*
 * Draws the lock screen charging animation in an ImageView, in one of two looks chosen by the
 * fast-charge flag. A plain charge shows one background bitmap that slowly rotates. Fast charge
 * shows pulsing blue screen edges plus a layered circle of shadow, circuit map, moving circuit
 * lights, rings, clipped battery waves and a turning flash. Callers set state through
 * setChargeState, setFastChargeFlag, setLevel and setAngleY, and drive visibility with
 * startCharge, show, hide, stopCharge and stopAnimation. Each onDraw measures the time since the
 * previous frame into frameDelta and posts a delayed MSG_CHARGE_ANIM_UPDATE to its handler.
 */
package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lansavia.oneplus.glass.R;

/**
 * Widget for drawing the charging animation on the lock screen.
 */
public class LockSreenChargeAnimation extends ImageView {
    /**
     * Message codes sent to the handler: start and stop are posted 250 ms after startCharge and
     * stopAnimation, and update is posted at the end of onDraw.
     */
    static final int MSG_CHARGE_ANIM_START = 1;
    static final int MSG_CHARGE_ANIM_STOP = 2;
    static final int MSG_CHARGE_ANIM_UPDATE = 3;

    private Context context;
    private Bitmap bottomBitmap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap topBitmap;
    private Bitmap chargeBgBitmap;
    private Bitmap[] waveBitmaps;
    private Bitmap circleBitmap;
    private Bitmap circuitLightBitmap;
    private Bitmap flashBitmap;
    private Bitmap circuitMapBitmap;
    private Bitmap shadowBitmap;

    private Rect topBounds;
    private Rect bottomBounds;
    private Rect leftBounds;
    private Rect rightBounds;

    private NinePatch bottomPatch;
    private NinePatch leftPatch;
    private NinePatch rightPatch;
    private NinePatch topPatch;
    private ChargeView chargeView;
    /**
     * startAlpha and endAlpha are read only by drawRings, where they seed the alpha animators of
     * the two rings.
     */
    private int startAlpha = 100;
    private float rotation; // The background animation rotation state
    private int endAlpha = 0;
    int stepSize = 4;

    /**
     * Rises by 5 per advanceFrame call from 0 and clamps at 255, so a full fade-in takes 51 calls;
     * the plain-charge background is drawn with it.
     */
    private int fadeInAlpha;
    int alpha;
    private int level = 0; // The progress of the wave animation from 0-100

    private float centerX = 0; // The center x of the view
    private float centerY = 0; // The center y of the view

    /**
     * Both come from the circle bitmap's width when the fast-charge bitmaps load and stay 0 until
     * then; they size the wave clip path, the wave height scale and the circle and flash
     * placement.
     */
    private float circleWidth;
    private float circleRadius;

    boolean animating; // If the animation is active

    PulseAnimator glowAnimator;
    private float flashRotation; // The rotation angle of the flash/half circle
                                 // thing
    private WrappingOffset outerRing1Alpha;
    private WrappingOffset outerRing1Scale;

    private WrappingOffset outerRing2Alpha;
    private WrappingOffset outerRing2Scale;

    /**
     * Set in onDraw; it is 0 on the first frame after lastFrameTime is reset, on every tilted
     * frame, and after a gap over 3 s.
     */
    long frameDelta; // The time between frame draws in milliseconds
    private WrappingOffset circuitAnimX; // Animator for the circuit lights
    private WrappingOffset circuitAnimTop;
    private WrappingOffset circuitAnimBottom;

    private int pulseAlpha; // Alpha of the quick charge edges. It just pulses
                            // here.

    private Path circlePath;

    boolean keepVisible; // If the animation should stay visible
    private boolean fastCharge; // If the device is in fast charge mode, or just
                                // a plain old charging
    private boolean chargeDisabled;// If the charging animation is diabled

    private boolean reverseFade; // If the alpha of the quick charge edges
                                 // should be reversed
    private Handler handler = new ChargeAnimationHandler(this);

    private int percentColor = 0;
    private int percentTextSize = 0;
    private int percentBoxSize = 0;

    /**
     * When true, startCharge does nothing, show hides a plain-charge view, and stopCharge stops
     * even a fast-charge view.
     */
    boolean keepHidden = false;

    /**
     * Damped tilt written by setAngleY; onDraw draws the fast-charge look only while it is in
     * [-90, 90), draws the edges only near 0, and slows frames when it is not 0.
     */
    float angleY = 0.0F;

    /**
     * 30 ms while the view is flat and 1000 ms while it is tilted, chosen anew at each onDraw.
     */
    private int frameDelay = 30;

    /**
     * -1 means there is no previous frame; show, hide, stopCharge and releaseBitmaps set it so the
     * next frameDelta is 0 rather than a long gap.
     */
    private long lastFrameTime;
    LayeredWaves waveMotion;
    private float waveHeight;
    float waveWidth;
    /**
     * Index 0 also fixes waveWidth, waveHeight and the source size used when cropping every layer,
     * so all three wave bitmaps are treated as one size.
     */
    private int[] waveDrawableIds = new int[] { R.drawable.battery_wave3, R.drawable.battery_wave2,
            R.drawable.battery_wave1 };

    /**
     * Extra pixels added to the top of each wave layer, one per entry of waveDrawableIds, so the
     * three layers sit at slightly different heights.
     */
    private float[] waveOffsets = new float[] { 2, 5, 3 };

    /**
     * circlePath is built once, from the center and radius in effect at the first drawWaves call.
     */
    private boolean pathBuilt;
    /**
     * Records which edge set, blue or plain, is decoded now, so setFastChargeFlag reloads the
     * edges only when the mode really changes.
     */
    private boolean lastFastChargeFlag = false;

    /**
     * Unlike the attribute constructor, this leaves the percent color and sizes at 0. initBitmaps
     * runs while fastCharge is still false, so only the background and the plain edge bitmaps
     * load; the circle set waits until fast charge is switched on.
     */
    public LockSreenChargeAnimation(Context context) {
        super(context);
        animating = false;
        this.context = context;
        circuitAnimX = null;
        pulseAlpha = 0;
        reverseFade = false;
        fadeInAlpha = 0;
        circlePath = new Path();
        pathBuilt = false;
        keepVisible = false;
        fastCharge = false;
        chargeDisabled = false;
        lastFrameTime = -1;

        waveBitmaps = new Bitmap[3];

        trace("LockSreenChargeAnimation");
        initBitmaps();
    }

    /**
     * Used when inflated with attributes; it also reads the percent color and converts 19 dp and
     * 90 dp to pixels.
     */
    public LockSreenChargeAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        animating = false;
        this.context = context;
        percentColor = context.getResources().getColor(R.color.quick_charge_pecent_color);
        percentTextSize = DisplayUtil.dpToPx(context, 19);
        percentBoxSize = DisplayUtil.dpToPx(context, 90);
        circuitAnimX = null;
        pulseAlpha = 0;
        fadeInAlpha = 0;
        reverseFade = false;
        circlePath = new Path();
        pathBuilt = false;
        keepVisible = false;
        fastCharge = false;
        chargeDisabled = false;
        lastFrameTime = -1;

        waveBitmaps = new Bitmap[3];

        trace("LockSreenChargeAnimation");
        initBitmaps();
    }

    void trace(String message) {
    }

    /**
     * Picks the blue edge set for fast charge and the plain set otherwise, records the choice in
     * lastFastChargeFlag, and rebuilds the four nine-patches from the new bitmaps.
     */
    private void loadEdgeBitmaps() {
        if (fastCharge) {
            leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left_blue);
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_blue);
            rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right_blue);
            topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_blue);
        } else {
            leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left);
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
            rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right);
            topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top);
        }
        lastFastChargeFlag = fastCharge;
        createEdgePatches();
    }

    /**
     * Wraps each edge bitmap with its nine-patch chunk so onDraw can stretch it along a whole
     * screen edge; a null bitmap leaves the earlier patch in place.
     */
    private void createEdgePatches() {
        if (bottomBitmap != null) {
            bottomPatch = new NinePatch(bottomBitmap, bottomBitmap.getNinePatchChunk(), null);
        }

        if (leftBitmap != null) {
            leftPatch = new NinePatch(leftBitmap, leftBitmap.getNinePatchChunk(), null);
        }
        if (rightBitmap != null) {
            rightPatch = new NinePatch(rightBitmap, rightBitmap.getNinePatchChunk(), null);
        }
        if (topBitmap != null) {
            topPatch = new NinePatch(topBitmap, topBitmap.getNinePatchChunk(), null);
        }
    }

    private void loadCircleBitmaps() {
        // Decodes only in fast charge and only while circuitLightBitmap is null, so the set loads
        // once and again after releaseBitmaps has cleared it.
        if (fastCharge && circuitLightBitmap == null) {
            circuitLightBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.circuit_light);
            flashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.flash);
            circuitMapBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.circuit_map);

            shadowBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.circle_shadow);

            circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle);

            circleWidth = circleBitmap.getWidth();
            circleRadius = circleWidth / 2f;

            for (int i = 0; i < 3; i++) {
                waveBitmaps[i] = BitmapFactory.decodeResource(context.getResources(),
                        waveDrawableIds[i]);
            }

            // The first wave bitmap fixes the wave size used for all three layers.
            waveWidth = waveBitmaps[0].getWidth();

            waveHeight = waveBitmaps[0].getHeight();
        }
    }

    /**
     * Recycles and nulls the four edge bitmaps; startCharge treats a null edge bitmap as the
     * signal to call initBitmaps again.
     */
    private void recycleEdgeBitmaps() {
        if (bottomBitmap != null) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
        if (leftBitmap != null) {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = null;
        }
    }

    /**
     * Clears animating at once, so show and hide treat the view as idle from now on, and posts the
     * stop message 250 ms later.
     */
    public void stopAnimation() {
        animating = false;
        handler.sendEmptyMessageDelayed(MSG_CHARGE_ANIM_STOP, 250);
    }

    public void setLevel(int levelPercent) {
        this.level = levelPercent;
    }

    public void drawCenterBitmap(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Created on the first fast-charge frame and reused after that.
        if (glowAnimator == null)
            glowAnimator = new PulseAnimator(this, 50.0F, 50.0F, 200.0F, 0.2F, true);
        // The alpha is kept in the field as well because drawCircuit paints the lights with it, so
        // onDraw must call this method before drawCircuit.
        alpha = (int) glowAnimator.advance();
        paint.setAlpha(alpha);
        canvas.drawBitmap(circuitMapBitmap,
                centerX - circuitMapBitmap.getWidth() / 2, centerY - circuitMapBitmap.getHeight()
                        / 2, paint);
    }

    /**
     * Switches mode first, which may load or swap bitmaps, before storing the visibility flag and
     * the level.
     */
    public void setChargeState(boolean fastCharge, boolean keepVisible, int level) {
        setFastChargeFlag(fastCharge);
        this.keepVisible = keepVisible;
        this.level = level;
    }

    /**
     * Hides only when animating and fastCharge are both false, so a fast-charge view stays on
     * screen here.
     */
    public void hide() {
        trace("hideChargeAnimation");
        if (!animating && !fastCharge)
            setVisibility(View.GONE);
        lastFrameTime = -1;
    }

    public void drawRings(Canvas canvas) {
        // The four animators are created on the first fast-charge frame; both scale animators
        // share the arguments 1.0 and 1.3 and the same step, and differ only in their first value,
        // 1.0 against 1.15.
        if (outerRing1Alpha == null) {
            // The alpha ramps from startAlpha (100) down to endAlpha (0), so a step of
            // (0−100)/1600 per unit means a 1600 ms fade when the offset advances by elapsed time.
            // Ring 2 starts halfway (alpha 50) so the two rings are out of phase.
            float alphaStep = (this.endAlpha - this.startAlpha) / 1600.0F;
            outerRing1Alpha = new WrappingOffset(this, this.startAlpha, this.endAlpha,
                    this.startAlpha, alphaStep);
            outerRing1Scale = new WrappingOffset(this, 1.0F, 1.0F, 1.3F, 0.00018749997F);
            outerRing2Alpha = new WrappingOffset(this, (this.startAlpha + this.endAlpha) / 2,
                    this.endAlpha, this.startAlpha, alphaStep);
            outerRing2Scale = new WrappingOffset(this, 1.15F, 1.0F, 1.3F, 0.00018749997F);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0F);
        paint.setColor(Color.WHITE);
        // Each ring's radius is its scale times half the circle bitmap width, e.g. a 200 px circle
        // at scale 1.3 gives a 130 px radius.
        paint.setAlpha((int) this.outerRing1Alpha.advance());
        canvas.drawCircle(centerX, centerY,
                this.outerRing1Scale.advance() * this.circleBitmap.getWidth() / 2.0F, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) this.outerRing2Alpha.advance());
        canvas.drawCircle(centerX, centerY,
                this.outerRing2Scale.advance() * this.circleBitmap.getWidth() / 2.0F, paint);
    }

    /**
     * Decodes the rotating background and scales it to a square of charge_bg_size pixels, then
     * loads the edges for the current mode and, in fast charge, the circle set.
     */
    public void initBitmaps() {
        trace("initBitmap");
        int size = context.getResources().getDimensionPixelSize(R.dimen.charge_bg_size);
        chargeBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.charge_bg2);
        chargeBgBitmap = Bitmap.createScaledBitmap(chargeBgBitmap, size, size, true);

        loadEdgeBitmaps();
        loadCircleBitmaps();
    }

    /**
     * Draws the circle bitmap centered on centerX and centerY, then the flash with the same
     * translation plus a rotation about that center, so the flash turns in place over the circle.
     */
    public void drawFlash(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Matrix matrix = new Matrix();
        matrix.preTranslate(centerX - this.circleRadius, centerY - this.circleRadius);
        canvas.drawBitmap(this.circleBitmap, matrix, null);

        // Rotation follows elapsed time rather than frame count, at 0.24 degrees per ms: a 30 ms
        // frame turns it 7.2 degrees, and a frameDelta of 0 holds it still.
        flashRotation -= 0.24F * frameDelta;

        matrix.postRotate(flashRotation, centerX, centerY);
        canvas.drawBitmap(this.flashBitmap, matrix, null);
        matrix.reset();

        canvas.restore();
    }

    /**
     * Steps the per-frame state that is counted in calls rather than time: the background turns
     * 1.5 degrees per call (240 calls per turn), the edge pulse moves and the fade-in rises.
     */
    public void advanceFrame() {
        trace("prepareOnDraw");
        rotation = (1.5F + rotation) % 360.0F;

        // While charging is not complete, pulseAlpha bounces between 0 and 255 in steps of 3,
        // clamping at each end and flipping direction; from 0 it reaches 255 and turns on the 86th
        // call.
        if (chargeView != null && !chargeView.isFullyCharged()) {
            if (reverseFade) {
                pulseAlpha -= 3;
                if (pulseAlpha < 0) {
                    pulseAlpha = 0;
                    reverseFade = false;
                }
            } else {
                pulseAlpha += 3;
                if (pulseAlpha > 255) {
                    pulseAlpha = 255;
                    reverseFade = true;
                }
            }
        }
        // A full battery holds the edge pulse at 0.
        if (chargeView != null && chargeView.isFullyCharged()) {
            pulseAlpha = 0;
        }

        if (fadeInAlpha < 255) {
            fadeInAlpha += 5;
        }
        if (fadeInAlpha >= 255) {
            fadeInAlpha = 255;
        }
    }

    /**
     * Moves three copies of the circuit light over the map: one turned 270 degrees moving along x
     * at a fixed row, and two upright ones moving along y at fixed columns. The moving coordinates
     * are offsets from the map corner taken from the center at the first call, while the fixed row
     * and columns use the current center.
     */
    public void drawCircuit(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(alpha);
        Matrix matrix;
        if (circuitAnimX == null) {
            float mapLeft = centerX - circuitMapBitmap.getWidth() / 2;
            float mapTop = centerY - circuitMapBitmap.getHeight() / 2;
            circuitAnimX = new WrappingOffset(this, mapLeft + 27.0F, 27.0F + mapLeft, 236.0F + mapLeft, 0.16F);
            circuitAnimTop = new WrappingOffset(this, mapTop + 1.0F, mapTop + 1.0F, mapTop + 266.0F, 0.2F);
            circuitAnimBottom = new WrappingOffset(this, mapTop + 88.0F, mapTop + 88.0F, mapTop + 220.0F, 0.26F);
        }

        matrix = new Matrix();

        matrix.preTranslate(circuitAnimX.advance(),
                111.0F + (centerY - circuitMapBitmap.getHeight() / 2));
        matrix.preRotate(270.0F);
        canvas.drawBitmap(circuitLightBitmap, matrix, paint);

        canvas.drawBitmap(circuitLightBitmap, 181.0F
                + (centerX - circuitMapBitmap.getWidth() / 2), circuitAnimTop.advance(), paint);
        canvas.drawBitmap(circuitLightBitmap, 288.0F
                + (centerX - circuitMapBitmap.getWidth() / 2),
                circuitAnimBottom.advance(), paint);

    }

    /**
     * Recycles every decoded bitmap, nulls the references, marks the animation stopped and hides
     * the view. Clearing circuitLightBitmap lets loadCircleBitmaps decode the circle set again,
     * and clearing the edges makes startCharge call initBitmaps.
     */
    public void releaseBitmaps() {
        if (chargeBgBitmap != null) {
            chargeBgBitmap.recycle();
            chargeBgBitmap = null;
        }
        recycleEdgeBitmaps();
        for (int i = 0; i < 3; i++) {
            if (waveBitmaps[i] != null) {
                waveBitmaps[i].recycle();
                waveBitmaps[i] = null;
            }
        }
        if (circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        if (circuitLightBitmap != null) {
            circuitLightBitmap.recycle();
            circuitLightBitmap = null;
        }
        if (flashBitmap != null) {
            flashBitmap.recycle();
            flashBitmap = null;
        }
        if (circuitMapBitmap != null) {
            circuitMapBitmap.recycle();
            circuitMapBitmap = null;
        }

        animating = false;

        setVisibility(View.GONE);
        lastFrameTime = -1;
    }

    /**
     * Clips to the circle and draws each of the three wave layers twice: once at the wave position
     * and once at the shadow position LayeredWaves gives for that layer, both at a height set by
     * level.
     */
    public void drawWaves(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (!pathBuilt) {
            // The path keeps the center and radius from this first call, so a later change of view
            // size does not move the clip.
            circlePath.addCircle(centerX, centerY, circleRadius, Path.Direction.CCW);
            pathBuilt = true;
        }

        canvas.clipPath(circlePath);

        float clipRightBound = centerX + circleRadius;

        if (waveMotion == null) {
            waveMotion = new LayeredWaves(this, clipRightBound, new float[] { 0.36F, 0.32F, 0.28F });
        }

        // At 100 the level is raised to 108 so the water top sits above the circle: top = centerY
        // + r − 2r·1.08 − 20 + offset = centerY − 1.16r − 20 + offset, above the circle's top at
        // centerY − r. At 50 the top is centerY − 20 + offset.
        int percent = level;
        if (100 == percent) {
            percent = 108;
        }
        int wavebmWidth = waveBitmaps[0].getWidth();
        int wavebmHeight = waveBitmaps[0].getHeight();

        for (int i = 0; i < 3; i++) {

            // Below 10 the destination is only half the bitmap height, so the wave is squeezed
            // vertically near the bottom of the circle.
            if (percent < 10) {

                float leftX1 = waveMotion.advanceWave(i);
                float topY1 = centerY + circleRadius - circleWidth * (percent / 100f) - 20
                        + waveOffsets[i];
                Rect waveSource1 = null;
                RectF waveDest1 = new RectF(leftX1, topY1, wavebmWidth + leftX1, topY1 + wavebmHeight
                        / 2.0f);

                // A wave starting left of 0 keeps only its right part and is drawn from x = 5:
                // with a 400 px bitmap at left −100, right is 300, negativeX is 295, and source
                // columns 105 to 400 map to 5 to 300 at equal width, so nothing stretches. A wave
                // past the right edge is cut to end at width − 5, and otherwise the null source
                // draws the whole bitmap.
                if (leftX1 < 0) {
                    int negativeX = (int) waveDest1.right - 5;

                    waveSource1 = new Rect(wavebmWidth - negativeX, 0, wavebmWidth, wavebmHeight);
                    waveDest1.left = waveDest1.right - negativeX;

                } else if (waveDest1.right - this.getWidth() > 0) {
                    int croppedSize = (int) (this.getWidth() - waveDest1.left - 5);

                    waveSource1 = new Rect(0, 0, croppedSize, wavebmHeight);
                    waveDest1.right = waveDest1.left + croppedSize;
                }

                canvas.drawBitmap(waveBitmaps[i], waveSource1, waveDest1, null);

				/* Shadow */

                float leftX2 = waveMotion.advanceShadow(i);
                float topY2 = centerY + circleRadius - circleWidth * (percent / 100f) - 20
                        + waveOffsets[i];

                RectF waveDest2 = new RectF(leftX2, topY2, wavebmWidth + leftX2, topY2 + wavebmHeight
                        / 2.0f);
                Rect waveSource2 = null;

                // The shadow is cropped the same way, from its own position.
                if (leftX2 < 0) {
                    int negativeX = (int) waveDest2.right - 5;

                    waveSource2 = new Rect(wavebmWidth - negativeX, 0, wavebmWidth, wavebmHeight);
                    waveDest2.left = waveDest2.right - negativeX;

                } else if (waveDest2.right - this.getWidth() > 0) {
                    int croppedSize = (int) (this.getWidth() - waveDest2.left - 5);

                    waveSource2 = new Rect(0, 0, croppedSize, wavebmHeight);
                    waveDest2.right = waveDest2.left + croppedSize;
                }

                canvas.drawBitmap(waveBitmaps[i], waveSource2, waveDest2, null);
            } else {
                // From 10 upward the full bitmap height is used; the position and cropping are the
                // same as below 10.
                float leftX1 = waveMotion.advanceWave(i);
                float topY1 = centerY + circleRadius - circleWidth * (percent / 100f) - 20
                        + waveOffsets[i];
                Rect waveSource1 = null;
                RectF waveDest1 = new RectF(leftX1, topY1, wavebmWidth + leftX1, topY1
                        + wavebmHeight);

                if (leftX1 < 0) {
                    int negativeX = (int) waveDest1.right - 5;

                    waveSource1 = new Rect(wavebmWidth - negativeX, 0, wavebmWidth, wavebmHeight);
                    waveDest1.left = waveDest1.right - negativeX;

                } else if (waveDest1.right - this.getWidth() > 0) {
                    int croppedSize = (int) (this.getWidth() - waveDest1.left - 5);

                    waveSource1 = new Rect(0, 0, croppedSize, wavebmHeight);
                    waveDest1.right = waveDest1.left + croppedSize;
                }

                canvas.drawBitmap(waveBitmaps[i], waveSource1, waveDest1, null);

				/* Shadow */

                float leftX2 = waveMotion.advanceShadow(i);
                float topY2 = centerY + circleRadius - circleWidth * (percent / 100f) - 20
                        + waveOffsets[i];

                RectF waveDest2 = new RectF(leftX2, topY2, wavebmWidth + leftX2, topY2 + wavebmHeight);
                Rect waveSource2 = null;

                if (leftX2 < 0) {
                    int negativeX = (int) waveDest2.right - 5;

                    waveSource2 = new Rect(wavebmWidth - negativeX, 0, wavebmWidth, wavebmHeight);
                    waveDest2.left = waveDest2.right - negativeX;

                } else if (waveDest2.right - this.getWidth() > 0) {
                    int croppedSize = (int) (this.getWidth() - waveDest2.left - 5);

                    waveSource2 = new Rect(0, 0, croppedSize, wavebmHeight);
                    waveDest2.right = waveDest2.left + croppedSize;
                }

                canvas.drawBitmap(waveBitmaps[i], waveSource2, waveDest2, null);
            }
        }
        canvas.restore();
    }

    /**
     * Makes the view visible only while animating and not keepHidden; with keepHidden set it hides
     * a plain-charge view and leaves a fast-charge view as it is.
     */
    public void show() {
        trace("showChargeAnimation");

        if (!keepHidden) {
            if (animating) {
                setVisibility(View.VISIBLE);
                invalidate();
            }
        } else if (!fastCharge)
            setVisibility(View.GONE);
        lastFrameTime = -1;
    }

    /**
     * Does nothing while already animating or when keepHidden is set. It reloads bitmaps if any
     * edge or the background was recycled, then either marks the animation running, resets the
     * pulse and fade, and posts the start message 250 ms later, or, with charging disabled, hides
     * the view.
     */
    public void startCharge() {
        if (!animating && !keepHidden) {
            if (bottomBitmap == null || leftBitmap == null || rightBitmap == null
                    || topBitmap == null || chargeBgBitmap == null) {
                initBitmaps();
            }

            if (!chargeDisabled) {
                animating = true;
                pulseAlpha = 0;
                fadeInAlpha = 0;
                reverseFade = false;
                handler.sendEmptyMessageDelayed(MSG_CHARGE_ANIM_START, 250);
            } else {
                animating = false;
                invalidate();
                setVisibility(View.GONE);
            }
        }
    }

    public boolean getIsDoChargeAnim() {
        trace("getIsDoChargeAnim");
        return animating;
    }

    /**
     * A fast-charge view keeps running unless keepHidden is set; any other view stops, resets its
     * pulse and fade, and hides.
     */
    public void stopCharge() {
        if (!fastCharge || keepHidden) {
            animating = false;
            pulseAlpha = 0;
            fadeInAlpha = 0;
            invalidate();
            setVisibility(View.GONE);
        }
        lastFrameTime = -1;
    }

    /**
     * Bitmaps are freed when the view leaves the window; startCharge reloads the edges and
     * background later if they are missing.
     */
    @Override
    protected void onDetachedFromWindow() {
        releaseBitmaps();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fast charge draws only while the damped tilt is in [-90, 90); plain charge draws at any
        // tilt. Per setAngleY, a tilt of 90 or more stays 90 or more, so the fast-charge look
        // stops drawing there.
        if ((!fastCharge || (this.angleY < 90.0f && this.angleY >= -90.0f))) {
            // The flat window is tiny, so any real tilt drops to one frame per second, and
            // resetting lastFrameTime makes frameDelta 0 just below, which holds time-based motion
            // such as the flash still.
            if (angleY >= -1.0E-7 && angleY <= 1.0E-8f) {
                this.frameDelay = 30;
            } else {
                this.frameDelay = 1000;
                lastFrameTime = -1;
            }

            if (lastFrameTime < 0) {
                lastFrameTime = System.currentTimeMillis();
                frameDelta = 0;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                frameDelta = currentTimeMillis - lastFrameTime;
                lastFrameTime = currentTimeMillis;
                // A gap over 3 s counts as 0 so time-based motion does not jump after a long
                // pause.
                if (frameDelta > 3000) {
                    lastFrameTime = System.currentTimeMillis();
                    frameDelta = 0L;
                }
            }

            // Edges are drawn only when almost flat. The top and bottom strips span the full width
            // at their bitmaps' heights, and the left and right strips fill the height between
            // them at their bitmaps' widths; the patches must already be built.
            if (angleY > -0.0001f && angleY < 0.0001f) {
                canvas.save();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setAlpha(Math.abs(pulseAlpha));

                topBounds = new Rect(0, 0, getWidth(), topBitmap.getHeight());
                bottomBounds = new Rect(0, getHeight() - bottomBitmap.getHeight(), getWidth(),
                        getHeight());
                leftBounds = new Rect(0, topBitmap.getHeight(), leftBitmap.getWidth(), getHeight()
                        - bottomBitmap.getHeight());
                rightBounds = new Rect(getWidth() - rightBitmap.getWidth(), topBitmap.getHeight(),
                        getWidth(), getHeight() - bottomBitmap.getHeight());

                bottomPatch.draw(canvas, bottomBounds, paint);
                leftPatch.draw(canvas, leftBounds, paint);
                rightPatch.draw(canvas, rightBounds, paint);
                topPatch.draw(canvas, topBounds, paint);

                paint.setAlpha(fadeInAlpha);

                canvas.restore();
            }

            // The center is recomputed every frame, but the wave clip path and the circuit
            // animators keep the center from their first call. drawCenterBitmap must run before
            // drawCircuit because it sets the alpha the lights use; the next frame is then queued
            // at frameDelay.
            if (fastCharge) {
                centerX = getWidth() / 2;
                centerY = getHeight() / 2;

                canvas.drawBitmap(shadowBitmap, centerX - shadowBitmap.getWidth() / 2, centerY
                        - shadowBitmap.getHeight() / 2, null);
                drawCenterBitmap(canvas);

                drawCircuit(canvas);
                drawRings(canvas);
                drawWaves(canvas);
                drawFlash(canvas);

                // Queue up the next frame
                handler.sendEmptyMessageDelayed(MSG_CHARGE_ANIM_UPDATE, frameDelay);
            } else {

                // The background is centered in the view, rotated by the rotation angle about the
                // view center, and drawn with fadeInAlpha as its alpha.
                canvas.save();

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Rect charge = new Rect(0, 0, getWidth(), getHeight());
                paint.setColor(Color.WHITE);
                paint.setAlpha(Math.abs(pulseAlpha));
                paint.setAlpha(fadeInAlpha);

                Matrix myMatrix = new Matrix();
                myMatrix.preTranslate((getWidth() / 2) - (chargeBgBitmap.getWidth() / 2),
                        (getHeight() / 2) - (chargeBgBitmap.getHeight() / 2));
                myMatrix.postRotate(rotation, (getWidth() / 2), (getHeight() / 2));
                canvas.drawBitmap(chargeBgBitmap, myMatrix, paint);
                myMatrix.reset();
                canvas.restore();
            }

            // Drops any pending update before posting one for 50 ms later, so repeated draws do
            // not pile up update messages.
            if (!fastCharge) {
                handler.removeMessages(MSG_CHARGE_ANIM_UPDATE);
                handler.sendEmptyMessageDelayed(MSG_CHARGE_ANIM_UPDATE, 50);
            }
        }

    }

    /**
     * Damps the size of the tilt with a divisor that falls from 3 to 1 as the angle grows, then
     * restores the sign and posts a ChargeFlipTask. For example 10 gives 3.33, 30 gives 12, 50
     * gives 31.25, and 88 or more is kept unchanged.
     */
    public void setAngleY(float angle) {
        boolean bPositive = angle > 0;
        if (!bPositive)
            angle = -angle;

        if (angle < 15.0F) {
            this.angleY = (angle / 3.0F);
        } else if (angle < 35.0F) {
            this.angleY = (angle / 2.5F);
        } else if (angle < 45.0F) {
            this.angleY = (angle / 1.9F);
        } else if (angle < 53.0F) {
            this.angleY = (angle / 1.6F);
        } else if (angle < 55.0F) {
            this.angleY = (angle / 1.5F);
        } else if (angle < 58.0F) {
            this.angleY = (angle / 1.4F);
        } else if (angle < 60.0F) {
            this.angleY = (angle / 1.3F);
        } else if (angle < 70.0F) {
            this.angleY = (angle / 1.25F);
        } else if (angle < 77.0F) {
            this.angleY = (angle / 1.22F);
        } else if (angle < 79.0F) {
            this.angleY = (angle / 1.21F);
        } else if (angle < 80.0F) {
            this.angleY = (angle / 1.2F);
        } else if (angle < 82.0F) {
            this.angleY = (angle / 1.15F);
        } else if (angle < 84.0F) {
            this.angleY = (angle / 1.1F);
        } else if (angle < 85.0F) {
            this.angleY = (angle / 1.07F);
        } else if (angle < 87.0F) {
            this.angleY = (angle / 1.05F);
        } else if (angle < 88.0F) {
            this.angleY = (angle / 1.03F);
        } else
            this.angleY = angle;

        this.angleY = (bPositive ? this.angleY : -this.angleY);
        post(new ChargeFlipTask(this));
    }

    /**
     * Loads the circle set when fast charge is on, and swaps the edge set only when the flag
     * differs from the loaded one: a change from plain loads blue, a change from fast loads plain,
     * and the patches are rebuilt.
     */
    public void setFastChargeFlag(boolean fastCharge) {
        this.fastCharge = fastCharge;
        loadCircleBitmaps();
        if (fastCharge != lastFastChargeFlag) {
            recycleEdgeBitmaps();
            if (!lastFastChargeFlag) {
                leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left_blue);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_blue);
                rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right_blue);
                topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_blue);
            } else {
                leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
                rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right);
                topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top);
            }
            createEdgePatches();
            lastFastChargeFlag = fastCharge;
        }

    }

    /**
     * advanceFrame reads isFullyCharged from this view; while it is null, advanceFrame leaves
     * pulseAlpha unchanged.
     */
    public void setLockSreenChargeView(ChargeView chargeView) {
        trace("setLockSreenChargeView");
        this.chargeView = chargeView;

    }

}
