/*
 * Describes each REQUEST column of the Request entity. Each constant pairs an ordinal, a Java
 * type, a property name, a primary-key flag and a column name. Only Id is the key, mapped to _id,
 * and the ordinals 0 to 5 match RequestDao's cursor offsets.
 */
package com.meldelix.core.net.dao;

import com.meldelix.rwf.ayk;

/**
 * Properties of entity Request.
 * Can be used for referencing column names.
*/
public class RequestDao$Properties
{
	public final static ayk Id = new ayk(0, Long.class, "id", true, "_id");
	public final static ayk ClientId = new ayk(1, String.class, "clientId", false, "CLIENT_ID");
	public final static ayk Data = new ayk(2, byte[].class, "data", false, "DATA");
	public final static ayk Priority = new ayk(3, int.class, "priority", false, "PRIORITY");
	public final static ayk WifiOnly = new ayk(4, boolean.class, "wifiOnly", false, "WIFI_ONLY");
	public final static ayk Created = new ayk(5, long.class, "created", false, "CREATED");
}
