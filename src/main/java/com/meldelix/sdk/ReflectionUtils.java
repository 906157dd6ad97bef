/*
 * Writes fields by name through reflection after disabling access checks, which also lets it set
 * final instance fields, as Session deserialization does.
 */
package com.meldelix.sdk;

import java.lang.reflect.Field;

/* package */class ReflectionUtils {

	private static Field getAccessibleField(Object object, String fieldName) throws NoSuchFieldException {
		
		// getDeclaredField searches only the object's runtime class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = object.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
	    return field;
	}
	
	public static void setObjectField(Object object, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
		getAccessibleField(object, fieldName).set(object,value);
	}
	
	public static void setLongField(Object object, String fieldName, long value) throws IllegalAccessException, NoSuchFieldException {
		getAccessibleField(object, fieldName).setLong(object, value);
	}
	
	public static void setIntField(Object object, String fieldName, int value) throws IllegalAccessException, NoSuchFieldException {
		getAccessibleField(object, fieldName).setInt(object, value);
	}
}
