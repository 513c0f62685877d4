/*
 * One calendar day cell that collects the workouts, measurements and notes falling on its date
 * into three lists.
 */
package net.bravabex.view_model;

import java.util.ArrayList;
import java.util.List;

public class Cell {
	
	private List<Workout> listWorkouts = new ArrayList<>();
	private List<Measurement> listMeasurements = new ArrayList<>();
	private List<Note> listNotes = new ArrayList<>();
	private int day;
	private int month;
	private int year;

	public Cell(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	/**
	 * Returns the live list, so callers can change the cell's contents directly.
	 */
	public List<Workout> getListWorkouts() {
		return listWorkouts;
	}

	public List<Measurement> getListMeasurements() {
		return listMeasurements;
	}

	public List<Note> getListNotes() {
		return listNotes;
	}

	/**
	 * Sorts the object into a list by its runtime type; null and objects of any other type are
	 * dropped silently.
	 */
	public void add(Object object) {
		if (object instanceof Workout)
			listWorkouts.add((Workout) object);
		else if (object instanceof Measurement)
			listMeasurements.add((Measurement) object);
		else if (object instanceof Note)
			listNotes.add((Note) object);
	}
}
