/*
 * Holds one stored run: an int id, calories, a time value, a float distance and a creation time in
 * a GregorianCalendar. The creation time is set directly or parsed from year-month-day
 * hour:minute:second text. It is read back either in that layout or as separate day, month and
 * year strings. Distance and time are joined into a short line for display.
 */
package com.drarinia.runningcoach.model;

import android.text.format.DateFormat;

import java.util.GregorianCalendar;

public class Record {
	
	private int id;
	private int calories;
	private int time;
	private float distance;
	private GregorianCalendar created_at;
	
	public Record() {
		
	}
	
	/**
	 * Leaves id at its default of 0 until setId is called or the five-argument form is used.
	 */
	public Record(int calories, int time, float distance, GregorianCalendar created_at) {
		this.calories = calories;
		this.time = time;
		this.distance = distance;
		this.created_at = created_at;
	}
	
	public Record(int id, int calories, int time, float distance, GregorianCalendar created_at) {
		this.id = id;
		this.calories = calories;
		this.time = time;
		this.distance = distance;
		this.created_at = created_at;
	}
	
	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getCalories() {
		return this.calories;
	}
	
	public void setCalories(int calories) {
		this.calories = calories;
	}
	
	public int getTime() {
		return this.time;
	}
	
	public void setTime(int time) {
		this.time = time;
	}
	
	public float getDistance() {
		return this.distance;
	}
	
	public void setDistance(float distance) {
		this.distance = distance;
	}
	
	public GregorianCalendar getCreated_at() {
		return this.created_at;
	}
	
	public void setCreated_at(GregorianCalendar created_at) {
		this.created_at = created_at;
	}
	
	/**
	 * The dd pattern pads to two digits, so day 5 prints as 05. MMM below gives the locale's short
	 * month name and yyyy the four-digit year.
	 */
	public String getCreated_atDay() {
		String date = (String) DateFormat.format("dd", this.created_at);

		return date;
	}
	
	public String getCreated_atMonth() {
		String date = (String) DateFormat.format("MMM", this.created_at);

		return date;
	}
	
	public String getCreated_atYear() {
		String date = (String) DateFormat.format("yyyy", this.created_at);

		return date;
	}
	
	/**
	 * Parses the same way as the HeartRate version: one space, then dashes and colons. Missing
	 * parts or non-numbers throw before created_at is changed.
	 */
	public void setCreated_atString(String input) {
		String[] inputs = input.split(" ");
		String date_input = inputs[0];
		String time_input = inputs[1];
		
		String[] date_array = date_input.split("-");
		String[] time_array = time_input.split(":");
		
		String year = date_array[0];
		String month = date_array[1];
		String day = date_array[2];
		
		String hour = time_array[0];
		String minute = time_array[1];
		String second = time_array[2];
		
		// The month is lowered by one to match GregorianCalendar's zero-based months, so text
		// month 12 becomes 11, which it treats as December.
		this.created_at = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
	}
	
	public String getCreated_atString() {
		// Android DateFormat reads kk as the hour of day, 00 to 23, so midnight prints as 00.
		String date = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", this.created_at);
		
		return date;
	}
	
	/**
	 * Joins the float distance with the int time read as minutes, so 5.0 and 30 give "5.0 km in 30
	 * minutes".
	 */
	public String getDistanceAndTime() {
		return this.distance + " km in " + this.time + " minutes";
	}
	
	@Override
	public String toString() {
		// Builds the same text as getDistanceAndTime, so the two must be edited together to keep
		// printing alike.
		return this.distance + " km in " + this.time + " minutes";
	}

}
