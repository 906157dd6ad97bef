/*
 * List adapter that holds a full list of contact items and the subset currently visible. An empty
 * or null search query restores the full list at once. A non-empty query starts a FriendSearchTask
 * after cancelling any earlier one. Each row is a section header or a contact, depending on the
 * entry's item type, and row views are recycled through holders stored as view tags.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

import java.util.List;

public class FacebookContactListAdapter extends BaseAdapter {
	protected final Context context;
	protected List<ContactListItem> allItems;
	protected List<ContactListItem> visibleItems;
	protected BaseTask<String, List<ContactListItem>> searchTask;
	protected String searchQuery;
	private final int tileHeight;

	public FacebookContactListAdapter(Context context) {
		this.context = context;
		tileHeight = this.context.getResources().getDimensionPixelOffset(Dimen.game_list_item_tile_height);
	}

	public void setItems(List<ContactListItem> entries) {
		this.allItems = entries;
		// Both fields point to the same list until a search replaces visibleItems.
		this.visibleItems = allItems;
	}

	public void performSearch(String query, FacebookContactListFragment fragment) {
		searchQuery = query;

		if (query == null || query.length() == 0) {
			this.visibleItems = allItems;

			notifyDataSetChanged();
		} else {
			// Each non-empty query gets a fresh task, and the previous task, if any, is cancelled
			// first.
			if (searchTask != null) {
				searchTask.cancel(true);
			}

			searchTask = new FriendSearchTask(this, fragment);

			searchTask.execute(new String[]{query});
		}
	}

	protected int getSectionLayoutId() {
		return Layout.facebook_contact_list_section;
	}

	protected int getItemLayoutId() {
		return Layout.facebook_contact_list_item;
	}

	@Override
	public int getCount() {
		// Until setItems is called, the list shows no rows instead of failing on a null list.
		return visibleItems == null ? 0 : visibleItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public ContactListItem getEntry(int position) {
		return visibleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever a search changes the visible list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView is reused as given. This relies on the list handing back a view of the
		// same row type, which getViewTypeCount and getItemViewType make possible.
		RowType rowType = RowType.fromOrdinal(getItemViewType(position));
		View view = convertView;

		if (view == null) {
			if (rowType == RowType.SECTION) {
				view = View.inflate(context, getSectionLayoutId(), null);
				view.setTag(new SectionHolder(view));
			} else {
				view = View.inflate(context, getItemLayoutId(), null);
				view.setTag(new ContactItemHolder(view));
			}
		}

		ContactListItem contactItem = getEntry(position);
		long id = contactItem.getSortKey();

		// A contact row with a sort key of 0 renders name-only, with detail, image and badge hidden.
		if (id == 0 && rowType != RowType.SECTION) {
			ContactItemHolder holder = (ContactItemHolder) view.getTag();

			holder.nameView.setText(contactItem.getName());
			holder.detailView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
			holder.newBadgeView.setVisibility(View.GONE);
		} else if (rowType == RowType.SECTION) {
			SectionHolder holder = (SectionHolder) view.getTag();

			holder.titleView.setText(contactItem.getSectionTitle());

			// Once the section has been seen, its detail view is hidden with INVISIBLE, so it
			// keeps its space.
			int visibility = contactItem.hasBeenSeen() ? View.INVISIBLE : View.VISIBLE;

			holder.sectionDetailView.setVisibility(visibility);
		} else {
			ContactItemHolder holder = (ContactItemHolder) view.getTag();

			// The value from getLastPlayedTime is used both as the image view's tag and as the id
			// passed to setupForFacebookId.
			long fbId = contactItem.getLastPlayedTime();

			holder.nameView.setText(contactItem.getName());
			holder.imageView.setTag(fbId);
			holder.detailView.setText(contactItem.getDetailText());
			// The icon resource id is used here as a color state list for the detail text.
			holder.detailView.setTextColor(context.getResources().getColorStateList(contactItem.getIconResId()));

			holder.imageView.setupForFacebookId(fbId);
			// These views are made visible again because a recycled view may come from a name-only
			// row that hid them.
			holder.detailView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.newBadgeView.setVisibility(contactItem.isSection() ? View.VISIBLE : View.GONE);
			holder.newBadgeView.setText(context.getString(StringResourceIds.facebook_screen_new_friend));
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, that is, every RowType ordinal.
		return RowType.VALUES.length;
	}

	@Override
	public int getItemViewType(int position) {
		return getEntry(position).getItemType();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row, section headers included, is clickable.
		return true;
	}
}
