/*
 * Backs the game create list. It maps each GameCreateItem to either a section header or an
 * inflated option row, giving option rows tab-shaped backgrounds by position, an icon, a title, a
 * description and, for the Facebook row, an optional incentive view. The items, the tab type and
 * the listener are set by the caller, and getView reads them on each bind.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.wfframework.ui.general.SectionHeader;

import java.util.List;
import com.meldelix.rwf.ResourceIds;

public class GameCreateListAdapter extends BaseAdapter {

    protected final Context context;
    private GameCreateListener listener;
    private List<GameCreateItem> items;
    /**
     * Applied to every section header on bind; it stays LeftTab until setTabType is called.
     */
    private Alignment tabType = Alignment.LeftTab;
    /**
     * Shared by the whole adapter, so the incentive "view" event is tracked at most once, however
     * often rows are rebound.
     */
    private boolean extrasAdded;

    public GameCreateListAdapter(final Context context) {
        super();
        this.context = context;
    }

    public void setTabType(final Alignment tabType) {
        this.tabType = tabType;
    }

    /**
     * Keeps the caller's list itself and issues no notifyDataSetChanged, so the owning list view
     * must be refreshed after a change.
     */
    public void setItems(final List<GameCreateItem> items) {
        this.items = items;
    }

    public void setListener(final GameCreateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Only getCount tolerates a null list; the position-based methods need setItems to have
        // been called first.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGameCreateItem(position);
    }

    public GameCreateItem getGameCreateItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are GameCreateViewType ordinals, so there are three types and the list view
        // hands each row a convertView of its own type only.
        return items.get(position).viewType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return GameCreateViewType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable.
        return (getGameCreateItem(position) != GameCreateItem.SectionHeader);
    }

    protected SectionHeader createSectionHeader(Context context) {
        return new SectionHeader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GameCreateItem item = getGameCreateItem(position);

        // A recycled convertView is reused as is; because recycling is split by view type, a
        // header never receives an option row's view.
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (item.viewType == GameCreateViewType.SectionHeader) {
                view = createSectionHeader(context);
            } else {
                view = inflater.inflate(Layout.game_create_list_item, parent, false);
            }
        }

        if (item.viewType == GameCreateViewType.SectionHeader) {
            ((SectionHeader)view).setType(tabType);
            ((SectionHeader)view).setTitle(context.getResources().getString(item.titleResourceId));
        } else {

            // Position 0 is taken to be the header, so a count of 2 means a single option row.
            // With 4 items, position 1 gets the first-tab background, 3 the last and 2 the middle.
            boolean isOnlyTab = (getCount() == 2);
            boolean isFirstTab = (!isOnlyTab && position == 1);
            boolean isLastTab = (!isOnlyTab && position == (getCount() - 1));

            if(isOnlyTab) {
              view.setBackgroundResource(DrawableIds.menupanel_list_item_only_tab_left);
            } else if(isFirstTab) {
              view.setBackgroundResource(DrawableIds.menupanel_list_item_first_tab_left);
            } else if(isLastTab) {
              view.setBackgroundResource(DrawableIds.menupanel_list_item_last);
            } else {
              view.setBackgroundResource(DrawableIds.menupanel_list_item_middle);
            }

            ImageView iconView = (ImageView)view.findViewById(ResourceIds.game_create_list_item_icon);
            if (iconView != null) {
                iconView.setBackgroundResource(item.iconResourceId);
            }

            TextView titleView = (TextView)view.findViewById(ResourceIds.game_create_list_item_title);
            if (titleView != null) {
                titleView.setText(context.getResources().getString(item.titleResourceId));
            }

            TextView descriptionView = (TextView)view.findViewById(ResourceIds.game_create_list_item_description);
            if (descriptionView != null) {
                descriptionView.setText(getDescription(item));
            }

            FrameLayout extras = (FrameLayout)view.findViewById(ResourceIds.game_create_list_item_extras);

            // On a recycled FacebookFriends row the incentive view is already present and is not
            // added again; any other row hides the extras container, including one that held an
            // incentive view earlier.
            boolean itemAdded = false;
            if (item == GameCreateItem.FacebookFriends && ServiceLocator.getPushManager().isIncentiveEnabled()) {
                extras.setVisibility(View.VISIBLE);

                // Added once per row view; the "view" event is tracked once per adapter.
                if (extras.getChildCount() == 0) {
                    extras.addView(ServiceLocator.getPushManager().createIncentiveView(context));
                }
                if (!extrasAdded) {
                    extrasAdded = true;

                    Analytics.getTracker().trackCount("flows", "fb_incent_gamecreate", "view", null, null, null, null);
                }

                itemAdded = true;
            }

            if (!itemAdded) {
                extras.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * The friend count is requested only when a network session exists; logged in without a
     * session counts as zero. For example, 0 gives the no-friends text, 1 the singular text, and 5
     * the plural text with "5" filled in.
     */
    protected String getDescription(GameCreateItem item) {
        String description;
        if (item == GameCreateItem.FacebookFriends) {
            if (Analytics.getNetwork().isLoggedIn()) {
                int friendCount = (Analytics.getNetwork().getSession() != null ? ServiceLocator.getUserManager().getFacebookFriendCount() : 0);

                if (friendCount == 0) {
                    description = context.getResources().getString(StringResourceIds.game_list_item_facebook_no_facebook_friends_description);
                } else if (friendCount == 1) {
                    description = context.getResources().getString(StringResourceIds.game_list_item_facebook_facebook_friend_one_description);
                } else {
                    description = context.getString(StringResourceIds.game_list_item_facebook_facebook_friends_description, String.valueOf(friendCount));
                }
            } else {
                description = context.getResources().getString(item.descriptionResourceId);
            }
        } else {
            description = context.getResources().getString(item.descriptionResourceId);
        }

        return description;
    }
}
