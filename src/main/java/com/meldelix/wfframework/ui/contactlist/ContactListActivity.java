package com.meldelix.wfframework.ui.contactlist;

import android.os.Bundle;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;

/**
 * Hosts the device contact list; it answers with a GAME_CREATED result when a game was made.
 */
public class ContactListActivity extends BaseGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createContactListFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResourceIds.contact_list_title);
    }
}
