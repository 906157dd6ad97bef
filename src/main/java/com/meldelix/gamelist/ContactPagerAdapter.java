/*
 * Supplies two pages to a view pager, each a list fragment that reports back to the owning contact
 * fragment. Position 0 shows sectionItems under the activity sort title, and position 1 shows
 * allItems under the alphabetical title. A map from position to the live list fragment is updated
 * in getItem, instantiateItem and both destroyItem overloads, so getListFragment returns the page
 * at a position or null when none is attached. RefreshSuccessRunnable uses that lookup to push
 * rebuilt lists into pages that already exist.
 */
package com.meldelix.gamelist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;
import com.meldelix.wfframework.ui.facebook.FacebookListFragment;

import java.util.HashMap;
import java.util.Map;

public class ContactPagerAdapter extends FragmentPagerAdapter
{
    final FacebookContactListFragment fragment;

    /**
     * Keyed by page position; an entry is replaced when its page is re-created and removed when it
     * is destroyed.
     */
    private Map<Integer, FacebookListFragment> listFragments = new HashMap<Integer, FacebookListFragment>();

    @Override
    public CharSequence getPageTitle ( int aItem )
    {
        return getSortTitle( aItem );
    }

    public ContactPagerAdapter ( FacebookContactListFragment aFragment, FragmentManager aFm )
    {
        super( aFm );
        this.fragment = aFragment;
    }

    @Override
    public Fragment getItem ( int aItem )
    {
        // The base adapter calls this only when it holds no fragment for the position; each new
        // page gets the owner as its listener.
        FacebookListFragment listFragment = new FacebookListFragment();
        listFragment.setListener( this.fragment );
        listFragments.put( aItem, listFragment );

        if ( aItem == 0 )
        {
            listFragment.setItems( this.fragment.sectionItems );
        }
        else
        {
            listFragment.setItems( this.fragment.allItems );
        }

        return listFragment;
    }

    @Override
    public void destroyItem ( View container, int position, Object object )
    {
        super.destroyItem( container, position, object );
        listFragments.remove( position );
    }

    @Override
    public void destroyItem ( ViewGroup container, int position, Object object )
    {
        super.destroyItem( container, position, object );
        listFragments.remove( position );
    }

    @Override
    public Object instantiateItem ( ViewGroup container, int position )
    {
        // A reattached page comes back without getItem, so it is tracked here too.
        FacebookListFragment listFragment = (FacebookListFragment) super.instantiateItem( container, position );
        listFragments.put( position, listFragment );
        return listFragment;
    }

    public FacebookListFragment getListFragment ( int position )
    {
        return listFragments.get( Integer.valueOf( position ) );
    }

    @Override
    public int getCount ()
    {
        // Fixed at two; getItem and getSortTitle treat any position other than 0 as the
        // alphabetical page.
        return 2;
    }

    public String getSortTitle ( int aItem ) //get title of sort order represented by the specified position
    {
        int stringId = ( aItem == 0 ? StringResourceIds.facebook_contact_list_sort_activity : StringResourceIds.facebook_contact_list_sort_alphabetical );
        return this.fragment.getString( stringId );
    }
}
