/*
 * Calls Client.process directly against the gateway at Host.GATEWAY and checks the status each
 * request returns and the text Client.getMessage keeps afterward. The steps share one session for
 * bob, so each assertion relies on the state the previous request left.
 */
package com.norlanor.corporateclient;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	@Before
	public void setUp() throws Exception {
		// The static reset comes first, or it would clear the MAC address and server IP set next.
		Host.newProcess();
		GlobalApplication.macAddress = Host.MAC;
		Client.setServerIP(Host.GATEWAY);
	}

	@Test
	public void eachAnswerCodeGivesItsStatus() throws Exception {
		assertEquals(0, Client.process("", "", Client.CheckServer));
		assertEquals(Client.LIVE_NACK, Client.process("bob", "wrong", Client.ReqLogin));
		assertEquals("Wrong user name or password", Client.getMessage());
		assertEquals(0, Client.process("bob", "builder42", Client.ReqLogin));
		assertEquals("You are logged in as bob", Client.getMessage());
		assertEquals(1, Client.process("bob", "", Client.ReqKeepAlive));
		Host.admin("disconnect bob");
		// The first keep-alive after an administrator's disconnect returns 3; the next returns 2,
		// as no session is left.
		assertEquals(3, Client.process("bob", "", Client.ReqKeepAlive));
		assertEquals("You were disconnected by the administrator", Client.getMessage());
		assertEquals(2, Client.process("bob", "", Client.ReqKeepAlive));
		Client.process("bob", "builder42", Client.ReqLogin);
		assertEquals(0, Client.process("bob", "", Client.ReqLogout));
		assertEquals("You have logged out", Client.getMessage());
		assertEquals(2, Client.process("bob", "", Client.ReqKeepAlive));
		// With the Wi-Fi flag cleared, the login answers WIFIDISABLED instead of a gateway status.
		LiveRequest.WIFIENABLED = 0;
		assertEquals(Client.WIFIDISABLED, Client.process("bob", "builder42", Client.ReqLogin));
	}
}
