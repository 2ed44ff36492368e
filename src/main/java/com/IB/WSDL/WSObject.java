/*
 * Abstract base that declares two DOM hooks: one fills the object from an Element, and one builds
 * an Element given a method element.
 */
package com.IB.WSDL;

import org.w3c.dom.Element;

public abstract class WSObject {
	public abstract void fillXML(Element element);

	public abstract Element toXMLElement(Element method);
}
