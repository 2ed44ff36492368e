/*
 * Converts one zone record between a DOM element and typed fields for XML exchange. loadZoneOE or
 * loadFrom builds an instance and calls load. load lets the base class read its children first,
 * then reads each zone child by name through WSHelper. toXMLElement creates a detached "ZoneOE"
 * element, and fillXML writes the base children followed by each zone field that is not null.
 * setZoneSettings copies four type ids from a ZoneSettings onto the matching fields and leaves the
 * others as they were.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;
import com.quasania.garden.model.ZoneSettings;

import org.w3c.dom.Element;

/**
 * Every field is a boxed Integer or a String, so null can stand for a value that was absent, and
 * fillXML relies on that to skip the field.
 */
public class ZoneOE extends SprinklerTimesOEBase {

	private Integer _Id;
	private String _ZoneTitle;
	private String _ZoneImage;
	private String _ZoneImageName;
	private String _ZoneImageUrl;
	private String _ZoneDescription;
	private Integer _PlantID;
	private Integer _SoilID;
	private Integer _SprinklerID;
	private Integer _ExposureID;
	private Integer _TimerID;
	private Integer _LastCopiedFromID;
	private Integer _LastAdjustment;
	private Integer _ZoneNumber;
	private Integer _SequenceNumber;

	/**
	 * Declared to return the base type while handing back the ZoneOE built by loadZoneOE; a null
	 * element gives null.
	 */
	public static SprinklerTimesOEBase loadFrom(Element element) throws Exception {
		return loadZoneOE(element);
	}

	public ZoneOE() {
	}

	public Integer getId() {
		return _Id;
	}

	public void setId(Integer pId) {
		_Id = pId;
	}

	public String getZoneTitle() {
		return _ZoneTitle;
	}

	public void setZoneTitle(String pZoneTitle) {
		_ZoneTitle = pZoneTitle;
	}

	public String getZoneImage() {
		return _ZoneImage;
	}

	public void setZoneImage(String pZoneImage) {
		_ZoneImage = pZoneImage;
	}

	public String getZoneImageName() {
		return _ZoneImageName;
	}

	public void setZoneImageName(String pZoneImageName) {
		_ZoneImageName = pZoneImageName;
	}

	public String getZoneImageUrl() {
		return _ZoneImageUrl;
	}

	public void setZoneImageUrl(String pZoneImageUrl) {
		_ZoneImageUrl = pZoneImageUrl;
	}

	public String getZoneDescription() {
		return _ZoneDescription;
	}

	public void setZoneDescription(String pZoneDescription) {
		_ZoneDescription = pZoneDescription;
	}

	public Integer getPlantID() {
		return _PlantID;
	}

	public void setPlantID(Integer pPlantID) {
		_PlantID = pPlantID;
	}

	public Integer getSoilID() {
		return _SoilID;
	}

	public void setSoilID(Integer pSoilID) {
		_SoilID = pSoilID;
	}

	public Integer getSprinklerID() {
		return _SprinklerID;
	}

	public void setSprinklerID(Integer pSprinklerID) {
		_SprinklerID = pSprinklerID;
	}

	public Integer getExposureID() {
		return _ExposureID;
	}

	public void setExposureID(Integer pExposureID) {
		_ExposureID = pExposureID;
	}

	public Integer getTimerID() {
		return _TimerID;
	}

	public void setTimerID(Integer pTimerID) {
		_TimerID = pTimerID;
	}

	public Integer getLastCopiedFromID() {
		return _LastCopiedFromID;
	}

	public void setLastCopiedFromID(Integer pLastCopiedFromID) {
		_LastCopiedFromID = pLastCopiedFromID;
	}

	public Integer getLastAdjustment() {
		return _LastAdjustment;
	}

	public void setLastAdjustment(Integer pLastAdjustment) {
		_LastAdjustment = pLastAdjustment;
	}

	public Integer getZoneNumber() {
		return _ZoneNumber;
	}

	public void setZoneNumber(Integer pZoneNumber) {
		_ZoneNumber = pZoneNumber;
	}

	public Integer getSequenceNumber() {
		return _SequenceNumber;
	}

	public void setSequenceNumber(Integer pSequenceNumber) {
		_SequenceNumber = pSequenceNumber;
	}

	/**
	 * A null root returns null instead of failing, so an absent zone element yields no object. An
	 * exception from load reaches the caller, and no partly loaded object is returned.
	 */
	public static ZoneOE loadZoneOE(Element root) throws Exception {
		ZoneOE result = null;
		if (root == null)
			return null;

		result = new ZoneOE();
		result.load(root);
		return result;
	}

