/*
 * Exercises DCLSprinklerTimesService's SOAP calls as plain JUnit against a BackendStandIn server
 * started once for the class on a free port. The client finds the server through the
 * garden.service.url system property. Each test creates its own users, so the tests share the
 * server but not data. Refused requests come back as strings starting with "#@error ", while a
 * SOAP Fault makes the call throw.
 */
package com.quasania.garden.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import backend.BackendStandIn;

/**
 * The SOAP client (com.IB.WSDL under DCLSprinklerTimesService) against the backend stand-in on
 * loopback. Plain JUnit: the calls used here touch no android class.
 */
public class SoapClientTest {

	private static BackendStandIn backend;

	@BeforeClass
	public static void startBackend() {
		// Port 0 lets the server take a free port, which baseUrl then reports; the property is
		// cleared again after the class.
		backend = BackendStandIn.start(0);
		System.setProperty("garden.service.url", backend.baseUrl());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
		System.clearProperty("garden.service.url");
	}

	/**
	 * Builds a new user with ID 0; its country and language are checked again when the user is
	 * read back.
	 */
	private static UserOE user(String name, String email, String password) {
		UserOE user = new UserOE();
		user.setId(0);
		user.setUserName(name);
		user.setEmail(email);
		user.setPassword(password);
		user.setIsActive(0);
		user.setRoleID(2);
		user.setTermID(0);
		user.setCountryID(2);
		user.setLanguageSelected("Spanish (Mexico)");
		return user;
	}

	@Test
	public void registeredUserIsReadBackAndSignsIn() throws Exception {
		String token = new DCLSprinklerTimesService().RegisterUsers(user("Ana María", "ana@example.com", "secret1"));
		// The token is hex, then the user name, a bar, the user's numeric ID and more hex. For a
		// token such as a1-Ana María|17-b2, the split below gives 17, which must equal the stored
		// ID.
		assertTrue(token, token.matches("[0-9a-f]+-Ana María\\|\\d+-[0-9a-f]+"));

		Vector<UserOE> users = new DCLSprinklerTimesService().GetUser(token);
		assertEquals(1, users.size());
		assertEquals("Ana María", users.get(0).getUserName());
		assertEquals("ana@example.com", users.get(0).getEmail());
		assertEquals(2, users.get(0).getCountryID());
		assertEquals("Spanish (Mexico)", users.get(0).getLanguageSelected());
		assertEquals(token.split("\\|")[1].split("-")[0], String.valueOf(users.get(0).getId()));

		// Signing in returns the same token and records the device token passed in. A wrong
		// password, or a second registration of the same email, comes back as an "#@error " string
		// rather than an exception.
		assertEquals(token, new DCLSprinklerTimesService().ValidateUser("ana@example.com", "secret1", "device-1"));
		assertEquals("device-1", backend.deviceTokenOf("ana@example.com"));
		assertTrue(new DCLSprinklerTimesService().ValidateUser("ana@example.com", "wrong", null).startsWith("#@error "));
		assertTrue(new DCLSprinklerTimesService().RegisterUsers(user("Other", "ana@example.com", "x")).startsWith("#@error "));
	}

	@Test
	public void timersComeBackWithTheirZonesAndSchedule() throws Exception {
		// addUser creates the user directly on the server and returns its token, skipping
		// registration.
		String token = backend.addUser("tim", "tim@example.com", "pw", 1);

		Vector<TimerOE> added = new DCLSprinklerTimesService().AddTimers(token, 2, "Credit Card");
		assertEquals(2, added.size());
		Vector<TimerOE> timers = new DCLSprinklerTimesService().GetTimers(token, token, "usertoken");
		assertEquals(2, timers.size());
		for (int i = 0; i < 2; i++) {
			TimerOE timer = timers.get(i);
			assertEquals(added.get(i).getId(), timer.getId());
			// Sequence numbers follow the order in which the timers were added, starting at 1.
			// Each new timer has one zone with no plant (ID 0).
			assertEquals(Integer.valueOf(i + 1), timer.getSequenceNumber());
			assertEquals("999", timer.getTimerDescription());
			assertEquals(Boolean.FALSE, timer.getIsWaterRestrictionEnabled());
			assertEquals(Integer.valueOf(1), timer.getNumberOfZones());
			assertEquals(1, timer.getZones().size());
			assertNotNull(timer.getZones().get(0).getId());
			assertEquals(Integer.valueOf(0), timer.getZones().get(0).getPlantID());
		}

		// A schedule has twelve months and starts with January.
		Vector<ScheduleResultMonth> months = new DCLSprinklerTimesService().GetSchedule(token, timers.get(0).getId(), null);
		assertEquals(12, months.size());
		assertEquals("January", months.get(0).getMonthName());
		assertEquals(1, months.get(0).getProgramCollection().size());
	}

	@Test
	public void newTimersZonesAndUsersAreSentWithoutTheTextNullForTheirUnsetNumbers() throws Exception {
		TimerOE timer = new TimerOE();
		timer.setTimerTitle("Front lawn");
		Element sent = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("timers");
		timer.fillXML(sent);
		// getTextContent joins the text of every child that fillXML wrote, so the title alone
		// means no unset number was written as text. The user's trailing 0 is an unset number sent
		// as 0.
		assertEquals("Front lawn", sent.getTextContent());
		ZoneOE zone = new ZoneOE();
		zone.setZoneTitle("Roses");
		zone.fillXML(sent = sent.getOwnerDocument().createElement("zones"));
		assertEquals("Roses", sent.getTextContent());
		UserOE user = new UserOE();
		user.setEmail("uma@example.com");
		user.fillXML(sent = sent.getOwnerDocument().createElement("user"));
		assertEquals("uma@example.com0", sent.getTextContent());
	}

	@Test
	public void updateUsersGivesNullOnSuccessAndAnErrorForATakenEmail() throws Exception {
		String token = backend.addUser("uma", "uma@example.com", "pw", 1);
		backend.addUser("vic", "vic@example.com", "pw", 1);

		UserOE update = new UserOE();
		update.setEmail("uma2@example.com");
		// UpdateUsers answers null on success.
		assertNull(new DCLSprinklerTimesService().UpdateUsers(token, update));

		update.setEmail("vic@example.com");
		assertTrue(new DCLSprinklerTimesService().UpdateUsers(token, update).startsWith("#@error "));
	}

	@Test
	public void aFaultReplyMakesTheCallThrow() {
		try {
			new DCLSprinklerTimesService().GetTimers("no-such|0-token", "no-such|0-token", "usertoken");
			// fail throws an AssertionError, which is not an Exception, so it passes the catch
			// below and fails the test.
			fail("a SOAP Fault must throw");
		} catch (Exception expected) {
		}
	}
}
