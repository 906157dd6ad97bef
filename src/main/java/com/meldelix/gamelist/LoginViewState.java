/*
 * Which login panel LoginViewStateRunnable shows.
 */
package com.meldelix.gamelist;

public enum LoginViewState {
  OPTIONS, PASSWORD_GWF, DETAILS_GWF, HIDE_ALL
}
