package com.quasania.garden.model;

import java.util.ArrayList;

/**
 * This is a model class which contains common constants and the display order of the type lists
 */
public class Constants {

	/* Splash Screen Related Keys */
	public static final boolean DEFAULT_FADE_IN = true;
	public static final boolean DEFAULT_FADE_OUT = true;
	public static final boolean DEFAULT_ZOOM_IN = true;
	public static final boolean DEFAULT_ZOOM_OUT = true;
	public static final boolean DEFAULT_SPIN_IN = false;
	public static final boolean DEFAULT_SPIN_OUT = false;

	public static final String DEFAULT_IMAGE = "Smiley";

	public static final long DEFAULT_DURATION = 2000L;
	public static final long DEFAULT_STATIC_TIME = -500L;

	public static final String SHARED_PREF_NAME = "CoolSplash";

	public static final int MSG_STOPSPLASH = 1;

	public final static String RESET_TIMER_ACTION = "reset_timer_action";
	public final static String LOGOUT_ACTION = "logout_action";

	/**
	 * Each list maps a display position to a stored type id. The position indexes the matching
	 * name and image arrays, and the value is the id. CustomAdapterZone turns an id into a
	 * position with indexOf, so plant id 3 shows entry 1. Every id stored on a zone must appear in
	 * its list. The lists are public and mutable.
	 */
	public static ArrayList<Integer> PLANT_SEQUENCE = new ArrayList<Integer>();
	public static ArrayList<Integer> SOIL_SEQUENCE = new ArrayList<Integer>();
	public static ArrayList<Integer> SPRINKLER_SEQUENCE = new ArrayList<Integer>();
	public static ArrayList<Integer> SUNSHADE_SEQUENCE = new ArrayList<Integer>();

	static
	{
		/** Adding Plant Sequence into List */
		PLANT_SEQUENCE.add(0);
		PLANT_SEQUENCE.add(3);
		PLANT_SEQUENCE.add(2);
		PLANT_SEQUENCE.add(5);
		PLANT_SEQUENCE.add(6);
		PLANT_SEQUENCE.add(1);
		PLANT_SEQUENCE.add(4);

		/** Adding Soil Sequence into List */
		SOIL_SEQUENCE.add(0);
		SOIL_SEQUENCE.add(3);
		SOIL_SEQUENCE.add(2);
		SOIL_SEQUENCE.add(1);

		/** Adding Sprinkler Sequence into List */
		SPRINKLER_SEQUENCE.add(0);
		SPRINKLER_SEQUENCE.add(5);
		SPRINKLER_SEQUENCE.add(3);
		SPRINKLER_SEQUENCE.add(4);
		SPRINKLER_SEQUENCE.add(1);
		SPRINKLER_SEQUENCE.add(2);

		/** Adding Sunshade Sequence into List */
		SUNSHADE_SEQUENCE.add(0);
		SUNSHADE_SEQUENCE.add(3);
		SUNSHADE_SEQUENCE.add(1);
		SUNSHADE_SEQUENCE.add(2);
	}
}
