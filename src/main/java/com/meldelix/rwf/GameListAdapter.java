/*
 * Supplies the rows of a game list view by turning each ListItem into a recycled or newly inflated
 * row and binding it by the item's type. getView reuses convertView when it can, and bindView
 * dispatches to one bind method per ListItemType. A failed bind of a recycled row is retried once
 * on a freshly inflated view. Each bind method stores a view holder in the row's tag on first use
 * and reads it back on later binds. The selected, focused and pending game ids are shared state
 * that bindGameCell reads to decide which tiles, badges and action buttons to show, and
 * notifyDataSetChanged clears the selected and focused ids.
 */
package com.meldelix.rwf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;

import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFSuggestedFriend;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.wfframework.ui.general.SectionHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.meldelix.gamelist.AccountManager;
import com.meldelix.gamelist.Alignment;
import com.meldelix.gamelist.AdConfig;
import com.meldelix.gamelist.AdManager;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.AppVersionUtil;
import com.meldelix.gamelist.ButtonTouchListener;
import com.meldelix.gamelist.CustomDialogHolder;
import com.meldelix.gamelist.CustomDialogImageListener;
import com.meldelix.gamelist.CustomDialogItem;
import com.meldelix.gamelist.FacebookMessageHolder;
import com.meldelix.gamelist.FacebookSmsHolder;
import com.meldelix.gamelist.FlaggedItem;
import com.meldelix.gamelist.FooterClickListener;
import com.meldelix.gamelist.GameCellState;
import com.meldelix.gamelist.GameCountLoadTask;
import com.meldelix.gamelist.GameCountTask;
import com.meldelix.gamelist.GameCreateHolder;
import com.meldelix.gamelist.GameImageCallback;
import com.meldelix.gamelist.GameItem;
import com.meldelix.gamelist.GameItemHolder;
import com.meldelix.gamelist.GameListActions;
import com.meldelix.gamelist.GameListException;
import com.meldelix.gamelist.GameRowClickListener;
import com.meldelix.gamelist.GameRowTouchListener;
import com.meldelix.gamelist.HeaderClickListener;
import com.meldelix.gamelist.LegalHolder;
import com.meldelix.gamelist.ListClickListener;
import com.meldelix.gamelist.ListItem;
import com.meldelix.gamelist.ListItemType;
import com.meldelix.gamelist.MfsHolder;
import com.meldelix.gamelist.NudgeClickListener;
import com.meldelix.gamelist.OfferHolder;
import com.meldelix.gamelist.RematchClickListener;
import com.meldelix.gamelist.RowAnimationListener;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.SettingsClickListener;
import com.meldelix.gamelist.SettingsHolder;
import com.meldelix.gamelist.SmsHolder;
import com.meldelix.gamelist.StoreHolder;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.SuggestedFriendHolder;
import com.meldelix.gamelist.SuggestedFriendItem;
import com.meldelix.gamelist.TextItem;
import com.meldelix.gamelist.TileHolder;
import com.meldelix.gamelist.TitledTileHolder;
import com.meldelix.gamelist.WaitingHolder;
import com.meldelix.gamelist.DrawableIds;
import com.meldelix.gamelist.TextAppearanceIds;
import com.meldelix.gamelist.LetterTile;
import com.meldelix.gamelist.ZoomAnimationListener;
import com.meldelix.gamelist.SuggestedFriendText;

public class GameListAdapter extends BaseAdapter {
	public static final int VIEW_TAG_KEY = Integer.parseInt("BF", 16);
	public static final int VIEW_TAG_KEY_ALT = Integer.parseInt("BF", 16);

	/**
	 * The fragment receives the actions behind the row listeners; bindIncentivizedAd casts it to
	 * GameListFragment, so it must be set to one before an INCENTIVIZED_AD row is bound.
	 */
	public final Context context;
	public GameListActions fragment;
	/**
	 * Stored by reference in setItems, so insertItem and removeItemByType change the caller's list
	 * too; must be set before any method other than getCount reads it.
	 */
	private List<ListItem> items;

	/**
	 * Games listed here never show the nudge button in bindGameCell; duplicates are allowed, and
	 * lookup scans the list.
	 */
	protected List<Long> pendingGameIds; 
	
	// track the state of the items
	private long selectedGameId = -1;
	/**
	 * -1 means no game is focused; the focused game shows its delete button and hides nudge,
	 * rematch and the move indicator.
	 */
	private long focusedGameId = -1;

	public GameListAdapter(Context context) {
		this.context = context;
		this.pendingGameIds = new ArrayList<Long>();
	}

	public void setSelectedGameId(long gameId) {
		selectedGameId = gameId;
	}

	public void clearSelection() {
		setSelectedGameId(-1);
	}

	public boolean hasSelection() {
		return selectedGameId != -1;
	}

	public void setItems(List<ListItem> items) {
		this.items = items;
	}

	/**
	 * Removes and returns only the first item of the given type, or null when none matches.
	 * Returning right after the removal ends the loop before the iterator advances again, which
	 * avoids a ConcurrentModificationException.
	 */
	public ListItem removeItemByType(ListItemType type) {
		for(ListItem item : items) {
			if(item.type == type) {
				items.remove(item);
				return item;
			}
		}
		
		return null;
	}

