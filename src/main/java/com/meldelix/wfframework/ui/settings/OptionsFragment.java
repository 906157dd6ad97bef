/*
 * Builds a preference screen whose content comes entirely from a presenter that FragmentFactory
 * supplies. onCreate creates the presenter, gives it the activity and builds its model;
 * onCreateView, which runs after onCreate, inflates the presenter's layout and adds its
 * preferences.
 */
package com.meldelix.wfframework.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.rwf.OptionsPreferenceHost;
import com.meldelix.rwf.OptionsPresenter;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OptionsFragment extends PreferenceFragment implements OptionsPreferenceHost {

    protected OptionsPresenter contextualView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contextualView = FragmentFactory.getInstance().createContextualView(getActivity(), this);
        this.contextualView.setActivity(getActivity());
        this.contextualView.initModel();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout params are not applied.
        View view = inflater.inflate(contextualView.getLayoutId(), null);
        contextualView.addPreferences();
        return view;
    }
}
