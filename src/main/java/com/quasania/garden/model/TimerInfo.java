/*
 * Maps a timer between the TimerOE communication object and this app-side model, in both
 * directions. The TimerOE constructor copies each scalar field and converts every ZoneOE into a
 * ZoneInfo, and toTimerOE reverses that by turning each ZoneInfo back into a ZoneOE. Several
 * fields change names across the boundary: timerName is the title, timerZipCode is the location,
 * and the program and start-time counts map to program and startTime.
 */
package com.quasania.garden.model;

import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.communication.ZoneOE;

import java.util.ArrayList;

public class TimerInfo {
	private String timerName = "";
	private String timerZipCode;
	private int timerId;
	private int numberOfPrograms;
	private int numberOfStartTimes;
	private int numberOfZones;
	private String cityName;
	private String stateName;
	private boolean isWaterRestrictionEnabled;
	private int waterRestrictionValue;
	private String timerDescription;
	/**
	 * Stays null after the no-arg constructor until setArrZoneInfo is called, which is why
	 * toTimerOE checks it.
	 */
	private ArrayList<ZoneInfo>  arrZoneInfo;
	
	public TimerInfo(){
		
	}
	
	public TimerInfo(TimerOE timerOE ){
		this.setTimerId(timerOE.getId());
		// The description is read in here, but toTimerOE never writes it back, so it does not
		// survive a round trip.
		this.setTimerDescription(timerOE.getTimerDescription());
		this.setTimerName(timerOE.getTimerTitle());
		this.setStateName(timerOE.getStateName());
		this.setCityName(timerOE.getCityName());
		this.setTimerZipCode(timerOE.getLocation());
		this.setNumberOfPrograms(timerOE.getProgram());
		this.setNumberOfStartTimes(timerOE.getStartTime());
		this.setNumberOfZones(timerOE.getNumberOfZones());
		this.setIsWaterRestrictionEnabled(timerOE.getIsWaterRestrictionEnabled());
		this.setWaterRestrictionValue(timerOE.getWaterRestrictionValue()); 
		// A fresh list is built here rather than reusing the TimerOE's zone collection.
		arrZoneInfo = new ArrayList<ZoneInfo>();
		for(ZoneOE zoneOE:timerOE.getZones()){
			arrZoneInfo.add(new ZoneInfo(zoneOE));
		}
	}
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public boolean isWaterRestrictionEnabled() {
		return isWaterRestrictionEnabled;
	}

	public void setIsWaterRestrictionEnabled(boolean isWaterRestrictionEnabled) {
		this.isWaterRestrictionEnabled = isWaterRestrictionEnabled;
	}

	public int getWaterRestrictionValue() {
		return waterRestrictionValue;
	}

	public void setWaterRestrictionValue(int waterRestrictionValue) {
		this.waterRestrictionValue = waterRestrictionValue;
	}

	public String getTimerDescription() {
		return timerDescription;
	}

	public void setTimerDescription(String timerDescription) {
		this.timerDescription = timerDescription;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this timer's zones.
	 */
	public ArrayList<ZoneInfo> getArrZoneInfo() {
		return arrZoneInfo;
	}

	public void setArrZoneInfo(ArrayList<ZoneInfo> arrZoneInfo) {
		this.arrZoneInfo = arrZoneInfo;
	}

	public String getTimerName() {
		return timerName;
	}

	public void setTimerName(String timerName) {
		this.timerName = timerName;
	}

	public String getTimerZipCode() {
		return timerZipCode;
	}

	public void setTimerZipCode(String timerZipCode) {
		this.timerZipCode = timerZipCode;
	}

	public int getTimerId() {
		return timerId;
	}

	public void setTimerId(int timerId) {
		this.timerId = timerId;
	}

	public int getNumberOfPrograms() {
		return numberOfPrograms;
	}

	public void setNumberOfPrograms(int numberOfPrograms) {
		this.numberOfPrograms = numberOfPrograms;
	}

	public int getNumberOfStartTimes() {
		return numberOfStartTimes;
	}

	public void setNumberOfStartTimes(int numberOfStartTimes) {
		this.numberOfStartTimes = numberOfStartTimes;
	}

	public int getNumberOfZones() {
		return numberOfZones;
	}

	public void setNumberOfZones(int numberOfZones) {
		this.numberOfZones = numberOfZones;
	}

	public TimerOE toTimerOE(){
		TimerOE timer = new TimerOE(); 
		timer.setId(timerId);
		timer.setTimerTitle(timerName);  
		timer.setLocation(timerZipCode);
		timer.setStateName(stateName);
		timer.setCityName(cityName);
		timer.setNumberOfZones(numberOfZones);
		timer.setStartTime(numberOfStartTimes);
		timer.setProgram(numberOfPrograms);
		// Amount is always sent as 1.0; no field in this class holds it.
		timer.setAmount(1.0);
		timer.setIsWaterRestrictionEnabled(isWaterRestrictionEnabled);
		timer.setWaterRestrictionValue(waterRestrictionValue);
 		
		// Guards timers built by the no-arg constructor; with no list, no zones are added to the
		// TimerOE here.
		if(arrZoneInfo!=null){
			for(ZoneInfo zInfo:arrZoneInfo){
				// Each zone is converted through ZoneInfo.toZoneOE and appended to the collection
				// returned by the new TimerOE's getZones.
				timer.getZones().add(zInfo.toZoneOE());
			}
		}
		return timer;
	}
}