	public void insertItem(ListItem item, int atIndex) {
		items.add(atIndex, item);
	}

	public void setFragment(GameListActions fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view can be attached before setItems is
		// called.
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).getTypeOrdinal();
	}

	@Override
	public int getViewTypeCount() {
		// One view type per ListItemType constant; the list view recycles rows only among rows
		// with the same value from getItemViewType, so the two must agree.
		return ListItemType.values().length;
	}

	public ListItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes whenever rows are inserted or removed;
		// hasStableIds therefore reports false.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always false, so the list view never switches to its empty view, even with zero rows.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list view ask isEnabled for each row, so rows whose item reports
		// disabled cannot be clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemAt(position).isEnabled();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = getItemAt(position);

		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflateItemView(item, parent);
		}

		try {
			bindView(item, view, position);
		} catch (GameListException e) {
			// retry binding with a freshly inflated view
			view = inflateItemView(item, parent);
			try {
				bindView(item, view, position);
			} catch (Exception ex) {
				AppContext.getInstance().logException(ex);
			}
		}

		return view;
	}

	private View inflateItemView(ListItem item, ViewGroup parent) {
		int layoutId = item.getLayoutId();
		// attachToRoot is false so the parent's layout parameters apply while the list view itself
		// adds the row.
		return LayoutInflater.from(context).inflate(layoutId, parent, false);
	}

	protected void bindView(ListItem item, View itemView, int position) throws GameListException {
		// Every cast in the bind methods, whether of the item or of the tag holder, can throw
		// ClassCastException; the catch turns it into GameListException, which is what makes
		// getView retry with a new view. Types with no case bind nothing, and an item with a null
		// type goes to bindDefault.
		try {
			if(item.type != null) {
				switch (item.type) {
					case HEADER:
						SectionHeader header = (SectionHeader) itemView.findViewById(ResourceIds.game_list_item_section_header);
						// A recycled view without the section header child cannot be bound as a
						// header, so the exception asks getView to inflate the header layout.
						if (header == null) {
							throw new GameListException();
						}
						bindHeader(header, (TextItem)item);
						break;
					case GAME_CELL:
						bindGameCell((GameItem)item, itemView, position);
						break;
					case WELCOME:
						bindWelcome(itemView);
						break;
					case STORE:
						bindStore(item, itemView);
						break;
					case FACEBOOK:
						bindFacebook(item, itemView);
						break;
					case FACEBOOKSMS:
						bindFacebookSms((FlaggedItem) item, itemView);
						break;					
					case HEADER_RIGHT:
						SectionHeader header2 = (SectionHeader) itemView.findViewById(ResourceIds.game_list_item_section_header);
						if (header2 == null) {
							throw new GameListException();
						}
						bindRightHeader(header2, (TextItem)item);
						break;
					case SUGGESTED_FRIEND:
						bindSuggestedFriend(itemView, ((SuggestedFriendItem)item).friend, position);
						break;
					case LEGAL:
						bindProductInfo(itemView);
						break;
					case LEADERBOARD_CONTENT:
						bindLeaderboard(itemView);
						break;
					case GAME_CREATE_HEADER:
						bindGameCreateHeader(itemView);
						break;
					case CUSTOM_DIALOG:
						bindCustomDialog((CustomDialogItem)item, itemView);
						break;
					case MOVE_WAITING:
						bindDetail(item, itemView);
						break;
					case SPIN:
						bindSpin(item, itemView);
						break;
					case INCENTIVIZED_AD:
						bindIncentivizedAd(item, itemView);
						break;
					case MFS_INVITE:
						bindMfsInvite(item, itemView);
						break;
					case SETTINGS:
						bindSettings(item, itemView);
						break;
					default:
				}
			} else {
				bindDefault(itemView, item);
			}
		} catch(ClassCastException ex) {
			// an item of an unexpected class is reported so the view can be inflated again
			throw new GameListException(ex);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Both ids are reset before the list view is told to rebind, so no row keeps a stale
		// selection or focus after the data changes.
		selectedGameId = -1;
		focusedGameId = -1;
		super.notifyDataSetChanged();
	}

	/**
	 * Subclasses override this hook to change how plain headers are aligned.
	 */
	protected Alignment getHeaderAlignment() {
		return Alignment.Center;
	}
	
	protected void bindHeader(SectionHeader header, TextItem item) {
		header.setType(getHeaderAlignment());
		header.setTitle(item.text);
	}

	protected Alignment getRightHeaderAlignment() {
		return Alignment.RightTab;
	}
	
	protected void bindRightHeader(SectionHeader header, TextItem item) {
		header.setType(getRightHeaderAlignment());
		header.setTitle(item.text);
	}
	
	protected void bindDefault(View itemView, ListItem item) {
	}

	protected void bindCustomDialog(CustomDialogItem item, View itemView) {
		WFCustomServerDialog dialog = item.dialog;
		if (dialog == null)
			return;
		CustomDialogHolder holder = (CustomDialogHolder) itemView.getTag();
		if (holder == null) {
			holder = new CustomDialogHolder(this, itemView);
			itemView.setTag(holder);
		}

		// The item's position field holds a background drawable resource id, not a row index.
		holder.panelContainer.setBackgroundResource(item.position);
		holder.progressBar.setVisibility(View.GONE);
		holder.titleText.setText(dialog.getCellHeaderText());
		holder.detailsText.setText(dialog.getCellDetailText());

		// A bitmap already on the dialog is shown at once; otherwise, when fetchImageFromServer
		// reports that a fetch began, the progress bar stands in for the image until the listener
		// is called. If neither applies, the image view is shown without a new bitmap.
		Bitmap bitmap = dialog.getImage();
		if (null != bitmap) {
			holder.image.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.image.setImageBitmap(bitmap);
		} else if (dialog.fetchImageFromServer(new CustomDialogImageListener(this))) {
			holder.image.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			// fall back to other image display
			holder.image.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		}

		holder.detailsText.setTextAppearance(context, TextAppearanceIds.game_list_item_custom_message);
	}

	protected void bindLeaderboard(View itemView) {
	}

	protected void bindWelcome(View itemView) {
		TitledTileHolder holder = (TitledTileHolder) itemView.getTag();
		if (holder == null) {
			holder = new TitledTileHolder(this, itemView);
			itemView.setTag(holder);
		}

		// The welcome title is the string resource with the app's game name inserted as its
		// argument.
		holder.titleText.setText(context.getString(StringResourceIds.game_list_item_welcome_title, AppContext.gameName(context)));

		// No game is passed, so updateTileBackground always picks the normal tile background for
		// the welcome tile.
		bindTile(holder.tileHolder, LetterTile.W, null);
		setTileVisibility(holder.tileHolder, false);
	}

	protected void bindFacebook(ListItem item, View itemView) {
		Object tag = itemView.getTag();
		if (tag == null) {
			tag = new FacebookMessageHolder(this, itemView);
			itemView.setTag(tag);
		}

		FacebookMessageHolder holder = (FacebookMessageHolder) tag;
        itemView.setBackgroundResource(item.position);

		// The message depends on state, checked in order: not logged in, then friends still
		// loading, then the online friend count.
		if (holder.messageText != null) {

			AdManager network = Analytics.getNetwork();
			if (!network.isLoggedIn()) {
				holder.messageText.setText(StringResourceIds.game_list_item_facebook_login_description);
			} else if (network.isLoadingFriends(context)) {
				holder.messageText.setText(StringResourceIds.game_list_item_facebook_loading_description);
			} else {
				AdConfig adConfig = network.getUser();
				AccountManager userManager = ServiceLocator.getUserManager();

				// display message based on number of friends
				int onlineFriendCount = adConfig == null ? 0 : userManager.getOnlineFriendCount();

				if (onlineFriendCount == 0) {
					holder.messageText.setText(StringResourceIds.game_list_item_facebook_no_facebook_friends_description);
				} else if (onlineFriendCount == 1) {
					holder.messageText.setText(StringResourceIds.game_list_item_facebook_facebook_friend_one_description);
				} else {
					// Two or more friends use the formatted string; with 3 online friends the
					// argument is "3".
					holder.messageText.setText(context.getString(StringResourceIds.game_list_item_facebook_facebook_friends_description, String.valueOf(onlineFriendCount)));
				}

				// display new friend count
				if (holder.badge != null) {
					if (adConfig == null) {
						holder.badge.setVisibility(View.GONE);
					} else {
						// use cached value if we have it
						int cachedCount = userManager.getCachedNewFacebookCount();
						// A negative cached count means the count is not known yet; in that case
						// GameCountTask fetches it in the background and receives the holder so it
						// can set the badge later.
						if (cachedCount >= 0) {
							holder.setBadgeCount(cachedCount);
						} else {
							// otherwise load the new count in the background
							new GameCountTask(this, userManager, holder).execute();
						}
					}
				}
			}
		}
	}
	
	protected void bindMfsInvite(ListItem item, View itemView) {
		Object tag = itemView.getTag();
		if (tag == null) {
			tag = new MfsHolder(this, itemView);
			itemView.setTag(tag);
		}
		
		MfsHolder holder = (MfsHolder) tag;
		
		int position = item.position;
		holder.panelContainer.setBackgroundResource(position);

		holder.messageText.setTextAppearance(context, TextAppearanceIds.game_list_item_mfs_message);
	}
	
	protected void bindIncentivizedAd(ListItem item, View itemView) {
		Object tag = itemView.getTag();
		if (tag == null) {
			tag = new OfferHolder(this, itemView);
			itemView.setTag(tag);
		}

		OfferHolder holder = (OfferHolder) tag;
		// The fragment must be a GameListFragment; any other type throws ClassCastException here,
		// which bindView reports as GameListException.
		GameListFragment iFragment = (GameListFragment)fragment;
		IncentivizedAd ad = iFragment.getIncentivizedAd();
		
		//set the background
        String imageUrl = ad.getOfferImageURL();
		// With no image URL the panel keeps whatever background it already had.
		if (imageUrl != null) {
			Bitmap bitmap = Analytics.getConfigManager().getCachedBitmap(imageUrl);
			if (bitmap != null) {
				// get the cached image if there is one
				holder.panelContainer.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			} else {
				// otherwise load the image
				ServiceLocator.getDataManager().loadImage("0", imageUrl, imageUrl, new GameImageCallback(this, holder, imageUrl));
			}
		}
		
		// A null offer text leaves the recycled row's previous text in place.
		String offerText = ad.getOfferText();
        if (offerText != null) {
        	holder.offerText.setText(offerText);
        }
	}
	
	protected void bindFacebookSms(FlaggedItem item, View itemView) {
		Object tag = itemView.getTag();
		if (tag == null) {
			tag = new FacebookSmsHolder(this, itemView);
			itemView.setTag(tag);
		}

		// The row has two layouts in one view: split Facebook and SMS boxes side by side, or one
		// single box. Each message is written to both versions, short text for the split box and
		// full text for the single one.
		FacebookSmsHolder holder = (FacebookSmsHolder) tag;
		int position = item.position;
		holder.panelContainer.setBackgroundResource(position);

		if (holder.facebookMessage != null) {
			AdManager network = Analytics.getNetwork();
			holder.facebookMessage.setTextAppearance(context, TextAppearanceIds.game_list_item_facebook_login_message);
			holder.singleFacebookMessage.setTextAppearance(context, TextAppearanceIds.game_list_item_facebook_login_message);
			if (!network.isLoggedIn()) {
				holder.facebookMessage.setText(StringResourceIds.game_list_item_facebook_login_description_short);
				holder.singleFacebookMessage.setText(StringResourceIds.game_list_item_facebook_login_description);
			} else if (network.isLoadingFriends(context)) {
				holder.facebookMessage.setText(StringResourceIds.game_list_item_facebook_loading_description);
				holder.singleFacebookMessage.setText(StringResourceIds.game_list_item_facebook_loading_description);
			} else {
				AdConfig adConfig = network.getUser();
				AccountManager userManager = ServiceLocator.getUserManager();

				// display message based on number of friends
				int onlineFriendCount = adConfig == null ? 0 : userManager.getOnlineFriendCount();

				// Same counting as bindFacebook: 0 or 1 friends use fixed strings, more use
				// formatted ones, e.g. 4 online friends puts "4" into both the short and the full
				// text.
				if (onlineFriendCount == 0) {
					holder.facebookMessage.setText(StringResourceIds.game_list_item_facebook_no_facebook_friends_description);
					holder.singleFacebookMessage.setText(StringResourceIds.game_list_item_facebook_no_facebook_friends_description);
				} else if (onlineFriendCount == 1) {
					holder.facebookMessage.setText(StringResourceIds.game_list_item_facebook_facebook_friend_one_description);
					holder.singleFacebookMessage.setText(StringResourceIds.game_list_item_facebook_facebook_friend_one_description);
				} else {
					holder.facebookMessage.setText(context.getString(StringResourceIds.game_list_item_facebook_facebook_friends_description_short, String.valueOf(onlineFriendCount)));
					holder.singleFacebookMessage.setText(context.getString(StringResourceIds.game_list_item_facebook_facebook_friends_description, String.valueOf(onlineFriendCount)));
				}

				// display new friend count
				if (holder.facebookBadge != null) {
					if (adConfig == null) {
						holder.facebookBadge.setVisibility(View.GONE);
						holder.singleFacebookBadge.setVisibility(View.GONE);
					} else {
						// use cached value if we have it
						int cachedCount = userManager.getCachedNewFacebookCount();
						// A negative cached count means unknown, so GameCountLoadTask loads it and
						// updates the holder's badges.
						if (cachedCount >= 0) {
							holder.setBadgeCount(cachedCount);
						} else {
							// otherwise load the new count in the background
							new GameCountLoadTask(this, userManager, holder).execute();
						}
					}
				}
			}
		}

		tag = itemView.getTag();
		if (tag == null) {
			tag = new SmsHolder(this, itemView);
			itemView.setTag(tag);
		}

		holder.smsMessage.setTextAppearance(context, TextAppearanceIds.game_list_item_sms_message);
		
			// Facebook boxes get the row-style touch listener and SMS boxes the button-style one;
			// both factories are hooks subclasses can override.
			holder.facebookClickbox.setOnTouchListener(createRowTouchListener(holder));
			holder.facebookSingleClickbox.setOnTouchListener(createRowTouchListener(holder));
			holder.smsClickbox.setOnTouchListener(createButtonTouchListener(holder));
			holder.smsSingleClickbox.setOnTouchListener(createButtonTouchListener(holder));

			// Start from the split layout on every bind so a recycled row does not keep the
			// visibility from its last item.
			holder.smsClickbox.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.facebookClickbox.setVisibility(View.VISIBLE);
			holder.smsSingleClickbox.setVisibility(View.GONE);
			holder.facebookSingleClickbox.setVisibility(View.GONE);

		// not selected: only the single facebook box is shown
		if (!item.selected) {
			holder.smsClickbox.setVisibility(View.GONE);
			holder.smsSingleClickbox.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.facebookClickbox.setVisibility(View.GONE);
			holder.facebookSingleClickbox.setVisibility(View.VISIBLE);
		}

		// not checked: only the single sms box is shown
		if (!item.checked) {
			holder.smsClickbox.setVisibility(View.GONE);
			holder.smsSingleClickbox.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
			holder.facebookClickbox.setVisibility(View.GONE);
			holder.facebookSingleClickbox.setVisibility(View.GONE);			
		}
	}
	
	protected View.OnTouchListener createRowTouchListener(FacebookSmsHolder holder) {
		return new GameRowTouchListener(this, holder);
	}

	protected View.OnTouchListener createButtonTouchListener(FacebookSmsHolder holder) {
		return new ButtonTouchListener(this, holder);
	}

	/**
	 * When visible, the indicator shows and the letter and value texts become INVISIBLE, keeping
	 * their space so the tile does not change size; when hidden, the indicator is GONE.
	 */
	public void setTileVisibility(TileHolder tileHolder, boolean visible) {
		tileHolder.activityIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
		tileHolder.tileValueText.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		tileHolder.tileLetterText.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}

	protected void updateTileBackground(TileHolder tileHolder, WFGame game) {
		// A null game counts as in sync and gets the normal tile background.
		boolean outOfSync = game != null && game.isGameOutOfSync();
		if (outOfSync) {
			tileHolder.tileImage.setBackgroundResource(DrawableIds.lettertile_out_of_sync);
		} else {
			tileHolder.tileImage.setBackgroundResource(DrawableIds.lettertile);
		}
	}

	protected void bindTile(TileHolder tileHolder, LetterTile tile, WFGame game) {
		tileHolder.tileLetterText.setText(tile.getCharacter());
		tileHolder.tileValueText.setText(tile.getCharacterValue());
		updateTileBackground(tileHolder, game);
	}

	/**
	 * The tile letter is the upper-cased first character of the opponent's display name, e.g.
	 * "sam" gives "S", and "?" stands in for a null or empty name. The value comes from the
	 * LetterTile found for the name, also falling back to "?". The background is updated even when
	 * the game is null.
	 */
	protected void bindOpponentTile(TileHolder tileHolder, WFGame game) {
		if (game != null) {
			AccountManager userManager = ServiceLocator.getUserManager();
			WFUser opponent = userManager.getUser(game.getOpponentId());
			
			String userName = opponent.getDisplayName();

			String initial = userName != null && userName.length() > 0 ? String.valueOf(Character.toUpperCase(userName.charAt(0))) : "?";
			tileHolder.tileLetterText.setText(initial);

			String tileValue = "?";
			if (userName != null) {
				LetterTile tile = LetterTile.getLetterTile(userName);
				if (tile != null) {
					tileValue = tile.getCharacterValue();
				}
			}
			tileHolder.tileValueText.setText(tileValue);
		}
		updateTileBackground(tileHolder, game);
	}

	/**
	 * Blanks both tile texts so a Facebook picture shown in the tile is not overlaid with letters.
	 */
	protected void clearTile(TileHolder tileHolder, WFGame game) {
		tileHolder.tileLetterText.setText("");
		tileHolder.tileValueText.setText("");
	}

	public void setViewEnabled(View actionView, boolean enabled) {
		// A focusable child in a list row takes item clicks away from the row, so the view is kept
		// unfocusable; a disabled view is also removed from layout with GONE.
		actionView.setFocusable(false);
		actionView.setEnabled(enabled);
		if (enabled) {
			actionView.setVisibility(View.VISIBLE);
		} else {
			actionView.setVisibility(View.GONE);
		}
	}

	public void setFocusedGameId(long gameId) {
		focusedGameId = gameId;
	}

	public boolean isFocusedGame(long gameId) {
		return focusedGameId == gameId;
	}

	protected void bindProductInfo(View view) {
		LegalHolder holder = (LegalHolder) view.getTag();
		if (holder == null) {
			holder = new LegalHolder(this, view);
			view.setTag(holder);
		}

		if (holder.trademarkText != null) {
			// The version name is formatted into the product info string with the English locale,
			// so digits in the text do not depend on the device's locale.
			String text = String.format(Locale.ENGLISH, context.getString(StringResourceIds.game_list_product_info), AppVersionUtil.getVersionName(context));
			holder.trademarkText.setText(text);
		}

		if(holder.linkText != null) {
			// The link is shown and made clickable only when debug mode is enabled.
			if (AppContext.getInstance().isDebugEnabled()) {
				holder.linkText.setVisibility(View.VISIBLE);
				holder.linkText.setOnClickListener(new HeaderClickListener(this));
			} else {
				holder.linkText.setVisibility(View.GONE);
			}
		}

		if (holder.logo != null) {
			holder.logo.setOnClickListener(new SettingsClickListener(this));
		}


		holder.buildDetailsButton.setOnClickListener(new FooterClickListener(this));
	}

	protected void bindGameCreateHeader(View itemView) {
		GameCreateHolder holder = (GameCreateHolder) itemView.getTag();

		if (holder == null) {
			holder = new GameCreateHolder(this, itemView);
			itemView.setTag(holder);
		}

		holder.createButtonContainer.setOnClickListener(new ListClickListener(this));
	}

	public boolean isGameActive(WFGame game) {
		// A null game is never active; otherwise the game manager decides by game id.
		return game != null && ServiceLocator.getGameManager().isActive(game.getGameId());
	}

	protected void bindStore(ListItem item, View itemView) {
		Object tag = itemView.getTag();
		if (tag == null) {
			tag = new StoreHolder(this, itemView);
			itemView.setTag(tag);
		}

		StoreHolder holder = (StoreHolder) tag;

		int position = item.position;
		holder.panelContainer.setBackgroundResource(position);

		holder.storeMessage.setTextAppearance(context, TextAppearanceIds.game_list_item_store_message);
		holder.storeMessage.setText(StringResourceIds.game_list_item_store_description);
	}

	protected void bindDetail(ListItem item, View itemView) {
		WaitingHolder holder = (WaitingHolder) itemView.getTag();
		if (holder == null) {
			holder = new WaitingHolder(this, itemView);
			itemView.setTag(holder);
		}

		holder.panelContainer.setBackgroundResource(item.position);
		holder.messageText.setTextAppearance(context, TextAppearanceIds.game_list_item_detail);
	}

	protected void bindSpin(ListItem item, View itemView) {
	}

    protected void bindSettings(ListItem item, View itemView) {
		Object tag = itemView.getTag();
		if (tag == null) {
			tag = new SettingsHolder(this, itemView);
			itemView.setTag(tag);
		}

		SettingsHolder holder = (SettingsHolder) tag;

		// The badge is hidden first so a recycled row never keeps an old count. It is shown only
		// when a subclass enables showsUnreadBadge and the unread count is above 0.
		holder.settingsBadge.setVisibility(View.GONE);
		if (showsUnreadBadge()) {
			int unreadCount = ServiceLocator.getDataManager().getUnreadCount();
			if(unreadCount > 0) {
				holder.settingsBadge.setText(Integer.toString(unreadCount));
				holder.settingsBadge.setVisibility(View.VISIBLE);
			}
		}

		int position = item.position;
		holder.panelContainer.setBackgroundResource(position);
    }

	public boolean showsUnreadBadge() {
		return false;
	}

	protected String getSecondaryText(GameItem item) {
		return "";
	}

	protected void bindGameCell(GameItem gameItem, View itemView, int position) {
		WFGame game = gameItem.game;
		GameCellState gameState = gameItem.gameState;
		// Items without a game or a state are skipped, leaving the row with whatever it showed
		// before.
		if (game == null || gameState == null) {
			return;
		}

		if (itemView.getTag() == null) {
			itemView.setTag(new GameItemHolder(this, itemView));
		}

		AccountManager userManager = ServiceLocator.getUserManager();
		WFUser opponent = userManager.getUser(game.getOpponentId());
		// A Facebook picture is used only with a valid session and an opponent whose Facebook id
		// is positive.
		boolean opponentHasFacebookId = Analytics.getNetwork().isSessionValid() && opponent != null && opponent.getFacebookId() > 0;

		String opponentDisplayName = opponent != null ? opponent.getDisplayName() : "?";

		int unreadChatMessageCount = game.getNumberOfUnreadChatMessages();

        boolean itemIsFocused = game.getGameId() == focusedGameId;

		// Nudge appears only on an unfocused row where the opponent must move, the game is not
		// pending and the game manager reports it active. Rematch appears on any unfocused row
		// whose item is marked as the user's turn.
		boolean showNudge = !itemIsFocused && gameState == GameCellState.MOVE_OPPONENT && !isPendingGameId(game.getGameId()) && isGameActive(game);

		boolean showRematch = !itemIsFocused && gameItem.myTurn;

		boolean isChatDeliveryFailed = ServiceLocator.getChatManager().hasChatError(game.getGameId());
		// The chat badge shows for unread messages or a failed delivery; the failure icon takes
		// precedence and drops the count text.
		boolean showChatCount = unreadChatMessageCount > 0 || isChatDeliveryFailed;
		int position2 = gameItem.position;
		GameItemHolder holder = (GameItemHolder) itemView.getTag();
		//change background
		holder.panelContainer.setBackgroundResource(position2);
		
		// display or hide the move indicator/actions
		if (showsStatusIcon()) {
			// The move indicator only shows when no nudge, rematch or focus action occupies its
			// place; e.g. an active game waiting on the opponent shows the nudge and hides the
			// indicator.
			boolean showMoveIndicator = gameState != GameCellState.MOVE_SEARCHING && !showNudge && !showRematch && !itemIsFocused;
			holder.moveUserIndicator.setVisibility(showMoveIndicator ? View.VISIBLE : View.GONE);
		}
		// Only the selected game shows the activity indicator in its tile.
		setTileVisibility(holder.tileHolder, game.getGameId() == selectedGameId);
		// The delete button is visible only on the focused row; its listener is attached on every
		// bind.
		setViewEnabled(holder.deleteButton, itemIsFocused);
		holder.deleteButton.setOnClickListener(new GameRowClickListener(this, game));

		// bind items to holder
		holder.titleText.setText(getGameTitle(gameItem, opponentDisplayName));
		holder.titleText.setTextAppearance(context, getTitleResource(gameItem));

		if (gameState == GameCellState.MOVE_SEARCHING) {
			holder.detailTimeText.setVisibility(View.GONE);
			holder.detailText.setText(context.getString(StringResourceIds.game_list_item_searching_detail));
			holder.detailText.setTextAppearance(context, TextAppearanceIds.game_list_item_searching_detail);
			holder.detailText.setVisibility(View.VISIBLE);
		} else {
			bindGameDetail(holder, gameItem);
		}

        holder.chatCountText.setVisibility(showChatCount ? View.VISIBLE : View.GONE);
        if (isChatDeliveryFailed) {
            holder.chatCountText.setBackgroundResource(DrawableIds.game_list_item_chat_error);
            holder.chatCountText.setText("");
        } else if (unreadChatMessageCount > 0) {
            holder.chatCountText.setBackgroundResource(DrawableIds.game_list_item_chat_bubble_right_9p);
            holder.chatCountText.setText(Integer.toString(unreadChatMessageCount));
        }

		// Searching games and unknown opponents get the question-mark tile. Otherwise a known
		// opponent gets a Facebook picture or a letter tile, and setting a null bitmap keeps a
		// recycled picture from showing behind the letters.
		if (gameState != GameCellState.MOVE_SEARCHING && opponent != null) {
			if (opponentHasFacebookId) {
				holder.tileHolder.tileImage.setupForFacebookId(opponent.getFacebookId());
				holder.tileHolder.tileImage.setBackgroundResource(DrawableIds.fb_image_background);
				clearTile(holder.tileHolder, game);
			} else {
				holder.tileHolder.tileImage.setImageBitmap(null);
				bindOpponentTile(holder.tileHolder, game);
			}
		} else {
			holder.tileHolder.tileImage.setImageBitmap(null);
			bindTile(holder.tileHolder, LetterTile.QuestionMark, game);
		}
		holder.nudgeText.setVisibility(showNudge ? View.VISIBLE : View.GONE);
		// Click listeners are attached only while the button is visible.
		if (showNudge) {
			holder.nudgeText.setOnClickListener(new NudgeClickListener(this, game));
		}

		holder.rematchText.setVisibility(showRematch ? View.VISIBLE : View.GONE);
		if (showRematch) {
			holder.rematchText.setOnClickListener(new RematchClickListener(this, game));
		}

		// Called last so subclasses can change anything bound above.
		onGameCellBound(holder);
	}

	protected void onGameCellBound(GameItemHolder holder) {
		// for subclasses
	}
	
	protected void bindGameDetail(GameItemHolder holder, GameItem gameItem) {
		String detail = getDetailText(gameItem);
		String secondaryDetail = getSecondaryText(gameItem);

		// Each detail line is hidden when its text is null or empty, so an empty secondary text
		// from the default getSecondaryText hides the time line.
		holder.detailText.setVisibility(detail != null && detail.length() > 0 ? View.VISIBLE : View.GONE);
		holder.detailTimeText.setVisibility(secondaryDetail != null && secondaryDetail.length() > 0 ? View.VISIBLE : View.GONE);

		holder.detailText.setText(detail);
		holder.detailTimeText.setText(secondaryDetail);
		holder.detailText.setTextAppearance(context, TextAppearanceIds.game_list_item_detail);
	}
	
	public String getGameTitle(GameItem gameItem, String opponentName) {
		if (gameItem.gameState == GameCellState.MOVE_SEARCHING) {
			return context.getString(StringResourceIds.game_list_item_searching_title);
		} else {
			return opponentName;
		}
	}

	/**
	 * States not listed here return 0 instead of a text appearance id.
	 */
	public int getTitleResource(GameItem gameItem) {
		switch (gameItem.gameState) {
		case MOVE_USER:
		case MOVE_OPPONENT:
		case OUT_OF_SYNC:
			return TextAppearanceIds.game_list_item_title;
		case WON_USER:
		case WON_OPPONENT:
		case INVITE_DECLINED_OPPONENT:
		case INVITE_DECLINED_USER:
		case DRAW:
			return TextAppearanceIds.game_list_item_title_game_over;
		case MOVE_SEARCHING:
			return TextAppearanceIds.game_list_item_searching_title;
		}
		return 0;
	}

	public boolean showsStatusIcon() {
		return true;
	}
	
	protected boolean isUnviewedGame(WFGame game) {
		// A game counts as unviewed only when a subclass turns on showsCreationDate; by default
		// this is always false.
		return showsCreationDate() && !game.hasViewedCurrentDisplayState();
	}	
	
	protected boolean showsCreationDate() {
		return false;
	}
	
	/**
	 * Checks run in order: a user move still being sent returns the sending text first. Finished
	 * games then get a result text unless showsGameStartTime is on. Any other game with an update
	 * time gets a last-move text. If none of these applies, the no-moves default is returned.
	 */
	public String getDetailText(GameItem gameItem) {
		// default
		String str = context.getString(StringResourceIds.game_list_item_detail_no_moves);

        WFGame game = gameItem.game;
        
		if (game.getDisplayState() == WFGame.WFGameDisplayState.MOVE_USER && gameItem.pendingUpdate) {
			return context.getResources().getString(StringResourceIds.game_move_sending);
		}

		WFGame.WFGameDisplayState state = game.getDisplayState();
		if (game.isGameOver() && !showsGameStartTime()) {
			switch (state) {
			case MOVE_USER:
				break;
			case MOVE_OPPONENT:
				break;
			case DRAW:
				str = context.getString(StringResourceIds.game_status_draw);
				break;
			case WON_USER:
				// Unviewed finished games hide the outcome behind the see-who-won text;
				// resignations map to a win for the side that did not resign.
				str = context.getString(isUnviewedGame(game) ? StringResourceIds.game_status_see_who_won : StringResourceIds.game_status_won_user);
				break;
			case WON_OPPONENT:
				str = context.getString(isUnviewedGame(game) ? StringResourceIds.game_status_see_who_won : StringResourceIds.game_status_won_opponent);
				break;
			case RESIGNED_USER:
				str = context.getString(isUnviewedGame(game) ? StringResourceIds.game_status_see_who_won : StringResourceIds.game_status_won_opponent);
				break;
			case RESIGNED_OPPONENT:
				str = context.getString(isUnviewedGame(game) ? StringResourceIds.game_status_see_who_won : StringResourceIds.game_status_won_user);
				break;
			case INVITE_DECLINED_USER:
				// The declined text depends on who declined, not on the display state alone.
				str = context.getString(game.isDeclinedByOpponent() ? StringResourceIds.game_status_invite_declined_opponent : StringResourceIds.game_status_invite_declined_user);
				break;
			case INVITE_DECLINED_OPPONENT:
				break;
			default:
				break;
			}
		} else if (game.getUpdatedAt() != null) {
			boolean isGameActive = isGameActive(game);
			// An active game waiting on the opponent uses the nudge variant of the last-move text.
			if (state == WFGame.WFGameDisplayState.MOVE_OPPONENT && isGameActive) {
				str = String.format(context.getString(StringResourceIds.game_list_item_detail_last_move_nudge), game.getDetailString(context));
			} else {
				// display the date the game was created
				if (showsGameStartTime()) {
					// With showsGameStartTime on, the creation time replaces the game's own detail
					// string, formatted with the default locale as short month, day, and 12-hour
					// time.
					SimpleDateFormat format = new SimpleDateFormat("MMM d, h:mm a");
					String date = format.format(game.getCreatedAt());
					str = String.format(context.getString(StringResourceIds.game_list_item_detail_last_move), date);
				} else {
					str = String.format(context.getString(StringResourceIds.game_list_item_detail_last_move), game.getDetailString(context));
				}
			}
		}
		return str;
	}

	public boolean showsGameStartTime(){
		return false;
	}
	
	protected void bindSuggestedFriend(View itemView, final WFSuggestedFriend friend, int position) {
		final WFUser user = friend.getUser();
		// A friend without a user binds nothing. A friend without a valid Facebook session or id
		// gets a holder, but its texts and tile are left as they were.
		if (user == null) return;
		if (itemView.getTag() == null) {
			itemView.setTag(new SuggestedFriendHolder(this, itemView));
		}

		SuggestedFriendHolder holder = (SuggestedFriendHolder) itemView.getTag();
		
		boolean userHasFacebookId = Analytics.getNetwork().isSessionValid() && user.getFacebookId() > 0;
		if (userHasFacebookId) {				
			if (holder.titleText != null) {
				holder.titleText.setText(context.getString(StringResourceIds.game_list_item_suggested_friend_title, user.getDisplayName()));
			}
			if (holder.descriptionText != null) {
				holder.descriptionText.setText(SuggestedFriendText.getMessage(context, friend));
			}
			holder.tileHolder.tileImage.setupForFacebookId(user.getFacebookId());
			holder.tileHolder.tileImage.setBackgroundResource(DrawableIds.fb_image_background);
			holder.tileHolder.tileLetterText.setText("");
			clearTile(holder.tileHolder, null);
			setTileVisibility(holder.tileHolder, false);	
		}
	}
	
	public void addPendingGameId(long gameId) {
		pendingGameIds.add(gameId);
	}
	
	public boolean isPendingGameId(long gameId) {
		return pendingGameIds.contains(gameId);
	}

	/**
	 * Play the row tap animation.
	 */
	public void playTapAnimation(View v, Runnable runnable) {
        // Integer division happens before the cast, so a 301-pixel-wide row scales around x =
        // 150.0.
        final float centerX = (float)(v.getWidth() / 2);
        final float centerY = (float)(v.getHeight() / 2);

        // The shrink runs from full size to zero over 250 ms and carries the RowAnimationListener
        // holding the runnable.
        ScaleAnimation miniZoom = new ScaleAnimation(1f, 0, 1f, 0, centerX, centerY);
        miniZoom.setDuration(250);
        final RowAnimationListener listener = new RowAnimationListener(this, v, runnable);
        miniZoom.setAnimationListener(listener);

        final float centerX2 = (float)(v.getWidth() / 2);
        final float centerY2 = (float)(v.getHeight() / 2);

        // The first animation grows the row to 120% over 150 ms. Its ZoomAnimationListener
        // receives the shrink animation, so the two run as a sequence from this one call.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, centerX2, centerY2);
        animation.setDuration(150);
        final ZoomAnimationListener listener2 = new ZoomAnimationListener(this, v, miniZoom);
        animation.setAnimationListener(listener2);
        v.startAnimation(animation);
	}
}
