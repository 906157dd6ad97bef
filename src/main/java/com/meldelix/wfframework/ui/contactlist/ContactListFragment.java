/*
 * Lists the device's contacts grouped by first letter and starts a game with the one tapped.
 * loadContacts reads the contacts through ContactLoader into a single mixed list, rows, which
 * holds String section titles and Contact entries. The adapter reads that same list and tells the
 * two kinds apart by type to choose the view type, the enabled state and the layout. onItemClick
 * passes only contact rows on to ContactListGameStarter.
 */
package com.meldelix.wfframework.ui.contactlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.Contact;
import com.meldelix.gamelist.ContactListGameStarter;
import com.meldelix.gamelist.ContactLoader;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's contacts by name, under a header for each first letter. Picking one starts a game
 * with them (or an email invitation when they do not play yet); the game goes back to the caller
 * as the activity's result.
 */
public class ContactListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter. A String is a section header and a Contact is a person, and the
     * list order is the display order.
     */
    private final List<Object> rows = new ArrayList<Object>();
    private final ContactAdapter adapter = new ContactAdapter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.contact_list, container, false);
        final ListView listView = (ListView)view.findViewById(ResourceIds.contact_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        final TextView empty = (TextView)view.findViewById(ResourceIds.empty_cell);
        if (empty != null) {
            empty.setText(StringResourceIds.contact_list_empty);
            listView.setEmptyView(empty);
        }
        // Contacts are loaded on the calling thread each time the view is created. loadContacts
        // clears rows first, so a recreated view does not repeat rows.
        loadContacts();
        return view;
    }

    /**
     * Rows are the contacts with a section title (a String) before each new first letter.
     */
    protected void loadContacts() {
        rows.clear();
        String section = null;
        for (Contact contact : ContactLoader.getInstance().loadContacts(getSafeContext().getContentResolver())) {
            final String name = contact.getDisplayName();
            // The letter is upper-cased in the default locale, and a null or empty name goes under
            // '#'. A header is added only where the letter differs from the previous contact's, so
            // the grouping follows the loader's order. For example, 'bob', 'Ben', 'Carl' give the
            // rows B, bob, Ben, C, Carl.
            final String letter = name != null && name.length() > 0 ? name.substring(0, 1).toUpperCase(Locale.getDefault()) : "#";
            if (!letter.equals(section)) {
                section = letter;
                rows.add(section);
            }
            rows.add(contact);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object row = rows.get(position);
        // Header rows are already disabled in the adapter; this check also protects the cast.
        if (row instanceof Contact) {
            ContactListGameStarter.start(this, (Contact)row, true);
        }
    }

    static class ContactAdapter extends BaseAdapter {
        final ContactListFragment fragment;

        ContactAdapter(ContactListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return fragment.rows.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a contact and type 1 is a header, so a recycled convertView always has the
            // matching layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof Contact ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows cannot be clicked or selected.
            return getItem(position) instanceof Contact;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Object row = getItem(position);
            View view = convertView;
            if (row instanceof Contact) {
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(Layout.contact_list_item, parent, false);
                }
                ((TextView)view.findViewById(ResourceIds.contact_list_item_name)).setText(((Contact)row).getDisplayName());
            } else {
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(Layout.contact_list_section, parent, false);
                }
                ((TextView)view.findViewById(ResourceIds.contact_list_section_title)).setText((String)row);
            }
            return view;
        }
    }
}
