package com.IB.WSDL;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that read values from and write values to DOM elements.<br>
 * Readers match a direct child element by its local name, whatever its namespace; a null root, a
 * missing child or an xsi:nil child gives null. The boolean argument every reader and addChild take
 * is not used: values are always child elements.
 */
public class WSHelper {
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * Text of child {@code name}, or of root itself when name is null.
	 */
	public static String getString(Element root, String name, boolean attribute) {
		Element e = (name == null) ? root : getChild(root, name);
		if (e == null || "true".equals(e.getAttributeNS(XSI_NS, "nil")))
			return null;
		return e.getTextContent();
	}

	/**
	 * Empty text, or the text "null" the writers send for an unset Integer, gives null.
	 */
	public static Integer getInteger(Element root, String name, boolean attribute) {
		String text = getValue(root, name);
		return (text == null) ? null : Integer.valueOf(text);
	}

	/**
	 * "true" or "1" gives TRUE, any other text FALSE.
	 */
	public static Boolean getBoolean(Element root, String name, boolean attribute) {
		String text = getValue(root, name);
		if (text == null)
			return null;
		return Boolean.valueOf(text.equalsIgnoreCase("true") || text.equals("1"));
	}

	public static Double getDouble(Element root, String name, boolean attribute) {
		String text = getValue(root, name);
		return (text == null) ? null : Double.valueOf(text);
	}

	/**
	 * The element children of child {@code name}, or null when there is no such child.
	 */
	public static NodeList getElementChildren(Element root, String name) {
		Element e = getChild(root, name);
		if (e == null)
			return null;
		final List<Element> children = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				children.add((Element) n);
		}
		return new NodeList() {
			@Override
			public Node item(int index) {
				return (index >= 0 && index < children.size()) ? children.get(index) : null;
			}

			@Override
			public int getLength() {
				return children.size();
			}
		};
	}

	/**
	 * Appends {@code <name>value</name>}; a null value appends nothing and returns null.
	 */
	public static Element addChild(Element parent, String name, String value, boolean attribute) {
		if (value == null)
			return null;
		Element e = parent.getOwnerDocument().createElement(name);
		e.appendChild(parent.getOwnerDocument().createTextNode(value));
		parent.appendChild(e);
		return e;
	}

	/**
	 * Appends {@code <name>} filled with obj's fields; a null obj appends nothing. ns is not used.
	 */
	public static Element addChildNode(Element parent, String name, String ns, WSObject obj) {
		if (obj == null)
			return null;
		Element e = parent.getOwnerDocument().createElement(name);
		obj.fillXML(e);
		parent.appendChild(e);
		return e;
	}

	/**
	 * Appends {@code <name>} holding one element per item. ns is not used.
	 */
	public static Element addChildArray(Element parent, String name, String ns, Vector<? extends WSObject> items) {
		Element e = parent.getOwnerDocument().createElement(name);
		if (items != null) {
			for (WSObject item : items)
				e.appendChild(item.toXMLElement(e));
		}
		parent.appendChild(e);
		return e;
	}

	/**
	 * First direct child element whose local name (or, for elements built without namespaces, node
	 * name) is {@code name}; the first child element at all when name is null.
	 */
	static Element getChild(Element root, String name) {
		if (root == null)
			return null;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String local = (n.getLocalName() != null) ? n.getLocalName() : n.getNodeName();
				if (name == null || name.equals(local))
					return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Trimmed text for the number and boolean readers; empty text and "null" give null.
	 */
	private static String getValue(Element root, String name) {
		String text = getString(root, name, false);
		if (text == null)
			return null;
		text = text.trim();
		return (text.length() == 0 || text.equals("null")) ? null : text;
	}
}
