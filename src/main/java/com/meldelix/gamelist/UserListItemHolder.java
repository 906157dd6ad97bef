/*
 * Holds the views of one user search row. They are looked up once by id when the cell is inflated,
 * so UserListAdapter can refill a recycled row without finding them again. It also keeps the
 * fragment the row belongs to.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.TextView;

import com.meldelix.wfframework.ui.user.UserSearchFragment;
import com.meldelix.wfframework.ui.widget.FacebookImageView;
import com.meldelix.rwf.ResourceIds;

public class UserListItemHolder {
	final TextView magnifyingGlassView;
	final TextView nameView;
	final FacebookImageView tileView;
	final TextView tileLetterView;
	final TextView detailView;
	final View tileContainer;
	final UserSearchFragment fragment;
	/**
	 * A lookup returns null if the cell layout lacks that id, and a cast fails if the view has
	 * another type.
	 */
	public UserListItemHolder(UserSearchFragment fragment, View cell) {
		this.fragment = fragment;
		this.nameView = (TextView)cell.findViewById(ResourceIds.user_list_item_name);
		this.tileView = (FacebookImageView)cell.findViewById(ResourceIds.user_list_tile);
		this.tileLetterView = (TextView)cell.findViewById(ResourceIds.user_list_tile_letter);
		this.detailView = (TextView)cell.findViewById(ResourceIds.user_list_item_detail);
		this.tileContainer = cell.findViewById(ResourceIds.user_list_tile_container);
		this.magnifyingGlassView = (TextView)cell.findViewById(ResourceIds.user_search_magnifying_glass);
	}
}
