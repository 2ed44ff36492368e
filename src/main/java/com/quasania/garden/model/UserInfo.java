/*
 * Process-wide session state: one shared UserInfo, reached through getInstance, holds the
 * signed-in user's identity fields, the user's timers and the lookup tables for soil, plant,
 * sprinkler and sun/shade choices. The String type arrays double as ID-to-name tables, because
 * ZoneSettings indexes them with a zone's type IDs, so they must be filled before any ZoneSettings
 * is built from a zone. Every accessor stores or returns the given reference, arrays and lists
 * included, so edits made through one caller are seen by all.
 */
package com.quasania.garden.model;

import com.quasania.garden.communication.TimerOE;

import java.util.ArrayList;
import java.util.Vector;

public class UserInfo {

	private String userId;
	private String emailId;
	private String password;
	private String tokenId;
	/**
	 * Model-side timer list, kept apart from vecTimers; nothing in this class keeps the two in
	 * step.
	 */
	private ArrayList<TimerInfo> arrTimerInfo;

	/**
	 * Indexed by soil type ID in ZoneSettings: an ID of 2 reads soilTypes[2], so an ID at or above
	 * the length throws ArrayIndexOutOfBoundsException.
	 */
	private String[] soilTypes;
	private int[] soilImages;
	private String[] plantTypes;
	private int[] plantImages;
	private String[] sprinklerTypes;
	private int[] sprinklerImages;
	private String[] sunShadeTypes;
	private int[] sunShadeImages;

	private int[] soilDescriptionResIds;
	private int[] plantDescriptionResIds;
	private int[] sprinklerDescriptionResIds;
	private int[] sunShadeDescriptionResIds;

	private int[] soilTypeResIds;
	private int[] plantTypeResIds;
	private int[] sprinklerTypeResIds;
	private int[] sunShadeTypeResIds;
	private String userName;
	private String countryName;
	private int countryId;
	private String[] soilDescription;
	private String[] plantDescription;
	private String[] sprinklerDescription;
	private String[] sunShadeDescription;
	private String languageSelected;
	/**
	 * Holds TimerOE communication objects, while arrTimerInfo holds TimerInfo models.
	 */
	private Vector<TimerOE> vecTimers;
	public String getLanguageSelected() {
		return languageSelected;
	}

	public void setLanguageSelected(String languageSelected) {
		this.languageSelected = languageSelected;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int[] getSoilDescriptionResIds() {
		return soilDescriptionResIds;
	}

	public void setSoilDescriptionResIds(int[] soilDescriptionResIds) {
		this.soilDescriptionResIds = soilDescriptionResIds;
	}

	public int[] getSoilTypeResIds() {
		return soilTypeResIds;
	}

	public void setSoilTypeResIds(int[] soilTypeResIds) {
		this.soilTypeResIds = soilTypeResIds;
	}

	public String[] getSoilDescription() {
		return soilDescription;
	}

	public int[] getPlantTypeResIds() {
		return plantTypeResIds;
	}

	public void setPlantTypeResIds(int[] plantTypeResIds) {
		this.plantTypeResIds = plantTypeResIds;
	}

	public int[] getPlantDescriptionResIds() {
		return plantDescriptionResIds;
	}

	public void setPlantDescriptionResIds(int[] plantDescriptionResIds) {
		this.plantDescriptionResIds = plantDescriptionResIds;
	}

	public int[] getSprinklerTypeResIds() {
		return sprinklerTypeResIds;
	}

	public void setSprinklerTypeResIds(int[] sprinklerTypeResIds) {
		this.sprinklerTypeResIds = sprinklerTypeResIds;
	}

	public int[] getSprinklerDescriptionResIds() {
		return sprinklerDescriptionResIds;
	}

	public void setSprinklerDescriptionResIds(int[] sprinklerDescriptionResIds) {
		this.sprinklerDescriptionResIds = sprinklerDescriptionResIds;
	}

	public int[] getSunShadeTypeResIds() {
		return sunShadeTypeResIds;
	}

	public void setSunShadeTypeResIds(int[] sunShadeTypeResIds) {
		this.sunShadeTypeResIds = sunShadeTypeResIds;
	}

	public int[] getSunShadeDescriptionResIds() {
		return sunShadeDescriptionResIds;
	}

	public void setSunShadeDescriptionResIds(int[] sunShadeDescriptionResIds) {
		this.sunShadeDescriptionResIds = sunShadeDescriptionResIds;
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
	 * Returns the static field directly, so unlike getInstance it yields null until an instance
	 * has been created or set.
	 */
	public static UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Replaces the shared instance seen by every later getInstance call; passing null makes the
	 * next getInstance build a new, empty UserInfo.
	 */
	public static void setUserInfo(UserInfo userInfo) {
		UserInfo.userInfo = userInfo;
	}

	/**
	 * Read by index in ZoneSettings; if this array is still null there, converting a zone throws
	 * NullPointerException.
	 */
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
	 * Backing field for the lazily created shared instance; it starts null.
	 */
	private static UserInfo userInfo = null;

	/**
	 * Private, so code outside this class cannot create instances; getInstance makes the only one
	 * this class creates.
	 */
	private UserInfo() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call,
	 * unless setUserInfo replaces it.
	 */
	public static UserInfo getInstance() {
		if (userInfo == null) {
			userInfo = new UserInfo();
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

	public ArrayList<TimerInfo> getArrTimerInfo() {
		return arrTimerInfo;
	}

	/**
	 * Stores the caller's list without copying, so later changes to it show up here.
	 */
	public void setArrTimerInfo(ArrayList<TimerInfo> arrTimerInfo) {
		this.arrTimerInfo = arrTimerInfo;
	}
	/**
	 * Replaces only vecTimers; arrTimerInfo is left unchanged.
	 */
	public void setVecTimers(Vector<TimerOE> vecTimers) {
		this.vecTimers = vecTimers;
	}
	public Vector<TimerOE> getVecTimers() {
		return this.vecTimers;
	}
}
