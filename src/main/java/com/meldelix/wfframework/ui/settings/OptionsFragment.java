package com.meldelix.wfframework.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.gamelist.ContextualView;
import com.meldelix.gamelist.ContextualViewHost;
import com.meldelix.gamelist.FragmentFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OptionsFragment extends PreferenceFragment implements ContextualViewHost {

    protected ContextualView contextualView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contextualView = FragmentFactory.getInstance().createContextualView(getActivity(), this);
        this.contextualView.attach(getActivity());
        this.contextualView.initialize();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(contextualView.getLayoutId(), null);
        contextualView.onViewCreated();
        return view;
    }
}
