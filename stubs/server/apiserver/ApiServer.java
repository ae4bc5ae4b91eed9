// A small working replacement for the app's backend API server, written for this project.
// It serves GET /UserService/<API> on 127.0.0.1 with the JDK's built-in HTTP server, checks each
// request's Token (MD5 of Timestamp + key), keeps accounts in memory by deviceId and signs every
// reply the same way. Rates come from a small text file; SMS codes are "sent" to the log.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Requests flow from the constructor-registered handle through a check that rejects non-GET
 * methods with 405 and a Timestamp/Token mismatch with 403, then into answer, which dispatches on
 * the path after PREFIX and returns null (404) for unknown names. Answer reads and changes shared
 * in-memory state: accounts are created lazily the first time any handled API looks up a deviceId,
 * StarTModifyPhoneNo consumes the activation entries that StarTRequestActivationCode adds, and
 * purchase tokens are remembered so a repeated token is reported as DUPLICATED. The reply map is
 * placed after a fresh Timestamp and Token, serialized by json and written as ASCII by send; a
 * RuntimeException becomes a 500.
 */
public class ApiServer
{
	static final String PREFIX = "/UserService/";
	static final String DOMAIN = "sip.localhost";
	static final int LOTTERY_CHANCES = 3;

	static class Account
	{
		String accountNo, phoneNo, password;
		double balance;
		long remainCount = LOTTERY_CHANCES, point;
	}

	// An issued activation code, bound to the device and the mobile number it was sent to
	static class Activation
	{
		String deviceId, mobile, code;
	}

