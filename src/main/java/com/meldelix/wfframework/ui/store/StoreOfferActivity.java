/*
 * Store activity whose root fragment is a StoreOfferFragment from the FragmentFactory singleton,
 * in place of a plain StoreFragment.
 */
package com.meldelix.wfframework.ui.store;

import com.meldelix.gamelist.FragmentFactory;

public class StoreOfferActivity extends StoreActivity
{
	@Override
	protected StoreOfferFragment createRootFragment()
	{
		return FragmentFactory.getInstance().createStoreOfferFragment();
	}
}
