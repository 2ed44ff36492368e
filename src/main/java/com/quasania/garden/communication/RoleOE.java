/*
 * Role record with an ID, a name and a description, which it reads from and writes to XML on top
 * of SprinklerTimesOEBase. Both load and fillXML call the base class first, so the base fields are
 * read and written before these three.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;

import org.w3c.dom.Element;

public class RoleOE extends SprinklerTimesOEBase
{
	/**
	 * The return type is the base class, so callers that need the role fields must cast the
	 * result.
	 */
	public static SprinklerTimesOEBase loadFrom(Element element) throws Exception
	{
		return RoleOE.loadRoleOE(element);
	}
	private Integer _Id;
	public Integer getId()
	{
		return _Id;
	}
	public void setId(Integer value)
	{
		_Id = value;
	}
	private String _RoleName;
	public String getRoleName()
	{
		return _RoleName;
	}
	public void setRoleName(String value)
	{
		_RoleName = value;
	}
	private String _RoleDescription;
	public String getRoleDescription()
	{
		return _RoleDescription;
	}
	public void setRoleDescription(String value)
	{
		_RoleDescription = value;
	}
	/**
	 * A null element gives null. Otherwise a new role is filled from that element's children.
	 */
	public static RoleOE loadRoleOE(Element root) throws Exception
	{
		RoleOE obj = null;
		if (root != null)
		{
			obj = new RoleOE();
			obj.load(root);
		}
		return obj;
	}
	protected void load(Element root) throws Exception
	{
		super.load(root);
		setId(WSHelper.getInteger(root,"Id",false));
		setRoleName(WSHelper.getString(root,"RoleName",false));
		setRoleDescription(WSHelper.getString(root,"RoleDescription",false));
	}
	public Element toXMLElement(Element root)
	{
		Element e = root.getOwnerDocument().createElement("RoleOE");
		fillXML(e);
		return e;
	}
	public void fillXML(Element e)
	{
		super.fillXML(e);
		// The Id is written even when it is null, and String.valueOf(null) then gives the element
		// the text "null".
		WSHelper.addChild(e,"Id",String.valueOf(_Id),false);
		// The string fields are skipped when they are null, so they produce no element instead of
		// the text "null".
		if (_RoleName != null)
		{
			WSHelper.addChild(e,"RoleName",String.valueOf(_RoleName),false);
		}
		if (_RoleDescription != null)
		{
			WSHelper.addChild(e,"RoleDescription",String.valueOf(_RoleDescription),false);
		}
	}
}
