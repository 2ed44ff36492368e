/*
 * Holds one zone's demo data and converts it to and from the ZoneOE transfer object. The ZoneOE
 * constructor copies id, title, description and image URL, and builds a ZoneSettings from the same
 * object. toZoneOE copies those back, plus the four type IDs when settings exist.
 */
package com.quasania.garden.model.demo;

import com.quasania.garden.communication.ZoneOE;
import com.quasania.garden.model.ZoneSettings;

public class DemoZoneInfo {

	private String zoneName;
	private String zoneTitle;
	/**
	 * Not filled by the ZoneOE constructor and not written by toZoneOE; separate from
	 * zoneImageUrl.
	 */
	private String zoneImage;
	private int zoneId;
	private String zoneImageUrl;
	
	
	public String getZoneImage() {
		return zoneImage;
	}

	public void setZoneImage(String zoneImage) {
		this.zoneImage = zoneImage;
	}

	private ZoneSettings zoneSettings;

	public DemoZoneInfo() {

	}
	
	public DemoZoneInfo(ZoneOE zoneOE) {
		setZoneId(zoneOE.getId());
		setZoneTitle(zoneOE.getZoneTitle());
		// ZoneOE's description is stored as zoneName, and toZoneOE writes it back as the
		// description.
		setZoneName(zoneOE.getZoneDescription());
		setZoneImageUrl(zoneOE.getZoneImageUrl());
		setZoneSettings(new ZoneSettings(zoneOE));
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
	
	public ZoneOE toZoneOE(){
		ZoneOE zoneOE = new ZoneOE();
		zoneOE.setId(zoneId);
		zoneOE.setZoneTitle(zoneTitle);
		zoneOE.setZoneDescription(zoneName);
		zoneOE.setZoneImageUrl(zoneImageUrl);
		// Without settings, the four IDs keep whatever the new ZoneOE starts with; only these IDs
		// are copied, not any adjustment.
		if(zoneSettings != null){
			zoneOE.setPlantID(zoneSettings.getPlantTypeId());
			zoneOE.setSoilID(zoneSettings.getSoilTypeId());
			zoneOE.setSprinklerID(zoneSettings.getSprinklerTypeId());
			zoneOE.setExposureID(zoneSettings.getSunShadeTypeId());
		}
		return zoneOE;
	}
}
