/*
 * Holds a section header's title and detail text views, looked up once by resource id from the
 * row's root view; a missing id leaves its field null.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;
import com.meldelix.rwf.ResourceIds;

class SectionHolder
{
    final TextView titleView;
    final TextView sectionDetailView;

    public SectionHolder ( View rootView )
    {
        this.titleView = (TextView) rootView.findViewById( ResourceIds.facebook_contact_list_section_title );
        this.sectionDetailView = (TextView) rootView.findViewById( ResourceIds.facebook_contact_list_section_detail );
    }
}
