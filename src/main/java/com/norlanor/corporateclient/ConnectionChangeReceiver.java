/*
 * Tracks Wi-Fi broadcasts in LiveRequest.WIFIENABLED (1 for on or connected, 0 otherwise), which
 * Client checks before any network step. When the service is running, the user has not logged out,
 * and either a login is recorded or auto-login is set, it schedules a keep-alive ten seconds
 * later. A reply of 2 triggers a re-login with the stored password. Results 0 and 3 go to
 * LiveRequest.disconnectionhandler when one is set. Otherwise they are written to
 * GlobalApplication flags and preferences and shown as a notification.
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
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	/**
	 * Bound to the looper of the thread that builds the receiver. The delayed task only starts a
	 * new thread, because Client.process can block for up to ten seconds.
	 */
	private Handler mHandler = new Handler();
	Context localcontext = null;
	/**
	 * Last Client.process result. shownotification reads it to choose the view to open.
	 */
	int status = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			localcontext = context;
			String str = intent.getAction();
			if (str.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wifi.isWifiEnabled()) {
					LiveRequest.WIFIENABLED = 1;
				} else {
					LiveRequest.WIFIENABLED = 0;
				}
			} else {
				if (str.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					NetworkInfo info = intent
							.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					// A missing network-info extra throws here and is swallowed, leaving the flag
					// unchanged. The reconnect check below still runs.
					if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
						LiveRequest.WIFIENABLED = 1;
					} else {
						LiveRequest.WIFIENABLED = 0;
					}
				}
			}
			Log.d("wifi", "Wifi state changed to " + LiveRequest.WIFIENABLED);
		} catch (Exception e) {
		}

		if (GlobalApplication.isservicerunning
				&& LiveRequest.WIFIENABLED == 1 && !GlobalApplication.logoutflag
				&& (GlobalApplication.loginflag == 1 || GlobalApplication.AUTOLOGINFLAG == true)) {
			try {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						new Thread() {
							public void run() {
								reconnectliverequest();
							}
						}.start();
					}
				}, 10 * 1000);
			} catch (Exception e) {
			}
		}

	}

	private void reconnectliverequest() {
		try {
			// A keep-alive sends only the user name, with an empty password.
			status = Client.process(Client.username, "", Client.ReqKeepAlive);
			SharedPreferences preferences = localcontext
					.getSharedPreferences(
							Constants.PREFERENCES,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor preferenceEditor = preferences.edit();
			// Status 1 means the session is still alive, so nothing changes.
			if (status == 1) {
			} else if (status == 2) {
				// status = 2 call the login request for live user
				status = Client.process(Client.username,
						GlobalApplication.reloginPassword, Client.ReqLogin);
				if (status == 0) {
					GlobalApplication.loginflag = 1;
					GlobalApplication.reloginflag = true;
					preferenceEditor.putInt("loginflag",
							1);
					preferenceEditor.commit();
					if (LiveRequest.disconnectionhandler != null) {
						Message msg = LiveRequest.disconnectionhandler
								.obtainMessage();
						msg.arg1 = 0;
						msg.obj = Client.getMessage();
						LiveRequest.disconnectionhandler.sendMessage(msg);
					} else {
						GlobalApplication.loginflag = 1;
						GlobalApplication.logoutflag = false;

						shownotification();
					}
				}
			} else if (status == 3) {
				if (LiveRequest.disconnectionhandler != null) {
					Message msg = LiveRequest.disconnectionhandler
							.obtainMessage();

					// Both NACK and admin disconnect reach the handler as LIVE_NACK (3).
					msg.arg1 = Client.LIVE_NACK;
					msg.obj = Client.getMessage();
					LiveRequest.disconnectionhandler.sendMessage(msg);

				} else {

					// With no handler to inform, the disconnect is recorded in the shared flags
					// and the saved login flag, so other code can see the session ended.
					GlobalApplication.reloginflag = false;
					GlobalApplication.logoutflag = true;

					GlobalApplication.loginflag = 0;
					GlobalApplication.showLogoutNotification = true;
					GlobalApplication.disconnectedByAdmin = true;
					preferenceEditor.putInt("loginflag",
							0);
					preferenceEditor.commit();
					shownotification();
				}
			}
		} catch (Exception e) {
		}
	}

	private void shownotification() {
		try {
			Intent newintent = null;
			Resources resources = localcontext.getResources();
			NotificationManager notificationManager = (NotificationManager) localcontext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes any earlier notification under the shared id before posting the new one.
			notificationManager.cancel(Constants.notificationId);
			Notification notification = new Notification(R.drawable.appicon,
					Client.getMessage(), System.currentTimeMillis());

			// Only called with status 0 or 3. Status 0 opens the current view, and status 3 asks
			// UserInfo to change view.
			if (status == 0) {
				newintent = new Intent(localcontext,
						UserInfo.class).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("changeview",
						"current");

			} else if (status == 3) {
				newintent = new Intent(localcontext,
						UserInfo.class).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("changeview",
						"yes");

			}
			PendingIntent contentIntent = PendingIntent.getActivity(
					localcontext, 0, newintent, PendingIntent.FLAG_UPDATE_CURRENT);
			CharSequence contentTitle = resources
					.getString(R.string.OEM_ApplicationName);

			notification.setLatestEventInfo(localcontext, contentTitle,
					Client.getMessage(), contentIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(Constants.notificationId, notification);

		} catch (Exception e) {
		}
	}

}
