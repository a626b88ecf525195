/*
 * Shows the current time on the lock screen as four separate digit views plus an AM/PM label, all
 * taken from an inflated layout. The constructor applies a bundled font to the digits and picks a
 * 12- or 24-hour pattern from the system setting. refreshTime formats the time with that pattern,
 * splits it at the colon and writes each digit. A ContentObserver on system settings is registered
 * while the view is attached and unregistered on detach. When the chosen pattern changes and a
 * LockScreenView has been set, that view is asked to schedule a refresh.
 */
package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavia.oneplus.glass.R;

import java.util.Calendar;

public class DigitalLockSreenClock extends LinearLayout
{
    /**
     * refreshTime splits the formatted time at the first occurrence of this text.
     */
    private static final String separator = ":";

    private String amText = null;
    private String pmText = null;

    /**
     * When false, refreshTime reuses the stored calendar instead of reading the clock, so the
     * display stays at the last time shown.
     */
    private boolean live = true;

    private Calendar calendar;
    /**
     * Null until the constructor's first refreshTimeFormat, so that first call always counts as a
     * format change.
     */
    private String timeFormat;
    private boolean attached;
    private ContentObserver observer;
    private Context context = null;

    private TextView hourTens = null, hourOnes = null;
    private TextView minuteTens = null, minuteOnes = null;
    private TextView amPmView = null;
    private LockScreenView updateView = null;

    private final Handler handler = new Handler();

    public DigitalLockSreenClock( Context context)
    {
        this(context, null);
    }

    public DigitalLockSreenClock( Context context, AttributeSet attrs){

        super( context, attrs );
        this.context = context;
        this.calendar = Calendar.getInstance();
        // Loaded from app assets and applied only to the four digit views, not to the AM/PM label.
        Typeface textFace = Typeface.createFromAsset( getContext().getAssets(), "fonts/HelveticaNeueLTPro-ThEx_0.otf" );

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the parent makes the findViewById calls below search the
        // inflated children.
        inflater.inflate(R.layout.digital_locksreen_clock, this);

        amText = this.context.getResources().getString( R.string.am );
        pmText = this.context.getResources().getString( R.string.pm );

        hourTens = (TextView) findViewById(R.id.locksreen_hour1);
        hourOnes = (TextView) findViewById(R.id.locksreen_hour2);
        minuteTens = (TextView) findViewById(R.id.locksreen_minute1);
        minuteOnes = (TextView) findViewById(R.id.locksreen_minute2);

        hourTens.setTypeface( textFace );
        hourOnes.setTypeface( textFace );
        minuteTens.setTypeface( textFace );
        minuteOnes.setTypeface( textFace );


        amPmView = (TextView) findViewById(R.id.locksreen_am_pm);

        // Runs before setUpdateView can be called, so here it only stores the pattern and sets the
        // AM/PM visibility.
        refreshTimeFormat();
    }

    /**
     * Splits the hour into tens and ones, e.g. 9 gives "0" and "9", 23 gives "2" and "3"; correct
     * for 0 to 99.
     */
    private void setHourDigits(int hour){
        hourTens.setText("" + (hour/10));
        hourOnes.setText("" + (hour%10));
    }

    /**
     * Picks a 24-hour pattern when the system uses 24-hour time, else "h:mm"; the AM/PM label is
     * shown only for "h:mm".
     */
    final void refreshTimeFormat()
    {
        String format;

        if (DateFormat.is24HourFormat(getContext()))
        {
            format = "kk:mm";
        }
        else
        {
            format = "h:mm";
        }

        setShowAmPm(format.equals("h:mm"));

        // Asks updateView for a refresh only when the pattern differs from the last stored one.
        if ( !format.equals(timeFormat) )
        {
            if (updateView!=null)
            {
                Log.i("ampm", "updateTimeView");
                updateView.scheduleRefresh( 20, false );
            }
        }

        // Stored after the comparison so the next call compares against this choice.
        timeFormat = format;
    }

    /**
     * Same split as the hours, e.g. 7 gives "0" and "7".
     */
    private void setMinuteDigits(int minute){
        minuteTens.setText("" + (minute/10));
        minuteOnes.setText("" + (minute%10));
    }

    public void refreshTime()
    {
        if (live)
        {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis( System.currentTimeMillis() );
        }


        // Re-checked on every refresh, so a switch between 12- and 24-hour time appears on the
        // next call.
        refreshTimeFormat();

        // At 14:07 this gives "2:07" with "h:mm" and "14:07" with "kk:mm".
        String theTime = (String) DateFormat.format( timeFormat, calendar );
        int colonPos = theTime.indexOf( separator );

        String hourStr = "";
        String minStr = "";

        // For "2:07" colonPos is 1, so hourStr is "2" and minStr is "07", shown as digits 0, 2, 0,
        // 7.
        if ( -1 != colonPos )
        {
            hourStr = theTime.substring( 0, colonPos );
            minStr = theTime.substring( colonPos+1 );
        }

        setHourDigits(Integer.parseInt(hourStr));
        setMinuteDigits(Integer.parseInt(minStr));

        // Read from the calendar, not the formatted text, so it is set even when the label is
        // hidden in 24-hour mode.
        setIsMorning( calendar.get( Calendar.AM_PM )==0 ); // AM=0
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The flag keeps a repeated attach from registering a second observer.
        if( !attached )
        {
            attached = true;

            if( live )
            {
            }

            observer = new ClockSettingsObserver( this );
            // Passing true also reports changes to URIs below the system settings URI.
            context.getContentResolver().registerContentObserver( Settings.System.CONTENT_URI, true, observer );

            refreshTime();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if ( attached )
        {
            attached = false;

            if( live )
            {
            }

        // Unregisters the observer created on the last attach; reached only while the attached
        // flag is set.
        context.getContentResolver().unregisterContentObserver( observer );
        }
    }

    void setIsMorning( boolean isMorning )
    {
        amText = context.getResources().getString( R.string.am );
        pmText = context.getResources().getString( R.string.pm );
        amPmView.setText( isMorning ? amText : pmText );
    }

    public void setLive( boolean live )
    {
        this.live = live;
    }

    public void setShowAmPm(boolean show)
    {
        {
            // GONE removes the label from layout, so it takes no space in 24-hour mode.
            amPmView.setVisibility(show?View.VISIBLE:View.GONE);
        }

    }

    public void setUpdateView(LockScreenView lockScreenView)
    {
        updateView = lockScreenView;
    }
}
