/*
 * Shows a dialog described by a WFCustomServerDialog, with a title, a message, an optional image
 * and up to three buttons. newInstance stores the dialog model on a plain field and only the
 * dialog id in the arguments, so after a recreation the model is null and onCreate closes the
 * dialog. onAttach takes the button callback from the host activity when it implements
 * CustomDialogButtonCallback, and onDetach clears it. onCreateView fills the layout from the
 * model, and all three buttons share one listener built with a DismissRunnable.
 */
package com.meldelix.wfframework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.gamelist.BaseDialogFragment;
import com.meldelix.gamelist.CustomDialogButtonCallback;
import com.meldelix.gamelist.CustomDialogButtonListener;
import com.meldelix.gamelist.DismissRunnable;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.SearchKeyListener;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.wfframework.datamodel.WFCustomServerDialog.WFCustomServerDialogButton;

/**
 * Shows a message the server sent (title, message, image and up to three buttons). A press closes
 * the dialog and goes to the host activity's CustomDialogButtonCallback with the button pressed.
 */
public class WFCustomServerDialogFragment extends BaseDialogFragment {

    /**
     * Argument key for the dialog id, which is the only value this fragment keeps in its
     * arguments.
     */
    private static final String ARG_DIALOG_ID = "dialogId";

    /**
     * Set only by newInstance and never saved, so it is null in a fragment the framework
     * recreated.
     */
    private WFCustomServerDialog serverDialog;
    /**
     * Stays null when the activity does not implement the callback, and is cleared in onDetach so
     * the fragment does not keep a detached activity.
     */
    private CustomDialogButtonCallback buttonCallback;

    public static WFCustomServerDialogFragment newInstance(int dialogId, WFCustomServerDialog serverDialog) {
        final WFCustomServerDialogFragment fragment = new WFCustomServerDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_ID, dialogId);
        fragment.setArguments(args);
        // The model goes on the field, not into the bundle, so it does not outlive a recreation
        // the way the dialog id does.
        fragment.serverDialog = serverDialog;
        return fragment;
    }

    /**
     * Static accessor for the given fragment's model; a null fragment throws NullPointerException.
     */
    public static WFCustomServerDialog getServerDialog(WFCustomServerDialogFragment fragment) {
        return fragment.serverDialog;
    }

    /**
     * Static accessor for the given fragment's callback, which is null outside onAttach and
     * onDetach or when the host does not implement it.
     */
    public static CustomDialogButtonCallback getButtonCallback(WFCustomServerDialogFragment fragment) {
        return fragment.buttonCallback;
    }

    public WFCustomServerDialog getServerDialog() {
        return serverDialog;
    }

    @Override
    public int getDialogId() {
        // Gives -1 when there are no arguments or no id in them, for example when the fragment was
        // built without newInstance.
        return getArguments() != null ? getArguments().getInt(ARG_DIALOG_ID, -1) : -1;
    }

    /**
     * Closes the dialog on the UI thread, also after the state was saved.
     */
    public void dismissDialog() {
        ThreadManager.runOnUiThread(new DismissRunnable(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CustomDialogButtonCallback) {
            buttonCallback = (CustomDialogButtonCallback)activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        buttonCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (serverDialog == null) {
            // The server message is not kept across a recreation; the dialog closes instead.
            dismissAllowingStateLoss();
            return;
        }
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new SearchKeyListener(this));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.custom_server_dialog_fragment, container, false);
        // onCreate has already asked for a dismissal when the model is missing, so the bare layout
        // is returned without reading the model.
        if (serverDialog == null) {
            return view;
        }

        ((TextView)view.findViewById(ResourceIds.dialog_title)).setText(serverDialog.getTitle());
        ((TextView)view.findViewById(ResourceIds.dialog_message)).setText(serverDialog.getMessage());

        final ImageView image = (ImageView)view.findViewById(ResourceIds.dialog_image);
        final Bitmap bitmap = serverDialog.getImage();
        // With no bitmap the image is GONE, so it takes no space in the layout.
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        // One listener serves all three buttons; it gets this fragment and a DismissRunnable for
        // it.
        final CustomDialogButtonListener clickListener = new CustomDialogButtonListener(this, new DismissRunnable(this));
        bindButton(view, ResourceIds.button_top, serverDialog.getTopButton(), clickListener);
        bindButton(view, ResourceIds.button_middle, serverDialog.getMiddleButton(), clickListener);
        bindButton(view, ResourceIds.button_bottom, serverDialog.getBottomButton(), clickListener);
        return view;
    }

    /**
     * Hides the button when the model gives no button or one with null text; for example, a null
     * middle button leaves only the top and bottom buttons shown.
     */
    private static void bindButton(View root, int id, WFCustomServerDialogButton serverButton, View.OnClickListener clickListener) {
        final Button button = (Button)root.findViewById(id);
        if (serverButton == null || serverButton.getText() == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(serverButton.getText());
            button.setOnClickListener(clickListener);
            button.setVisibility(View.VISIBLE);
        }
    }
}
