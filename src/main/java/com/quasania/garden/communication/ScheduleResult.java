/*
 * One watering program in a schedule, which it reads from and writes to XML. It holds a program
 * name, the watering days per week, the start times per day, the minutes between start times kept
 * as text, and a list of ScheduleResultZone entries. load reads each value from a named child
 * element and appends one zone for each "Zones" child. fillXML writes the same fields back in the
 * same order under a "ScheduleResult" element.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;
import com.IB.WSDL.WSObject;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScheduleResult extends WSObject
{
	private String _ProgramName;
	public String getProgramName()
	{
		return _ProgramName;
	}
	public void setProgramName(String value)
	{
		_ProgramName = value;
	}
	private Integer _WateringDayPerWeek;
	public Integer getWateringDayPerWeek()
	{
		return _WateringDayPerWeek;
	}
	public void setWateringDayPerWeek(Integer value)
	{
		_WateringDayPerWeek = value;
	}
	private Integer _StartTimePerDay;
	public Integer getStartTimePerDay()
	{
		return _StartTimePerDay;
	}
	public void setStartTimePerDay(Integer value)
	{
		_StartTimePerDay = value;
	}
	/**
	 * The gap between start times is kept as text and is never parsed as a number here.
	 */
	private String _MinutesBetweenStartTime;
	public String getMinutesBetweenStartTime()
	{
		return _MinutesBetweenStartTime;
	}
	public void setMinutesBetweenStartTime(String value)
	{
		_MinutesBetweenStartTime = value;
	}
	/**
	 * The vector starts empty, so load can append to it directly. A null passed to setZones is
	 * skipped when writing.
	 */
	private Vector<ScheduleResultZone> _Zones = new Vector<ScheduleResultZone>();
	public Vector<ScheduleResultZone> getZones()
	{
		return _Zones;
	}
	public void setZones(Vector<ScheduleResultZone> value)
	{
		_Zones = value;
	}
	/**
	 * A null element gives null, not an empty schedule.
	 */
	public static ScheduleResult loadFrom(Element root) throws Exception
	{
		ScheduleResult obj = null;
		if (root != null)
		{
			obj = new ScheduleResult();
			obj.load(root);
		}
		return obj;
	}
	protected void load(Element root) throws Exception
	{
		setProgramName(WSHelper.getString(root,"ProgramName",false));
		setWateringDayPerWeek(WSHelper.getInteger(root,"WateringDayPerWeek",false));
		setStartTimePerDay(WSHelper.getInteger(root,"StartTimePerDay",false));
		setMinutesBetweenStartTime(WSHelper.getString(root,"MinutesBetweenStartTime",false));
		// When no "Zones" children are found, the list stays as it was, which is empty after
		// construction.
		NodeList list = WSHelper.getElementChildren(root,"Zones");
		if (list != null)
		{
			for (int i = 0; i < list.getLength(); i++)
			{
				Element nc = (Element)list.item(i);
				_Zones.addElement(ScheduleResultZone.loadFrom(nc));
			}
		}
	}
	public Element toXMLElement(Element root)
	{
		Element e = root.getOwnerDocument().createElement("ScheduleResult");
		fillXML(e);
		return e;
	}
	public void fillXML(Element e)
	{
		if (_ProgramName != null)
		{
			WSHelper.addChild(e,"ProgramName",String.valueOf(_ProgramName),false);
		}
		// Both integer counts are written even when null, so a missing value is sent as the text
		// "null". The string fields, by contrast, are left out when null.
		WSHelper.addChild(e,"WateringDayPerWeek",String.valueOf(_WateringDayPerWeek),false);
		WSHelper.addChild(e,"StartTimePerDay",String.valueOf(_StartTimePerDay),false);
		if (_MinutesBetweenStartTime != null)
		{
			WSHelper.addChild(e,"MinutesBetweenStartTime",String.valueOf(_MinutesBetweenStartTime),false);
		}
		if (_Zones != null)
		{
			WSHelper.addChildArray(e,"Zones",null,_Zones);
		}
	}
}
