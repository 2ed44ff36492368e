/*
 * Stand-in for the app's backend: the SOAP 1.2 service DCLSprinklerTimesService.asmx (namespace
 * http://tempuri.org/), and for the social network's status post (GET /method/status.set). A small
 * in-memory server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1; nothing is stored on disk.
 *
 * It answers the operations the app calls: RegisterUsers, ValidateUser, RequestForgotPassword,
 * GetUser, GetCountryID, UpdateUsers, ResetTimers, GetTimers, AddTimers, UpdateTimers, UpdateTimer,
 * UpgradeTimer, GetStates, GetCity, UpdateZoneCollection, SetAdjustment, GetSchedule,
 * GetDemoSchedule. Replies carry no whitespace between elements. A list is
 * <OpResponse><OpResult>items</OpResult></OpResponse>, a scalar <OpResult>text</OpResult>, a null
 * string an empty <OpResponse/>; UpdateTimer's <UpdateTimerResult> is the one timer itself. Refusals
 * the app shows to the user are the text "#@error <message>". An unknown operation, user token or
 * timer is a SOAP Fault (HTTP 400, soap:Sender); any other failure a soap:Receiver fault (HTTP 500).
 *
 * Tokens look like <random>-<UserName>|<UserId>-<random>, with '-' and '|' taken out of the name.
 * Timers run for one year; TimerDescription is "999" while more than 30 days remain, else the whole
 * days left, negative once expired. Zone pictures sent as base64 in ZoneImage are kept and served
 * at GET /images/<zoneId>.png, the URL given back in ZoneImageUrl.
 *
 * Schedule formula (GetSchedule for each zone of the timer, GetDemoSchedule for the one zone its
 * arguments describe), for month m = January..December:
 *   minutes per watering day = PLANT_MINUTES[plant] x SOIL[soil] x SPRINKLER[sprinkler]
 *                              x EXPOSURE[exposure] x SEASON[m] x (100 + adjustment) / 100
 *   ZoneMinutes              = that / start times per day, rounded, never below 0
 *   WateringDayPerWeek       = DAYS_PER_WEEK[m]
 *   MinutesBetweenStartTime  = 60 when there is more than one start time, else 0
 * Each month lists the timer's programs A..D (Program of them, 1 to 4); every program has a line per
 * zone, and zone k (0-based, in zone order) is watered by program k mod programs: in the other
 * programs its ZoneMinutes is 0. Id 0 ("Select") of a plant gives 0 minutes; id 0 of the other
 * types, or an id out of range, uses that table's first factor. The tables are below.
 */
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendStandIn {
	private static final String TEMPURI = "http://tempuri.org/";
	private static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	// schedule tables, indexed by the app's type ids (0 = "Select")
	/** Annual Flowers, Grass: Less Water, Grass: Normal Water, Newly Planted, Shrubs and Trees, Shrubs: Drought Tolerant */
	private static final double[] PLANT_MINUTES = { 0, 25, 20, 30, 40, 25, 10 };
	/** Clay, Loam, Sand */
	private static final double[] SOIL = { 1.0, 0.8, 1.0, 1.2 };
	/** Bubblers, Drip, Multi-Stream, Rotors, Sprays */
	private static final double[] SPRINKLER = { 1.0, 0.6, 2.5, 1.6, 1.8, 1.0 };
	/** Partial Shade, Full Shade, Full Sun */
	private static final double[] EXPOSURE = { 1.0, 0.75, 0.5, 1.0 };
	private static final double[] SEASON = { 0.2, 0.3, 0.5, 0.7, 0.9, 1.0, 1.0, 1.0, 0.8, 0.6, 0.4, 0.2 };
	private static final int[] DAYS_PER_WEEK = { 1, 1, 2, 2, 3, 3, 3, 3, 3, 2, 1, 1 };
	private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	/** GetStates answers for countryID 2 (Canada), GetCity for each province or territory. */
	private static final Map<String, String[]> CANADA = new LinkedHashMap<String, String[]>();
	static {
		CANADA.put("Alberta", new String[] { "Calgary", "Edmonton", "Lethbridge", "Red Deer" });
		CANADA.put("British Columbia", new String[] { "Kelowna", "Surrey", "Vancouver", "Victoria" });
		CANADA.put("Manitoba", new String[] { "Brandon", "Steinbach", "Winnipeg" });
		CANADA.put("New Brunswick", new String[] { "Fredericton", "Moncton", "Saint John" });
		CANADA.put("Newfoundland and Labrador", new String[] { "Corner Brook", "Gander", "St. John's" });
		CANADA.put("Northwest Territories", new String[] { "Hay River", "Inuvik", "Yellowknife" });
		CANADA.put("Nova Scotia", new String[] { "Halifax", "Sydney", "Truro" });
		CANADA.put("Nunavut", new String[] { "Arviat", "Iqaluit", "Rankin Inlet" });
		CANADA.put("Ontario", new String[] { "Hamilton", "London", "Ottawa", "Toronto" });
		CANADA.put("Prince Edward Island", new String[] { "Charlottetown", "Summerside" });
		CANADA.put("Quebec", new String[] { "Gatineau", "Laval", "Montreal", "Quebec City" });
		CANADA.put("Saskatchewan", new String[] { "Prince Albert", "Regina", "Saskatoon" });
		CANADA.put("Yukon", new String[] { "Dawson City", "Whitehorse" });
	}

	private static class User {
		int id, countryId;
		String name, email, password, token, deviceToken, language, where, gender, third;
	}

	private static class Timer {
		int id, userId, timerNumber, sequenceNumber, program = 1, startTime = 1, restrictionValue;
		boolean restriction;
		long expires;
		String title, location, stateName, cityName, lastTransactionId;
		List<Zone> zones = new ArrayList<Zone>();
	}

	private static class Zone {
		int id, timerId, zoneNumber, plant, soil, sprinkler, exposure, lastCopiedFrom, adjustment;
		String title, description, imageName;
	}

	/** A request the service refuses with a SOAP Fault. */
	private static class Fault extends RuntimeException {
		Fault(String message) {
			super(message);
		}
	}

	private final HttpServer server;
	private final Random random = new Random();
	private final List<User> users = new ArrayList<User>();
	private final Map<Integer, Timer> timers = new LinkedHashMap<Integer, Timer>();
	private final Map<Integer, Zone> zones = new HashMap<Integer, Zone>();
	private final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
	private final List<String> statusPosts = new ArrayList<String>();
	private int lastUserId, lastTimerId, lastZoneId;

	private BackendStandIn(HttpServer server) {
		this.server = server;
	}

	/** Starts the server on 127.0.0.1:port; port 0 takes a free port. */
	public static BackendStandIn start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			BackendStandIn backend = new BackendStandIn(server);
			server.createContext("/DCLSprinklerTimesService.asmx", backend::handleSoap);
			server.createContext("/images/", backend::handleImage);
			server.createContext("/method/status.set", backend::handleStatus);
			server.start();
			return backend;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** http://127.0.0.1:PORT, the value for the garden.service.url and garden.social.url properties. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Starts on the port given as the first argument (default 0) and prints the base URL. */
	public static void main(String[] args) {
		BackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(backend.baseUrl());
	}

	// ---- seeding and inspection for tests ----

	/** Registers a user as RegisterUsers does and returns the token; a taken e-mail throws IllegalArgumentException. */
	public synchronized String addUser(String name, String email, String password, int countryId) {
		String result = register(name, email, password, countryId);
		if (result.startsWith("#@error"))
			throw new IllegalArgumentException(result);
		return result;
	}

	/** Adds count one-year timers, one zone each, to the user with this e-mail, as AddTimers does. */
	public synchronized void addTimers(String email, int count) {
		addTimers(userByEmailOrThrow(email), count, null);
	}

	/** Makes the user's timer with this number expire in days (mid-day, so TimerDescription is days; negative = expired). */
	public synchronized void setDaysLeft(String email, int timerNumber, int days) {
		for (Timer t : timersOf(userByEmailOrThrow(email))) {
			if (t.timerNumber == timerNumber)
				t.expires = System.currentTimeMillis() + days * DAY_MS + DAY_MS / 2;
		}
	}

	/** The device token ValidateUser last kept for the user with this e-mail, or null. */
	public synchronized String deviceTokenOf(String email) {
		return userByEmailOrThrow(email).deviceToken;
	}

	/** How many timers the user with this e-mail has. */
	public synchronized int timerCount(String email) {
		return timersOf(userByEmailOrThrow(email)).size();
	}

	/** The status texts posted to /method/status.set, oldest first. */
	public synchronized List<String> statusPosts() {
		return new ArrayList<String>(statusPosts);
	}

	/** The adjustment percent kept for a zone (SetAdjustment, or LastAdjustment in UpdateZoneCollection). */
	public synchronized int adjustmentOf(int zoneId) {
		Zone z = zones.get(zoneId);
		if (z == null)
			throw new IllegalArgumentException("no zone " + zoneId);
		return z.adjustment;
	}

	// ---- HTTP ----

	private void handleSoap(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String reply;
		int status = 200;
		try {
			Element op = operation(ex.getRequestBody().readAllBytes());
			String content = call(op.getLocalName(), op);
			reply = "<" + op.getLocalName() + "Response xmlns=\"" + TEMPURI + "\""
					+ (content.isEmpty() ? "/>" : ">" + content + "</" + op.getLocalName() + "Response>");
		} catch (Exception e) {
			status = (e instanceof Fault) ? 400 : 500;
			reply = "<soap:Fault><soap:Code><soap:Value>" + (status == 400 ? "soap:Sender" : "soap:Receiver")
					+ "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + esc(String.valueOf(e.getMessage()))
					+ "</soap:Text></soap:Reason></soap:Fault>";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + reply + "</soap:Body></soap:Envelope>";
		send(ex, status, "application/soap+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void handleImage(HttpExchange ex) throws IOException {
		byte[] data = null;
		String name = ex.getRequestURI().getPath().substring("/images/".length());
		if (name.matches("\\d+\\.png")) {
			synchronized (this) {
				data = images.get(Integer.valueOf(name.substring(0, name.length() - 4)));
			}
		}
		if (data == null)
			send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "image/png", data);
	}

	private void handleStatus(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : (raw == null) ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
		}
		String status = query.get("status"), token = query.get("access_token");
		if (status == null || token == null || token.isEmpty()) {
			send(ex, 400, "application/json", "{\"error_code\":100,\"error_msg\":\"status and access_token are required\"}"
					.getBytes(StandardCharsets.UTF_8));
			return;
		}
		synchronized (this) {
			statusPosts.add(status);
		}
		send(ex, 200, "application/json", "{\"result\":true}".getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			// a malformed '%' escape stays as sent
			return value;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, (data.length == 0) ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** The operation element: the first element in the envelope's Body. */
	private static Element operation(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		Element body = child(envelope, "Body");
		List<Element> ops = children(body);
		if (ops.isEmpty())
			throw new Fault("The request has no SOAP Body or operation");
		return ops.get(0);
	}

	// ---- operations ----

	/** The content of <OpResponse> for one operation. */
	private synchronized String call(String op, Element in) {
		switch (op) {
		case "RegisterUsers": {
			Element e = child(in, "user");
			Integer country = num(e, "CountryID");
			String result = register(text(e, "UserName"), text(e, "Email"), text(e, "Password"), (country == null) ? 0 : country);
			if (!result.startsWith("#@error")) {
				User u = userByToken(result);
				u.language = text(e, "LanguageSelected");
				u.where = text(e, "WhereDidYouHearAboutUs");
				u.gender = text(e, "WhatIsYourGender");
				u.third = text(e, "ThirdQuestion");
			}
			return scalar(op, result);
		}
		case "ValidateUser": {
			User u = userByEmail(text(in, "email"));
			if (u == null || !u.password.equals(text(in, "password")))
				return scalar(op, "#@error Invalid e-mail or password");
			if (text(in, "deviceToken") != null)
				u.deviceToken = text(in, "deviceToken");
			return scalar(op, u.token);
		}
		case "RequestForgotPassword":
			return scalar(op, String.valueOf(userByEmail(text(in, "email")) != null));
		case "GetUser":
			return list(op, userXml(user(in)));
		case "GetCountryID":
			return scalar(op, String.valueOf(user(in).countryId));
		case "UpdateUsers":
			return scalar(op, updateUser(user(in), child(in, "user")));
		case "ResetTimers": {
			User u = user(in);
			Integer country = num(in, "CountryID");
			if (country == null)
				return scalar(op, "false");
			u.countryId = country;
			for (Timer t : timersOf(u)) {
				t.location = null;
				t.stateName = null;
				t.cityName = null;
			}
			return scalar(op, "true");
		}
		case "GetTimers":
			return list(op, timersXml(timersOf(user(in))));
		case "AddTimers": {
			Integer count = num(in, "numberOfTimer");
			return list(op, timersXml(addTimers(user(in), (count == null) ? 0 : count, text(in, "transactionId"))));
		}
		case "UpdateTimers": {
			User u = user(in);
			for (Element e : children(child(in, "timers"))) {
				Timer t = timers.get(num(e, "Id"));
				if (t == null || t.userId != u.id)
					continue;
				if (num(e, "SequenceNumber") != null)
					t.sequenceNumber = num(e, "SequenceNumber");
				t.title = text(e, "TimerTitle");
			}
			return list(op, timersXml(timersOf(u)));
		}
		case "UpdateTimer": {
			Element e = child(in, "timers");
			Timer t = timer(user(in), num(e, "Id"));
			updateTimer(t, e);
			StringBuilder sb = new StringBuilder();
			timerXml(sb, "UpdateTimerResult", t);
			return sb.toString();
		}
		case "UpgradeTimer": {
			User u = user(in);
			Timer t = timers.get(num(in, "timerId"));
			if (t == null || t.userId != u.id)
				return scalar(op, "false");
			t.expires = plusYear(Math.max(System.currentTimeMillis(), t.expires));
			t.lastTransactionId = text(in, "transactionId");
			return scalar(op, "true");
		}
		case "GetStates": {
			StringBuilder sb = new StringBuilder();
			Integer country = num(in, "countryID");
			if (country != null && country == 2) {
				for (String state : CANADA.keySet())
					tag(sb, "string", state);
			}
			return list(op, sb.toString());
		}
		case "GetCity": {
			StringBuilder sb = new StringBuilder();
			String state = text(in, "state");
			for (String city : (state != null && CANADA.containsKey(state)) ? CANADA.get(state) : new String[0])
				tag(sb, "string", city);
			return list(op, sb.toString());
		}
		case "UpdateZoneCollection":
			return scalar(op, String.valueOf(updateZones(user(in), child(in, "zones"))));
		case "SetAdjustment": {
			User u = user(in);
			boolean ok = true;
			for (Element e : children(child(child(in, "wateringAdjustment"), "ZoneAdjustment"))) {
				Zone z = ownZone(u, num(e, "ZoneId"));
				Integer value = num(e, "AdjustmentValue");
				if (z == null || value == null)
					ok = false;
				else
					z.adjustment = value;
			}
			return scalar(op, String.valueOf(ok));
		}
		case "GetSchedule": {
			Timer t = timer(user(in), num(in, "timerId"));
			return list(op, schedule(t.zones, t.program, t.startTime));
		}
		case "GetDemoSchedule": {
			Zone z = new Zone();
			z.zoneNumber = 1;
			z.plant = intOrZero(in, "plantId");
			z.soil = intOrZero(in, "soilId");
			z.exposure = intOrZero(in, "sunOrShadeId");
			z.sprinkler = intOrZero(in, "sprinklerId");
			z.adjustment = intOrZero(in, "adjustment");
			List<Zone> one = new ArrayList<Zone>();
			one.add(z);
			return list(op, schedule(one, intOrZero(in, "numberOfProgram"), intOrZero(in, "numberOfStartTime")));
		}
		default:
			throw new Fault("Unknown operation " + op);
		}
	}

	/** The new user's token, or "#@error ..." when the e-mail is missing or taken. */
	private String register(String name, String email, String password, int countryId) {
		if (email == null || email.trim().isEmpty() || password == null || password.isEmpty())
			return "#@error E-mail and password are required";
		if (userByEmail(email) != null)
			return "#@error This e-mail is already registered";
		User u = new User();
		u.id = ++lastUserId;
		u.name = (name == null) ? "" : name;
		u.email = email.trim();
		u.password = password;
		u.countryId = (countryId == 0) ? 1 : countryId;
		String tokenName = u.name.replace("-", "").replace("|", "");
		u.token = String.format("%08x", random.nextInt()) + "-" + (tokenName.isEmpty() ? "user" : tokenName) + "|" + u.id
				+ "-" + String.format("%08x", random.nextInt());
		users.add(u);
		return u.token;
	}

	/** Null on success, "#@error ..." otherwise. Fields left out (and CountryID 0) keep their value. */
	private String updateUser(User u, Element e) {
		if (e == null)
			return "#@error No user given";
		String email = text(e, "Email");
		if (email != null && !email.trim().isEmpty()) {
			User other = userByEmail(email);
			if (other != null && other != u)
				return "#@error This e-mail is used by another account";
			u.email = email.trim();
		}
		if (text(e, "UserName") != null && !text(e, "UserName").isEmpty())
			u.name = text(e, "UserName");
		if (text(e, "Password") != null && !text(e, "Password").isEmpty())
			u.password = text(e, "Password");
		if (num(e, "CountryID") != null && num(e, "CountryID") != 0)
			u.countryId = num(e, "CountryID");
		if (text(e, "LanguageSelected") != null)
			u.language = text(e, "LanguageSelected");
		if (text(e, "WhereDidYouHearAboutUs") != null)
			u.where = text(e, "WhereDidYouHearAboutUs");
		if (text(e, "WhatIsYourGender") != null)
			u.gender = text(e, "WhatIsYourGender");
		if (text(e, "ThirdQuestion") != null)
			u.third = text(e, "ThirdQuestion");
		return null;
	}

	/** count new one-year timers numbered after the user's own, one zone each; returns only these. */
	private List<Timer> addTimers(User u, int count, String transactionId) {
		int number = 0, sequence = 0;
		for (Timer t : timersOf(u)) {
			number = Math.max(number, t.timerNumber);
			sequence = Math.max(sequence, t.sequenceNumber);
		}
		List<Timer> added = new ArrayList<Timer>();
		for (int i = 0; i < count; i++) {
			Timer t = new Timer();
			t.id = ++lastTimerId;
			t.userId = u.id;
			t.timerNumber = ++number;
			t.sequenceNumber = ++sequence;
			t.expires = plusYear(System.currentTimeMillis());
			t.lastTransactionId = transactionId;
			setZoneCount(t, 1);
			timers.put(t.id, t);
			added.add(t);
		}
		return added;
	}

	/** Saves the fields the app sends for one timer; its zones are then made to match NumberOfZones. */
	private void updateTimer(Timer t, Element e) {
		t.title = text(e, "TimerTitle");
		t.location = text(e, "Location");
		t.stateName = text(e, "StateName");
		t.cityName = text(e, "CityName");
		if (text(e, "IsWaterRestrictionEnabled") != null)
			t.restriction = Boolean.parseBoolean(text(e, "IsWaterRestrictionEnabled").trim());
		if (num(e, "WaterRestrictionValue") != null)
			t.restrictionValue = num(e, "WaterRestrictionValue");
		if (num(e, "Program") != null)
			t.program = num(e, "Program");
		if (num(e, "StartTime") != null)
			t.startTime = num(e, "StartTime");
		if (num(e, "NumberOfZones") != null)
			setZoneCount(t, num(e, "NumberOfZones"));
	}

	private void setZoneCount(Timer t, int count) {
		while (t.zones.size() < count) {
			Zone z = new Zone();
			z.id = ++lastZoneId;
			z.timerId = t.id;
			z.zoneNumber = t.zones.size() + 1;
			t.zones.add(z);
			zones.put(z.id, z);
		}
		while (t.zones.size() > Math.max(0, count)) {
			Zone z = t.zones.remove(t.zones.size() - 1);
			zones.remove(z.id);
			images.remove(z.id);
		}
	}

	/**
	 * Keeps titles, types, adjustment and the picture of each zone; false if one is not the user's.
	 * A non-empty ZoneImage replaces the picture; an empty ZoneImage with an empty ZoneImageUrl
	 * removes it; otherwise it stays.
	 */
	private boolean updateZones(User u, Element list) {
		boolean ok = true;
		for (Element e : children(list)) {
			Zone z = ownZone(u, num(e, "Id"));
			if (z == null) {
				ok = false;
				continue;
			}
			z.title = text(e, "ZoneTitle");
			z.description = text(e, "ZoneDescription");
			z.plant = (num(e, "PlantID") != null) ? num(e, "PlantID") : z.plant;
			z.soil = (num(e, "SoilID") != null) ? num(e, "SoilID") : z.soil;
			z.sprinkler = (num(e, "SprinklerID") != null) ? num(e, "SprinklerID") : z.sprinkler;
			z.exposure = (num(e, "ExposureID") != null) ? num(e, "ExposureID") : z.exposure;
			z.adjustment = (num(e, "LastAdjustment") != null) ? num(e, "LastAdjustment") : z.adjustment;
			z.lastCopiedFrom = (num(e, "LastCopiedFromID") != null) ? num(e, "LastCopiedFromID") : z.lastCopiedFrom;
			String image = text(e, "ZoneImage"), url = text(e, "ZoneImageUrl");
			if (image != null && !image.trim().isEmpty()) {
				try {
					images.put(z.id, Base64.getMimeDecoder().decode(image.trim()));
					z.imageName = text(e, "ZoneImageName");
				} catch (IllegalArgumentException notBase64) {
					ok = false;
				}
			} else if (url == null || url.isEmpty()) {
				images.remove(z.id);
				z.imageName = null;
			}
		}
		return ok;
	}

	/** 12 months of the formula in the top comment. */
	private static String schedule(List<Zone> zoneList, int programs, int startTimes) {
		programs = Math.max(1, Math.min(4, programs));
		startTimes = Math.max(1, startTimes);
		StringBuilder sb = new StringBuilder();
		for (int m = 0; m < 12; m++) {
			sb.append("<ScheduleResultMonth>");
			tag(sb, "MonthName", MONTHS[m]);
			sb.append("<programCollection>");
			for (int p = 0; p < programs; p++) {
				sb.append("<ScheduleResult>");
				tag(sb, "ProgramName", String.valueOf((char) ('A' + p)));
				tag(sb, "WateringDayPerWeek", DAYS_PER_WEEK[m]);
				tag(sb, "StartTimePerDay", startTimes);
				tag(sb, "MinutesBetweenStartTime", (startTimes > 1) ? 60 : 0);
				sb.append("<Zones>");
				for (int k = 0; k < zoneList.size(); k++) {
					Zone z = zoneList.get(k);
					sb.append("<ScheduleResultZone>");
					tag(sb, "ZoneName", (z.title != null && !z.title.isEmpty()) ? z.title : "Zone " + z.zoneNumber);
					tag(sb, "ZoneDetail", "plant " + z.plant + ", soil " + z.soil + ", sprinkler " + z.sprinkler + ", exposure "
							+ z.exposure + ", adjustment " + z.adjustment + "%");
					tag(sb, "ZoneMinutes", (k % programs == p) ? minutes(z, m, startTimes) : 0);
					sb.append("</ScheduleResultZone>");
				}
				sb.append("</Zones></ScheduleResult>");
			}
			sb.append("</programCollection>");
			tag(sb, "programCollectionCount", programs);
			sb.append("</ScheduleResultMonth>");
		}
		return sb.toString();
	}

	private static long minutes(Zone z, int month, int startTimes) {
		double perDay = factor(PLANT_MINUTES, z.plant) * factor(SOIL, z.soil) * factor(SPRINKLER, z.sprinkler)
				* factor(EXPOSURE, z.exposure) * SEASON[month] * (100 + z.adjustment) / 100.0;
		return Math.max(0, Math.round(perDay / startTimes));
	}

	private static double factor(double[] table, int id) {
		return (id >= 0 && id < table.length) ? table[id] : table[0];
	}

	// ---- state lookups ----

	private User user(Element in) {
		User u = userByToken(text(in, "userToken"));
		if (u == null)
			throw new Fault("Unknown user token");
		return u;
	}

	private User userByToken(String token) {
		for (User u : users) {
			if (u.token.equals(token))
				return u;
		}
		return null;
	}

	private User userByEmail(String email) {
		for (User u : users) {
			if (email != null && u.email.equalsIgnoreCase(email.trim()))
				return u;
		}
		return null;
	}

	private User userByEmailOrThrow(String email) {
		User u = userByEmail(email);
		if (u == null)
			throw new IllegalArgumentException("no user " + email);
		return u;
	}

	private List<Timer> timersOf(User u) {
		List<Timer> list = new ArrayList<Timer>();
		for (Timer t : timers.values()) {
			if (t.userId == u.id)
				list.add(t);
		}
		list.sort(Comparator.comparingInt(t -> t.sequenceNumber));
		return list;
	}

	private Timer timer(User u, Integer id) {
		Timer t = timers.get(id);
		if (t == null || t.userId != u.id)
			throw new Fault("Unknown timer " + id);
		return t;
	}

	private Zone ownZone(User u, Integer id) {
		Zone z = zones.get(id);
		return (z != null && timers.get(z.timerId).userId == u.id) ? z : null;
	}

	private static long plusYear(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).plusYears(1).toInstant().toEpochMilli();
	}

	// ---- reply XML ----

	private static String list(String op, String items) {
		return "<" + op + "Result>" + items + "</" + op + "Result>";
	}

	/** A null value gives no <OpResult> at all. */
	private static String scalar(String op, String value) {
		return (value == null) ? "" : "<" + op + "Result>" + esc(value) + "</" + op + "Result>";
	}

	private static String userXml(User u) {
		StringBuilder sb = new StringBuilder("<UserOE>");
		tag(sb, "Id", u.id);
		tag(sb, "UserToken", u.token);
		tag(sb, "UserName", u.name);
		tag(sb, "Email", u.email);
		tag(sb, "IsActive", 1);
		tag(sb, "RoleID", 2);
		tag(sb, "TermID", 0);
		tag(sb, "WhereDidYouHearAboutUs", u.where);
		tag(sb, "WhatIsYourGender", u.gender);
		tag(sb, "ThirdQuestion", u.third);
		tag(sb, "CountryID", u.countryId);
		tag(sb, "LanguageSelected", u.language);
		return sb.append("</UserOE>").toString();
	}

	private String timersXml(List<Timer> list) {
		StringBuilder sb = new StringBuilder();
		for (Timer t : list)
			timerXml(sb, "TimerOE", t);
		return sb.toString();
	}

	private void timerXml(StringBuilder sb, String element, Timer t) {
		long days = Math.floorDiv(t.expires - System.currentTimeMillis(), DAY_MS);
		sb.append('<').append(element).append('>');
		tag(sb, "Id", t.id);
		tag(sb, "TimerTitle", t.title);
		tag(sb, "TimerDescription", (days > 30) ? "999" : String.valueOf(days));
		tag(sb, "IsWaterRestrictionEnabled", t.restriction);
		tag(sb, "WaterRestrictionValue", t.restrictionValue);
		tag(sb, "UserID", t.userId);
		tag(sb, "Amount", 0.0);
		tag(sb, "Location", t.location);
		tag(sb, "Program", t.program);
		tag(sb, "StartTime", t.startTime);
		tag(sb, "NumberOfZones", t.zones.size());
		tag(sb, "SequenceNumber", t.sequenceNumber);
		tag(sb, "StateName", t.stateName);
		tag(sb, "CityName", t.cityName);
		tag(sb, "LastTransactionId", t.lastTransactionId);
		sb.append("<Zones>");
		for (Zone z : t.zones) {
			sb.append("<ZoneOE>");
			tag(sb, "Id", z.id);
			tag(sb, "ZoneTitle", z.title);
			tag(sb, "ZoneImageName", z.imageName);
			tag(sb, "ZoneImageUrl", images.containsKey(z.id) ? baseUrl() + "/images/" + z.id + ".png" : null);
			tag(sb, "ZoneDescription", z.description);
			tag(sb, "PlantID", z.plant);
			tag(sb, "SoilID", z.soil);
			tag(sb, "SprinklerID", z.sprinkler);
			tag(sb, "ExposureID", z.exposure);
			tag(sb, "TimerID", z.timerId);
			tag(sb, "LastCopiedFromID", z.lastCopiedFrom);
			tag(sb, "LastAdjustment", z.adjustment);
			tag(sb, "ZoneNumber", z.zoneNumber);
			tag(sb, "SequenceNumber", z.zoneNumber);
			sb.append("</ZoneOE>");
		}
		sb.append("</Zones>");
		tag(sb, "TimerNumber", t.timerNumber);
		sb.append("</").append(element).append('>');
	}

	/** Appends <name>value</name>; a null value appends nothing. */
	private static void tag(StringBuilder sb, String name, Object value) {
		if (value != null)
			sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- request XML ----

	private static Element child(Element parent, String name) {
		for (Element e : children(parent)) {
			if (name.equals(e.getLocalName()))
				return e;
		}
		return null;
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = (parent == null) ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) n);
		}
		return list;
	}

	/** Text of child name, or null when it is absent. */
	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return (e == null) ? null : e.getTextContent();
	}

	/** Integer in child name; absent, empty or the text "null" gives null. */
	private static Integer num(Element parent, String name) {
		String t = text(parent, name);
		return (t == null || t.trim().isEmpty() || t.trim().equals("null")) ? null : Integer.valueOf(t.trim());
	}

	private static int intOrZero(Element parent, String name) {
		Integer value = num(parent, name);
		return (value == null) ? 0 : value;
	}
}