	@Override
	protected void load(Element root) throws Exception {
		// The base class reads its own children first; the zone fields below are then read from
		// the same root.
		super.load(root);

		// Each child name here must match the one fillXML writes, so that an element written and
		// read back gives the same field values.
		setId(WSHelper.getInteger(root, "Id", false));
		setZoneTitle(WSHelper.getString(root, "ZoneTitle", false));
		setZoneImage(WSHelper.getString(root, "ZoneImage", false));
		setZoneImageName(WSHelper.getString(root, "ZoneImageName", false));
		setZoneImageUrl(WSHelper.getString(root, "ZoneImageUrl", false));
		setZoneDescription(WSHelper.getString(root, "ZoneDescription", false));
		setPlantID(WSHelper.getInteger(root, "PlantID", false));
		setSoilID(WSHelper.getInteger(root, "SoilID", false));
		setSprinklerID(WSHelper.getInteger(root, "SprinklerID", false));
		setExposureID(WSHelper.getInteger(root, "ExposureID", false));
		setTimerID(WSHelper.getInteger(root, "TimerID", false));
		setLastCopiedFromID(WSHelper.getInteger(root, "LastCopiedFromID", false));
		setLastAdjustment(WSHelper.getInteger(root, "LastAdjustment", false));
		setZoneNumber(WSHelper.getInteger(root, "ZoneNumber", false));
		setSequenceNumber(WSHelper.getInteger(root, "SequenceNumber", false));

	}

	@Override
	public Element toXMLElement(Element root) {
		// The element is made with root's owner document so it can be appended there, but this
		// method does not attach it; the caller must add it to the tree.
		Element e = root.getOwnerDocument().createElement("ZoneOE");

		fillXML(e);

		return e;
	}

	@Override
	public void fillXML(Element e) {
		// Base children are written first, so they come before every zone child in the element.
		super.fillXML(e);

		// An unset field is left out, as the service reads a missing child as no value.
		if (_Id != null)
			WSHelper.addChild(e, "Id", String.valueOf(_Id), false);
		if (_ZoneTitle != null)
			WSHelper.addChild(e, "ZoneTitle", String.valueOf(_ZoneTitle), false);
		if (_ZoneImage != null)
			WSHelper.addChild(e, "ZoneImage", String.valueOf(_ZoneImage), false);
		if (_ZoneImageName != null)
			WSHelper.addChild(e, "ZoneImageName", String.valueOf(_ZoneImageName), false);
		if (_ZoneImageUrl != null)
			WSHelper.addChild(e, "ZoneImageUrl", String.valueOf(_ZoneImageUrl), false);
		if (_ZoneDescription != null)
			WSHelper.addChild(e, "ZoneDescription", String.valueOf(_ZoneDescription), false);
		// String.valueOf on an Integer such as 12 gives "12", which load reads back with
		// getInteger; on a String it gives the same text.
		if (_PlantID != null)
			WSHelper.addChild(e, "PlantID", String.valueOf(_PlantID), false);
		if (_SoilID != null)
			WSHelper.addChild(e, "SoilID", String.valueOf(_SoilID), false);
		if (_SprinklerID != null)
			WSHelper.addChild(e, "SprinklerID", String.valueOf(_SprinklerID), false);
		if (_ExposureID != null)
			WSHelper.addChild(e, "ExposureID", String.valueOf(_ExposureID), false);
		if (_TimerID != null)
			WSHelper.addChild(e, "TimerID", String.valueOf(_TimerID), false);
		if (_LastCopiedFromID != null)
			WSHelper.addChild(e, "LastCopiedFromID", String.valueOf(_LastCopiedFromID), false);
		if (_LastAdjustment != null)
			WSHelper.addChild(e, "LastAdjustment", String.valueOf(_LastAdjustment), false);
		if (_ZoneNumber != null)
			WSHelper.addChild(e, "ZoneNumber", String.valueOf(_ZoneNumber), false);
		if (_SequenceNumber != null)
			WSHelper.addChild(e, "SequenceNumber", String.valueOf(_SequenceNumber), false);

	}

	/**
	 * Maps the settings' sun/shade type to ExposureID and its sprinkler, soil and plant types to
	 * the matching IDs. Timer, zone number and all other fields keep their values, and a null
	 * argument throws NullPointerException.
	 */
	public void setZoneSettings(ZoneSettings zoneSettings) {
		setExposureID(zoneSettings.getSunShadeTypeId());
		setSprinklerID(zoneSettings.getSprinklerTypeId());
		setSoilID(zoneSettings.getSoilTypeId());
		setPlantID(zoneSettings.getPlantTypeId());
	}

}
