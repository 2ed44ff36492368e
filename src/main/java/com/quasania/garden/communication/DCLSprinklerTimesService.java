/*
 * Client for a SOAP 1.2 sprinkler-timing web service, with one public method for each remote
 * operation. Each method builds a request named after its operation, adds its arguments as child
 * elements in a fixed order, and sends it with getSoapResponse. It then reads the result element
 * two levels below the response body. Scalar results are read with WSHelper, and list results turn
 * each child element into a typed object through that type's static loader. The constructor fixes
 * the endpoint and the HTTP timeouts once, and every call made on the instance uses them.
 */
package com.quasania.garden.communication;

import android.util.Log;

import com.IB.WSDL.Soap12WebService;
import com.IB.WSDL.SoapRequest;
import com.IB.WSDL.SoapResponse;
import com.IB.WSDL.WSHelper;

import java.util.Vector;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DCLSprinklerTimesService extends Soap12WebService
{
	/**
	 * The value is in milliseconds, so 60000 is 60 seconds, used both for opening the connection
	 * and for waiting on socket reads.
	 */
	private static final int CONNECTION_TIMEOUT = 60000;

	public DCLSprinklerTimesService()
	{
		// The system property "garden.service.url" overrides the built-in base address, and the
		// service path is set separately on the next line.
		setBaseUrl(System.getProperty("garden.service.url", "http://203.0.113.10"));
		setUrl("/DCLSprinklerTimesService.asmx");

		// setParams replaces the inherited client's parameter set with this new one, so only these
		// two timeouts are configured on it.
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
		getHttpClient().setParams(httpParameters);
	}
 	
	/**
	 * Sends the token and two search strings, then builds one UserOE for each child of the result
	 * element, in document order. Every child node is cast to Element, so the result must contain
	 * only element children.
	 */
	public Vector<UserOE> GetUsers(String userToken, String searchCriteria, String getUserVia) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetUsers", "http://tempuri.org/", "http://tempuri.org/GetUsers", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "searchCriteria", searchCriteria);
		addParameter(__request, "getUserVia", getUserVia);
		SoapResponse sr = getSoapResponse(req);
		// The first child of the body is the operation's response wrapper, and its first child is
		// the result. If either is missing, this line throws a NullPointerException.
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<UserOE> retVal = new Vector<UserOE>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(UserOE.loadUserOE(e));
		}
		return retVal;
	}
	
	/**
	 * Sends only the token but still parses a list of users, reading the result exactly as
	 * GetUsers does.
	 */
	public Vector<UserOE> GetUser(String userToken) throws Exception
	{
	SoapRequest req = buildSoapRequest("GetUser", "http://tempuri.org/", "http://tempuri.org/GetUser", null); 
	Element __request = req.method;
	addParameter(__request, "userToken", userToken);
	SoapResponse sr = getSoapResponse(req);
	Element __response = (Element)sr.body.getFirstChild().getFirstChild();
	Vector<UserOE> retVal = new Vector<UserOE>();
	NodeList list = __response.getChildNodes();
	for (int i = 0; i < list.getLength(); i++)
	{
		Element e = (Element)list.item(i);
		retVal.addElement(UserOE.loadUserOE(e));
	}
	return retVal;
	
	}

	
	/**
	 * This is the only user call that sends no token. The whole UserOE goes in as a "user" child
	 * node, and the reply is returned as the result element's text.
	 */
	public String RegisterUsers(UserOE user) throws Exception
	{
		SoapRequest req = buildSoapRequest("RegisterUsers", "http://tempuri.org/", "http://tempuri.org/RegisterUsers", null);
		WSHelper.addChildNode(req.method,"user",null,user);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getString((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * Returns the country ID as text, not as a number, so callers parse it themselves if they need
	 * an int.
	 */
	public String GetCountryID(String userToken) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetCountryID", "http://tempuri.org/", "http://tempuri.org/GetCountryID", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getString((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * The registrationId argument is sent under the element name "deviceToken", so the server sees
	 * it by that name.
	 */
	public String ValidateUser(String email, String password, String registrationId) throws Exception
	{
		SoapRequest req = buildSoapRequest("ValidateUser", "http://tempuri.org/", "http://tempuri.org/ValidateUser", null); 
		Element __request = req.method;
		addParameter(__request, "email", email);
		addParameter(__request, "password", password);
		addParameter(__request, "deviceToken", registrationId);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getString((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * Only the email is sent, and the reply is read as a boolean from the result element.
	 */
	public boolean RequestForgotPassword(String email) throws Exception
	{
		SoapRequest req = buildSoapRequest("RequestForgotPassword", "http://tempuri.org/", "http://tempuri.org/RequestForgotPassword", null); 
		Element __request = req.method;
		addParameter(__request, "email", email);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getBoolean((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * The integer CountryID is passed to the overload of addParameter that takes an int.
	 */
	public boolean ResetTimers(String userToken, int CountryID) throws Exception
	{
		SoapRequest req = buildSoapRequest("ResetTimers", "http://tempuri.org/", "http://tempuri.org/ResetTimers", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "CountryID", CountryID);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getBoolean((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * Builds one TimerOE for each child of the result element through TimerOE.loadTimerOE.
	 */
	public Vector<TimerOE> GetTimers(String userToken, String searchCriteria, String getTimerVia) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetTimers", "http://tempuri.org/", "http://tempuri.org/GetTimers", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "searchCriteria", searchCriteria);
		addParameter(__request, "getTimerVia", getTimerVia);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<TimerOE> retVal = new Vector<TimerOE>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(TimerOE.loadTimerOE(e));
		}
		return retVal;
	}
	
	/**
	 * Sends the number of timers to add and a transaction ID, and returns the timers the server
	 * lists in its reply.
	 */
	public Vector<TimerOE> AddTimers(String userToken,int numberOfTimer, String transactionId) throws Exception
	{
		SoapRequest req = buildSoapRequest("AddTimers", "http://tempuri.org/", "http://tempuri.org/AddTimers", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "numberOfTimer", numberOfTimer);
		addParameter(__request, "transactionId", transactionId);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<TimerOE> retVal = new Vector<TimerOE>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(TimerOE.loadTimerOE(e));
		}
		return retVal;
	}
	
	/**
	 * The timers vector is written as an array under "timers", and the reply is parsed as a fresh
	 * list, separate from the vector passed in.
	 */
	public Vector<TimerOE> UpdateTimers(String userToken, Vector<TimerOE> timers) throws Exception
	{
		SoapRequest req = buildSoapRequest("UpdateTimers", "http://tempuri.org/", "http://tempuri.org/UpdateTimers", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		WSHelper.addChildArray(__request,"timers",null,timers);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<TimerOE> retVal = new Vector<TimerOE>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(TimerOE.loadTimerOE(e));
		}
		return retVal;
	}
	
	/**
	 * Each child of the result is read as a plain string with the same WSHelper.getString call the
	 * scalar methods use. The states come back in document order.
	 */
	public Vector<String> GetStates(String userToken,int countryID) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetStates", "http://tempuri.org/", "http://tempuri.org/GetStates", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "countryID", countryID);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<String> retVal = new Vector<String>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			retVal.add(WSHelper.getString((Element)list.item(i),null,false));
		}
		return retVal;
	}
	
	/**
	 * Follows the same pattern as GetStates, but is keyed by a state name instead of a country ID.
	 */
	public Vector<String> GetCity(String userToken,String state) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetCity", "http://tempuri.org/", "http://tempuri.org/GetCity", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "state", state);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<String> retVal = new Vector<String>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			retVal.add(WSHelper.getString((Element)list.item(i),null,false));
		}
		return retVal;
	}
	
	/**
	 * The primitive boolean from getBoolean is autoboxed, so this method never returns null.
	 */
	public Boolean UpgradeTimer(String userToken,int timerId,String transactionId, String transactionVia) throws Exception
	{
		SoapRequest req = buildSoapRequest("UpgradeTimer", "http://tempuri.org/", "http://tempuri.org/UpgradeTimer", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "timerId", timerId);
		addParameter(__request, "transactionId", transactionId);
		addParameter(__request, "transactionVia", transactionVia);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getBoolean((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * Builds one ZoneOE for each child of the result element.
	 */
	public Vector<ZoneOE> GetZones(String userToken, String searchCriteria, String getZoneVia) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetZones", "http://tempuri.org/", "http://tempuri.org/GetZones", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "searchCriteria", searchCriteria);
		addParameter(__request, "getZoneVia", getZoneVia);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<ZoneOE> retVal = new Vector<ZoneOE>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(ZoneOE.loadZoneOE(e));
		}
		return retVal;
	}
	
	/**
	 * A single ZoneOE is sent as the "zoneOE" child node, and the reply is read as a boolean.
	 */
	public Boolean UpdateZone(String userToken,ZoneOE zoneOE) throws Exception
	{
		SoapRequest req = buildSoapRequest("UpdateZone", "http://tempuri.org/", "http://tempuri.org/UpdateZone", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		WSHelper.addChildNode(__request, "zoneOE",null, zoneOE);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getBoolean((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * The token is added with WSHelper.addChild instead of addParameter, and the single timer goes
	 * in under "timers". Unlike the other list calls, the list is read from the children of the
	 * body's first child, one level higher.
	 */
	public Vector<TimerOE> UpdateTimer(String userToken,TimerOE timer) throws Exception
	{
		SoapRequest req = buildSoapRequest("UpdateTimer", "http://tempuri.org/", "http://tempuri.org/UpdateTimer", null); 
		Element __request = req.method;
		WSHelper.addChild(__request,"userToken", userToken,false);
		WSHelper.addChildNode(__request, "timers", null, timer);
		Log.v("UpdateTimer", "UpdateTimer request ");
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild();
		Vector<TimerOE> retVal = new Vector<TimerOE>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(TimerOE.loadTimerOE(e));
		}
		return retVal;
	}
	
	/**
	 * The whole zone vector is sent as one "zones" array in a single request.
	 */
	public Boolean UpdateZoneCollection(String userToken,Vector<ZoneOE> zones) throws Exception
	{
		SoapRequest req = buildSoapRequest("UpdateZoneCollection", "http://tempuri.org/", "http://tempuri.org/UpdateZoneCollection", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		WSHelper.addChildArray(__request, "zones", null, zones);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getBoolean((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * timerId is a boxed Integer here, unlike the int IDs taken by the other methods. Each child
	 * of the result becomes a ScheduleResultMonth.
	 */
	public Vector<ScheduleResultMonth> GetSchedule(String userToken,Integer timerId,String getScheduleViaMonth) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetSchedule", "http://tempuri.org/", "http://tempuri.org/GetSchedule", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "timerId", timerId);
		addParameter(__request, "getScheduleViaMonth", getScheduleViaMonth);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<ScheduleResultMonth> retVal = new Vector<ScheduleResultMonth>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(ScheduleResultMonth.loadFrom(e));
		}
		return retVal;
	}
	
	/**
	 * The demo timer is passed through addParameter, and the months come back in the same form as
	 * in GetSchedule.
	 */
	public Vector<ScheduleResultMonth> GetMySchedule(String userToken, TimerOE demoTimers) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetMySchedule", "http://tempuri.org/", "http://tempuri.org/GetMySchedule", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "demoTimers", demoTimers);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<ScheduleResultMonth> retVal = new Vector<ScheduleResultMonth>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(ScheduleResultMonth.loadFrom(e));
		}
		return retVal;
	}
	
	/**
	 * The nine arguments are written in the order of the method signature, so reordering the
	 * addParameter calls changes the request body.
	 */
	public Vector<ScheduleResultMonth> GetDemoSchedule(String userToken,int location,int plantId,int soilId,int sunOrShadeId, int sprinklerId, int adjustment, int numberOfProgram, int numberOfStartTime) throws Exception
	{
		SoapRequest req = buildSoapRequest("GetDemoSchedule", "http://tempuri.org/", "http://tempuri.org/GetDemoSchedule", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		addParameter(__request, "location", location);
		addParameter(__request, "plantId", plantId);
		addParameter(__request, "soilId", soilId);
		addParameter(__request, "sunOrShadeId", sunOrShadeId);
		addParameter(__request, "sprinklerId", sprinklerId);
		addParameter(__request, "adjustment", adjustment);
		addParameter(__request, "numberOfProgram", numberOfProgram);
		addParameter(__request, "numberOfStartTime", numberOfStartTime);
		SoapResponse sr = getSoapResponse(req);
		Element __response = (Element)sr.body.getFirstChild().getFirstChild();
		Vector<ScheduleResultMonth> retVal = new Vector<ScheduleResultMonth>();
		NodeList list = __response.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			retVal.addElement(ScheduleResultMonth.loadFrom(e));
		}
		return retVal;
	}
	
	/**
	 * Sends the token together with the whole UserOE as a "user" node, and returns the reply text.
	 */
	public String UpdateUsers(String userToken, UserOE user) throws Exception
	{
		SoapRequest req = buildSoapRequest("UpdateUsers", "http://tempuri.org/", "http://tempuri.org/UpdateUsers", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		WSHelper.addChildNode(__request, "user", null, user);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getString((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
	
	/**
	 * The Adjustment goes in under "wateringAdjustment", so its ZoneAdjustment list becomes nested
	 * children of that element.
	 */
	public boolean SetAdjustment(String userToken, Adjustment wateringAdjustment) throws Exception
	{
		SoapRequest req = buildSoapRequest("SetAdjustment", "http://tempuri.org/", "http://tempuri.org/SetAdjustment", null); 
		Element __request = req.method;
		addParameter(__request, "userToken", userToken);
		WSHelper.addChildNode(__request, "wateringAdjustment",null, wateringAdjustment);
		SoapResponse sr = getSoapResponse(req);
		return WSHelper.getBoolean((Element)sr.body.getFirstChild().getFirstChild(),null,false);
	}
    
}
