/*
 * Enumerates four binding kinds, stored on a Bean through setScope.
 */
package com.meldelix.gamelist;

public enum BindingType {
	NONE, OBJECT, MAP, PROPERTIES
}
