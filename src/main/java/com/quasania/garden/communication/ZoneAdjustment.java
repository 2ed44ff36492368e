/*
 * Pairs a zone id with an adjustment value for XML exchange. loadFrom reads both integers through
 * WSHelper, and fillXML writes both back as ZoneId then AdjustmentValue.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;
import com.IB.WSDL.WSObject;

import org.w3c.dom.Element;

public class ZoneAdjustment extends WSObject {

    private Integer _ZoneId;
    private Integer _AdjustmentValue;
    public Integer getZoneId() {
        return _ZoneId;
    }

    public void setZoneId(Integer value) {
        this._ZoneId = value;
    }

    public ZoneAdjustment() {
    }

    public Integer getAdjustmentValue() {
        return this._AdjustmentValue;
    }

    public void setAdjustmentValue(Integer value) {
        this._AdjustmentValue = value;
    }

    /**
     * A null element gives null. Otherwise a new adjustment is created and filled by load.
     */
    public static ZoneAdjustment loadFrom(Element root) throws Exception {
        ZoneAdjustment result;
        if (root == null)
            result = null;
        else {
            result = new ZoneAdjustment();
            result.load(root);
        }
        return result;
    }

    protected void load(Element root) throws Exception {
        this.setZoneId(WSHelper.getInteger(root, "ZoneId", false));
        this.setAdjustmentValue(WSHelper.getInteger(root, "AdjustmentValue", false));
    }

    public Element toXMLElement(Element root) {
        // The returned element uses root's document but is not attached to root.
        Element e = root.getOwnerDocument().createElement("ZoneAdjustment");
        fillXML(e);
        return e;
    }

    public void fillXML(Element e) {
        // There are no null checks here, so both children are always written whatever the fields
        // hold, unlike the null-guarded writes in the other classes.
        WSHelper.addChild(e, "ZoneId", String.valueOf(_ZoneId),false);

        WSHelper.addChild(e, "AdjustmentValue", String.valueOf(_AdjustmentValue),false);
    }
}
