/*
 * Holds one heart-rate reading: an int id, the rate value, a comment and a creation time in a
 * GregorianCalendar. The time can be set directly or parsed from year-month-day hour:minute:second
 * text. getCreated_atString prints it back in that same layout, so the text setter and getter
 * round-trip.
 */
package com.drarinia.runningcoach.model;

import android.text.format.DateFormat;

import java.util.GregorianCalendar;

public class HeartRate {
	
	private int id;
	private int heart_rate;
	private String comment;
	private GregorianCalendar created_at;
	
	public HeartRate() {
		
	}
	
	/**
	 * Leaves id at its default of 0 until setId is called; the four-argument form sets it too.
	 */
	public HeartRate(int heart_rate, String comment, GregorianCalendar created_at) {
		this.heart_rate = heart_rate;
		this.comment = comment;
		this.created_at = created_at;
	}
	
	public HeartRate(int id, int heart_rate, String comment, GregorianCalendar created_at) {
		this.id = id;
		this.heart_rate = heart_rate;
		this.comment = comment;
		this.created_at = created_at;
	}
	
	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getHeartRate() {
		return this.heart_rate;
	}
	
	public void setHeartRate(int heart_rate) {
		this.heart_rate = heart_rate;
	}
	
	public String getComment() {
		return this.comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public GregorianCalendar getCreated_at() {
		return this.created_at;
	}
	
	public void setCreated_at(GregorianCalendar created_at) {
		this.created_at = created_at;
	}
	
	/**
	 * Expects exactly one space between date and time, dashes in the date and colons in the time.
	 * A missing part throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException, both before created_at is changed.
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
		
		// The month is lowered by one because GregorianCalendar counts months from 0, so a text
		// month of 03 becomes 2, which it treats as March.
		this.created_at = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
	}
	
	public String getCreated_atString() {
		// Android DateFormat reads kk as the hour of day, 00 to 23, on every release, so midnight
		// prints as 00. The cast works because format returns a CharSequence.
		String date = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", this.created_at);

		return date;
	}

}
