/*
 * Tests the keep-alive path. A login through LoginProcessTest.logIn sets the alarm. Host.fireAlarm
 * delivers it and waits until LiveRequest has written "log2". Each test then checks what reached
 * the user screen, the notification, the stored "loginflag" and the static flags. Between alarms,
 * Host.admin sends "drop" or "disconnect" to the gateway's port 6061 to change the session.
 * Host.newProcess in between makes the next alarm run as in a fresh process, with only the
 * preferences kept.
 */
package com.norlanor.corporateclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LiveRequestTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.wifi(true);
	}

	/**
	 * The app posts all its notices under Constants.notificationId, so a later notice replaces an
	 * earlier one.
	 */
	static NotificationManager notifications() {
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns null when nothing is posted or after cancelAll.
	 */
	static Notification notice() {
		return shadowOf(notifications()).getNotification(Constants.notificationId);
	}

	/** The screen that tapping the notice opens. */
	static Intent tap(Notification notice) {
		// Reads the intent the PendingIntent would start without sending it.
		return shadowOf(notice.contentIntent).getSavedIntent();
	}

	@Test
	public void keepAliveAnswersReachTheUserScreen() throws Exception {
		UserInfo screen = LoginProcessTest.logIn("alice", "wonderland").get();
		Host.fireAlarm();
		// A live session leaves the user screen open and the stored flag at 1.
		assertFalse(screen.isFinishing());
		assertEquals(1, Host.prefs().getInt("loginflag", 0));
		// "drop" ends the session silently, so the next alarm finds no session and the test
		// expects UserInfo to be started again.
		Host.admin("drop alice");
		Host.fireAlarm();
		assertEquals(UserInfo.class.getName(), Host.started(screen));
		// "ok" shows the previous alarm logged in again; this time the administrator's disconnect
		// carries a message.
		assertEquals("ok", Host.admin("disconnect alice"));
		Host.fireAlarm();
		assertEquals(LoginProcess.class.getName(), Host.started(screen));
		assertEquals(0, Host.prefs().getInt("loginflag", 1));
		assertTrue(GlobalApplication.logoutflag);
		// The screen is in front, so the disconnect is shown on the screen and no notice is
		// posted.
		assertNull(notice());
	}

	@Test
	public void adminDisconnectInTheBackgroundPostsANotice() throws Exception {
		ActivityController<UserInfo> screen = LoginProcessTest.logIn("alice", "wonderland");
		// Pausing takes the screen out of the front, so the same disconnect ends up as a notice
		// instead.
		screen.pause();
		Host.admin("disconnect alice");
		Host.fireAlarm();
		assertEquals("You were disconnected by the administrator", notice().tickerText);
		assertEquals(LoginProcess.class.getName(), tap(notice()).getComponent().getClassName());
		assertEquals(0, Host.prefs().getInt("loginflag", 1));
	}

	@Test
	public void onlyTheThirdFailureInARowGivesANotice() throws Exception {
		LoginProcessTest.logIn("alice", "wonderland");
		// A new process keeps the saved login in the preferences but leaves no screen and no
		// counters in memory.
		Host.newProcess();
		Host.wifi(false);
		Host.fireAlarm();
		Host.fireAlarm();
		// Two failed alarms in a row post nothing.
		assertNull(notice());
		Host.fireAlarm();
		assertEquals("The gateway is not reachable.", notice().tickerText);
		assertEquals("yes", tap(notice()).getStringExtra("changeview"));
		assertEquals(0, GlobalApplication.loginflag);
		assertFalse(GlobalApplication.logoutflag);
		// Once the notice is cleared, a fourth failure in the same run posts no new one.
		notifications().cancelAll();
		Host.fireAlarm();
		assertNull(notice());
		Host.wifi(true);
		// One alarm that reaches the gateway breaks the run. The two failures after it count 1 and
		// 2, below the three a notice needs.
		Host.fireAlarm();
		Host.wifi(false);
		Host.fireAlarm();
		Host.fireAlarm();
		assertEquals(2, Host.prefs().getInt("falseCounter", 0));
	}

	@Test
	public void bootMarksLoggedOutAndLogsInWithAutoLogin() throws Exception {
		// Auto-login is what lets the boot broadcast log in again by itself.
		Host.prefs().edit().putBoolean("autologin", true).commit();
		LoginProcessTest.logIn("alice", "wonderland");
		// Dropping the session first makes the boot's login create a new one.
		Host.admin("drop alice");
		// The reboot clears the alarm, so the alarm checked below must come from the boot
		// handling.
		Host.reboot();
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.waitFor(() -> Host.prefs().contains("log2"));
		assertEquals("You are logged in as alice", notice().tickerText);
		assertEquals(LiveRequest.class.getName(),
				shadowOf(Host.alarm().operation).getSavedIntent().getComponent().getClassName());
		assertEquals(1, Host.prefs().getInt("loginflag", 0));
		// "ok" proves the boot's login reached the gateway, and it removes that session for the
		// second half.
		assertEquals("ok", Host.admin("drop alice"));
		Host.prefs().edit().putBoolean("autologin", false).commit();
		Host.reboot();
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Without auto-login the boot only marks the user as logged out and sets no alarm.
		Host.idle();
		assertEquals(0, Host.prefs().getInt("loginflag", 1));
		assertNull(Host.alarm());
	}

	@Test
	public void autoLoginWhenLoggedOut() throws Exception {
		Host.prefs().edit().putBoolean("autologin", true).commit();
		UserInfo screen = LoginProcessTest.logIn("alice", "wonderland").get();
		Host.admin("drop alice");
		// A stored flag of 0 marks the user as logged out, and with auto-login the alarm logs in
		// again: "ok" shows the new session.
		Host.prefs().edit().putInt("loginflag", 0).commit();
		Host.fireAlarm();
		assertEquals("ok", Host.admin("drop alice"));
		assertEquals(1, Host.prefs().getInt("loginflag", 0));
		assertEquals(UserInfo.class.getName(), Host.started(screen));
	}

	@Test
	public void loginStartsTheServiceThatSetsTheAlarm() throws Exception {
		LoginProcessTest.logIn("alice", "wonderland");
		Intent service = shadowOf(Host.app()).getNextStartedService();
		assertEquals(LiveRequestService.class.getName(), service.getComponent().getClassName());
		// Clearing the alarm and the stored flag makes sure that what is checked below is set by
		// the service's own start.
		Host.alarms().cancel(Host.alarm().operation);
		Host.prefs().edit().putBoolean("isservicerunning", false).commit();
		ServiceController<LiveRequestService> running = Robolectric.buildService(LiveRequestService.class, service)
				.create().startCommand(0, 1);
		// The alarm repeats every 180000 ms, that is every three minutes.
		assertEquals(180000, Host.alarm().interval);
		assertTrue(Host.prefs().getBoolean("isservicerunning", false));
		assertTrue(LiveRequest.isservicerunning);
		running.destroy();
		// Destroying the service cancels the alarm and clears the flag in both places.
		assertNull(Host.alarm());
		assertFalse(Host.prefs().getBoolean("isservicerunning", true));
		assertFalse(LiveRequest.isservicerunning);
	}

	@Test
	public void tappingANoticeOpensTheScreenItNames() throws Exception {
		LoginProcessTest.logIn("alice", "wonderland");
		// With no screen in memory, the alarm's result is posted as a notice.
		Host.newProcess();
		Host.admin("drop alice");
		Host.fireAlarm();
		assertEquals("You are logged in as alice", notice().tickerText);
		assertEquals(1, Host.prefs().getInt("loginflag", 0));
		// Opening UserInfo from the notice clears "ISCRASHAPP" and starts UserInfo again with
		// "changeview" set to "no", which stays open.
		UserInfo current = Robolectric.buildActivity(UserInfo.class, tap(notice())).setup().get();
		assertFalse(Host.prefs().getBoolean("ISCRASHAPP", true));
		Intent reopened = shadowOf(current).getNextStartedActivity();
		assertEquals("no", reopened.getStringExtra("changeview"));
		assertFalse(Robolectric.buildActivity(UserInfo.class, reopened).setup().get().isFinishing());
		Host.admin("disconnect alice");
		Host.newProcess();
		Host.fireAlarm();
		assertEquals("You were disconnected by the administrator", notice().tickerText);
		assertTrue(GlobalApplication.logoutflag);
		// The disconnect notice opens UserInfo, which finishes at once.
		UserInfo yes = Robolectric.buildActivity(UserInfo.class, tap(notice())).setup().get();
		assertTrue(yes.isFinishing());
		List<String> opened = new ArrayList<>();
		// Every started intent is drained, so the check does not depend on the order in which
		// LoginProcess and any other screen were started.
		for (Intent next; (next = shadowOf(yes).getNextStartedActivity()) != null;) {
			opened.add(next.getComponent().getClassName());
		}
		assertTrue(opened.contains(LoginProcess.class.getName()));
		assertEquals("You were disconnected by the administrator", Client.getMessage());
	}
}
