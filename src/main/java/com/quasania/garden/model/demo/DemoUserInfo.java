/*
 * Holds one process-wide demo user: credentials, the user's timers, and lookup tables for soil,
 * plant, sprinkler and sun/shade types. Each table comes as names, image resource ids and
 * descriptions. getInstance creates the instance on first use. setUserInfo can replace it, or
 * clear it so the next getInstance starts an empty one. DemoZoneSettings reads the type-name
 * arrays by ID, so they must be filled before any zone settings are built.
 */
package com.quasania.garden.model.demo;

import com.quasania.garden.communication.TimerOE;

import java.util.ArrayList;
import java.util.Vector;

public class DemoUserInfo {

	/**
	 * Created lazily by getInstance; setUserInfo can swap it or set it back to null.
	 */
	private static DemoUserInfo userInfo = null;
	private String userId;
	private String emailId;
	private String password;
	private String tokenId;
	/**
	 * Timers are kept twice, as a DemoTimerInfo list and a TimerOE vector; the two setters are
	 * independent and nothing here keeps them in step.
	 */
	private ArrayList<DemoTimerInfo> arrTimerInfo;
	private Vector<TimerOE> vecTimers;
	/**
	 * Arrays are stored and returned by reference, so a caller editing a returned array changes
	 * the shared table.
	 */
	private String[] soilTypes;
	private int[] soilImages;
	private String[] plantTypes;
	private int[] plantImages;
	private String[] sprinklerTypes;
	private int[] sprinklerImages;
	private String[] sunShadeTypes;
	private int[] sunShadeImages;
	private String[] soilDescription;
	private String[] plantDescription;
	private String[] sprinklerDescription;
	private String[] sunShadeDescription;
	
	public String[] getSoilDescription() {
		return soilDescription;
	}

	public void setSoilDescription(String[] soilDescription) {
		this.soilDescription = soilDescription;
	}

	public String[] getPlantDescription() {
		return plantDescription;
	}

	public void setPlantDescription(String[] plantDescription) {
		this.plantDescription = plantDescription;
	}

	public String[] getSprinklerDescription() {
		return sprinklerDescription;
	}

	public void setSprinklerDescription(String[] sprinklerDescription) {
		this.sprinklerDescription = sprinklerDescription;
	}

	public String[] getSunShadeDescription() {
		return sunShadeDescription;
	}

	public void setSunShadeDescription(String[] sunShadeDescription) {
		this.sunShadeDescription = sunShadeDescription;
	}

	/**
	 * Unlike getInstance, returns null when no instance exists yet.
	 */
	public static DemoUserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(DemoUserInfo userInfo) {
		DemoUserInfo.userInfo = userInfo;
	}

	public String[] getSoilTypes() {
		return soilTypes;
	}

	public void setSoilTypes(String[] soilTypes) {
		this.soilTypes = soilTypes;
	}

	public int[] getSoilImages() {
		return soilImages;
	}

	public void setSoilImages(int[] soilImages) {
		this.soilImages = soilImages;
	}

	public String[] getPlantTypes() {
		return plantTypes;
	}

	public void setPlantTypes(String[] plantTypes) {
		this.plantTypes = plantTypes;
	}

	public int[] getPlantImages() {
		return plantImages;
	}

	public void setPlantImages(int[] plantImages) {
		this.plantImages = plantImages;
	}

	public String[] getSprinklerTypes() {
		return sprinklerTypes;
	}

	public void setSprinklerTypes(String[] sprinklerTypes) {
		this.sprinklerTypes = sprinklerTypes;
	}

	public int[] getSprinklerImages() {
		return sprinklerImages;
	}

	public void setSprinklerImages(int[] sprinklerImages) {
		this.sprinklerImages = sprinklerImages;
	}

	public String[] getSunShadeTypes() {
		return sunShadeTypes;
	}

	public void setSunShadeTypes(String[] sunShadeTypes) {
		this.sunShadeTypes = sunShadeTypes;
	}

	public int[] getSunShadeImages() {
		return sunShadeImages;
	}

	public void setSunShadeImages(int[] sunShadeImages) {
		this.sunShadeImages = sunShadeImages;
	}

	/**
	 * Private, so getInstance is the only place an instance is created.
	 */
	private DemoUserInfo() {

	}

	/**
	 * Creates the instance on first call or after setUserInfo(null); the check-and-create has no
	 * locking.
	 */
	public static DemoUserInfo getInstance() {
		if (userInfo == null) {
			userInfo = new DemoUserInfo();
		}
		return userInfo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public ArrayList<DemoTimerInfo> getArrTimerInfo() {
		return arrTimerInfo;
	}

	public void setArrTimerInfo(ArrayList<DemoTimerInfo> arrTimerInfo) {
		this.arrTimerInfo = arrTimerInfo;
	}
	
	public void setVecTimers(Vector<TimerOE> vecTimers) {
		this.vecTimers = vecTimers;
	}
	
	public Vector<TimerOE> getVecTimers(){
		return vecTimers;
	}	
}
