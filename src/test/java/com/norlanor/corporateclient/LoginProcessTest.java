/*
 * Tests the login screen and provides logIn, which the other test classes use to get a logged-in
 * UserInfo. login fills in the two fields, clicks the button, and waits until the request's
 * progress dialog has closed. logIn saves the gateway address and logs in through a new
 * LoginProcess. It takes the intent that screen started and tears the screen down. It then builds
 * UserInfo from that intent, so the user screen starts as it would after a real login. Tests that
 * end with a live session drop it with Host.admin, so the next test finds none.
 */
package com.norlanor.corporateclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LoginProcessTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.wifi(true);
	}

	/**
	 * setup() runs the full create, start and resume cycle, so the screen's launch logic,
	 * auto-login included, has already run.
	 */
	static LoginProcess launch() {
		return Robolectric.buildActivity(LoginProcess.class).setup().get();
	}

	static void login(LoginProcess screen, String user, String password) throws Exception {
		((TextView) screen.findViewById(R.id.txtUsername)).setText(user);
		((TextView) screen.findViewById(R.id.txtPassword)).setText(password);
		screen.findViewById(R.id.login).performClick();
		// Without settle, the dialog or next screen would be checked before the background request
		// had answered.
		Host.settle();
	}

	/** Logs in through the login screen and opens the user screen that it starts. */
	static ActivityController<UserInfo> logIn(String user, String password) throws Exception {
		// The address must be in the preferences before the screen is built, because login reads
		// the saved gateway.
		Host.gateway(Host.GATEWAY);
		ActivityController<LoginProcess> login = Robolectric.buildActivity(LoginProcess.class).setup();
		login(login.get(), user, password);
		Intent next = shadowOf(login.get()).getNextStartedActivity();
		// The login screen is closed first, so only UserInfo is in front, as after a real switch
		// of screens.
		login.pause().stop().destroy();
		return Robolectric.buildActivity(UserInfo.class, next).setup();
	}

	@Test
	public void launchShowsTheFormWithCopyrightAndSavedUserName() {
		Host.prefs().edit().putString("username", "alice").commit();
		LoginProcess screen = launch();
		assertEquals("alice", Host.text(screen, R.id.txtUsername).toString());
		assertEquals("Copyright 2026 Norlanor Networks. All rights reserved.", Host.text(screen, R.id.copyrightText));
		assertTrue(screen.findViewById(R.id.login).isShown());
	}

	@Test
	public void loginAsksForTheGatewayUserNameAndPassword() throws Exception {
		// No gateway is saved yet, so the first check is for the address, before the user name and
		// password.
		login(launch(), "alice", "wonderland");
		assertEquals("Set the gateway address in Settings.", Host.dialogTitle());
		Host.gateway(Host.GATEWAY);
		LoginProcess screen = launch();
		login(screen, "", "wonderland");
		assertEquals("Enter your user name.", Host.dialogTitle());
		login(screen, "alice", "");
		assertEquals("Enter your password.", Host.dialogTitle());
		// None of the refused attempts starts another screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void goodCredentialsLogInAndOpenUserInfo() throws Exception {
		Host.gateway(Host.GATEWAY);
		LoginProcess screen = launch();
		login(screen, "alice", "wonderland");
		// A successful login saves the credentials, sets the stored flag to 1 and sets the alarm
		// that reaches LiveRequest.
		assertEquals("alice", Host.prefs().getString("username", null));
		assertEquals("wonderland", Host.prefs().getString("password", null));
		assertEquals(1, Host.prefs().getInt("loginflag", 0));
		assertEquals(LiveRequest.class.getName(),
				shadowOf(Host.alarm().operation).getSavedIntent().getComponent().getClassName());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserInfo.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(UserInfo.class, next).setup();
		assertEquals("You are logged in as alice", Host.dialogTitle());
		// "ok" confirms the session exists and ends it.
		assertEquals("ok", Host.admin("drop alice"));
	}

	@Test
	public void passwordIsNotStoredWhenSavingIsOff() throws Exception {
		// With saving off, the login leaves both password keys empty.
		Host.prefs().edit().putBoolean("savePassword", false).commit();
		logIn("alice", "wonderland");
		assertEquals("", Host.prefs().getString("password", ""));
		assertEquals("", Host.prefs().getString("relogin_password", ""));
		assertEquals("ok", Host.admin("drop alice"));
	}

	@Test
	public void refusedLoginShowsTheGatewaysReason() throws Exception {
		Host.gateway(Host.GATEWAY);
		LoginProcess screen = launch();
		login(screen, "alice", "looking-glass");
		assertEquals("Wrong user name or password", Host.dialogTitle());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void noAnswerNamesTheGateway() throws Exception {
		// The address at Host.SILENT does not answer, and the message names the address that was
		// tried.
		Host.gateway(Host.SILENT);
		login(launch(), "alice", "wonderland");
		assertEquals("No answer from the gateway at " + Host.SILENT + ".", Host.dialogTitle());
	}

	@Test
	public void autoLoginAtLaunchUsesTheSavedPassword() throws Exception {
		Host.gateway(Host.GATEWAY);
		Host.prefs().edit().putBoolean("autologin", true).putString("username", "bob")
				.putString("password", "builder42").commit();
		LoginProcess screen = launch();
		// Auto-login runs during launch, so the test waits for its request before reading the
		// started screen.
		Host.settle();
		assertEquals(UserInfo.class.getName(), Host.started(screen));
		assertEquals("ok", Host.admin("drop bob"));
	}

	@Test
	public void closeStopsTheLiveRequestsAndEndsTheProcess() throws Exception {
		logIn("alice", "wonderland");
		// logIn has just started the keep-alive service; its intent is read so the stop can be
		// matched to it.
		LoginProcess screen = launch();
		Intent service = shadowOf(Host.app()).getNextStartedService();
		screen.findViewById(R.id.btnClose).performClick();
		// Confirming the dialog cancels the alarm, stops that service, clears the running flag,
		// finishes the screen and kills the process.
		Host.confirm();
		assertNull(Host.alarm());
		assertEquals(service, shadowOf(Host.app()).getNextStoppedService());
		assertFalse(Host.prefs().getBoolean("isservicerunning", true));
		assertTrue(screen.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void companyAndProductSitesOpenInTheBrowser() {
		LoginProcess screen = launch();
		// tap clicks the first view that shows the text.
		Host.tap(screen, "Norlanor Networks");
		assertEquals("http://www.norlanor.example", Host.openedPage(screen));
		Host.tap(screen, "Corporate Client");
		assertEquals("http://www.norlanor.example/corporate-client", Host.openedPage(screen));
	}

	@Test
	public void backKeyMovesTheLoginScreenToTheBackground() {
		LoginProcess screen = launch();
		// Back sends the task to the background instead of finishing the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(screen).isTaskMovedToBack());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void wifiChangeKeepsTheStateAndReconnectsTenSecondsLater() throws Exception {
		logIn("alice", "wonderland");
		LoginProcess screen = launch();
		Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A Wi-Fi disconnect broadcast sets the static flag to 0 but keeps the login state.
		Host.app().sendBroadcast(lost);
		Host.idle();
		assertEquals(0, LiveRequest.WIFIENABLED);
		Host.admin("drop alice");
		Host.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		// After nine seconds the flag is back to 1, but "no session" shows no login has been sent
		// yet.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertEquals(1, LiveRequest.WIFIENABLED);
		assertEquals("no session", Host.admin("drop alice"));
		// The tenth second brings the new login; a status of 0 and the "ok" from the drop confirm
		// it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Host.waitFor(() -> screen.myReceiver.status == 0);
		assertEquals("ok", Host.admin("drop alice"));
		// With the gateway at Host.SILENT, which does not answer, the ten seconds of looper time
		// must pass in under five real seconds. The reconnect therefore must not hold the main
		// thread while it waits, and the test expects the receiver's status to end at -2.
		Client.setServerIP(Host.SILENT);
		long start = System.currentTimeMillis();
		Host.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue("the screen waited for the gateway", System.currentTimeMillis() - start < 5000);
		Host.waitFor(() -> screen.myReceiver.status == -2);
	}
}
