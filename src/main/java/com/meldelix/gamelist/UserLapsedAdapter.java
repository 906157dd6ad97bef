/*
 * Binds users, fetched by position from a UserSource, into checkbox rows of a list. getView reuses
 * a row's cached ViewHolder or inflates and caches a new one, attaches a check listener bound to
 * the current position, then binds the avatar tile, the title and a description chosen by how long
 * ago the user last played. A user counts as a Facebook user when the network has Facebook enabled
 * and the user's Facebook id is positive; such rows show the profile image and Facebook name,
 * others a letter tile and display name. Only getCount tolerates a missing data source.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.widget.FacebookImageView;

import java.util.Date;
import com.meldelix.rwf.ResourceIds;

public class UserLapsedAdapter extends BaseAdapter
{

	protected final Context context;
	/**
	 * Package-visible so ItemCheckedListener can read it at check time; may stay null, in which
	 * case check changes are dropped.
	 */
	SelectionListener selectionListener;
	private UserSource dataSource;

	public UserLapsedAdapter(Context context)
	{
		this.context = context;
	}

	public void setSelectionListener(SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}
	
	public void setDataSource(UserSource dataSource)
	{
		this.dataSource = dataSource;
	}

	@Override
	public int getCount()
	{
		// With no source the list reports zero rows; getItem and getItemId do not check for a
		// missing source themselves.
		return dataSource == null ? 0 : dataSource.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		return dataSource.getUser(position);
	}

	@Override
	public long getItemId(int position)
	{
		WFUser item = dataSource.getUser(position);
		// A position with no user maps to id 0.
		return item != null ? item.getUserId() : 0L;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (view != null)
		{
			// A recycled row carries the holder stored under this tag when it was first inflated.
			viewHolder = (ViewHolder) view.getTag(Id.tag_view_holder);
		}
		else
		{
			view = LayoutInflater.from(context).inflate(Layout.user_lapsed_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tileView = view.findViewById(ResourceIds.layout_tile);
			viewHolder.facebookTile = (FacebookImageView) view.findViewById(ResourceIds.user_lapsed_list_item_tile);
			viewHolder.letterView = (TextView) view.findViewById(ResourceIds.user_lapsed_list_item_tile_letter);
			viewHolder.valueView = (TextView) view.findViewById(ResourceIds.user_lapsed_list_item_tile_value);
			viewHolder.titleView = (TextView) view.findViewById(ResourceIds.user_lapsed_list_item_title);
			viewHolder.descriptionView = (TextView) view.findViewById(ResourceIds.user_lapsed_list_item_description);
			viewHolder.checkBox = (CheckBox) view.findViewById(ResourceIds.user_lapsed_list_item_checkbox);
			view.setTag(Id.tag_view_holder, viewHolder);
		}

		// Add the itemchecked listener to the checkbox
		viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, position));
		
		// Bind the view
		WFUser user = dataSource.getUser(position);
		// For a null user the row keeps whatever tile and text the recycled view showed before.
		if (user != null)
		{
			// Determine if this user is a facebook user or a local user
			boolean is_facebook_user =Analytics.getNetwork().isFacebookEnabled() && user.getFacebookId() > 0;

			// Do the generic binding
			this.bindViewHolder(viewHolder, user, is_facebook_user);

			// Bind the text
			String titleText = getTitleText(user, is_facebook_user);
			viewHolder.titleView.setText(titleText);
			String descriptionText = getDescriptionText(user, is_facebook_user);
			viewHolder.descriptionView.setText(descriptionText);
		}

		return view;
	}

	private String formatString(int resouce, Object ... args)
	{
		// Without a context every formatted string comes back empty.
		return context != null ? context.getString(resouce, args) : "";
	}
	
	protected String getTitleText(WFUser user, boolean is_facebook_user)
	{
		// Determine the player display name
		String playerDisplayName = is_facebook_user ? user.getFacebookName() : user.getDisplayName();
		
		// Return the formatted string
		return formatString(StringResourceIds.user_lapsed_list_item_title, playerDisplayName);
	}

	protected String getDescriptionText(WFUser user, boolean is_facebook_user)
	{
		// Determine the player display name
		String playerDisplayName = is_facebook_user ? user.getFacebookName() : user.getDisplayName();

		// Determine the last active time
		Date lastActive = user.getLastGameActiveDate();

		// Get the description based off how long ago the user was active
		long ONEDAY = (24 * 60 * 60 * 1000);
		if (lastActive != null)
		{
			long lapsedms = lastActive.getTime();

			// Age is the current time minus the last-active time in milliseconds; for example, 30
			// hours ago gives 108,000,000 ms, which is at least ONEDAY (86,400,000) but under two
			// days, so the row reads as played yesterday.
			if (System.currentTimeMillis() - lapsedms < ONEDAY)
			{
				// Played today
				return formatString(StringResourceIds.user_lapsed_list_item_description_played_today, playerDisplayName);
			}
			else if (System.currentTimeMillis() - lapsedms < (ONEDAY * 2))
			{
				// Played yesterday
				return formatString(StringResourceIds.user_lapsed_list_item_description_played_yesterday, playerDisplayName);
			}
			else if (System.currentTimeMillis() - lapsedms < (ONEDAY * 7))
			{
				// Played this week
				return formatString(StringResourceIds.user_lapsed_list_item_description_played_this_week, playerDisplayName);
			}
		}
		
		// Reached for a null last-active date or an age of seven days or more.
		return formatString(StringResourceIds.user_lapsed_list_item_description_played_recently, playerDisplayName);
	}
	
	protected void bindViewHolder(ViewHolder viewHolder, WFUser user, boolean is_facebook_user)
	{
		// Bind the initial and the letter tile value
		bindInitial(user, is_facebook_user, viewHolder.letterView);
		bindLetterTile(user, is_facebook_user, viewHolder.valueView);
		
		// Setup the facebook view also
		if (is_facebook_user)
		{
			viewHolder.facebookTile.setupForFacebookId(user.getFacebookId());
			viewHolder.facebookTile.setVisibility(View.VISIBLE);
			// Resource 0 removes the tile background so the profile image shows alone.
			viewHolder.tileView.setBackgroundResource(0);
		}
		else
		{
			viewHolder.facebookTile.setVisibility(View.GONE);
			viewHolder.tileView.setBackgroundResource(DrawableIds.lettertile);
			// Clears the Facebook tile's tag when the row is reused for a non-Facebook user.
			viewHolder.facebookTile.setTag(null);
		}
		
	}
	
	protected void bindLetterTile(WFUser user, boolean is_facebook_user, TextView letterTileView)
	{
		if (is_facebook_user)
		{
			letterTileView.setVisibility(View.GONE);
		}
		else
		{
			letterTileView.setVisibility(View.VISIBLE);
			if (user != null)
			{
				String name = user.getDisplayName();
				String value = "?";
				if (name != null)
				{
					// Falls back to "?" when the name is null or no letter tile is found for it.
					LetterTile letterTile = LetterTile.getLetterTile(name);
					if (letterTile != null)
						value = letterTile.getCharacterValue();
				}				
				letterTileView.setText(value);
			}
		}
	}

	protected void bindInitial(WFUser user, boolean is_facebook_user, TextView initialView)
	{
		if (is_facebook_user)
		{
			initialView.setVisibility(View.GONE);
		}
		else
		{
			initialView.setVisibility(View.VISIBLE);
			if (user != null)
			{
				String value = user.getDisplayName();
				// Shows the uppercased first character, so "bob" gives "B"; a null or empty name
				// gives "?".
				value = value == null || value.length() <=0 ? "?" : String.valueOf(Character.toUpperCase(value.charAt(0)));
				initialView.setText(value);
			}		
		}
	}
}
