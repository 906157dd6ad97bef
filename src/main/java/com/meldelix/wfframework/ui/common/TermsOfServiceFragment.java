/*
 * Shows the legal page in the terms layout, fills in the layout's header text, and wires the
 * accept button to the hosting TermsOfServiceActivity, which records the acceptance as its result.
 */
package com.meldelix.wfframework.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseWebFragment;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;

/**
 * The terms of service page with an accept button under it.
 */
public class TermsOfServiceFragment extends BaseWebFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return Layout.terms_of_service;
    }

    @Override
    public String getUrl() {
        return AppContext.getLegalUrl(getSafeContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, parent, savedInstanceState);
        // The title view is optional and is filled only when the layout has one. The accept button
        // is used without a check, so every layout must contain it.
        final TextView title = (TextView)view.findViewById(ResourceIds.terms_of_service_title);
        if (title != null) {
            title.setText(getStringResource(StringResourceIds.terms_of_service_header_title));
        }
        view.findViewById(ResourceIds.terms_of_service_accept).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // In any host activity that is not a TermsOfServiceActivity the click does nothing.
        if (view.getId() == ResourceIds.terms_of_service_accept && getActivity() instanceof TermsOfServiceActivity) {
            ((TermsOfServiceActivity)getActivity()).onTermsAccepted();
        }
    }
}
