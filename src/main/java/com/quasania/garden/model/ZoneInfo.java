/*
 * Converts a zone between the ZoneOE communication object and this model. The ZoneOE constructor
 * copies the id, title, description (stored as zoneName) and image fields, then builds
 * ZoneSettings from the same ZoneOE, while toZoneOE writes them back.
 */
package com.quasania.garden.model;

import com.quasania.garden.communication.ZoneOE;

public class ZoneInfo {
	private int zoneId;
	private String zoneTitle;
	private ZoneSettings zoneSettings;
	private String zoneName;
	private String zoneImageUrl;
	private String zoneImage;
	
	public ZoneInfo(){
		
	}
	public ZoneInfo(ZoneOE zoneOE){
		this.setZoneId(zoneOE.getId());
		this.setZoneTitle(zoneOE.getZoneTitle());
		this.setZoneName(zoneOE.getZoneDescription());
		this.setZoneImageUrl(zoneOE.getZoneImageUrl());
		// Needs UserInfo's type-name arrays filled, because ZoneSettings looks up names by the
		// zone's type IDs.
		this.setZoneSettings(new ZoneSettings(zoneOE));
		this.setZoneImage(zoneOE.getZoneImage());
	}
	public String getZoneTitle() {
		return zoneTitle;
	}

	public void setZoneTitle(String zoneTitle) {
		this.zoneTitle = zoneTitle;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getZoneImageUrl() {
		return zoneImageUrl;
	}

	public void setZoneImageUrl(String zoneImageUrl) {
		this.zoneImageUrl = zoneImageUrl;
	}

	public ZoneSettings getZoneSettings() {
		return zoneSettings;
	}

	public void setZoneSettings(ZoneSettings zoneSettings) {
		this.zoneSettings = zoneSettings;
	}
	
	/**
	 * Writes back zoneImageUrl but not zoneImage.
	 */
	public ZoneOE toZoneOE(){
		ZoneOE zone = new ZoneOE();
		zone.setId(zoneId);
		zone.setZoneTitle(zoneTitle);
		zone.setZoneDescription(zoneName);
		zone.setZoneImageUrl(zoneImageUrl);
		// With no settings, the four type IDs keep whatever defaults the new ZoneOE has.
		if(zoneSettings!=null){
			zone.setPlantID(zoneSettings.getPlantTypeId());
			zone.setSoilID(zoneSettings.getSoilTypeId());
			zone.setSprinklerID(zoneSettings.getSprinklerTypeId());
			zone.setExposureID(zoneSettings.getSunShadeTypeId());
		}
		return zone;
	}
	public void setZoneImage(String zoneImage) {
		this.zoneImage = zoneImage;
	}
	public String getZoneImage() {
		return zoneImage;
	}


}
