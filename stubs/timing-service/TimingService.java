/*
 * Stand-in for the online timing service at https://www.timing-service.example/, which can't be
 * had here. Run from source with the JDK: `java TimingService.java example.txt` (start.sh does it).
 * It serves HTTPS on 127.0.0.1:443 with the self-signed certificate in keystore.p12, keeps the
 * timestamps the program uploads in memory, and answers the athlete, latest-time and heat queries
 * from them and from the registrations file named on its command line. The paths are served under
 * /cakespg/ and, with their own timestamps, under /cakespgt/ (the program's -test path).
 * Every request it handled is printed as one line.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class TimingService {

	private static final char[] PASSWORD = "changeit".toCharArray();

	/** One uploaded timestamp; measuring point 0 carries a net start time. */
	private record Timestamp(String event, int startNumber, int measuringPoint, long startTime, long time) {
	}

	/** Athletes as "event/startNumber" -> name/prename/sex/year/club/run/ageGroup. */
	private static final Map<String, String> athletes = new HashMap<>();
	/** Heats as event -> id -> name. */
	private static final Map<String, Map<String, String>> heats = new HashMap<>();
	/** Uploaded timestamps and heat starts, kept apart per path prefix. */
	private static final Map<String, List<Timestamp>> timestamps = new HashMap<>();
	private static final Map<String, Map<String, String>> heatStarts = new HashMap<>();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			String[] v = line.split(";", -1);
			if (v[0].equals("athlete") && v.length == 10)
				athletes.put(v[1] + "/" + v[2], String.join("/", v[3], v[4], v[5], v[6], v[7], v[8], v[9]));
			else if (v[0].equals("heat") && v.length == 4)
				heats.computeIfAbsent(v[1], e -> new LinkedHashMap<>()).put(v[2], v[3]);
		}

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("keystore.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (String prefix : new String[] { "cakespg", "cakespgt" }) {
			timestamps.put(prefix, new ArrayList<>());
			heatStarts.put(prefix, new HashMap<>());
			server.createContext("/" + prefix + "/regis/", exchange -> handle(exchange, prefix));
		}
		server.start();
		System.out.println("timing service stand-in on https://127.0.0.1:443, " + athletes.size()
				+ " athletes, " + heats.size() + " events with heats");
	}

	private static synchronized void handle(HttpExchange exchange, String prefix) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] p = path.substring(("/" + prefix + "/regis/").length()).split("/");
		int status = 200;
		String body;
		try {
			switch (p[0]) {
			case "timestamp":
				timestamps.get(prefix).add(new Timestamp(p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]),
						Long.parseLong(p[4]), Long.parseLong(p[5])));
				body = "OK";
				break;
			case "timestampcheck":
				body = check(prefix, p[1], Integer.parseInt(p[2]));
				break;
			case "getheatinfos":
				StringBuilder res = new StringBuilder();
				heats.getOrDefault(p[1], Map.of()).forEach((id, name) -> res.append("REF:" + id + "/NAME:" + name + "\n"));
				body = res.toString();
				break;
			case "timestampheat":
				heatStarts.get(prefix).put(p[1] + "/" + p[2], p[3]);
				body = "OK";
				break;
			default:
				status = 404;
				body = "unknown path";
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "bad request: " + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status + " "
				+ (body.isEmpty() ? "(empty)" : body.replace("\n", " | ")));
	}

	/**
	 * SN:nr/LS:start/RS:netStart/RE:finish/INFO:name/prename/sex/year/club/run/ageGroup: start and
	 * finish of the latest finish time, the net start (LS when none), the registration. Empty when
	 * the start number is unknown.
	 */
	private static String check(String prefix, String event, int startNumber) {
		Timestamp finish = null;
		Timestamp netStart = null;
		for (Timestamp t : timestamps.get(prefix)) {
			if (!t.event().equals(event) || t.startNumber() != startNumber)
				continue;
			if (t.measuringPoint() == 0)
				netStart = t;
			else if (finish == null || t.time() >= finish.time())
				finish = t;
		}
		String athlete = athletes.get(event + "/" + startNumber);
		if (finish == null && netStart == null && athlete == null)
			return "";
		String start = finish == null ? "" : "" + finish.startTime();
		String net = netStart == null ? start : "" + netStart.time();
		String time = finish == null ? "" : "" + finish.time();
		return "SN:" + startNumber + "/LS:" + start + "/RS:" + net + "/RE:" + time + "/INFO:"
				+ (athlete == null ? "//////" : athlete);
	}
}
