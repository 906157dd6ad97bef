/*
 * Holds one row of the contact list, wrapping either a Friend, whose name and status text are
 * derived at construction, or a String used as a section title. The constructor copies the
 * builder's fields and then calls resolveDetails, which must run after invited, gameActive and
 * lastPlayedDate are set because it reads them. Getters expose the derived name, detail text and
 * colour id, while getItemType, getSectionTitle and getFriend classify the wrapped data by its
 * runtime type.
 */
package com.meldelix.gamelist;

import android.content.res.Resources;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

import java.util.Calendar;
import java.util.Date;

public class ContactListItem
{
    /**
     * Only Friend and String are recognised; any other object, including null, gets item type -1
     * and no derived text.
     */
    private final Object data;
    private final FacebookContactListFragment fragment;
    private final long sortKey;
    /**
     * Set on every Friend path in resolveDetails; stays 0 for any other data.
     */
    private int iconResId;
    private String name;
    private String detailText;
    private long lastPlayedTime;
    private boolean invited = false;
    private boolean gameActive = false;
    private Date lastPlayedDate = null;
    private final boolean section;
    private boolean hasBeenSeen;

    ContactListItem ( ContactItemBuilder aBuilder )
    {
        this.data = aBuilder.data;
        this.fragment = aBuilder.fragment;
        this.sortKey = aBuilder.sortKey;
        this.invited = aBuilder.invited;
        this.gameActive = aBuilder.gameActive;
        this.lastPlayedDate = aBuilder.lastPlayedDate;
        this.section = aBuilder.section;
        this.hasBeenSeen = aBuilder.hasBeenSeen;
        this.resolveDetails();
    }

