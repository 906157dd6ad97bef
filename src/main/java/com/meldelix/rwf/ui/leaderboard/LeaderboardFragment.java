/*
 * Shows leaderboards as a tabbed view pager of list pages, one page per Metric, for a chosen
 * Period in local or global scope. loadLeaderboard is the central path: it records the period,
 * rewrites the header, refreshes the activity title, pushes cached results into the created pages
 * through updateCurrentUserRank, and on a cache miss sets the host loading and asks the friend
 * manager to fetch, with callbacks that hold this fragment. Tapping an entry leads, after a rank
 * check in global scope, to a yes/no dialog whose yes answer creates a game against that entry's
 * player.
 */
package com.meldelix.rwf.ui.leaderboard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.EntrySelectionListener;
import com.meldelix.gamelist.FragmentHost;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.GameCreateCallback8;
import com.meldelix.gamelist.LeaderboardBatchCallback;
import com.meldelix.gamelist.LeaderboardCache;
import com.meldelix.gamelist.LeaderboardGameCallback;
import com.meldelix.gamelist.LeaderboardPageChangeListener;
import com.meldelix.gamelist.LeaderboardPagerAdapter;
import com.meldelix.gamelist.LeaderboardResultCallback2;
import com.meldelix.gamelist.LeaderboardUserCallback;
import com.meldelix.gamelist.Metric;
import com.meldelix.gamelist.Period;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.TypefaceCache;
import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class LeaderboardFragment extends BaseFragment implements EntrySelectionListener
{
	/**
	 * Period on display; null until onCreateView's first loadLeaderboard call, and read by the
	 * analytics labels and the activity title.
	 */
	private Period timeFrame;
	/**
	 * Used here only as the prefix of analytics labels, joined by an underscore to the lowercased
	 * period name.
	 */
	private String sortField;
	private LeaderboardCache leaderboardCache;
	private PagerSlidingTabStrip tabStrip;
	private TextView timeLeftView;
	private ViewPager viewPager;
	private LeaderboardPagerAdapter pagerAdapter;
	/**
	 * false means local results, true means global; flipped by toggleGlobal, which then forces a
	 * reload.
	 */
	private boolean globalMode = false;
	/**
	 * Entry tapped last, kept so that a yes on the start-game dialog knows which player's id to
	 * create the game with.
	 */
	private WFLeaderboardEntry selectedEntry;

	/**
	 * Both callbacks are made once per fragment and hold this fragment so they can call back into
	 * it.
	 */
	private final ResultCallback<WFGame> gameCreateCallback = new LeaderboardGameCallback(this);

	private final ResultCallback<GameRound> resultCallback = new GameCreateCallback8(this);

	/**
	 * These static accessors give outside code, such as the callbacks, access to private state and
	 * private methods.
	 */
	public static ResultCallback<GameRound> getResultCallback(LeaderboardFragment fragment) {
		return fragment.resultCallback;
	}

	public static LeaderboardCache getLeaderboardCache(LeaderboardFragment fragment) {
		return fragment.leaderboardCache;
	}

	public static Period getTimeFrame(LeaderboardFragment fragment) {
		return fragment.timeFrame;
	}

	public static String getSortField(LeaderboardFragment fragment) {
		return fragment.sortField;
	}

	public static String setSortField(LeaderboardFragment fragment, String sortField) {
		fragment.sortField = sortField;
		return sortField;
	}

	public static void refreshResults(LeaderboardFragment fragment) {
		fragment.updateCurrentUserRank();
	}

	public static void showStartGamePrompt(LeaderboardFragment fragment, WFUser user) {
		fragment.showStartGameDialog(user);
	}

	public static void showErrorDialog(LeaderboardFragment fragment, String title, String message) {
		fragment.showErrorMessage(title, message);
	}

	public static boolean isGlobalMode(LeaderboardFragment fragment) {
		return fragment.globalMode;
	}

	@Override
	public FragmentHost getHost() {
		return (FragmentHost) super.getHost();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cache comes from the same locator call that loadLeaderboard later uses to fetch.
		this.leaderboardCache = ServiceLocator.getFriendManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leaderboard_fragment, container, false);

		this.timeLeftView = (TextView) view.findViewById(R.id.leaderboard_time_left);
		this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.leaderboard_tabs);
		this.viewPager = (ViewPager) view.findViewById(R.id.leaderboard_view_pager); // Load the view pager.

		// No gap between pages.
		this.viewPager.setPageMargin(0);

		// Number of fragments to the left/right to keep cached.
		this.viewPager.setOffscreenPageLimit(3);

		// Create an adapter that "knows" how to create the fragments that will be shown in the pager.
		this.pagerAdapter = new LeaderboardPagerAdapter(this, getActivity().getSupportFragmentManager());

		// Attach the adapter to the view pager.
		this.viewPager.setAdapter(this.pagerAdapter);
		this.tabStrip.setViewPager(this.viewPager);
		this.tabStrip.setShouldExpand(true);
		// The indicator is 4 dp, converted to pixels for this screen's density.
		this.tabStrip.setIndicatorHeight(ViewAnimUtils.dpToPx(getActivity(), 4));
		this.tabStrip.setIndicatorBottomMargin(1.0F);
		this.tabStrip.setBackgroundResource(R.drawable.subheader_leaderboard_slider);
		this.tabStrip.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
		this.tabStrip.setDividerColorResource(R.color.tab_divider);

		// Set font typeface.
		Typeface font = TypefaceCache.getTypeface(getSafeContext(), getSafeContext().getString(R.string.bullfight_typeface));
		this.tabStrip.setTypeface(font, Typeface.BOLD);
		this.tabStrip.setTextColor(getResources().getColor(R.color.leaderboard_tabs_text));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The resource string is parsed as a size in sp and converted to pixels, then truncated to
		// int; for example, 14 sp at a scaled density of 2.0 gives 28 px.
		this.tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				Float.parseFloat(getStringResource(R.string.leaderboard_slider_text_size)), dm));

		// The first tab and the "score" label are set before the first load so that the analytics
		// labels already have a prefix.
		this.viewPager.setCurrentItem(0);
		this.sortField = "score";

		// Initialize the pager tab strip change listener.
		this.tabStrip.setOnPageChangeListener(new LeaderboardPageChangeListener(this));
		
		// The forced first load sets timeFrame to ThisWeek in the current scope.
		this.loadLeaderboard(Period.ThisWeek, true, this.globalMode);
		
		this.timeLeftView.setText(leaderboardCache.getResetString(this.getSafeContext()));

		return view;
	}

	/**
	 * @return True if the global scope is on for the leaderboard.
	 */
	public boolean isGlobalEnabled() {
		return this.globalMode;
	}
	
	public void toggleGlobal() {
		// Flips the scope and forces a reload of the current period, even though the period is
		// unchanged.
		this.globalMode = !this.globalMode;
		this.loadLeaderboard(this.timeFrame, true, this.globalMode);
	}
	
	public Period getCurrentTimeFrame() {
		return this.timeFrame;
	}
	
	public void loadTimeFrame(Period newFrame, boolean immediate) {
		// With immediate false, nothing reloads if newFrame equals the period already shown.
		this.loadLeaderboard(newFrame, immediate, this.globalMode);
	}
	
	/**
	 * Returns true only when page 0 exists and every name has a cached result in the given scope,
	 * so an empty list gives true. While page 0 is not yet created it returns false, which makes
	 * loadLeaderboard fetch.
	 */
	public boolean areAllCached(List<String> boardNames, boolean global) {
		if (this.pagerAdapter.getFragment(0) != null) {
			for (String name : boardNames) {
				if (!leaderboardCache.hasResult(name, global)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Load new result to present.
	 * @param p The new Period for the result.
	 * @param immediate If true, the result is reloaded even when the period is unchanged.
	 * @param global Whether the cache is checked for global results.
	 */
	public void loadLeaderboard(Period p, boolean immediate, final boolean global) {
		// For example, loadTimeFrame(ThisWeek, false) while ThisWeek is shown does nothing at all.
		if (immediate || this.timeFrame != p) {
			this.timeFrame = p;
			
			// Last-week header: the end date is the latest Sunday on or before today, and the
			// start date is the Monday six days earlier.
			if (this.timeFrame == Period.LastWeek) {
		        Calendar cal = new GregorianCalendar();
		        // Rebuilt from year, month and date only, so the time of day is midnight.
		        Calendar endDate = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		        // Move back to the previous Sunday. Sunday is day 1. Don't change the day if it is already Sunday.
		        while (endDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
		        	// For example, on a Wednesday the loop steps back three days to Sunday; on a
		        	// Sunday it does not run.
		        	endDate.add(Calendar.DAY_OF_WEEK, -1);
		        }
		        // Cloned so that moving the start date leaves the end date untouched.
		        Calendar startDate = (Calendar)endDate.clone();
		        // Move back 6 days to Monday.
		        startDate.add(Calendar.DAY_OF_WEEK, -6);

				// Month and day only, with no year, in the default locale since none is passed.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
				
				// The header resource takes the start date and then the end date as its two format
				// arguments.
				String timeLeftText = String.format(
						getStringResource(R.string.LeaderboardLastWeekHeader),
						dateFormat.format(startDate.getTime()),
						dateFormat.format(endDate.getTime()));
				
				this.timeLeftView.setText(timeLeftText);
			} else if (this.timeFrame == Period.AllTime) {
				this.timeLeftView.setText(getStringResource(R.string.LeaderboardAllTimeHeader));
			} else {
				this.timeLeftView.setText(leaderboardCache.getResetString(this.getSafeContext()));
			}
			((BaseGameActivity)this.getActivity()).updateTitle();
			// Global scope checks and fetches only the current tab's board; local scope checks
			// every board of the period and fetches them in one batch.
			if (this.globalMode) {
				final int position = this.viewPager.getCurrentItem();

				// The board key pairs the period with the Metric at the current tab position, so
				// tab order and Metric values must line up.
				String boardName = LeaderboardCache.boardKey(p, Metric.forValue(position));
				// Cached results reach the pages before the cache check, so pages with nothing
				// cached get null until new data arrives.
				this.updateCurrentUserRank();
				if (!leaderboardCache.hasResult(boardName, global)) {
					// This method never clears the loading state; it stays on until something else
					// turns it off.
					this.getHost().setLoading(true);
					// Clear the shown result while loading.
					if (this.pagerAdapter.getFragment(position) != null) {
						this.pagerAdapter.getFragment(position).setResult(null);
					}
					ServiceLocator.getFriendManager().fetch(getActivity(), boardName, global, new LeaderboardResultCallback2(this));
				}
			} else {
				List<String> boardNames = LeaderboardCache.boardKeys(this.timeFrame);
				this.updateCurrentUserRank();
				// While page 0 does not exist, areAllCached is false, so an early load always
				// fetches the batch.
				if (!this.areAllCached(boardNames, global)) {
					this.getHost().setLoading(true);
					// The batch callback gets p, which equals timeFrame at this point.
					ServiceLocator.getFriendManager().fetchBatch(getActivity(), boardNames, new LeaderboardBatchCallback(this, p));
				}
			}
		}
	}

	/**
	 * For each Metric, puts the cached result for the current period and scope into the page at
	 * the same index, and skips pages not yet created. The counter i, not m, selects both the page
	 * and the metric.
	 */
	private void updateCurrentUserRank() {
		int i = 0;
		for (Metric m : Metric.values()) {
			if (this.pagerAdapter.getFragment(i) != null) {
				WFLeaderboardResult result = this.leaderboardCache.getResult(this.timeFrame, Metric.forValue(i), this.globalMode);

				// If global, replace the current user's entry with the one from the local result.
				if (null != result && this.globalMode && result.getCurrentUserForGlobal() != null) {
					final WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();

					// The current user's entry is taken from the local result for the same period
					// and metric.
					WFLeaderboardResult localResult = this.leaderboardCache.getResult(this.timeFrame, Metric.forValue(i), false);
					if (null != localResult && null != currentUser) {
						WFLeaderboardEntry currentUserEntry = localResult.getResultForUserId(currentUser.getUserId());
						// Only kept for ranks above 99.
						if (null != currentUserEntry && currentUserEntry.getGlobalRank() <= 99) {
							// For example, a global rank of 99 drops the entry and a rank of 100
							// keeps it.
							currentUserEntry = null;
						}
						// Also runs when the entry was cleared, which removes any earlier extra
						// entry. If the local result or the current user is missing, the global
						// result keeps its old entry.
						result.setCurrentUserForGlobal(currentUserEntry);
					}

				}

				// Passes null on when nothing is cached.
				this.pagerAdapter.getFragment(i).setResult(result);
			}
			++i;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onEntrySelected(LeaderboardListFragment source, WFLeaderboardEntry entry) {

		this.selectedEntry = entry;

		// Reads timeFrame and sortField, so it needs the first load to have run.
		Analytics.getTracker().trackEvent("flows", "leaderboard", "click", "create_game", null,
		 this.sortField + "_" + this.timeFrame.toString().toLowerCase(Locale.US), "1", null, false);

		if (this.globalMode) {
			// Finds the current user's own entry on the tapped entry's board.
			final WFLeaderboardEntry currentUserGlobalEntry = this.leaderboardCache.getEntry(entry.getBoardName(), 
					ServiceLocator.getUserManager().getCurrentUser().getUserId());
			// Only players at most 10 global ranks ahead of the current user can be challenged.
			if (currentUserGlobalEntry != null && currentUserGlobalEntry.getGlobalRank() - entry.getGlobalRank() <= 10) {
				// For example, rank 25 may challenge rank 15 (25 − 15 = 10) but not rank 14. An
				// entry ranked below the user gives a negative gap and is always allowed, and a
				// missing own entry always falls to the dialog below.
				ServiceLocator.getUserManager().fetchUserByName(this.selectedEntry.getName(), new LeaderboardUserCallback(this));
			} else {
				AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.LeaderboardFragment_InvalidPlayerSelected.ordinal());
				builder.setTitle(getStringResource(R.string.LeaderboardChallengeUnavailablePopupTitle));
				// The message is formatted with the same limit of 10 that the check above uses.
				builder.setMessage(getFormattedString(R.string.LeaderboardChallengeUnavailablePopupMessage, new Object[]{Integer.valueOf(10)}));
				builder.setNeutralButton(getStringResource(R.string.general_ok));
				showDialog(builder.build());
			}
		} else {
			// Local scope has no rank limit: the user is looked up by the entry's GWF id and the
			// dialog opens at once.
			showStartGameDialog(ServiceLocator.getUserManager().getUser(this.selectedEntry.getGWFId()));
		}
	}

	@Override
	public void onPositiveClick(int dialogId, String tag) {
		// Dialogs are matched by DialogMessage ordinal, and any other dialog falls through to the base
		// class.
		if( dialogId == DialogMessage.LeaderboardFragment_StartGame.ordinal() )
		{
			Analytics.getTracker().trackEvent("flows", "leaderboard", "click", "create_game_confirmation_prompt", "yes",
					this.sortField + "_" + this.timeFrame.toString().toLowerCase(Locale.US), "1", null, false);

			final String title = getStringResource(R.string.game_creating);
			// The "creating" dialog opens before the request and uses a different dialog id from
			// the start-game prompt.
			showDialog( WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameCreateFragment_GameCreate.ordinal(), title) );

			// With no selected entry, the "creating" dialog still shows but no game is requested.
			if(null != this.selectedEntry && null != this.gameCreateCallback)
			{
				// The game is created against the tapped entry's GWF id, and the outcome goes to
				// gameCreateCallback.
				ServiceLocator.getGameManager().createGame(this.selectedEntry.getGWFId(), gameCreateCallback, WFGameCreationType.UserName);
			}
		}
		else
		{
			super.onPositiveClick(dialogId, tag);
		}
	}

	@Override
	public void onNegativeClick(int dialogId, String tag) {
		// Declining the start-game dialog only logs analytics; every other dialog goes to the base
		// class.
		if( dialogId == DialogMessage.LeaderboardFragment_StartGame.ordinal() )
		{
			Analytics.getTracker().trackEvent("flows", "leaderboard", "click", "create_game_confirmation_prompt", "no",
					this.sortField + "_" + this.timeFrame.toString().toLowerCase(Locale.US), "1", null, false);
		}
		else
		{
			super.onNegativeClick(dialogId, tag);
		}

	}

	private void showErrorMessage(String title, String message)
	{
		// Errors use the GameCreateFragment_Error dialog id, which neither click handler here
		// matches, so its clicks go to the base class.
		showDialog( WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogMessage.GameCreateFragment_Error.ordinal(), title, message ) );
	}

	/**
	 * Hands this fragment to the host; when LeaderboardActivity is the host, that closes the
	 * activity.
	 */
	public void registerWithHost() {
		if (this.getHost() != null) {
			this.getHost().showFragment(this);
		}
	}	
	
	/**
	 * The user must be non-null because its display name goes into the message.
	 */
	private void showStartGameDialog(WFUser user) {
		// The StartGame dialog id is what onPositiveClick and onNegativeClick match on.
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.LeaderboardFragment_StartGame.ordinal());
		builder.setTitle(getStringResource(R.string.game_start_title));
		builder.setMessage(getFormattedString(R.string.game_start_message, new Object[]{user.getDisplayName()}));
		builder.setNegativeButton(getStringResource(R.string.general_no));
		builder.setPositiveButton(getStringResource(R.string.general_yes));
		showDialog(builder.build());
	}
}
