/*
 * Holds process-wide static session state (login and logout flags, re-login password, MAC address,
 * service and notification flags) that Client and ConnectionChangeReceiver read and write
 * directly. onCreate records the instance for getInstance. All these fields return to their
 * defaults when the process restarts.
 */
package com.norlanor.corporateclient;

import android.app.Application;
import android.content.res.Configuration;

public class GlobalApplication extends Application {

	private static GlobalApplication instance = null;

	/**
	 * Starts at -1. The receiver sets it to 1 after a re-login and to 0 after a disconnect, and
	 * mirrors it in preferences under "loginflag".
	 */
	public static int loginflag = -1;
	public static boolean logoutflag = false;

	public static String reloginPassword = null;
	public static boolean reloginflag = false;
	public static boolean applicationAlreadyOpen = false;
	public static boolean showLoginNotification = false;
	public static boolean showLogoutNotification = false;
	public static boolean disconnectedByAdmin = false;
	public static String servermessage = null;
	public static boolean showuserinfo = false;
	public static boolean isservicerunning = false;
	public static String ipAddress = null;
	
	public static String USERNAME=null;
	/**
	 * Read by preparePacket. While it is null, building any body fails and returns null.
	 */
	public static String macAddress = null;
	public static boolean AUTOLOGINFLAG = false;

	public static boolean crash = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	public static GlobalApplication getInstance() {
		return instance;
	}

	public static void setInstance(GlobalApplication instance) {
		GlobalApplication.instance = instance;
	}
	@Override
	public void onTerminate() {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}
}
