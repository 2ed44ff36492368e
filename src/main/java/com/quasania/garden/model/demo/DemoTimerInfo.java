/*
 * Holds one timer's demo data and converts it to and from the TimerOE transfer object. The TimerOE
 * constructor copies the id, title, location and the three counts, and wraps each ZoneOE in a
 * DemoZoneInfo. toTimerOE reverses this and rebuilds the zones through DemoZoneInfo.toZoneOE.
 */
package com.quasania.garden.model.demo;

import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.communication.ZoneOE;

import java.util.ArrayList;

public class DemoTimerInfo {

	private String timerName = "";
	private String timerZipCode;
	private int timerId;
	private ArrayList<DemoZoneInfo> arrZoneInfo;
	
	private int numberOfPrograms;
	private int numberOfStartTimes;
	private int numberOfZones;
	
	/**
	 * Leaves arrZoneInfo null and timerName empty; toTimerOE handles the null list by adding no
	 * zones.
	 */
	public DemoTimerInfo() {

	}
	
	/**
	 * The zone count is copied from getNumberOfZones, not counted from the zone list, so it can
	 * differ from arrZoneInfo.size(); TimerOE's location becomes timerZipCode.
	 */
	public DemoTimerInfo(TimerOE timerOE){
		setTimerId(timerOE.getId());
		setTimerName(timerOE.getTimerTitle());
		setTimerZipCode(timerOE.getLocation());
		setNumberOfPrograms(timerOE.getProgram());
		setNumberOfStartTimes(timerOE.getStartTime());
		setNumberOfZones(timerOE.getNumberOfZones());
		arrZoneInfo = new ArrayList<DemoZoneInfo>();
		for(ZoneOE zoneOE : timerOE.getZones()){
			arrZoneInfo.add(new DemoZoneInfo(zoneOE));
		}
	}
	
	

	public ArrayList<DemoZoneInfo> getArrZoneInfo() {
		return arrZoneInfo;
	}

	public void setArrZoneInfo(ArrayList<DemoZoneInfo> arrZoneInfo) {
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
	
	/**
	 * Amount is fixed at 1.0, and each zone is appended to the list returned by the new TimerOE's
	 * getZones, in list order.
	 */
	public TimerOE toTimerOE(){
		TimerOE timerOE = new TimerOE();
		timerOE.setId(timerId);
		timerOE.setTimerTitle(timerName);
		timerOE.setLocation(timerZipCode);
		timerOE.setNumberOfZones(numberOfZones);
		timerOE.setStartTime(numberOfStartTimes);
		timerOE.setProgram(numberOfPrograms);
		timerOE.setAmount(1.0);
		if(arrZoneInfo != null){
			for(DemoZoneInfo zInfo : arrZoneInfo){
				timerOE.getZones().add(zInfo.toZoneOE());
			}			
		}
		return timerOE;
	}
}
