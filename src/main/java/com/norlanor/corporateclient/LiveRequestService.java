/*
 * Keeps LiveRequest running on a schedule while the service is started, and sets an
 * isservicerunning flag in preferences and in LiveRequest. onStartCommand sets a repeating
 * RTC_WAKEUP alarm every three minutes, starting now, that broadcasts to LiveRequest. onDestroy
 * clears the flag and cancels that alarm by rebuilding the same PendingIntent.
 */
package com.norlanor.corporateclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

public class LiveRequestService extends Service {

	  private final IBinder mBinder = new MyBinder();
 static Handler disconnectionhandler ;
	 LiveRequest liveRequerest=null;
	/**
	 * Lets bound clients get this service instance.
	 */
	public class MyBinder extends Binder {
		LiveRequestService getService() {
	            return LiveRequestService.this;
	        }
	    }

	    @Override
	    public IBinder onBind(Intent intent) {
	        return mBinder;
	    }
	    LiveRequest liverequest=new LiveRequest();
	    // three minutes
	    private static final long NOTIFY_INTERVAL = 3 * 60 * 1000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
			try {
				Context context = this.getApplicationContext();
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent i = new Intent(context, LiveRequest.class);
				SharedPreferences preferences=getSharedPreferences("PREFER",Context.MODE_PRIVATE);
				SharedPreferences.Editor prefrenceEditor=preferences.edit();
				prefrenceEditor.putBoolean("isservicerunning", true);
				prefrenceEditor.commit();
				// Reads back the value just committed, so the field becomes true.
				LiveRequest.isservicerunning=preferences.getBoolean("isservicerunning", false);
				// Request code 0 with no flags; onDestroy must build the identical intent for
				// cancel to match it.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
				am.setRepeating(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis(),
						NOTIFY_INTERVAL, pi);
			} catch (Exception e) {
				
			}
			
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onCreate() {

	}
	
	@Override
	 public void onDestroy() {
		try{
			SharedPreferences preferences=getSharedPreferences("PREFER",Context.MODE_PRIVATE);
			SharedPreferences.Editor prefrenceEditor=preferences.edit();
			prefrenceEditor.putBoolean("isservicerunning", false);
			prefrenceEditor.commit();
			LiveRequest.isservicerunning = false;
			Context context = this.getApplicationContext();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Matches the alarm because the target component and request code equal those used in
			// onStartCommand.
			am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, LiveRequest.class), 0));
		}catch(Exception e){
			
		}
			
		
	 }
	}
