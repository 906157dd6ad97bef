/*
 * Fills a settings list, headed by an optional spacer and a section title, and hosts a NewsView
 * that slides over it. A row tap comes back as onOptionSelected with an index, which either starts
 * an activity, asks the SettingsListener host to open a screen, or shows the news view. Store,
 * help and account requests reach the host only when it is not null, and the network-dependent
 * rows first show a no-network dialog when no connection is found. The back button closes an open
 * news view before anything else.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meldelix.gamelist.Alignment;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.gamelist.Dimen;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.Layout;
import com.meldelix.rwf.NewsHideClickListener;
import com.meldelix.rwf.NewsViewObserver;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.gamelist.SettingsAdapterFactory;
import com.meldelix.rwf.SettingsItemClickListener;
import com.meldelix.rwf.SettingsListAdapter;
import com.meldelix.rwf.SettingsListProvider;
import com.meldelix.gamelist.SettingsListener;
import com.meldelix.rwf.SettingsNewsObserver;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.general.SectionHeader;
import com.meldelix.wfframework.ui.news.NewsView;

public class SettingsFragment extends BaseFragment implements SettingsListProvider {

    protected ListView settingsList;
    public SettingsListAdapter adapter;
    public NewsView newsView;
    /**
     * Built with this fragment when it is constructed, and given to the news view in onCreateView.
     */
    protected NewsViewObserver newsObserver = new SettingsNewsObserver(this);
    /**
     * A tap on this view hides the news through NewsHideClickListener.
     */
    public View dismissView;
    private SettingsAdapterFactory adapterFactory = new SettingsAdapterFactory();

    @Override
    public BaseCallback getHost() {
        return this.getSettingsListener();
    }

    protected SectionHeader createSectionHeader(Context context) {
        return new SectionHeader(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(this.getLayoutId(), container, false);
        this.settingsList = (ListView)view.findViewById(ResourceIds.settings_list);
        // Divider height 0 removes the lines between rows.
        this.settingsList.setDividerHeight(0);

        int headerMargin;
        this.adapter = this.createAdapter();
        headerMargin = this.getHeaderTopMargin();

        // A zero or negative margin adds no spacer; otherwise an empty full-width view of that
        // height goes above the title.
        if (headerMargin > 0) {
            View headerTopMargin = new View(this.getSafeContext());
            AbsListView.LayoutParams headerSectionHeader = new AbsListView.LayoutParams(-1, headerMargin);
            headerTopMargin.setLayoutParams(headerSectionHeader);
            this.settingsList.addHeaderView(headerTopMargin);
        }

        SectionHeader header = this.createSectionHeader(this.getSafeContext());
        header.setType(this.getHeaderType());
        header.setTitle(this.getSafeContext().getString(StringResourceIds.settings_title));
        // Both headers are added before setAdapter, which some older platform versions require.
        this.settingsList.addHeaderView(header);
        this.settingsList.setAdapter(this.adapter);
        // The listener is given this fragment and null.
        this.settingsList.setOnItemClickListener(new SettingsItemClickListener(this, null));
        this.newsView = (NewsView)view.findViewById(ResourceIds.settings_newsview);
        this.newsView.setNewsViewObserver(this.newsObserver);
        // The news url must be set here, before any openNews can call show().
        this.newsView.setNewsUrls(AppContext.getNewsUrls(this.getSafeContext()));
        this.newsView.setShowNewsToggle(false);
        // With this, the observer's onShow fires only when the loaded page actually slides in.
        this.newsView.setShowViewOnlyIfLoaded(true);
        this.dismissView = view.findViewById(ResourceIds.settings_newsview_dismiss);
        this.dismissView.setOnClickListener(new NewsHideClickListener(this));

        return view;
    }

    public int getLayoutId() {
        return Layout.settings;
    }

    protected Alignment getHeaderType() {
        return Alignment.LeftTab;
    }

    protected SettingsListAdapter createAdapter() {
        return this.adapterFactory.create(this.getSafeContext(), this.getHeaderType(), this);
    }

    protected SettingsListener getSettingsListener() {
        // Throws ClassCastException if the host is not a SettingsListener.
        return (SettingsListener)super.getHost();
    }

    public boolean shouldInterceptBack() {
        boolean shouldIntercept;
        // While the news is open, back hides it and is consumed instead of leaving the screen.
        if (this.newsView != null && this.newsView.isSelected()) {
            this.newsView.hide();
            shouldIntercept = true;
        } else {
            shouldIntercept = super.shouldInterceptBack();
        }

        return shouldIntercept;
    }

    public boolean shouldShowActionBar() {
        return true;
    }

    public boolean isDismissable() {
        return true;
    }

    public boolean usesDrawer() {
        return false;
    }

    public boolean shouldTrackLifecycle() {
        return true;
    }

    public boolean keepsAliveInBackground() {
        return false;
    }

    public boolean requiresLogin() {
        return false;
    }

    public boolean allowsBackNavigation() {
        return false;
    }

    /*
     * The rows the list offers (SettingsListProvider); onOptionSelected handles each of them.
     */

    @Override
    public boolean hasStore() {
        return true;
    }

    @Override
    public boolean hasOptions() {
        return true;
    }

    @Override
    public boolean hasUserAccount() {
        return true;
    }

    @Override
    public boolean hasHelp() {
        return true;
    }

    @Override
    public boolean hasNews() {
        return true;
    }

    @Override
    public boolean hasLegal() {
        return true;
    }

    protected int getHeaderTopMargin() {
        // Converted to pixels and cut to an int, so 12.7 becomes 12.
        return (int)AppContext.getInstance().getResources().getDimension(Dimen.settings_header_top_margin);
    }

    public void onOptionSelected(int option) {
        // 0 store, 1 profile, 2 account settings, 3 help, 4 news, 5 legal page; any other value
        // does nothing.
        if (option == 0) {
            this.openStore();
        } else if (1 == option) {
            this.openProfile();
        } else if (2 == option) {
            this.openAccountSettings();
        } else if (3 == option) {
            this.openHelp();
        } else if (4 == option) {
            this.openNews();
        } else if (5 == option) {
            this.openOptionsPage();
        }
    }

    public void openStore() {
        Analytics.getTracker().trackEvent("flows", "store", "open", "settings", (String)null, (String)null, null);
        if (this.getSettingsListener() != null) {
            this.getSettingsListener().openStore(this);
        }
    }

    public void openProfile() {
        if (this.getSettingsListener() != null) {
            this.getSettingsListener().openProfile(this);
        }

    }

    public void openAccountSettings() {
        // Tracked before the network check, so a tap counts even when the dialog is shown.
        this.trackAccountSettings();
        if (!DeviceInfo.isNetworkAvailable(this.getSafeContext())) {
            // The dialog id is the ordinal of the no-network message, and the message is filled in
            // with the game's name.
            this.showDialog(WFNewAlertDialogFragment.newInstance(this.getSafeContext(), DialogMessage.SettingsFragment_NoNetwork.ordinal(), this.getStringResource(StringResourceIds.error_message_internet_connection_required_title), this.getFormattedString(StringResourceIds.error_message_internet_connection_required_message, new Object[]{AppContext.gameName(this.getSafeContext())})));
        } else if (this.getSettingsListener() != null) {
            this.getSettingsListener().openAccountSettings(this);
        }

    }

    protected void trackAccountSettings() {
        Analytics.getTracker().trackEvent("flows", "options_page", "account_settings", (String)null, (String)null, (String)null, null);
    }

    public void openHelp() {
        Analytics.getTracker().trackEvent("flows", "options_page", "help_screen", (String)null, (String)null, (String)null, null);
        if (!DeviceInfo.isNetworkAvailable(this.getSafeContext())) {
            this.showDialog(WFNewAlertDialogFragment.newInstance(this.getSafeContext(), DialogMessage.SettingsFragment_NoNetwork.ordinal(), this.getStringResource(StringResourceIds.error_message_internet_connection_required_title), this.getFormattedString(StringResourceIds.error_message_internet_connection_required_message, new Object[]{AppContext.gameName(this.getSafeContext())})));
        } else if (this.getSettingsListener() != null) {
            this.getSettingsListener().openHelp(this);
        }

    }

    public void openNews() {
        Analytics.getTracker().trackEvent("flows", "news", "clicked", (String)null, (String)null, "1", null);
        if (!DeviceInfo.isNetworkAvailable(this.getSafeContext())) {
            this.showDialog(WFNewAlertDialogFragment.newInstance(this.getSafeContext(), DialogMessage.SettingsFragment_NoNetwork.ordinal(), this.getStringResource(StringResourceIds.error_message_internet_connection_required_title), this.getFormattedString(StringResourceIds.error_message_internet_connection_required_message, new Object[]{AppContext.gameName(this.getSafeContext())})));
        } else {
            // Relies on newsView set in onCreateView; show() also tracks a view and loads or
            // slides in the page.
            this.newsView.show();
        }

    }

    public void openOptionsPage() {
        // Starts the activity the registry gives for the legal page, without going through the
        // host.
        this.startActivity(new Intent(this.getSafeContext(), ActivityRegistry.getInstance().getLegalActivity()));
    }
}
