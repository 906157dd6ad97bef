package com.meldelix.gamelist;

/**
 * The PlaceholderState class is a base class for encapsulating data used to present
 * the placeholder ui.  Clients may extend it to provide their own data.
 */
public class PlaceholderState {

}