    /**
     * Picks one detail string and one colour id in priority order: not invited, then game active,
     * then time since last play, then never played. Non-Friend data leaves name, detailText and
     * iconResId at their defaults.
     */
    private void resolveDetails ()
    {
        if ( this.data instanceof Friend )
        {
            Friend friend = (Friend) this.data;
            this.name = friend.getName();
            this.lastPlayedTime = friend.getId();
            String detailText;
            if ( !this.invited ) // If user has not been invited, display "Invite Now".
            {
                detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_invite );
                iconResId = ColorIds.facebook_contact_list_item_detail_invite_now;
            }
            else if ( this.gameActive )
            {
                detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_game_active );
                iconResId = ColorIds.facebook_contact_list_item_detail_game_active;
            }
            else if ( this.lastPlayedDate != null ) // If we don't have a last played date, user has never played.
            {
                long lastPlayedMillis = this.lastPlayedDate.getTime();
                // Measured against the device clock; a last-played date in the future gives a
                // negative value, which falls into the under-five-minutes branch.
                long elapsedMillis = Calendar.getInstance().getTimeInMillis() - lastPlayedMillis;

                if ( elapsedMillis < 300000L ) // Less than five minutes ago.
                {
                    detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_played_now );
                    iconResId = ColorIds.facebook_contact_list_item_detail_played_now;
                }
                else
                {
                    if ( elapsedMillis < 3600000L ) // Less than one hour ago.
                    {
                        // Whole minutes, truncated: 2,700,000 ms elapsed gives 45, which is passed
                        // both as the number text and as the quantity that picks the plural form.
                        int elapsedMinutes = (int)(elapsedMillis / 60000L);
                        Resources res = this.fragment.getSafeContext().getResources();
                        detailText = this.fragment.getFormattedString( StringResourceIds.facebook_contact_list_item_detail_played_minutes_ago, String.valueOf(elapsedMinutes), res.getQuantityString( PluralsResourceIds.minutes, elapsedMinutes ) );
                    }
                    else if ( elapsedMillis < 28800000L ) // Less than eight hours ago.
                    {
                        // Reached only from one up to eight hours, so this yields 1 to 7; for
                        // example 10,800,000 ms gives 3.
                        int elapsedHours = (int)(elapsedMillis / 3600000L);
                        Resources res = this.fragment.getSafeContext().getResources();
                        detailText = this.fragment.getFormattedString( StringResourceIds.facebook_contact_list_item_detail_played_hours_ago, String.valueOf(elapsedHours), res.getQuantityString( PluralsResourceIds.hours, elapsedHours ) );
                    }
                    else if ( elapsedMillis < 86400000L ) // Less than one day ago, i.e. today.
                    {
                        // Counted as 8 to 24 hours back from now rather than by calendar date, so
                        // at 9:00 a play at 23:00 the night before, ten hours earlier, still lands
                        // here.
                        detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_played_today );
                    }
                    else if ( elapsedMillis < 172800000L ) // Less than two days ago, i.e. yesterday.
                    {
                        detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_played_yesterday );
                    }
                    else if ( elapsedMillis < 604800000L ) // Less than one week ago.
                    {
                        // Reached only from two up to seven days, so this yields 2 to 6; for
                        // example 259,200,000 ms gives 3.
                        int elapsedDays = (int)(elapsedMillis / 86400000L);
                        Resources res = this.fragment.getSafeContext().getResources();
                        detailText = this.fragment.getFormattedString( StringResourceIds.facebook_contact_list_item_detail_played_days_ago, String.valueOf(elapsedDays), res.getQuantityString( PluralsResourceIds.days, elapsedDays ) );
                    }
                    else if ( elapsedMillis < 1209600000L ) // Less than two weeks ago.
                    {
                        detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_played_one_week_ago );
                    }
                    else
                    {
                        detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_played_over_two_weeks_ago );
                    }

                    //Icon for all times except last few minutes, which is handled above.
                    if ( elapsedMillis < 7200000L )
                    {
                        // The two-hour colour boundary is separate from the text bands: 5,400,000
                        // ms (90 minutes) shows the hours text for 1 with the less-than-two-hours
                        // colour.
                        iconResId = ColorIds.facebook_contact_list_item_detail_played_less_than_two_hours_ago;
                    }
                    else
                    {
                        iconResId = ColorIds.facebook_contact_list_item_detail_played_more_than_two_hours_ago;
                    }
                }
            }
            else
            {
                // Invited, no active game and no date: the never-played text shares the
                // over-two-hours colour.
                detailText = this.fragment.getStringResource( StringResourceIds.facebook_contact_list_item_detail_played_never );
                iconResId = ColorIds.facebook_contact_list_item_detail_played_more_than_two_hours_ago;
            }
            this.detailText = detailText;
        }
    }

    /**
     * Decided by the data's runtime type, not by the section flag; null or any other type gives
     * -1, which matches neither RowType ordinal.
     */
    public int getItemType ()
    {
        int type;
        if ( this.data instanceof Friend )
        {
            type = RowType.FRIEND.ordinal();
        }
        else if ( this.data instanceof String )
        {
            type = RowType.SECTION.ordinal();
        }
        else
        {
            type = -1;
        }
        return type;
    }

    public String getName ()
    {
        return this.name;
    }

    public String getDetailText ()
    {
        return this.detailText;
    }

    /**
     * FriendSearchTask uses this to label its placeholder row, which has no data and so no derived
     * name.
     */
    public void setName ( String aName )
    {
        this.name = aName;
    }

    public long getSortKey ()
    {
        return this.sortKey;
    }

    public int getIconResId ()
    {
        return this.iconResId;
    }

    public String getSectionTitle ()
    {
        String ret;
        if ( ( this.data != null ) && ( this.data instanceof String ) )
        {
            ret = (String) this.data;
        }
        else
        {
            ret = null;
        }
        return ret;
    }

    public Friend getFriend ()
    {
        Friend ret;
        if ( ( this.data != null ) && ( this.data instanceof Friend ) )
        {
            ret = (Friend) this.data;
        }
        else
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the builder's flag as given, while getItemType decides the row type from data
     * instead.
     */
    public boolean isSection ()
    {
        return this.section;
    }

    public long getLastPlayedTime ()
    {
        return this.lastPlayedTime;
    }

    public boolean hasBeenSeen ()
    {
        return this.hasBeenSeen;
    }
}
