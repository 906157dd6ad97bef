/*
 * Callback that a web fragment's host activity implements to learn that the fragment is done.
 */
package com.meldelix.gamelist;

public interface WebFragmentHost extends BaseCallback {

    public void onWebFragmentDone(BaseWebFragment fragment);

}
