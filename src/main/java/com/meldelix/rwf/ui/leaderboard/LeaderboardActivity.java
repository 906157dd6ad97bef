/*
 * Hosts the leaderboard: it builds a LeaderboardFragment as its root fragment, fills the window
 * with it, and supplies the custom action bar that fragment drives. The action bar carries a
 * title, a popup indicator and a scope button. The fragment calls setLoading to swap the scope
 * button for a progress bar while results load, and the title shows the fragment's current period.
 * Menu music runs only while the activity is in the foreground. As the fragment's host,
 * showFragment closes the activity and onFragmentReady opens the game entry activity.
 */
package com.meldelix.rwf.ui.leaderboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.CalendarPopupClickListener;
import com.meldelix.gamelist.FragmentHost;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.LeaderboardActionListener;
import com.meldelix.gamelist.LeaderboardScopeClickListener;
import com.meldelix.gamelist.RWFAudioManager;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.widget.TextView;

public class LeaderboardActivity extends BaseGameActivity implements LeaderboardActionListener,
		FragmentHost {
	
	private ImageButton scopeButton;
	
	private PopupWindow popupWindow;
	
	private ProgressBar activityIndicator;

	/**
	 * These static accessors let code outside the class read and replace the private views and
	 * popup. getTitleView and getTitleLabel both return the same inherited title view.
	 */
	public static ImageButton getScopeButton(LeaderboardActivity activity) {
		return activity.scopeButton;
	}
	
	public static PopupWindow getPopupWindow(LeaderboardActivity activity) {
		return activity.popupWindow;
	}
	
	public static PopupWindow setPopupWindow(LeaderboardActivity activity, PopupWindow popupWindow) {
		activity.popupWindow = popupWindow;
		return popupWindow;
	}
	
	public static TextView getTitleView(LeaderboardActivity activity) {
		return activity.titleView;
	}
	
	public static TextView getTitleLabel(LeaderboardActivity activity) {
		return activity.titleView;
	}
	
	@Override
	public BaseFragment findRootFragment() {
		return getLeaderboardFragment();
	}

	@Override
	public int getActionBarLayoutId() {
		return R.layout.action_bar_leaderboard;
	}
	
	@Override
	protected void setupCustomActionBar() {
		super.setupCustomActionBar();

		// Show the "up" indicator (arrow).
		setIndicatorVisibility(View.VISIBLE);
		
		// The scope button and activity indicator are first assigned here, so setLoading must not
		// run before this method.
		this.scopeButton = (ImageButton)customActionBarView.findViewById(R.id.leaderboard_action_bar_scope);
		
		this.activityIndicator = (ProgressBar)customActionBarView.findViewById(R.id.leaderboard_action_bar_activity_indicator);
		
		// Stops the title from copying its parent's pressed or focused state, since the title now
		// takes its own clicks.
		this.titleView.setDuplicateParentStateEnabled(false);
		
		View v = customActionBarView.findViewById(R.id.action_bar_popup_indicator);
		// One listener instance serves both the popup indicator and the title, so tapping either
		// does the same thing.
		final CalendarPopupClickListener listener = new CalendarPopupClickListener(this);
		v.setOnClickListener(listener);

		this.titleView.setOnClickListener(listener);
		
		this.scopeButton.setOnClickListener(new LeaderboardScopeClickListener(this));
	}
	
	@Override
	public void setLoading(boolean isLoading) {
		// The two views are always shown opposite each other: true hides the scope button and
		// shows the indicator, false does the reverse.
		this.scopeButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		this.activityIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	@Override
	public String getActionBarTitle() {
		final LeaderboardFragment fragment = getLeaderboardFragment();
		// Falls back to an empty title when the root fragment is missing or has no period yet,
		// which is the case until its first loadLeaderboard call sets one.
		if (null != fragment && null != fragment.getCurrentTimeFrame()) {
			return fragment.getCurrentTimeFrame().mDisplayString;
		} else {
			return "";
		}
	}
	
	public LeaderboardFragment getLeaderboardFragment() {
		// A root fragment of any other type would throw ClassCastException here.
		return (LeaderboardFragment) super.findRootFragment();
	}
	
	@Override
	protected BaseFragment createRootFragment() {
		// The root fragment is the factory's default fragment, cast to LeaderboardFragment by
		// getRootFragmentTag.
		return getRootFragmentTag();
	}
	
	@Override
	public boolean acceptsEvent(int eventType, long eventId) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Stretches the window to the full width and height after the content is set.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ensureRootFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts the menu music and every pause stops it.
		RWFAudioManager.getInstance().playMenuMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RWFAudioManager.getInstance().stopMenuMusic();
	}
	
	protected LeaderboardFragment getRootFragmentTag() {
		return (LeaderboardFragment) FragmentFactory.getInstance().createDefaultFragment();
	}

	@Override
	public void showFragment(LeaderboardFragment fragment) {
		// Showing a fragment here closes the activity instead of placing the given fragment.
		finish();
	}

	@Override
	public void onFragmentReady(LeaderboardFragment fragment) {
		// Open the game entry activity.
		Intent intent = new Intent(this, ActivityRegistry.getInstance().getGameEntryActivity());
		// The game entry activity class comes from the registry; this activity is not finished, so
		// it stays under the new one.
		startActivity(intent);
	}

}
