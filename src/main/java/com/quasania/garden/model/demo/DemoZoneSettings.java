/*
 * Holds a zone's settings: four type IDs, the last adjustment, and the matching type names. The
 * constructor from ZoneOE and the copy constructor take the IDs, then look up each name in the
 * DemoUserInfo singleton's type arrays, using the ID as the index. The no-arg constructor leaves
 * every field at its default.
 */
package com.quasania.garden.model.demo;

import com.quasania.garden.communication.ZoneOE;

public class DemoZoneSettings {

	private int adjustment;
	private int sprinklerTypeId;
	private int sunShadeTypeId;
	private int plantTypeId;
	private int soilTypeId;
	/**
	 * Names are derived from the IDs at construction; the ID setters do not update them.
	 */
	private String sprinklerType;
	private String sunShadeType;
	private String plantType;
	private String soilType;


	public int getAdjustment() {
		return adjustment;
	}

	public void setAdjustment(int adjustment) {
		this.adjustment = adjustment;
	}

	public int getSprinklerTypeId() {
		return sprinklerTypeId;
	}

	public void setSprinklerTypeId(int sprinklerTypeId) {
		this.sprinklerTypeId = sprinklerTypeId;
	}

	public int getSunShadeTypeId() {
		return sunShadeTypeId;
	}

	public void setSunShadeTypeId(int sunShadeTypeId) {
		this.sunShadeTypeId = sunShadeTypeId;
	}

	public int getPlantTypeId() {
		return plantTypeId;
	}

	public void setPlantTypeId(int plantTypeId) {
		this.plantTypeId = plantTypeId;
	}

	public int getSoilTypeId() {
		return soilTypeId;
	}

	public void setSoilTypeId(int soilTypeId) {
		this.soilTypeId = soilTypeId;
	}

	/**
	 * Needs all four DemoUserInfo type arrays set and each ID within 0 to length-1, else a
	 * NullPointerException or ArrayIndexOutOfBoundsException is thrown. With three sprinkler
	 * names, ID 2 picks the third and ID 3 throws.
	 */
	public DemoZoneSettings(ZoneOE zoneOE) {
		setSprinklerTypeId(zoneOE.getSprinklerID());
		setSunShadeTypeId(zoneOE.getExposureID());
		setPlantTypeId(zoneOE.getPlantID());
		setSoilTypeId(zoneOE.getSoilID());
		setAdjustment(zoneOE.getLastAdjustment());
		setSprinklerType(DemoUserInfo.getInstance().getSprinklerTypes()[zoneOE.getSprinklerID()]);
		setSunShadeType(DemoUserInfo.getInstance().getSunShadeTypes()[zoneOE.getExposureID()]);
		setSoilType(DemoUserInfo.getInstance().getSoilTypes()[zoneOE.getSoilID()]);
		setPlantType(DemoUserInfo.getInstance().getPlantTypes()[zoneOE.getPlantID()]);
	
	}

	/**
	 * Copies IDs and adjustment but looks the names up again rather than copying them, so names
	 * set by hand on the source are lost and the same preconditions apply.
	 */
	public DemoZoneSettings(DemoZoneSettings zoneSettings) {
		setSprinklerTypeId(zoneSettings.getSprinklerTypeId());
		setSunShadeTypeId(zoneSettings.getSunShadeTypeId());
		setPlantTypeId(zoneSettings.getPlantTypeId());
		setSoilTypeId(zoneSettings.getSoilTypeId());
		setAdjustment(zoneSettings.getAdjustment());
		setSprinklerType(DemoUserInfo.getInstance().getSprinklerTypes()[zoneSettings.getSprinklerTypeId()]);
		setSunShadeType(DemoUserInfo.getInstance().getSunShadeTypes()[zoneSettings.getSunShadeTypeId()]);
		setSoilType(DemoUserInfo.getInstance().getSoilTypes()[zoneSettings.getSoilTypeId()]);
		setPlantType(DemoUserInfo.getInstance().getPlantTypes()[zoneSettings.getPlantTypeId()]);
	
	}

	/**
	 * IDs and adjustment stay 0 and names stay null.
	 */
	public DemoZoneSettings() {
	}

	public String getSprinklerType() {
		return sprinklerType;
	}

	public void setSprinklerType(String sprinklerType) {
		this.sprinklerType = sprinklerType;
	}

	public String getSunShadeType() {
		return sunShadeType;
	}

	public void setSunShadeType(String sunShadeType) {
		this.sunShadeType = sunShadeType;
	}

	public String getPlantType() {
		return plantType;
	}

	public void setPlantType(String plantType) {
		this.plantType = plantType;
	}

	public String getSoilType() {
		return soilType;
	}

	public void setSoilType(String soilType) {
		this.soilType = soilType;
	}
}
