/*
 * Holds one month's schedule results: a month name and a map from program name to that program's
 * watering figures and per-zone rows.
 */
package com.quasania.garden.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleResultMonth { 
	public String monthName = ""; // name of month
	
	// program results keyed by name
	public HashMap<String, ProgramResult> programsResults = new HashMap<String, ProgramResult>();
	
	/**
	 * Non-static inner class, so instances need an enclosing month, e.g. month.new
	 * ProgramResult().
	 */
	public class ProgramResult { 
		/// Program name
		public String programName = "";
		
		public int wateringDayPerWeek;
		
		public int startTimePerDay;
		
		public String minutesBetweenStartTime ="";
		
		// zones results
		public ArrayList<ScheduleResultZone> zones = new ArrayList<ScheduleResultZone>();
		
	}
	
	public class ScheduleResultZone {
		public String zoneName = "";
		public String zoneDetail = "";
		public String zoneMinutes = "";
	}
}
