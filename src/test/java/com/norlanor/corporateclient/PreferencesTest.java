/*
 * Tests the settings screen. Its toggles write to the preferences, and the gateway pane saves an
 * address only after the gateway answers there. It also covers address checks, the about pane,
 * logout and close from settings, and the back key. The ViewSwitcher shows child 0 for the menu
 * and child 1 for the gateway or about pane; pane reads which is shown. setGateway types an
 * address, clicks the check button and waits for the request's progress dialog to close.
 */
package com.norlanor.corporateclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.wifi(true);
	}

	static Preferences open() {
		return Robolectric.buildActivity(Preferences.class).setup().get();
	}

	static boolean checked(Preferences screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	/** Types the address on the gateway pane and checks it with the gateway. */
	static void setGateway(Preferences screen, String address) throws Exception {
		((TextView) screen.findViewById(R.id.gateway)).setText(address);
		screen.findViewById(R.id.setIPbutton).performClick();
		Host.settle();
	}

	static int pane(Preferences screen) {
		return ((ViewSwitcher) screen.findViewById(R.id.switchwer)).getDisplayedChild();
	}

	@Test
	public void togglesArePersisted() {
		// A stored password lets the test see the save-password toggle clear it.
		Host.prefs().edit().putString("password", "wonderland").commit();
		Preferences screen = open();
		assertTrue(checked(screen, R.id.notification_btn));
		screen.findViewById(R.id.notification_btn).performClick();
		assertFalse(Host.prefs().getBoolean("notification", true));
		screen.findViewById(R.id.savepassword_btn).performClick();
		assertFalse(Host.prefs().getBoolean("savePassword", true));
		assertEquals("", Host.prefs().getString("password", null));
		// Turning on auto-login also turns saving the password back on and locks that toggle,
		// since auto-login needs the saved password.
		screen.findViewById(R.id.autologin_btn).performClick();
		assertTrue(Host.prefs().getBoolean("autologin", false));
		assertTrue(Host.prefs().getBoolean("savePassword", false));
		assertFalse(screen.findViewById(R.id.savepassword_btn).isEnabled());
		// A new screen reads the toggles back from the preferences.
		Preferences reopened = open();
		assertFalse(checked(reopened, R.id.notification_btn));
		assertTrue(checked(reopened, R.id.autologin_btn));
	}

	@Test
	public void gatewayIsSavedOnlyWhenItAnswers() throws Exception {
		Preferences screen = open();
		screen.findViewById(R.id.gatewaybtn).performClick();
		assertEquals(1, pane(screen));
		// An empty address gets the missing-address message, not the invalid-address one.
		setGateway(screen, "");
		assertEquals("Set the gateway address in Settings.", Host.dialogTitle());
		setGateway(screen, Host.GATEWAY);
		// Once the gateway answers, the address is saved, shown on the menu pane, and the screen
		// goes back to pane 0.
		assertEquals("Gateway found and saved.", Host.dialogTitle());
		assertEquals(Host.GATEWAY, Host.prefs().getString("address", null));
		assertEquals(Host.GATEWAY, Host.text(screen, R.id.gatewayIP).toString());
		assertEquals(0, pane(screen));
		screen.findViewById(R.id.gatewaybtn).performClick();
		// A gateway that does not answer leaves both the saved address and Client's server address
		// unchanged.
		setGateway(screen, Host.SILENT);
		assertEquals("The gateway is not reachable.", Host.dialogTitle());
		assertEquals(Host.GATEWAY, Host.prefs().getString("address", null));
		assertEquals(Host.GATEWAY, Client.getServerIP());
	}

	@Test
	public void gatewayAddressMustBeFourOctetsUpTo223WithSomeNonZero() throws Exception {
		Preferences screen = open();
		screen.findViewById(R.id.gatewaybtn).performClick();
		// Refused in turn: three octets, five octets, an octet over 255, a first octet over 223,
		// all zeros, and an empty octet.
		for (String refused : new String[] { "10.0.0", "10.0.0.1.1", "256.1.1.1", "224.1.1.1", "0.0.0.0", "1..1.1" }) {
			setGateway(screen, refused);
			assertEquals(refused, "Enter a valid gateway address.", Host.dialogTitle());
		}
		// No refused address was saved.
		assertFalse(Host.prefs().contains("address"));
	}

	@Test
	public void aboutPaneShowsTheProductDetails() {
		Preferences screen = open();
		// The about pane also uses child 1, with the gateway details hidden.
		screen.findViewById(R.id.aboutbtn).performClick();
		assertEquals(1, pane(screen));
		assertTrue(screen.findViewById(R.id.aboutdeatils).isShown());
		assertFalse(screen.findViewById(R.id.gatewaydetail_ip).isShown());
		assertEquals("Version 1.0", Host.text(screen, R.id.text_version).toString());
		assertEquals("Copyright 2026", Host.text(screen, R.id.text_CopyrightYear));
		assertEquals("Corporate Client for Android", Host.text(screen, R.id.lblapplicationName));
		assertEquals("Corporate Client for Android devices", Host.text(screen, R.id.lblDeviceDetails));
		assertTrue(Host.text(screen, R.id.lblWarningmessage).toString().contains("Norlanor Networks Ltd."));
		assertEquals("Corporate Client and the Corporate Client logo are trademarks of Norlanor.",
				Host.text(screen, R.id.lbltrademarks));
		Host.tap(screen, "www.norlanor.example");
		assertEquals("http://www.norlanor.example", Host.openedPage(screen));
	}

	@Test
	public void logoutFromSettingsReachesTheGateway() throws Exception {
		UserInfo user = LoginProcessTest.logIn("alice", "wonderland").get();
		user.findViewById(R.id.userBtnSettings).performClick();
		// Settings opened from UserInfo hide the tab buttons.
		Preferences screen = Robolectric.buildActivity(Preferences.class, shadowOf(user).getNextStartedActivity())
				.setup().get();
		assertFalse(screen.findViewById(R.id.tab_buttons).isShown());
		screen.findViewById(R.id.optionBtnLogout).performClick();
		// "no session" shows the logout reached the gateway.
		assertEquals("no session", Host.admin("drop alice"));
		assertEquals(0, Host.prefs().getInt("loginflag", 1));
		// The logout also sets the flag that shows a logout notice and returns to LoginProcess.
		assertTrue(GlobalApplication.showLogoutNotification);
		assertTrue(screen.isFinishing());
		assertEquals(LoginProcess.class.getName(), Host.started(screen));
	}

	@Test
	public void closeWhenLoggedInLogsOutAndEndsTheProcess() throws Exception {
		LoginProcessTest.logIn("alice", "wonderland");
		Preferences screen = open();
		screen.findViewById(R.id.optionBtnClose).performClick();
		// Confirming close while logged in logs out at the gateway, cancels the alarm, clears the
		// running flag and kills the process.
		Host.confirm();
		assertEquals(null, Host.alarm());
		assertEquals("no session", Host.admin("drop alice"));
		assertEquals(0, Host.prefs().getInt("loginflag", 1));
		assertFalse(Host.prefs().getBoolean("isservicerunning", true));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backGoesBackAPaneThenAScreen() {
		Preferences screen = open();
		screen.findViewById(R.id.aboutbtn).performClick();
		// The first back returns from a detail pane to the menu; the second leaves for
		// LoginProcess.
		screen.onBackPressed();
		assertEquals(0, pane(screen));
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertEquals(LoginProcess.class.getName(), Host.started(screen));
		assertTrue(screen.isFinishing());
	}
}
