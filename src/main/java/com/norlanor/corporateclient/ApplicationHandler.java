package com.norlanor.corporateclient;

/**
 * Keeps whether one of the application's screens is in front.
 */
public class ApplicationHandler {
	private static boolean activityVisible;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
}
