/*
 * One pager page: a ListView showing ContactListItem rows through FacebookContactListAdapter,
 * which forwards taps to an ItemSelectionListener. Items may arrive before or after the view
 * exists. setItems keeps them and pushes them to the adapter only when one exists, and
 * onCreateView pushes whatever was kept. The listener is held through a WeakReference, so a tap
 * after it has been collected, or before setListener, is ignored.
 */
package com.meldelix.wfframework.ui.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.ContactListItem;
import com.meldelix.gamelist.FacebookContactListAdapter;
import com.meldelix.gamelist.ItemSelectionListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.rwf.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.List;

public class FacebookListFragment
    extends BaseFragment
    implements AdapterView.OnItemClickListener
{
    private FacebookContactListAdapter adapter;
    private ListView listView;
    private List<ContactListItem> items;
    private WeakReference<ItemSelectionListener> listenerRef;

    public void setListener(ItemSelectionListener listener)
    {
        // A weak reference keeps this page from holding the listening fragment in memory.
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(
                Layout.facebook_list_fragment,
                container, false);
        listView = (ListView) view.findViewById(ResourceIds.facebook_list_view);
        // A new adapter is created for each view, and getAdapter returns null until then, which
        // filterFriends checks for.
        adapter = new FacebookContactListAdapter(getSafeContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        return view;
    }

    public FacebookContactListAdapter getAdapter() {
        return adapter;
    }

    public void setItems(List<ContactListItem> items) {
        this.items = items;
        if(adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listenerRef != null) {
            ItemSelectionListener listener = listenerRef.get();
            if(listener != null) {
                // The clicked position is mapped to the adapter's entry at that index.
                listener.onItemSelected(adapter.getEntry(position));
            }
        }
    }
}
