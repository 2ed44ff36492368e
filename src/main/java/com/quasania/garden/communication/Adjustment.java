/*
 * Holds a list of ZoneAdjustment entries and converts it to and from DOM XML for the web service.
 * loadFrom builds an instance from an element by reading every "ZoneAdjustment" child.
 * toXMLElement creates an "Adjustment" element in the caller's document, and fillXML writes the
 * list back under that same child name.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;
import com.IB.WSDL.WSObject;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Adjustment extends WSObject
{
	private Vector<ZoneAdjustment> _ZoneAdjustment = new Vector<ZoneAdjustment>();
	public Vector<ZoneAdjustment> getZoneAdjustment()
	{
		return _ZoneAdjustment;
	}
	public void setZoneAdjustment(Vector<ZoneAdjustment> value)
	{
		_ZoneAdjustment = value;
	}
	/**
	 * A null element gives null, not an empty Adjustment, so callers must check the result before
	 * using it.
	 */
	public static Adjustment loadFrom(Element root) throws Exception
	{
		Adjustment obj = null;
		if (root != null)
		{
			obj = new Adjustment();
			obj.load(root);
		}
		return obj;
	}
	protected void load(Element root) throws Exception
	{
		// Entries are appended to the vector already held, so loading twice into one object would
		// keep the first set as well.
		NodeList list = WSHelper.getElementChildren(root,"ZoneAdjustment");
		if (list != null)
		{
			for (int i = 0; i < list.getLength(); i++)
			{
				Element nc = (Element)list.item(i);
				_ZoneAdjustment.addElement(ZoneAdjustment.loadFrom(nc));
			}
		}
	}
	public Element toXMLElement(Element root)
	{
		Element e = root.getOwnerDocument().createElement("Adjustment");
		fillXML(e);
		return e;
	}
	public void fillXML(Element e)
	{
		// The setter accepts null, and this check then leaves the element with no zone children at
		// all.
		if (_ZoneAdjustment != null)
		{
			WSHelper.addChildArray(e,"ZoneAdjustment",null,_ZoneAdjustment);
		}
	}
}
