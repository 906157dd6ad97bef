/*
 * Marker type with no methods, passed to onRequestsLoaded as the result holder.
 */
package com.meldelix.gamelist;

public interface ResultHolderMarker
{

}
