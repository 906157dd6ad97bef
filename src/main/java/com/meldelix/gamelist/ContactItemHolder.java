/*
 * Holds the four child views of a contact row, looked up once by resource id from the row's root
 * view and cast to their widget types; since findViewById returns null for an id it cannot find, a
 * missing view leaves its field null.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;

import com.meldelix.wfframework.ui.widget.FacebookImageView;
import com.meldelix.rwf.ResourceIds;

class ContactItemHolder
{
    final TextView nameView;
    final FacebookImageView imageView;
    final TextView detailView;
    final TextView newBadgeView;

    public ContactItemHolder ( View rootView )
    {
        this.nameView = (TextView) rootView.findViewById( ResourceIds.facebook_contact_list_item_name );
        this.imageView = (FacebookImageView) rootView.findViewById( ResourceIds.facebook_contact_list_item_image );
        this.detailView = (TextView) rootView.findViewById( ResourceIds.facebook_contact_list_item_detail );
        this.newBadgeView = (TextView) rootView.findViewById( ResourceIds.facebook_contact_list_item_new );
    }

}
