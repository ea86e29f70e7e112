/*
 * Runs a background check on each broadcast it receives, either the repeating alarm or
 * boot-completed, and keeps the server login alive or restores it. A worker thread records whether
 * Wi-Fi is connected, then either calls sendliverequest directly or first reloads the saved
 * session from the "PREFER" preferences and possibly logs in again. Results reach the user either
 * as a status-bar notification, when GlobalApplication.crash is set, or as a message to
 * disconnectionhandler. showNotification reads the instance fields status and msg, so callers set
 * both before calling it; login state is shared through GlobalApplication statics and the
 * preference keys loginflag, falseCounter and message.
 */
package com.norlanor.corporateclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Date;

public class LiveRequest extends BroadcastReceiver {
	/**
	 * Codes compared with Client.process results; a keep-alive reports success as 1, while a login
	 * reports success as 0.
	 */
	static final int EXCEPTION = -2;
	static Handler disconnectionhandler ;
	static final int success = 0;
	static final int live_relogin = 2;
	static final int live_nack = 3;
	static final int liverequest_statussuccessfull = 1;
	/**
	 * Consecutive connectivity failures; static, and also saved to preferences so it can be
	 * reloaded after the process restarts.
	 */
	static int falseCounter = 0;
	/**
	 * Keeps the gateway-unreachable notice to one per failure run; a successful keep-alive or a
	 * relogin clears it.
	 */
	private static boolean onceNotification;
	public static boolean isservicerunning;
	/**
	 * Set by the worker thread before sendliverequest runs: 1 when Wi-Fi is connected, 0
	 * otherwise.
	 */
	static int WIFIENABLED=1;
	Context context=null;
	SharedPreferences preferences;
	String msg = "";
	boolean devicereboot = false;
	/**
	 * Starts at -11, which matches no code, so showNotification falls through to the falseCounter
	 * check unless a call has set status.
	 */
	int status = -11;
	  @Override
	  public void onReceive(Context context, Intent intent) {
		try {
				Log.d("Brodcast Call","Recive Broadcast - "+intent.getAction());
				preferences = context.getSharedPreferences("PREFER",
						Context.MODE_PRIVATE);
			// After a reboot the saved loginflag is reset to 0, so the restored session starts as
			// logged out.
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
					devicereboot=true;
					SharedPreferences.Editor preferenceEditor = preferences.edit();
					preferenceEditor.putInt("loginflag", 0);
					preferenceEditor.commit();
			} 
			// Stored so the worker thread, sendliverequest and showNotification can reach system
			// services.
			this.context=context;
			// Network calls run on a separate thread because onReceive runs on the main thread.
			new Thread(){
			public void run(){
				Log.d("LiveRequest","Thread "+getId()+"created...");
				// After a reboot with auto-login off, all network work is skipped, but the thread
				// still reaches the completion log and the log2 timestamp.
				if(devicereboot && preferences.getBoolean("autologin",false) == false){
					Log.d("LiveRequest","Device rebooted thread termited due to auto login off");
					super.run();
				}
				else{
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mWifi.isConnected())
					WIFIENABLED = 1;
				else
					WIFIENABLED = 0;

				// When the service flag is already set in memory, the thread goes straight to the
				// keep-alive path.
				if (GlobalApplication.isservicerunning)
					sendliverequest();
				else {
					GlobalApplication.crash = preferences.getBoolean("ISCRASHAPP", false);
				try{
					// Saved settings are reloaded only when the in-memory loginflag is -1;
					// otherwise this branch does nothing.
					if(GlobalApplication.loginflag == -1){
						boolean savepassword = preferences.getBoolean("savePassword", true);	
						SharedPreferences.Editor preferenceEditor = preferences.edit();
						if(! devicereboot)
						{
							// Records ISCRASHAPP so that later runs read crash as true and report
							// through notifications.
							preferenceEditor.putBoolean("ISCRASHAPP", true);
							preferenceEditor.commit();
						}
						
						GlobalApplication.loginflag = preferences.getInt("loginflag",
								0);
						// Forces sendliverequest to report through notifications instead of
						// disconnectionhandler.
						GlobalApplication.crash = true;
						
						Client.setServerIP(preferences.getString("ipAddress", ""));
						GlobalApplication.AUTOLOGINFLAG = preferences.getBoolean(
				 				"autologin", false);
						GlobalApplication.USERNAME = preferences.getString(
								"username", "");
						Client.username = GlobalApplication.USERNAME;
						GlobalApplication.reloginPassword = preferences.getString(
								"relogin_password", "");
						GlobalApplication.macAddress = preferences.getString(
								"macAddress", "");
						falseCounter = preferences.getInt("falseCounter", 0);
						
								// After a reboot with a saved password, this performs a full
								// login; success also restarts the alarm through
								// LoginProcess.startalarm, and a nack is shown too.
								if (devicereboot && savepassword) {
									devicereboot = false;
									status = Client.process(GlobalApplication.USERNAME,
											GlobalApplication.reloginPassword, Client.ReqLogin);
									if (status == success || status == live_nack) {
										if (status == success) {
											LoginProcess.startalarm(preferences,context);
										}
										msg = Client.getMessage();
										// Show Notification
										showNotification();
									}

								} else if (GlobalApplication.loginflag == 1
										&& GlobalApplication.USERNAME != null) { // it will not execute if login is not done (after install)
									GlobalApplication.isservicerunning = true;
									GlobalApplication.applicationAlreadyOpen = true;
									sendliverequest();
								
							}

						}

					}	catch(Exception e) {
												
					}
				
					
				}// end else main
				Log.d("LiveRequest","Thread "+getId()+"  completed...");
				// This timestamp is written on every completed run, including the skipped reboot
				// path.
				SharedPreferences.Editor preferenceEditor = preferences.edit();
				preferenceEditor.putString("log2", "on time " + new Date().toString());
				preferenceEditor.commit();
				super.run();
			}
			}
		}.start();
		
	}catch(Exception e){
		
	}
	
	}

	/**
	 * Chooses between two paths: an automatic login when logged out on Wi-Fi, and a keep-alive
	 * when logged in; a manual logout (logoutflag) blocks both paths.
	 */
	public void sendliverequest() {
	
		try {
			SharedPreferences preferences = context.getSharedPreferences("PREFER",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor preferenceEditor = preferences.edit();
			// The saved loginflag replaces the in-memory value, so a flag changed by another
			// component is honoured.
			GlobalApplication.loginflag = preferences.getInt("loginflag",
					0);
				
				Date starttime = new Date();
				
				Log.d("corporateclient","inside liverequest time is "+starttime+ " -- wifi is "+WIFIENABLED+" -- login flags are " + GlobalApplication.loginflag+ " = "+GlobalApplication.AUTOLOGINFLAG + " = " +GlobalApplication.logoutflag);
				// Automatic login needs all four conditions: Wi-Fi connected, logged out,
				// auto-login on, and no manual logout.
				if (WIFIENABLED == 1 && GlobalApplication.loginflag == 0
						&& GlobalApplication.AUTOLOGINFLAG
						&& ! GlobalApplication.logoutflag) {
					status = Client.process(GlobalApplication.USERNAME,
							GlobalApplication.reloginPassword, Client.ReqLogin);
					if (status == success) {
						// If disconnectionhandler is null, the NullPointerException is swallowed
						// by the outer catch and nothing is reported.
						if(GlobalApplication.crash){
							msg = Client.getMessage();
							// Show Notification
							showNotification();
						}
						else {
							GlobalApplication.reloginflag = true;
							Message msg = disconnectionhandler.obtainMessage();
							msg.arg1 = success;
							msg.obj = Client.getMessage();
							disconnectionhandler.sendMessage(msg);
						}
						} else if (status == live_nack) {
							if(GlobalApplication.crash){
								msg = Client.getMessage();
								// Show Notification
								showNotification();
							}
							else {
								Message msg = disconnectionhandler.obtainMessage();
								msg.arg1 = live_nack;
								msg.obj = Client.getMessage();
								disconnectionhandler.sendMessage(msg);
							}
							}
					} else if (GlobalApplication.loginflag == 1 && ! GlobalApplication.logoutflag) {
						// A keep-alive sends an empty password; live_relogin means the server
						// wants a fresh login.
						status = Client.process(Client.username, "", Client.ReqKeepAlive);
						Log.d("Live request","status="+status+" crash="+GlobalApplication.crash+" falseC="+falseCounter+" onceNoti="+onceNotification);
						if (status == liverequest_statussuccessfull) {
							Log.d("Live request","Live request and onenotificaiton cleared");
							onceNotification = false;
						} else if (status == live_relogin) {
							status = Client.process(Client.username,
									GlobalApplication.reloginPassword, Client.ReqLogin);
							if (status == success) {
								if(GlobalApplication.crash){
									msg = Client.getMessage();
									// Show Notification
									showNotification();
								}
								else {
									GlobalApplication.reloginflag = true;
									Message msg = disconnectionhandler.obtainMessage();
									msg.arg1 = success;
									msg.obj = Client.getMessage();
									disconnectionhandler.sendMessage(msg);
								}
								}
							Log.d("Live request","relogin request and onenotificaiton cleared");
							onceNotification = false;
						}
						// A separate if, not else-if, so a nack from either the keep-alive or the
						// relogin is handled here.
						if (status == live_nack) {
							if(GlobalApplication.crash){
								msg = Client.getMessage();
								// Show Notification
								showNotification();
							}
							else {
							Message msg = disconnectionhandler.obtainMessage();
							msg.arg1 = live_nack;
							msg.obj = Client.getMessage();
							disconnectionhandler.sendMessage(msg);
							}
							}
						/**
						 * count consecutive connectivity failures and notify
						 * once on the third one
						 */
						if ((status == EXCEPTION || status == Client.WIFIDISABLED) && GlobalApplication.loginflag == 1) {
							
							falseCounter++;
							if (falseCounter == 3) {
								if(GlobalApplication.crash){
									if (onceNotification != true) {
										msg = context.getResources().getString(
												R.string.msgGatewayNotReachable);
										// Show Notification
										showNotification();
										onceNotification = true;
									}
								}
								else {
									if (onceNotification != true) {
										Message msg = disconnectionhandler.obtainMessage();
										msg.arg1 = EXCEPTION;
										msg.obj = "Error in connectivity";
										disconnectionhandler.sendMessage(msg);
										onceNotification = true;
									}
								}
							}
						} else
							falseCounter = 0;
						
						preferenceEditor.putInt("falseCounter", falseCounter);
						preferenceEditor.commit();
					}

				} catch(Exception e) {
										
				}
	}

	/**
	 * Show Notification in Status bar
	 * 
	 */
	private void showNotification() {
		SharedPreferences preferences = context.getSharedPreferences("PREFER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		if (status == live_nack) {
			preferenceEditor.putInt("loginflag", 0); 
			preferenceEditor.commit();
			GlobalApplication.reloginflag = false;
			GlobalApplication.logoutflag = true;
			GlobalApplication.loginflag = 0;
			GlobalApplication.showLogoutNotification = true;
			GlobalApplication.disconnectedByAdmin = true;
		} else if (status == success) {
			GlobalApplication.loginflag = 1;
			GlobalApplication.logoutflag = false;
			GlobalApplication.reloginflag = true;
			preferenceEditor.putInt("loginflag", 1);
			preferenceEditor.commit();
		} else if (falseCounter >= 3) {
			GlobalApplication.showLogoutNotification = true;
			GlobalApplication.reloginflag = false;
			GlobalApplication.logoutflag = false;
			GlobalApplication.loginflag = 0;
		}
		// The same text is stored in Client, in preferences and in GlobalApplication, so screens
		// opened later can show it.
		Client.setMessage(msg);
		preferenceEditor.putString("message", msg);
		preferenceEditor.commit();
		GlobalApplication.servermessage = msg;

			Resources resources =context.getResources();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancel and notify use the same ID, so at most one of these notifications is
			// shown.
			notificationManager.cancel(Constants.notificationId);
			PendingIntent contentIntent;
			int icon = R.drawable.appicon;
			CharSequence tickerText = Client.getMessage();
			long when = System.currentTimeMillis();

				Notification notification = new Notification(icon, tickerText, when);

				// Tapping opens UserInfo with changeview set to "current" after a login and to
				// "yes" otherwise.
				if (status == success) {
					Intent newintent = new Intent(context, UserInfo.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
									"changeview", "current");
					contentIntent = PendingIntent.getActivity(context, 0, newintent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					Intent newintent = new Intent(context, UserInfo.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
									"changeview", "yes");
					contentIntent = PendingIntent.getActivity(context, 0, newintent, PendingIntent.FLAG_UPDATE_CURRENT);
				}

				CharSequence contentTitle = resources.getString(R.string.OEM_ApplicationName);
				notification.setLatestEventInfo(context, contentTitle, msg,
						contentIntent);
				// Removes the notification once it is tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				notificationManager.notify(Constants.notificationId, notification);
		}

}
