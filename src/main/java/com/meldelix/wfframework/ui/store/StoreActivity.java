/*
 * Hosts one StoreFragment as its root. onCreate sets the layout and lets the base activity ensure
 * the root exists, creating it with the launching intent's extras as arguments. The activity
 * finishes when the fragment reports the store closed.
 */
package com.meldelix.wfframework.ui.store;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.StoreFragmentListener;

public class StoreActivity extends BaseGameActivity implements StoreFragmentListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ensureRootFragment();
	}
	
	@Override
	protected StoreFragment createRootFragment()
	{
		StoreFragment storeFragment = new StoreFragment();
		
		// Forward the intent extras to the store fragment
		Intent intent = getIntent();
		// A null intent leaves the fragment without arguments.
		if (intent != null)
		{
			storeFragment.setArguments(intent.getExtras());
		}
		
		return storeFragment;
	}
	
	@Override 
	public void onStoreClosed(StoreFragment fragment)
	{
		finish();
	}
}
