/*
 * Builds and shows the rows of the settings menu. setProvider decides which of six entries exist
 * and rebuilds the row list. Each row keeps a fixed id from 0 (store) to 5 (legal), while
 * positions close up over missing entries. getView fills a row from its item through a cached view
 * holder, picks a tab background from the row's place in the list, and shows an unread badge on
 * the news row. The adapter stays empty until a provider is set.
 */
package com.meldelix.rwf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import com.meldelix.gamelist.Alignment;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.DrawableIds;

public class SettingsListAdapter extends BaseAdapter
{
	private final Alignment alignment;
	
	public SettingsListAdapter(Context context, Alignment align)
	{
		this.context = context;
		this.items = new ArrayList();
		alignment = align;
	}

	protected final Context context;
	private SettingsListProvider provider;

	protected List<SettingsListItem> items;

	public void setProvider(SettingsListProvider provider)
	{
		this.provider = provider;
		items = buildItems();
	}

	/**
	 * These checks dereference the provider, so they need one set; buildItems calls them only
	 * after its null check.
	 */
	public boolean isStoreEnabled()
	{
		return provider.hasStore();
	}

	public boolean isOptionsEnabled()
	{
		return provider.hasOptions();
	}

	public boolean isUserAccountEnabled()
	{
		return provider.hasUserAccount();
	}

	public boolean isHelpEnabled()
	{
		return provider.hasHelp();
	}

	public boolean isNewsEnabled()
	{
		return provider.hasNews();
	}

	public boolean isLegalEnabled()
	{
		return provider.hasLegal();
	}

	protected List<SettingsListItem> buildItems()
	{
		// The order here is display order. With the store off, options sits at position 0 but
		// keeps id 1.
		List<SettingsListItem> items = new ArrayList();
		if (null != provider)
		{
			if (isStoreEnabled())
			{
				items.add(new SettingsListItem(this, 0, StringResourceIds.settings_list_item_store_title, StringResourceIds.settings_list_item_store_description, DrawableIds.settings_list_item_store));
			}
			if (isOptionsEnabled())
			{
				items.add(new SettingsListItem(this, 1, StringResourceIds.settings_list_item_options_title, StringResourceIds.settings_list_item_options_description, DrawableIds.settings_list_item_options));
			}

			if (isUserAccountEnabled())
			{
				items.add(new SettingsListItem(this, 2, StringResourceIds.settings_list_item_user_account_settings_title, StringResourceIds.settings_list_item_user_account_settings_description, DrawableIds.settings_list_item_user_account_settings));
			}
			if (isHelpEnabled())
			{
				items.add(new SettingsListItem(this, 3, StringResourceIds.settings_list_item_help_title, StringResourceIds.settings_list_item_help_description, DrawableIds.settings_list_item_help));
			}
			if (isNewsEnabled())
			{
				items.add(new SettingsListItem(this,4, StringResourceIds.settings_list_item_news_title, StringResourceIds.settings_list_item_news_description, DrawableIds.settings_list_item_news));
			}
			if (isLegalEnabled())
			{
				items.add(new SettingsListItem(this,5, StringResourceIds.settings_list_item_legal_title, StringResourceIds.settings_list_item_legal_description, DrawableIds.settings_list_item_legal));
			}
		}
		return items;
	}

	protected int getIconResId(int optionIndex)
	{
		return items.get(optionIndex).getIconId();
	}

	protected CharSequence getTitle(int optionIndex)
	{
		return context.getString(items.get(optionIndex).getTitleId());
	}

	protected CharSequence getDescription(int optionIndex)
	{
		return context.getString(items.get(optionIndex).getDescriptionId());
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		// Out-of-range positions give null instead of throwing.
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	public long getItemId(int position)
	{
		// The id is the position itself, not the item's fixed id.
		return position;
	}

	public View getView(int position, View itemView, ViewGroup parent)
	{
		// A recycled row carries its holder in the tag, so child views are looked up only once per
		// row.
		if (itemView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(Layout.settings_list_item, null);
			itemView.setTag(new SettingsListItemViewHolder(this, itemView));
		}

		SettingsListItemViewHolder viewHolder = (SettingsListItemViewHolder)itemView.getTag();
		ImageView icon = viewHolder.iconView;
		TextView badge = viewHolder.badgeView;
		TextView title = viewHolder.titleView;
		TextView description =viewHolder.descriptionView;

		itemView.setBackgroundResource(getBackgroundId(position));

		if (icon != null)
		{
			icon.setBackgroundResource(getIconResId(position));
		}
		if (title != null)
		{
			title.setText(getTitle(position));
		}
		if (description != null)
		{
			description.setText(getDescription(position));
		}
		
		// The badge is hidden first so a recycled row from another item does not keep it. Its
		// earlier state is noted to tell when it newly appears.
		boolean badgeWasVisible = badge.getVisibility() == View.VISIBLE;
		badge.setVisibility(View.GONE);
		// Item id 4 is the news entry, which shows an unread count badge
		if(4 == items.get(position).getId())
		{
			int newsCount = ServiceLocator.getDataManager().getUnreadNewsCount();
			if(newsCount > 0)
			{
				badge.setText(Integer.toString(newsCount));
				badge.setVisibility(View.VISIBLE);
				if(!badgeWasVisible)
				{
					// Only a badge that was hidden before triggers another data-changed pass. On
					// that pass it is already visible, so the refresh does not repeat for the same
					// row.
					notifyDataSetChanged();
				}
			}
		}

		return itemView;
	}

	protected int getBackgroundId(int position)
	{
		// A single row gets the lone-tab background. Otherwise the first row gets the first-tab
		// one (plain middle when centred), the last row gets the last one, and the rest get
		// middle. For 3 rows, positions 0, 1 and 2 map to first, middle and last.
		boolean onlyItem = getCount() == 1;
		boolean firstItem = !onlyItem && position == 0;
		boolean lastItem = !onlyItem && (position == getCount()-1);

		int background =
				onlyItem ? DrawableIds.menupanel_list_item_only_tab_left :
						firstItem ? (alignment == Alignment.Center)? DrawableIds.menupanel_list_item_middle : DrawableIds.menupanel_list_item_first_tab_left :
								lastItem ? DrawableIds.menupanel_list_item_last : DrawableIds.menupanel_list_item_middle;

		return background;
	}

}
