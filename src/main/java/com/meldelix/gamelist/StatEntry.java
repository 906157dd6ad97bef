/*
 * One session statistic: six descriptive fields fixed at construction, plus a count and a total
 * time that SessionManager adds to during the session.
 */
package com.meldelix.gamelist;

public class StatEntry {
	public final String counter;
	public final String kingdom;
	public final String phylum;
	public final String family;
	public final String genus;
	public final String milestone;

	private int count = 0;
	private long totalTime = 0;
	
	public StatEntry(String counter, String kingdom, String phylum, String family, String genus, String milestone) {
		this.counter = counter;
		this.kingdom = kingdom;
		this.phylum = phylum;
		this.family = family;
		this.genus = genus;
		this.milestone = milestone;
	}
	
	public int getCount() { return count; }
	public void addCount(int inc) { count += inc; }
	public long getTotalTime() { return totalTime; }
	public void addTime(long time) { totalTime += time; }
	
	/**
	 * Joins the six fields with ";", so equal descriptions share one map slot. String.format
	 * writes null as "null", so an entry with only counter "x" keys as
	 * "x;null;null;null;null;null".
	 */
	public String toKey() {
		return String.format("%s;%s;%s;%s;%s;%s", counter, kingdom, phylum, family, genus, milestone);
	}
}
