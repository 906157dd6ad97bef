/*
 * Filters the adapter's full item list on a background thread, keeping friend rows whose
 * lower-cased name contains the query. On completion it puts the result into the adapter's visible
 * items and notifies the adapter. When nothing matches, it returns a single placeholder row
 * carrying a not-found message instead of an empty list.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

import java.util.ArrayList;
import java.util.List;

class FriendSearchTask extends BaseTask<String, List<ContactListItem>>
{

    final FacebookContactListAdapter adapter;
    final FacebookContactListFragment fragment;

    FriendSearchTask ( FacebookContactListAdapter adapter, FacebookContactListFragment fragment )
    {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    protected List<ContactListItem> doInBackground ( String... aStrings )
    {
        List<ContactListItem> ret = new ArrayList<ContactListItem>();
        for ( ContactListItem item : this.adapter.allItems )
        {
            // The query is used as given, so it must already be lower-case to match; section rows
            // and rows without a name are skipped.
            if ( item.getItemType() == RowType.FRIEND.ordinal()
                    && item.getName() != null
                    && item.getName().toLowerCase().contains( aStrings[0] ) )
            {
                ret.add( item );
            }
        }
        if ( ret.size() == 0 )
        {
            // Null data gives the placeholder item type -1 and leaves its derived text unset, so
            // the name set below is its only text.
            ContactItemBuilder builder = new ContactItemBuilder( this.fragment, null )
                    .sortKey( 0 );
            ContactListItem invalid = builder.build();
            invalid.setName( this.adapter.context.getString( StringResourceIds.facebook_invalid_username_search ) );
            ret.add( invalid );
        }
        return ret;
    }

    @Override
    protected void onPostExecute ( List<ContactListItem> aContactListItems )
    {
        // A cancelled task leaves the adapter's current visible items untouched.
        if ( !this.isCancelled() )
        {
            this.adapter.visibleItems = aContactListItems;
            this.adapter.notifyDataSetChanged();
        }
    }
}
