/*
 * Maps a sprinkler timer record to and from XML. loadTimerOE creates a TimerOE, and load reads
 * each scalar child through WSHelper plus every Zones child as a ZoneOE, appending them to the
 * vector made by the constructor. fillXML writes each non-null field as a child after whatever the
 * base class writes, and adds the zone list with WSHelper.addChildArray. Reading and writing use
 * different field orders, so the output child order is set by fillXML alone.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimerOE extends SprinklerTimesOEBase {

    private Integer _Id;
    private String _TimerTitle;
    private String _TimerDescription;
    private Integer _UserID;
    /**
     * Kept as a Double, so fillXML writes it in Double's text form, for example 2.0 rather than 2.
     */
    private Double _Amount;
    private String _Location;
    private Integer _Program;
    private Integer _StartTime;
    private Integer _NumberOfZones;
    private Integer _SequenceNumber;
    private String _LastTransactionId;
    private Integer _TimerNumber;
    /**
     * Created empty in the constructor, and load appends to it. load therefore requires it to be
     * non-null when it runs.
     */
    private Vector<ZoneOE> _Zones;
    /**
     * A Boolean wrapper, so an absent value can stay null and be left out of the output.
     */
    private Boolean _IsWaterRestrictionEnabled;
    private Integer _WaterRestrictionValue;
    private String _CityName;
    private String _StateName;

    // Base-typed entry point; delegates to the TimerOE-typed loader.
    public static SprinklerTimesOEBase loadFrom(Element element) throws Exception {
        return loadTimerOE(element);
    }

    public String getCityName() {
        return _CityName;
    }

    public void setCityName(String cityName) {
        _CityName = cityName;
    }

    public String getStateName() {
        return _StateName;
    }

    public void setStateName(String stateName) {
        _StateName = stateName;
    }

    public Integer getWaterRestrictionValue() {
        return _WaterRestrictionValue;
    }

    public void setWaterRestrictionValue(Integer waterRestrictionValue) {
        _WaterRestrictionValue = waterRestrictionValue;
    }

    public Integer getId() {
        return _Id;
    }

    public Boolean getIsWaterRestrictionEnabled() {
        return _IsWaterRestrictionEnabled;
    }

    public void setIsWaterRestrictionEnabled(Boolean isWaterRestrictionEnabled) {
        _IsWaterRestrictionEnabled = isWaterRestrictionEnabled;
    }

    public void setId(Integer value) {
        this._Id = value;
    }

    public TimerOE() {
        _Zones = new Vector<ZoneOE>();
    }

    public String getTimerTitle() {
        return this._TimerTitle;
    }

    public void setTimerTitle(String value) {
        this._TimerTitle = value;
    }

    public String getTimerDescription() {
        return this._TimerDescription;
    }

    public void setTimerDescription(String value) {
        this._TimerDescription = value;
    }

    public Integer getUserID() {
        return this._UserID;
    }

    public void setUserID(Integer value) {
        this._UserID = value;
    }

    public Double getAmount() {
        return this._Amount;
    }

    public void setAmount(Double value) {
        this._Amount = value;
    }

    public String getLocation() {
        return this._Location;
    }

    public void setLocation(String value) {
        this._Location = value;
    }

    public Integer getProgram() {
        return this._Program;
    }

    public void setProgram(Integer value) {
        this._Program = value;
    }

    public Integer getStartTime() {
        return this._StartTime;
    }

    public void setStartTime(Integer value) {
        this._StartTime = value;
    }

    public Integer getNumberOfZones() {
        return this._NumberOfZones;
    }

    public void setNumberOfZones(Integer value) {
        this._NumberOfZones = value;
    }

    public Integer getSequenceNumber() {
        return this._SequenceNumber;
    }

    public void setSequenceNumber(Integer value) {
        this._SequenceNumber = value;
    }

    public String getLastTransactionId() {
        return this._LastTransactionId;
    }

    public void setLastTransactionId(String value) {
        this._LastTransactionId = value;
    }

    public Vector<ZoneOE> getZones() {
        return this._Zones;
    }

    public void setZones(Vector<ZoneOE> value) {
        this._Zones = value;
    }

    public Integer getTimerNumber() {
        return this._TimerNumber;
    }

    public void setTimerNumber(Integer value) {
        this._TimerNumber = value;
    }

    /**
     * Typed loader that loadFrom delegates to. It returns null for a null element, otherwise a new
     * timer filled by load.
     */
    public static TimerOE loadTimerOE(Element root) throws Exception {
        TimerOE result;
        if (root == null)
            result = null;
        else {
            result = new TimerOE();
            result.load(root);
        }
        return result;
    }

    protected void load(Element root) throws Exception {
        // Runs the base hook first, which reads nothing, keeping the base-then-subclass order.
        super.load(root);
        this.setId(WSHelper.getInteger(root, "Id", false));
        this.setTimerTitle(WSHelper.getString(root, "TimerTitle", false));
        this.setTimerDescription(WSHelper.getString(root, "TimerDescription", false));
        this.setIsWaterRestrictionEnabled(WSHelper.getBoolean(root, "IsWaterRestrictionEnabled",false));
        this.setWaterRestrictionValue(WSHelper.getInteger(root, "WaterRestrictionValue",false));
        this.setUserID(WSHelper.getInteger(root, "UserID", false));
        this.setAmount(WSHelper.getDouble(root, "Amount", false));
        this.setLocation(WSHelper.getString(root, "Location", false));
        this.setProgram(WSHelper.getInteger(root, "Program", false));
        this.setStartTime(WSHelper.getInteger(root, "StartTime", false));
        this.setNumberOfZones(WSHelper.getInteger(root, "NumberOfZones", false));
        this.setSequenceNumber(WSHelper.getInteger(root, "SequenceNumber", false));
        this.setStateName(WSHelper.getString(root, "StateName", false));
        this.setCityName(WSHelper.getString(root, "CityName", false));
        this.setLastTransactionId(WSHelper.getString(root, "LastTransactionId", false));
        // Each Zones child is parsed by ZoneOE.loadZoneOE in document order. Zones are appended,
        // so a second load on the same object would add them again.
        NodeList list = WSHelper.getElementChildren(root, "Zones");
        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Element nc = (Element) list.item(i);
                _Zones.addElement(ZoneOE.loadZoneOE(nc));
            }
        }
        this.setTimerNumber(WSHelper.getInteger(root, "TimerNumber", false));
    }

    public Element toXMLElement(Element root) {
        // The element is created in root's document but left detached, so the caller must attach
        // it.
        Element e = root.getOwnerDocument().createElement("TimerOE");
        fillXML(e);
        return e;
    }

    public void fillXML(Element e) {
        // The base writes nothing, so the timer's own children are the first ones in e.
        super.fillXML(e);
        // An unset field is left out, as the service reads a missing child as no value.
        if (_Id != null)
            WSHelper.addChild(e, "Id", String.valueOf(_Id),false);

        if (_TimerTitle != null)
            WSHelper.addChild(e, "TimerTitle", String.valueOf(_TimerTitle), false);

        if (_TimerDescription != null)
            WSHelper.addChild(e, "TimerDescription", String.valueOf(_TimerDescription), false);

        if (_UserID != null)
            WSHelper.addChild(e, "UserID", String.valueOf(_UserID),false);

        if (_Amount != null)
            WSHelper.addChild(e, "Amount", String.valueOf(_Amount),false);

        if (_Location != null)
            WSHelper.addChild(e, "Location", String.valueOf(_Location), false);

        if (_Program != null)
            WSHelper.addChild(e, "Program", String.valueOf(_Program),false);

        if (_StartTime != null)
            WSHelper.addChild(e, "StartTime", String.valueOf(_StartTime),false);

        if (_NumberOfZones != null)
            WSHelper.addChild(e, "NumberOfZones", String.valueOf(_NumberOfZones),false);

        if (_SequenceNumber != null)
            WSHelper.addChild(e, "SequenceNumber", String.valueOf(_SequenceNumber),false);

        if (_LastTransactionId != null)
            WSHelper.addChild(e, "LastTransactionId", String.valueOf(_LastTransactionId), false);

        // An empty vector is still passed to addChildArray; only a null vector skips the Zones
        // entry.
        if (_Zones != null)
            WSHelper.addChildArray(e, "Zones", null, _Zones);

        if (_TimerNumber != null)
            WSHelper.addChild(e, "TimerNumber", String.valueOf(_TimerNumber),false);

        // These four fields are written last, after TimerNumber, although load reads them near the
        // start.
        if (_IsWaterRestrictionEnabled != null)
            WSHelper.addChild(e, "IsWaterRestrictionEnabled", String.valueOf(_IsWaterRestrictionEnabled),false);

        if (_WaterRestrictionValue != null)
            WSHelper.addChild(e, "WaterRestrictionValue", String.valueOf(_WaterRestrictionValue),false);

        if (_CityName != null)
            WSHelper.addChild(e, "CityName", String.valueOf(_CityName), false);

        if (_StateName != null)
            WSHelper.addChild(e, "StateName", String.valueOf(_StateName), false);


    }
}
