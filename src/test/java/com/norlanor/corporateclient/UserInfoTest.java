/*
 * Tests the user screen that LoginProcessTest.logIn opens. It checks the user name shown, the
 * login message dialog that depends on the "notification" preference, logout and close, the
 * browser links, and the back key. Each test starts from a new process with Wi-Fi on.
 */
package com.norlanor.corporateclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Process;
import android.view.KeyEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.wifi(true);
	}

	@Test
	public void showsTheUserAndTheLoginMessageOnlyWithNotificationsOn() throws Exception {
		Host.prefs().edit().putBoolean("notification", false).commit();
		UserInfo screen = LoginProcessTest.logIn("alice", "wonderland").get();
		assertEquals("alice", Host.text(screen, R.id.loginUserName));
		// With notifications off, no message dialog follows: the latest dialog is still the
		// login's progress dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		Host.prefs().edit().putBoolean("notification", true).commit();
		// A second login with notifications on shows the gateway's message as the dialog title.
		LoginProcessTest.logIn("alice", "wonderland");
		assertEquals("You are logged in as alice", Host.dialogTitle());
	}

	@Test
	public void logoutReachesTheGatewayAndReturnsToLoginWithItsMessage() throws Exception {
		UserInfo screen = LoginProcessTest.logIn("alice", "wonderland").get();
		screen.findViewById(R.id.userBtnLogout).performClick();
		Host.settle();
		// "no session" shows the logout reached the gateway before the screen moved on.
		assertEquals("no session", Host.admin("drop alice"));
		assertEquals(0, Host.prefs().getInt("loginflag", 1));
		assertTrue(GlobalApplication.logoutflag);
		assertTrue(screen.isFinishing());
		assertEquals(LoginProcess.class.getName(), Host.started(screen));
		// The logout message is shown on the next login screen, not on the user screen.
		LoginProcessTest.launch();
		assertEquals("You have logged out", Host.dialogTitle());
	}

	@Test
	public void closeLogsOutStopsTheLiveRequestsAndEndsTheProcess() throws Exception {
		UserInfo screen = LoginProcessTest.logIn("alice", "wonderland").get();
		// The logout's background thread starts late, as on a busy device.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			task.run();
		}).start());
		screen.findViewById(R.id.userBtnClose).performClick();
		Host.confirm();
		// Even with the delay, the gateway already has no session, so close waited for its logout.
		assertEquals("no session", Host.admin("drop alice"));
		Host.settle();
		assertEquals(null, Host.alarm());
		// The stopped service must be the one LoginProcess started, held in
		// LoginProcess.serviceIntent.
		assertEquals(LoginProcess.serviceIntent, shadowOf(Host.app()).getNextStoppedService());
		assertEquals(0, Host.prefs().getInt("loginflag", 1));
		assertFalse(Host.prefs().getBoolean("isservicerunning", true));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void myAccountAndProductPagesOpenInTheBrowser() throws Exception {
		UserInfo screen = LoginProcessTest.logIn("alice", "wonderland").get();
		Host.tap(screen, "My Account");
		// The account page is on the saved gateway, and the user name is appended directly after
		// the utype value.
		assertEquals("http://" + Host.GATEWAY + "/corporate/webpages/login.jsp?utype=2alice", Host.openedPage(screen));
		Host.tap(screen, "Corporate Client");
		assertEquals("http://www.norlanor.example/corporate-client", Host.openedPage(screen));
	}

	@Test
	public void backKeyMovesTheUserScreenToTheBackground() throws Exception {
		UserInfo screen = LoginProcessTest.logIn("alice", "wonderland").get();
		// Back sends the task to the background and keeps the screen open.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(screen).isTaskMovedToBack());
		assertFalse(screen.isFinishing());
	}
}
