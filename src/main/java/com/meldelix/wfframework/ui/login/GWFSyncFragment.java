/*
 * Inflates the connect form, keeps the connect button disabled and half transparent, and reports
 * the user's choice to the host, cast to GWFSyncCallbacks. Connect sends the trimmed email and the
 * untouched password through onSyncCredentials, while cancel and back both send onSyncReady. The
 * two static getters expose the button and the email field to code outside the fragment; both are
 * null until onCreateView has run.
 */
package com.meldelix.wfframework.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.GWFSyncCallbacks;
import com.meldelix.gamelist.GWFSyncTextWatcher;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.ViewUtils;
import com.meldelix.rwf.ResourceIds;

/**
 * Asks for the email and password of an existing player account, to connect it to this login.
 * Connect is enabled only for a valid email; cancel leaves the account as it is.
 */
public class GWFSyncFragment extends BaseFragment implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private Button connectButton;

    public static Button getSubmitButton(GWFSyncFragment fragment) {
        return fragment.connectButton;
    }

    public static EditText getTextField(GWFSyncFragment fragment) {
        return fragment.emailField;
    }

    @Override
    public BaseCallback getHost() {
        return getSyncCallbacks();
    }

    protected GWFSyncCallbacks getSyncCallbacks() {
        // The cast assumes the host implements GWFSyncCallbacks, and any other host throws
        // ClassCastException here. A null host passes through as null, which onClick and
        // shouldInterceptBack check for.
        return (GWFSyncCallbacks)super.getHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.gwf_sync, container, false);
        emailField = (EditText)view.findViewById(ResourceIds.gwf_sync_email);
        passwordField = (EditText)view.findViewById(ResourceIds.gwf_sync_password);
        connectButton = (Button)view.findViewById(ResourceIds.gwf_sync_connect);
        connectButton.setOnClickListener(this);
        view.findViewById(ResourceIds.gwf_sync_cancel).setOnClickListener(this);

        // Disabled until the email field holds a valid address.
        connectButton.setEnabled(false);
        // Half alpha is the disabled look. Nothing in this fragment enables the button again; that
        // is left to the watcher added next, which is given this fragment.
        ViewUtils.setViewAlpha(connectButton, 0.5f);
        emailField.addTextChangedListener(new GWFSyncTextWatcher(this));
        return view;
    }

    @Override
    public void onClick(View view) {
        final GWFSyncCallbacks callbacks = getSyncCallbacks();
        // With no host attached, a click is dropped.
        if (callbacks == null) {
            return;
        }
        if (view.getId() == ResourceIds.gwf_sync_connect) {
            // Only the email is trimmed. The password is sent exactly as typed, so leading or
            // trailing spaces in it count.
            callbacks.onSyncCredentials(this, emailField.getText().toString().trim(), passwordField.getText().toString());
        } else if (view.getId() == ResourceIds.gwf_sync_cancel) {
            callbacks.onSyncReady(this);
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // When a host exists, back is handled as cancel and true marks it as consumed. Without a
        // host, false lets the default back handling run.
        if (getSyncCallbacks() != null) {
            getSyncCallbacks().onSyncReady(this);
            return true;
        }
        return false;
    }
}
