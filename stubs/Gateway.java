/*
 * Stand-in for the corporate network gateway that the app logs into; the real gateway can't be
 * had here. It answers the app's UDP requests on port 6060 of the address it is given, with the
 * users of a file ("name password" a line), and takes the administrator's line commands on TCP
 * port 6061 of the same address:
 *   disconnect USER  the user's next keep-alive is answered 0x06 and the session ends
 *   drop USER        the session ends silently; the next keep-alive is answered 0x0E
 * Each answers "ok", or "no session" where the user has none.
 * Run: java Gateway.java ADDRESS USERS_FILE (stubs/gateway.sh starts it in a namespace).
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Gateway {
	static final int PORT = 6060;
	static final int ADMIN_PORT = 6061;
	// The packet cipher's key, shared with the app's EncryptDecrypt.
	static final String KEY = "N0rl4n0r-Gateway";

	static final Map<String, String> users = new HashMap<>();
	// user name -> true once the administrator has disconnected the session
	static final Map<String, Boolean> sessions = new ConcurrentHashMap<>();
	static int sessionNumber = 0;

	public static void main(String[] args) throws Exception {
		InetAddress address = InetAddress.getByName(args[0]);
		for (String line : Files.readAllLines(Path.of(args[1]))) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2) {
				users.put(parts[0], parts[1]);
			}
		}
		ServerSocket admin = new ServerSocket();
		admin.bind(new InetSocketAddress(address, ADMIN_PORT));
		Thread adminThread = new Thread(() -> serveAdmin(admin));
		adminThread.setDaemon(true);
		adminThread.start();

		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, PORT));
		System.out.println("gateway listening on " + address.getHostAddress() + ":" + PORT);
		byte[] buf = new byte[1024];
		while (true) {
			DatagramPacket request = new DatagramPacket(buf, buf.length);
			socket.receive(request);
			byte[] answer = answer(buf, request.getLength());
			if (answer != null) {
				socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
			}
		}
	}

	static byte[] answer(byte[] packet, int length) {
		if (length < 5) {
			return null;
		}
		char code = (char) packet[0];
		if (code == 0x17) {
			return reply(0x18, "Gateway is ready");
		}
		if (code != 'c' && code != 'd' && code != 'e') {
			return null;
		}
		Map<Integer, String> fields = readFields(decrypt(packet, 5, length));
		String user = fields.getOrDefault(1, "");
		System.out.println("request " + code + " from " + user);
		if (code == 'c') {
			String password = users.get(user);
			if (password == null || !password.equals(fields.get(2))) {
				return reply(0x03, "Wrong user name or password");
			}
			sessions.put(user, false);
			// The app shows the part between the last two ':'.
			return reply(0x02, user + ":You are logged in as " + user + ":" + (++sessionNumber));
		}
		if (code == 'e') {
			sessions.remove(user);
			return reply(0x08, "You have logged out");
		}
		Boolean disconnected = sessions.get(user);
		if (disconnected == null) {
			return reply(0x0E, "Log in again");
		}
		if (disconnected) {
			sessions.remove(user);
			return reply(0x06, "You were disconnected by the administrator");
		}
		return reply(0x05, "Session kept alive");
	}

	static byte[] decrypt(byte[] packet, int from, int to) {
		byte[] data = new byte[to - from];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (packet[from + i] ^ KEY.charAt(i % KEY.length()));
		}
		return data;
	}

	// Fields are: type, length of the value plus one, the value, a zero byte.
	static Map<Integer, String> readFields(byte[] data) {
		Map<Integer, String> fields = new HashMap<>();
		int i = 0;
		while (i + 1 < data.length && data[i] != 0) {
			int type = data[i];
			int size = data[i + 1] - 1;
			if (size < 0 || i + 2 + size > data.length) {
				break;
			}
			fields.put(type, new String(data, i + 2, size, StandardCharsets.UTF_8));
			i += 2 + size + 1;
		}
		return fields;
	}

	// Code, the total length in four ASCII digits, then the message.
	static byte[] reply(int code, String message) {
		byte[] text = message.getBytes(StandardCharsets.UTF_8);
		byte[] head = String.format("%c%04d", (char) code, text.length + 5).getBytes(StandardCharsets.ISO_8859_1);
		byte[] packet = new byte[head.length + text.length];
		System.arraycopy(head, 0, packet, 0, head.length);
		System.arraycopy(text, 0, packet, head.length, text.length);
		return packet;
	}

	static void serveAdmin(ServerSocket admin) {
		while (true) {
			try (Socket client = admin.accept();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
				String line;
				while ((line = in.readLine()) != null) {
					List<String> words = List.of(line.trim().split("\\s+"));
					if (words.size() != 2) {
						out.println("unknown command");
					} else if (!sessions.containsKey(words.get(1))) {
						out.println("no session");
					} else if (words.get(0).equals("disconnect")) {
						sessions.put(words.get(1), true);
						out.println("ok");
					} else if (words.get(0).equals("drop")) {
						sessions.remove(words.get(1));
						out.println("ok");
					} else {
						out.println("unknown command");
					}
				}
			} catch (Exception e) {
				System.out.println("admin connection: " + e);
			}
		}
	}
}
