package com.norlanor.corporateclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The device the app runs on, as the host sets it (Wi-Fi, the MAC address, the gateway stand-in),
 * and what the tests read of it.
 */
final class Host {
	static final String GATEWAY = System.getProperty("gateway.ip");
	static final String SILENT = System.getProperty("gateway.silent.ip");
	static final String MAC = "02:1a:2b:3c:4d:5e";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences(Constants.PREFERENCES, Context.MODE_PRIVATE);
	}

	static void wifi(boolean connected) {
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
						true, state));
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(connected);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(MAC);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** The gateway address as the user saved it in the settings. */
	static void gateway(String address) {
		prefs().edit().putString(Constants.ADDRESS, address).commit();
	}

	/** A new process: the app's static state as the class loader leaves it. */
	static void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { GlobalApplication.class, Client.class, LiveRequest.class,
				LoginProcess.class, ApplicationHandler.class }) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? false : null);
				}
			}
		}
		GlobalApplication.setInstance((GlobalApplication) app());
		GlobalApplication.loginflag = -1;
		LiveRequest.WIFIENABLED = 1;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			boolean done = condition.getAsBoolean();
			idle();
			if (done) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Waits until the progress dialog of a request to the gateway has gone. */
	static void settle() throws InterruptedException {
		waitFor(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return !(latest instanceof ProgressDialog && latest.isShowing());
		});
	}

	static CharSequence dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	static ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf(alarms()).peekNextScheduledAlarm();
	}

	/** The alarm fires: its broadcast reaches LiveRequest, whose thread runs to its end. */
	static void fireAlarm() throws Exception {
		prefs().edit().remove("log2").commit();
		shadowOf(alarms()).fireAlarm(alarm());
		waitFor(() -> prefs().contains("log2"));
	}

	/** The device restarts: a new process, and no alarm left. */
	static void reboot() throws Exception {
		newProcess();
		alarms().cancel(alarm().operation);
	}

	/** Clicks the view that shows the text, as a user taps it. */
	static void tap(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static CharSequence text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText();
	}

	/** The screen that the activity started last. */
	static String started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** The page that the last browser intent opens. */
	static String openedPage(Activity screen) {
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		return browser.getDataString();
	}

	/** Answers the last dialog's confirmation with yes. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** An administrator's command to the gateway stand-in; returns its answer. */
	static String admin(String command) throws Exception {
		try (Socket socket = new Socket(GATEWAY, 6061);
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
			out.println(command);
			return in.readLine();
		}
	}
}
