/*
 * Launch activity built on the framework MainActivity that also acts as the game list fragment
 * binder, with an empty binding callback.
 */
package com.meldelix.rwf.ui.launch;

import com.meldelix.gamelist.GameListFragmentBinder;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.wfframework.ui.launch.MainActivity;

public class RWFMainActivity extends MainActivity implements GameListFragmentBinder {
 
	@Override
	public void bindGameListFragment(GameListFragment gameListFragment) {
	}
}
