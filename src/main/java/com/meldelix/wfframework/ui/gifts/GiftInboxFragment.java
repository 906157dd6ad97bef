/*
 * Lists the app requests held by the network manager, either gifts or game requests as the
 * adapter's flag picks. onResume calls refreshGifts, which shows the progress view and either
 * fetches the requests through GiftRequestCallback while the session is open or reloads the stored
 * ones at once. reloadRequests filters the stored requests, hands them to the adapter and calls
 * updateView, which reloads again when the adapter holds the other kind. onDeleted reloads after a
 * deletion, but only while the fragment is added.
 */
package com.meldelix.wfframework.ui.gifts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.AppRequest;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.DeleteCompletionListener;
import com.meldelix.gamelist.GiftAcceptClickListener;
import com.meldelix.gamelist.GiftRequestCallback;
import com.meldelix.gamelist.GiftToggleClickListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.googleplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook requests sent to the user: gifts, or (after the toggle) game requests. Accept
 * takes every listed request and deletes it on Facebook, as it is used up.
 */
public class GiftInboxFragment extends BaseFragment implements DeleteCompletionListener {

    /**
     * Created with the fragment and kept across view recreations; onCreateView points each new
     * ListView at it.
     */
    public final GiftInboxAdapter adapter = new GiftInboxAdapter();

    /**
     * These view fields are null until onCreateView runs, which is why refreshGifts and updateView
     * check for them.
     */
    private View progressView;
    private ListView listView;
    private Button toggleButton;
    private Button acceptButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.gift_inbox, container, false);
        progressView = view.findViewById(ResourceIds.gift_inbox_progress);
        listView = (ListView)view.findViewById(ResourceIds.gift_inbox_list);
        listView.setAdapter(adapter);
        toggleButton = (Button)view.findViewById(ResourceIds.gift_inbox_select_all_button);
        toggleButton.setOnClickListener(new GiftToggleClickListener(this));
        acceptButton = (Button)view.findViewById(ResourceIds.gift_inbox_accept_button);
        acceptButton.setOnClickListener(new GiftAcceptClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGifts();
    }

    /**
     * Fetches the requests from Facebook; the list is shown again once they are in.
     */
    public void refreshGifts() {
        // refreshGifts can run while there is no view yet, so the progress view may still be null.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        // With an open session the fetch answers later through the callback and the progress stays
        // up until then; without one, the stored list is shown at once.
        if (ServiceLocator.getNetworkManager().isSessionOpen()) {
            ServiceLocator.getNetworkManager().fetchAppRequests(new GiftRequestCallback(this));
        } else {
            reloadRequests();
        }
    }

    /**
     * Shows the stored requests of the kind picked by the toggle.
     */
    public void reloadRequests() {
        final List<AppRequest> shown = new ArrayList<AppRequest>();
        // Keeps a request when its game-request test equals the adapter's flag; with the flag
        // false, only requests that are not game requests, that is gifts, remain.
        for (AppRequest request : ServiceLocator.getNetworkManager().getRequests()) {
            if (ServiceLocator.getNetworkManager().isGameRequest(request) == adapter.isShowingRequests()) {
                shown.add(request);
            }
        }
        // setRequests records the kind now held, so the check in updateView passes on this call.
        adapter.setRequests(shown);
        updateView();
    }

    public void resetSelection() {
        if (listView != null) {
            listView.clearChoices();
        }
    }

    /**
     * Matches the screen to the adapter: which kind is shown and whether there is anything to
     * accept. After the toggle the list is first reloaded with the other kind.
     */
    public void updateView() {
        // The kinds differ after setShowingRequests flips the flag; for example, flag true while
        // gifts are held leads to a reload, which sets the held kind to true, so the second pass
        // does not loop.
        if (adapter.shownKind != adapter.isShowingRequests()) {
            reloadRequests();
            return;
        }
        // Without a view the button and progress fields are not usable, so only the data is
        // updated.
        if (getView() == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        // The toggle is labelled with the kind that is not shown.
        toggleButton.setText(adapter.isShowingRequests() ? R.string.gift_inbox_button_show_gifts : R.string.gift_inbox_button_show_requests);
        acceptButton.setText(StringResourceIds.gift_inbox_button_accept);
        // Accept is disabled while the list is empty, so there is nothing to take.
        acceptButton.setEnabled(!adapter.getRequests().isEmpty());
    }

    @Override
    public void onDeleted() {
        // A deletion can finish after the fragment was removed; reloading then would touch a
        // fragment that is no longer added.
        if (isAdded()) {
            reloadRequests();
        }
    }

    /**
     * Rows of the inbox: who sent the request and its message.
     */
    public static class GiftInboxAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by setRequests, which stores the list it is given.
         */
        private List<AppRequest> requests = new ArrayList<AppRequest>();
        /**
         * The kind the user asked for; changing it does not change the list until reloadRequests
         * runs.
         */
        private boolean showingRequests;
        /**
         * The kind of the list now held, read by updateView to spot a pending toggle.
         */
        boolean shownKind;

        public List<AppRequest> getRequests() {
            return requests;
        }

        public void setRequests(List<AppRequest> requests) {
            this.requests = requests;
            this.shownKind = showingRequests;
            notifyDataSetChanged();
        }

        public boolean isShowingRequests() {
            return showingRequests;
        }

        public void setShowingRequests(boolean showingRequests) {
            // Only sets the flag; the fragment's updateView sees the mismatch and reloads.
            this.showingRequests = showingRequests;
        }

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public AppRequest getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(Layout.gift_inbox_cell, parent, false);
                // The checkbox is hidden only when a row is inflated; recycled rows keep it
                // hidden.
                view.findViewById(ResourceIds.gift_inbox_cell_checkbox).setVisibility(View.GONE);
            }
            // Both texts are set on every call, so a recycled row shows the current request and
            // not the previous one.
            final AppRequest request = getItem(position);
            ((TextView)view.findViewById(ResourceIds.gift_inbox_cell_details)).setText(request.getMessage());
            ((TextView)view.findViewById(ResourceIds.gift_inbox_cell_details_2)).setText(request.getFromName());
            return view;
        }
    }
}
