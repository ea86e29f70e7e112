/*
 * Sends one UDP request to a gateway server and turns the reply's first byte into a status code.
 * process binds a socket on port 6060, resolves the address stored by setServerIP, builds the body
 * with preparePacket, frames and sends it with sendRequest, then waits in receiveResponse. The
 * socket sits in a static field shared by these steps, so sendRequest and receiveResponse only
 * work while process holds it open. process is synchronized, so concurrent callers take turns on
 * the port. The last text from the server is kept in a static field and read through getMessage.
 */
package com.norlanor.corporateclient;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class Client {
	public static final int SERVER_PORT = 6060;
	/**
	 * Request codes go out as the first byte of each datagram.
	 */
	public static final char ReqLogin = 'c';
	public static final char ReqKeepAlive = 'd';
	public static final char ReqLogout = 'e';
	public static final char CheckServer = 0x17;
	// Response Code
	public static final byte WIFIDISABLED = -3;
	public static final byte LIVE_NACK = 0x03;
	public static final byte AUTH_ACK = 0x02;
	public static final byte LIVE_ACK = 0x05;
	public static final byte LOGOUT_ACK = 0x08;
	public static final byte CHECK_SERVER_RESPONSE_OK = 0x18;
	public static final byte LIVE_DISCONNECT_ADMIN = 0x06;
	public static final byte LIVE_LOGIN_AGAIN = 0x0E;

	/**
	 * Type tags that open each field of the body built by preparePacket.
	 */
	public static final byte userType = 0X01;
	public static final byte passwordType = 0X02;
	public static final byte macAddressType = 0X03;
	public static final byte clientType = 0X04;
	static String username;
	static String password;
	static String serverMsg;
	static DatagramSocket authSocket;
	static String serverIP;

	/**
	 * Returns WIFIDISABLED (-3) without touching the network when the Wi-Fi flag is not 1, returns
	 * -2 when any step throws, and otherwise returns receiveResponse's code.
	 */
	public static synchronized int process(String userName, String Password, char reqCode)

	{
		int retStatus;
		if (LiveRequest.WIFIENABLED != 1) {
			retStatus = WIFIDISABLED;
		} else {
			try {
				username = userName;
				password = Password;

				// Replies arrive on this same fixed local port. A bind attempt while another
				// socket still holds the port throws, and the call returns -2.
				authSocket = new DatagramSocket(SERVER_PORT);
				String gateway = getServerIP();

				InetAddress address = InetAddress.getByName(gateway);
				sendRequest(reqCode, address, SERVER_PORT,
						preparePacket(reqCode, userName, Password));

				retStatus = receiveResponse();

				authSocket.close();
			} catch (Exception e) {
				// release the port so later requests can bind it again
				if (authSocket != null) {
					authSocket.close();
				}
				retStatus = -2;
			}
		}
		return retStatus;
	}

	/**
	 * Send UDP packet to Gateway IP and port
	 */
	static int sendRequest(char reqCode, InetAddress machine, int port,
			String data) {
		int retStatus;
		if (LiveRequest.WIFIENABLED != 1) {
			retStatus = WIFIDISABLED;
			return retStatus;
		} else

		{
			// A null body, as preparePacket returns on failure, goes out as a header-only packet
			// of five bytes.
			if (data == null) {
				data = "";
			}

			if (machine == null) {
				retStatus = -2;
			} else {
				ByteArrayOutputStream requestStream = new ByteArrayOutputStream(
						data.length() + 5);
				try {
					requestStream.write(reqCode);
					// The length field counts the five header bytes, which are one code byte and
					// four decimal digits. For example, a 20-character body gives "25", which is
					// padded to "0025", so the datagram is the code, then "0025", then the body,
					// 25 bytes in all.
					String strSize = String.valueOf(data.length() + 5);
					byte[] byteArr = strSize.getBytes();
					// pad the length field to four digits
					int leftBytes = 4 - strSize.length();
					while (leftBytes > 0) {
						requestStream.write('0');
						leftBytes--;
					}

					requestStream.write(byteArr, 0, strSize.length());

					requestStream.write(data.getBytes(), 0, data.length());

					byte[] reqData = requestStream.toByteArray();

					DatagramPacket reqPacket = new DatagramPacket(reqData,
							data.length() + 5, machine, port);
					// A null socket throws NullPointerException, which is caught below as -2.
					authSocket.send(reqPacket);

					return 0;
				} catch (IOException e) {
					retStatus = -2;
				} catch (NullPointerException e) {
					retStatus = -2;
				}
			}
		}
		return retStatus;

	}

	/**
	 * Receive UDP response packet from server
	 */
	public static int receiveResponse() {
		int retStatus = -1;
		if (LiveRequest.WIFIENABLED != 1) {
			retStatus = WIFIDISABLED;
		} else {
			try {
				byte[] buf = new byte[256];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				// Waits at most 10 seconds. A timeout returns -2.
				authSocket.setSoTimeout(10000);
				authSocket.receive(packet);
				String packetstring = new String(packet.getData(), 0,
						packet.getLength());
				byte[] buffer = packetstring.getBytes();
				byte resCode = buffer[0];

				// The body starts after five bytes, matching the request header. A reply shorter
				// than five bytes throws and returns -2.
				String response = new String(buffer, 5, packet.getLength() - 5);
				setMessage(response);

				// Mapping: auth, logout and check-server acks give 0, a keep-alive ack gives 1,
				// login-again gives 2, and NACK or admin disconnect give 3. Any other code leaves
				// -1.
				if (resCode == AUTH_ACK || resCode == LOGOUT_ACK || resCode == CHECK_SERVER_RESPONSE_OK) {
					// authentication success
					if (resCode == AUTH_ACK) {
						String messageFromServer = getMessage();
						Log.d("corporateclient", " client message"
								+ messageFromServer);
						// Keeps only the text between the last two colons. For example, "a:Welcome
						// user:99" drops ":99" and then keeps "Welcome user". A message with no
						// colon throws here and yields -2.
						messageFromServer = messageFromServer.substring(0,
								messageFromServer.lastIndexOf(":"));
						setMessage(messageFromServer.substring(messageFromServer
								.lastIndexOf(":") + 1));
					}
					retStatus = 0;
				}
				else if (resCode == LIVE_ACK) {
					// keep alive success
					retStatus = 1;
				}
				else if (resCode == LIVE_LOGIN_AGAIN) {
					// server asks to log in again
					retStatus = 2;
				}
				else if (resCode == LIVE_NACK) {
					// keep alive failed
					retStatus = 3;
				} else if (resCode == LIVE_DISCONNECT_ADMIN) {
					retStatus = 3;
				}
			} catch (SocketTimeoutException e) {
				retStatus = -2;
			} catch (Exception e) {
				retStatus = -2;
			}
		}
		return retStatus;
	}

	static String preparePacket(char reqCode, String UserName, String Password) {
		String type = "Android";
		int indexOffset = 0;
		String macAddress = GlobalApplication.macAddress;
		// Only login, logout and keep-alive get a body. Any other code, such as CheckServer,
		// returns null.
		if (!(reqCode == ReqLogin || reqCode == ReqLogout || reqCode == ReqKeepAlive)) {
			return null;
		}

		try {
			byte[] tempData;
			// each field: type byte, length byte, value, terminating zero
			byte[] data = new byte[UserName.getBytes("UTF-8").length+Password.getBytes("UTF-8").length
					+ macAddress.getBytes().length + type.getBytes().length + 12];
			
			data[indexOffset++] = userType;
			// The length byte counts the value plus its terminator, so "bob" gives 4.
			data[indexOffset++] = (byte) (UserName.getBytes().length + 1);
			tempData = UserName.getBytes("UTF-8");

			for (int i = 0; i < tempData.length; i++) {
				data[indexOffset++] = tempData[i];
			}
			data[indexOffset++] = 0;

			if (reqCode == ReqLogin) {
				data[indexOffset++] = passwordType;
				data[indexOffset++] = (byte) (Password.getBytes().length + 1);

				tempData = Password.getBytes("UTF-8");
				for (int i = 0; i < tempData.length; i++) {
					data[indexOffset++] = tempData[i];
				}
				data[indexOffset++] = 0;

				data[indexOffset++] = macAddressType;
				data[indexOffset++] = (byte) (macAddress.getBytes().length + 1);

				tempData = macAddress.getBytes();
				for (int i = 0; i < tempData.length; i++) {
					data[indexOffset++] = tempData[i];
				}
				data[indexOffset++] = 0;
			}

			data[indexOffset++] = clientType;
			data[indexOffset++] = (byte) (type.getBytes().length + 1);

			tempData = type.getBytes();
			for (int i = 0; i < tempData.length; i++) {
				data[indexOffset++] = tempData[i];
			}
			data[indexOffset++] = 0;
			return EncryptDecrypt.Encrypt(new String(data));
		} catch (Exception e) {

			// Any exception, such as a null user name or MAC address, makes the body null.
			return null;
		}
	}
	
	public static String getServerIP() {
		return serverIP;
	}

	public static void setServerIP(String ipAddress) {
		Client.serverIP = ipAddress;
	}

	public static void setMessage(String msgFromServer) {
		serverMsg = msgFromServer;
	}

	public static String getMessage() {
		// Callers get "" instead of null.
		return serverMsg != null && !"".equals(serverMsg) ? serverMsg : "";
	}

}
