/*
 * Common parent for the timer and user objects. It reads and writes no fields itself, but gives
 * subclasses load and fillXML hooks that they call first through super.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSObject;

import org.w3c.dom.Element;

public class SprinklerTimesOEBase extends WSObject {

    public SprinklerTimesOEBase() {
    }

    public static SprinklerTimesOEBase loadFrom(Element root) throws Exception {
        SprinklerTimesOEBase result;
        if (root == null)
            result = null;
        else {
            result = new SprinklerTimesOEBase();
            result.load(root);
        }
        return result;
    }

    /**
     * Reads nothing. Subclass load methods still call it first, so any field read here would be
     * set before theirs.
     */
    protected void load(Element root) throws Exception {

    }

    public Element toXMLElement(Element root) {
        Element e = root.getOwnerDocument().createElement("SprinklerTimesOEBase");
        fillXML(e);
        return e;
    }

    /**
     * Writes nothing. Subclass fillXML methods call it first, so any child added here would come
     * before theirs.
     */
    public void fillXML(Element e) {

    }
}
