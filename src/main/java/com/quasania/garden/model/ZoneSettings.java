/*
 * Holds a zone's four type choices (sprinkler, sun/shade, plant, soil) as IDs plus their display
 * names, along with an adjustment value. Both copying constructors take the IDs from their source,
 * then resolve each name by indexing the matching String array of the shared UserInfo with that
 * ID.
 */
package com.quasania.garden.model;

import com.quasania.garden.communication.ZoneOE;

public class ZoneSettings {
	private int sprinklerTypeId;
	private String sprinklerType;
	private int sunShadeTypeId;
	private String sunShadeType;
	private int plantTypeId;
	private String plantType;
	private int soilTypeId;
	private String soilType;
	/**
	 * Copied from the ZoneOE's last adjustment, or from another ZoneSettings; it plays no part in
	 * any lookup.
	 */
	private int adjustment;
	
	/**
	 * Leaves every ID at 0, the adjustment at 0 and every name null.
	 */
	public ZoneSettings(){
		
	}
	public ZoneSettings(ZoneOE zoneOE){
		// The IDs come back as objects, since intValue is called on them below, so a null ID
		// throws NullPointerException on unboxing.
		this.setSprinklerTypeId(zoneOE.getSprinklerID());
		this.setSunShadeTypeId(zoneOE.getExposureID());
		this.setPlantTypeId(zoneOE.getPlantID());
		this.setSoilTypeId(zoneOE.getSoilID());
		this.setAdjustment(zoneOE.getLastAdjustment());
		// Name lookup by index: with sprinklerTypes of length 4, ID 3 gives sprinklerTypes[3],
		// while ID 4 or a negative ID throws ArrayIndexOutOfBoundsException.
		this.setSprinklerType(UserInfo.getInstance().getSprinklerTypes()[zoneOE.getSprinklerID().intValue()]);
		this.setSunShadeType(UserInfo.getInstance().getSunShadeTypes()[zoneOE.getExposureID().intValue()]);
		this.setSoilType(UserInfo.getInstance().getSoilTypes()[zoneOE.getSoilID().intValue()]);
		this.setPlantType(UserInfo.getInstance().getPlantTypes()[zoneOE.getPlantID().intValue()]);
	}
	
	/**
	 * Copies the IDs and adjustment but re-reads the names from UserInfo instead of copying them,
	 * so the copy carries whatever names are in the tables at that moment.
	 */
	public ZoneSettings(ZoneSettings zoneSettings){
		this.setSprinklerTypeId(zoneSettings.getSprinklerTypeId());
		this.setSunShadeTypeId(zoneSettings.getSunShadeTypeId());
		this.setPlantTypeId(zoneSettings.getPlantTypeId());
		this.setSoilTypeId(zoneSettings.getSoilTypeId());
		this.setAdjustment(zoneSettings.getAdjustment());
		this.setSprinklerType(UserInfo.getInstance().getSprinklerTypes()[zoneSettings.getSprinklerTypeId()]);
		this.setSunShadeType(UserInfo.getInstance().getSunShadeTypes()[zoneSettings.getSunShadeTypeId()]);
		this.setSoilType(UserInfo.getInstance().getSoilTypes()[zoneSettings.getSoilTypeId()]);
		this.setPlantType(UserInfo.getInstance().getPlantTypes()[zoneSettings.getPlantTypeId()]);
	}
	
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
