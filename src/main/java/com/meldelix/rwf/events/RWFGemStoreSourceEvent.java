/*
 * Holds one mutable location string, set in the constructor and replaceable through setLocation.
 */
package com.meldelix.rwf.events;

public class RWFGemStoreSourceEvent {

	private String mLocation;
	
	public RWFGemStoreSourceEvent(String location) {
		mLocation = location;
		
	}
	
	public String getLocation() {
		return mLocation;
	}
	
	public void setLocation(String location) {
		mLocation = location;
	}
	

	
}
