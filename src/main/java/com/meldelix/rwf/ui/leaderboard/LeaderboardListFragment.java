/*
 * One page of the leaderboard pager: a list whose adapter shows a result set from outside. Taps
 * are passed to a selection listener that is held only weakly.
 */
package com.meldelix.rwf.ui.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.EntrySelectionListener;
import com.meldelix.gamelist.LeaderboardAdapter;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

import java.lang.ref.WeakReference;

/*
 * 
 * This covers the list portion of the leaderboard
 *
 */
public class LeaderboardListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Holds a result set before onCreateView so it can be applied once the adapter exists.
	 */
	private WFLeaderboardResult result = null;
	private ListView listView;
	private LeaderboardAdapter adapter;
	/**
	 * A weak reference, so this page does not keep the listener alive; once the listener is
	 * collected, taps do nothing.
	 */
	private WeakReference<EntrySelectionListener> listenerRef;
	
	public void setListener(EntrySelectionListener listener) {
		this.listenerRef = new WeakReference<EntrySelectionListener>(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leaderboard_list_fragment, container, false);
		this.listView = (ListView) view.findViewById(R.id.leaderboard_list_view);

		this.adapter = new LeaderboardAdapter(this.getSafeContext());
		this.listView.setAdapter(this.adapter);
		// Applies any result that arrived before the view was created.
		this.adapter.setResult(this.result);
		this.adapter.notifyDataSetChanged();
		this.listView.setOnItemClickListener(this);
		
		return view;
	}

	public void setResult(WFLeaderboardResult result) {
		// Skips only a repeat of the same non-null object; null always passes, and a new object
		// replaces the old one even if its contents are equal.
		if ((this.result == null || result != this.result)) {
			this.result = result;
			// Before onCreateView the adapter is null, so the result is only stored.
			if (null != this.adapter) {
				this.adapter.setResult(this.result);
				this.adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps do nothing until setListener has been called.
		if (this.listenerRef != null) {
			WFLeaderboardEntry entry = this.adapter.getEntry(position);
			EntrySelectionListener listener = this.listenerRef.get();
			if (null != listener) {
				listener.onEntrySelected(this, entry);
			}
		}
	}
}