	private final HttpServer server;
	private final String key;
	private final Map<String, List<Map<String, String>>> rates = new HashMap<>();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Activation> activations = new HashMap<>();
	private final Set<String> purchaseTokens = new HashSet<>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<>());
	private final SecureRandom random = new SecureRandom();
	private int nextAccount = 200001, nextVcId = 1;

	private ApiServer(int port, String key, Path ratesFile) throws IOException
	{
		this.key = key;
		// One rate a line: REGION|AreaName|Price|AdditionalInfo ('#' starts a comment)
		for (String line : Files.readAllLines(ratesFile, StandardCharsets.UTF_8))
		{
			String[] f = line.split("\\|", -1);
			if (line.trim().isEmpty() || line.startsWith("#") || f.length < 4)
				continue;
			Map<String, String> rate = new LinkedHashMap<>();
			rate.put("AreaName", f[1].trim());
			rate.put("Price", f[2].trim());
			rate.put("AdditionalInfo", f[3]);
			rates.computeIfAbsent(f[0].trim().toUpperCase(Locale.US), r -> new ArrayList<>()).add(rate);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		// No executor: requests are handled one at a time on the server's thread, so state needs no locks
		server.createContext(PREFIX, this::handle);
	}

	public static ApiServer start(int port, String key, Path ratesFile)
	{
		try
		{
			ApiServer s = new ApiServer(port, key, ratesFile);
			s.server.start();
			s.log("listening on " + s.baseUrl());
			return s;
		}
		catch (IOException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public String baseUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
	}

	public void stop()
	{
		server.stop(0);
	}

	public List<String> log()
	{
		synchronized (log)
		{
			return new ArrayList<>(log);
		}
	}

	private void log(String line)
	{
		log.add(line);
		System.out.println("[ApiServer] " + line);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String api = ex.getRequestURI().getPath().substring(PREFIX.length());
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
			if (!"GET".equals(ex.getRequestMethod()))
			{
				send(ex, 405, "");
				return;
			}
			String ts = q.get("Timestamp"), token = q.get("Token");
			if (ts == null || token == null || !md5(ts + key).equals(token))
			{
				log(api + ": refused, bad token");
				send(ex, 403, "");
				return;
			}
			Map<String, Object> reply = answer(api, q);
			if (reply == null)
			{
				send(ex, 404, "");
				return;
			}
			Map<String, Object> signed = new LinkedHashMap<>();
			String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
			signed.put("Timestamp", now);
			signed.put("Token", md5(now + key));
			signed.putAll(reply);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			send(ex, 200, json(signed));
		}
		catch (RuntimeException e)
		{
			log("error: " + e);
			send(ex, 500, "");
		}
	}

	// The reply fields of one API, or null for an unknown API
	private Map<String, Object> answer(String api, Map<String, String> q)
	{
		Map<String, Object> r = new LinkedHashMap<>();
		String deviceId = q.getOrDefault("deviceId", "");
		log(api + (q.containsKey("deviceId") ? " deviceId=" + deviceId : ""));
		switch (api)
		{
			case "StarTRegister":
			case "StarTQuery":
				putAccount(r, account(deviceId));
				r.put("Domain", DOMAIN);
				r.put("Balance", money(account(deviceId).balance));
				break;
			case "StarTInitCheck":
				r.put("LatestVersion", "1.0");
				r.put("AppUrl", "http://127.0.0.1/StarT.apk");
				r.put("AccountNo", account(deviceId).accountNo);
				r.put("PhoneNo", account(deviceId).phoneNo);
				r.put("AudioCodecs", List.of(codec("PCMU/8000", "255"), codec("PCMA/8000", "254"), codec("GSM/8000", "128")));
				Map<String, String> policy = new LinkedHashMap<>();
				policy.put("PolicyName", "startup");
				policy.put("ShowCount", "1");
				policy.put("MaxAliveTime", "86400");
				policy.put("Deadline", "20991231235959");
				r.put("NewsPolicies", List.of(policy));
				break;
			case "StarTUpdateApnToken":
				account(deviceId);
				break;
			case "StarTQueryRate":
			{
				String region = q.getOrDefault("region", "");
				r.put("Region", region);
				r.put("Rates", rates.getOrDefault(region.toUpperCase(Locale.US), List.of()));
				break;
			}
			case "StarTQueryLottery":
			case "StarTLottery":
			{
				Account a = account(deviceId);
				if (api.equals("StarTLottery"))
				{
					// No chance left: no draw, the balance stays
					a.point = 0;
					if (a.remainCount > 0)
					{
						a.remainCount--;
						a.point = random.nextInt(1000);
						a.balance += a.point;
						log("lottery " + a.accountNo + ": drew " + a.point + ", " + a.remainCount + " left");
					}
				}
				r.put("Balance", money(a.balance));
				r.put("Point", Long.toString(a.point));
				r.put("RemainCount", Long.toString(a.remainCount));
				break;
			}
			case "StarTRequestActivationCode":
			{
				Activation act = new Activation();
				act.deviceId = deviceId;
				act.mobile = q.getOrDefault("mobile", "");
				act.code = String.format("%06d", random.nextInt(1000000));
				String vcId = "VC" + nextVcId++;
				activations.put(vcId, act);
				// The SMS gateway: the code goes to the log
				log("SMS to " + act.mobile + ": StarT activation code " + act.code);
				r.put("VcId", vcId);
				break;
			}
			case "StarTModifyPhoneNo":
			{
				Account a = account(deviceId);
				String vcId = q.getOrDefault("VcId", ""), newPhone = q.getOrDefault("newPhone", "");
				Activation act = activations.get(vcId);
				if (act != null && act.deviceId.equals(deviceId) && act.mobile.equals(newPhone) && act.code.equals(q.get("code")))
				{
					activations.remove(vcId);
					a.phoneNo = newPhone;
					log("account " + a.accountNo + " moved to phone " + newPhone);
				}
				else
					log("account " + a.accountNo + ": wrong activation code for " + newPhone);
				putAccount(r, a);
				break;
			}
			case "StarTDeliveryIabPurchase":
			{
				Account a = account(deviceId);
				String sku = q.getOrDefault("productId", ""), purchaseToken = q.getOrDefault("purchaseToken", "");
				int points = switch (sku)
				{
					case "com.zallalin.start.iab.points.100" -> 100;
					case "com.zallalin.start.iab.points.300" -> 300;
					case "com.zallalin.start.iab.points.1100" -> 1100;
					case "com.zallalin.start.iab.points.2220" -> 2220;
					default -> 0;
				};
				if (points == 0)
					r.put("Result", "UNKNOWN_PRODUCT");
				else if (!purchaseTokens.add(purchaseToken))
					r.put("Result", "DUPLICATED");
				else
				{
					a.balance += points;
					log("purchase " + sku + " credited " + points + " to " + a.accountNo);
					r.put("Result", "OK");
				}
				break;
			}
			default:
				return null;
		}
		return r;
	}

	private Account account(String deviceId)
	{
		return accounts.computeIfAbsent(deviceId, id ->
		{
			Account a = new Account();
			a.accountNo = Integer.toString(nextAccount++);
			// No phone number registered yet: the phone number is the account number
			a.phoneNo = a.accountNo;
			a.password = String.format("%08d", random.nextInt(100000000));
			log("new account " + a.accountNo + " for device " + id);
			return a;
		});
	}

	private static void putAccount(Map<String, Object> r, Account a)
	{
		r.put("AccountNo", a.accountNo);
		r.put("PhoneNo", a.phoneNo);
		r.put("Password", a.password);
	}

	private static Map<String, String> codec(String name, String priority)
	{
		Map<String, String> c = new LinkedHashMap<>();
		c.put("CodecName", name);
		c.put("Priority", priority);
		return c;
	}

	private static String money(double amount)
	{
		return String.format(Locale.US, "%.2f", amount);
	}

	// The app encodes only model and region; other values are taken as sent
	private static Map<String, String> parseQuery(String raw)
	{
		Map<String, String> q = new HashMap<>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&"))
		{
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			if (k.equals("model") || k.equals("region"))
				v = URLDecoder.decode(v, StandardCharsets.UTF_8);
			q.put(k, v);
		}
		return q;
	}

	private static String md5(String s)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1)))
				sb.append(String.format("%02X", b & 0xFF));
			return sb.toString();
		}
		catch (Exception ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	// Values are strings or lists of string maps; everything outside printable ASCII is escaped
	@SuppressWarnings("unchecked")
	private static String json(Object v)
	{
		if (v instanceof Map)
		{
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<String, Object> e : ((Map<String, Object>)v).entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (v instanceof List)
		{
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<Object>)v)
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : v.toString().toCharArray())
		{
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7E)
				sb.append(String.format("\\u%04x", (int)c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}

	// Manual run: [port] [key] [rates file]
	public static void main(String[] args)
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
			args.length > 1 ? args[1] : "YOUR_SECRET_KEY",
			Path.of(args.length > 2 ? args[2] : "stubs/server/rates.txt"));
	}
}
