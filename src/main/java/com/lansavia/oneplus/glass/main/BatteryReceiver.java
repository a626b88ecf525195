/*
 * Reacts to the broadcasts LockScreenView registers it for. For the additional battery-changed
 * action, it copies the temperature and fast-charging extra into that view's package-visible
 * fields and redraws its charge widgets. It reaches straight into the view's levelText,
 * chargeAnimation, chargeImage and hint texts, so initViews must already have set them. A change
 * of the fast-charging flag swaps between the percentage text and the charge image.
 */
package com.lansavia.oneplus.glass.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class BatteryReceiver extends BroadcastReceiver {
	final LockScreenView lockView;

	BatteryReceiver(LockScreenView view) {
		lockView = view;
	}

	@Override
	public void onReceive(Context context,  Intent intent) {
	    String action = intent.getAction(); 
	    if(action.equals("com.oppo.music.service.meta_changed")) {
		    if(!lockView.isMusicPlaying()) {
			    // nothing to do
		    } 
	    }
	    else if(action.equals("android.intent.action.ADDITIONAL_BATTERY_CHANGED")) {
		    boolean chargefastcharger = intent.getBooleanExtra("chargefastcharger", false);  
		    // A missing extra reads as 40, which lies between the 10 and 45 bounds, so failFlag
		    // stays 0.
		    int temperature = intent.getIntExtra("temperature",40);
		    Log.d("LockScreenView", "ACTION_ADDITIONAL_BATTERY_CHANGED temperature = " + temperature);
		    int failFlag = 0;
		    if (temperature < 10) {
		        failFlag = -1;		    
		    }
		    else if (temperature > 45) {
		        failFlag = 1;
		     }
		     lockView.batteryTemperature = temperature;
		     // This compares the old isFastCharging, before it is overwritten below, with the new
		     // extra. For example, going from true to false at temperature 50 gives failFlag 1 and
		     // showChargeHint(1).
		     if ((lockView.isFastCharging == true) && (chargefastcharger == false) && (failFlag != 0)){
		    	 lockView.showChargeHint(failFlag);
		     }
		     // Repeated broadcasts with the same flag stop here after updating batteryTemperature.
		     if (lockView.isFastCharging != chargefastcharger){
		    	 lockView.isFastCharging = chargefastcharger;
		   	     if(lockView.batteryInfo != null) {
			    	lockView.levelText.setText(lockView.batteryInfo.getBatteryLevel() + "%");
	    	     }
			     lockView.levelText.setVisibility((lockView.isFastCharging)?View.VISIBLE:View.GONE);
			     if (lockView.isFastCharging) {
			         lockView.hideChargeHints();
			     }
			     lockView.chargeAnimation.setFastChargeFlag(lockView.isFastCharging);  
			     if (lockView.chargeImage != null && lockView.isFastCharging) {
			        lockView.chargeImage.setVisibility(View.INVISIBLE);
			        lockView.levelText.setVisibility(View.VISIBLE);			        				          			        				     					    
				    lockView.updateChargeLevel();
				    lockView.updateMusicScreen();
			     }
			     else {
				    // Reached when the state turns off, or when chargeImage is null while fast
				    // charging; without a charge image there is nothing to show.
				    if (lockView.chargeImage != null)
				        lockView.chargeImage.setVisibility(View.VISIBLE);
			     	lockView.refreshChargeView();
			     	lockView.updateMusicScreen();
			     }
	    	 }
	     }
	}
}
