/*
 * Carries one zone's name, detail and minutes, all kept as text, between a DOM element and this
 * object. loadFrom reads the three children through WSHelper. fillXML writes back only the
 * non-null ones, in name, detail, minutes order.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;
import com.IB.WSDL.WSObject;

import org.w3c.dom.Element;

public class ScheduleResultZone extends WSObject {

    private String _ZoneName;
    private String _ZoneDetail;
    /**
     * Kept as a String, so the minutes value passes through as text with no numeric parsing in
     * this class.
     */
    private String _ZoneMinutes;
    public String getZoneName() {
        return _ZoneName;
    }

    public void setZoneName(String value) {
        this._ZoneName = value;
    }

    public ScheduleResultZone() {
    }

    public String getZoneDetail() {
        return this._ZoneDetail;
    }

    public void setZoneDetail(String value) {
        this._ZoneDetail = value;
    }

    public String getZoneMinutes() {
        return this._ZoneMinutes;
    }

    public void setZoneMinutes(String value) {
        this._ZoneMinutes = value;
    }

    /**
     * A null element gives a null result. Otherwise a new zone is created and filled by load.
     */
    public static ScheduleResultZone loadFrom(Element root) throws Exception {
        ScheduleResultZone result;
        if (root == null)
            result = null;
        else {
            result = new ScheduleResultZone();
            result.load(root);
        }
        return result;
    }

    protected void load(Element root) throws Exception {
        this.setZoneName(WSHelper.getString(root, "ZoneName", false));
        this.setZoneDetail(WSHelper.getString(root, "ZoneDetail", false));
        this.setZoneMinutes(WSHelper.getString(root, "ZoneMinutes", false));
    }

    public Element toXMLElement(Element root) {
        // root only supplies the owner document, and the returned element is still detached from
        // it.
        Element e = root.getOwnerDocument().createElement("ScheduleResultZone");
        fillXML(e);
        return e;
    }

    public void fillXML(Element e) {
        if (_ZoneName != null)
            WSHelper.addChild(e, "ZoneName", String.valueOf(_ZoneName), false);

        if (_ZoneDetail != null)
            WSHelper.addChild(e, "ZoneDetail", String.valueOf(_ZoneDetail), false);

        if (_ZoneMinutes != null)
            WSHelper.addChild(e, "ZoneMinutes", String.valueOf(_ZoneMinutes), false);
    }
}
