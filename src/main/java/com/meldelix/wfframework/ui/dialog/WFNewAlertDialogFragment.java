/*
 * Builds an alert, progress or input dialog from an AlertDialogBuilder, which the constructor
 * keeps on a field and also parcels into the arguments. onCreate restores the builder from the
 * arguments after a recreation and dismisses the dialog when there is none. onCreateView sets the
 * title, message, progress bar, input field, buttons and button dividers from the builder's
 * fields. A listener given through setListener is not saved, so after a recreation results reach
 * the host activity only when it implements DialogResultListener.
 */
package com.meldelix.wfframework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.AlertKeyListener;
import com.meldelix.gamelist.BaseDialogFragment;
import com.meldelix.gamelist.DialogResultListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.NegativeButtonListener;
import com.meldelix.gamelist.NeutralButtonListener;
import com.meldelix.gamelist.PositiveButtonListener;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;

/**
 * Alert, progress and input dialog drawn from an AlertDialogBuilder. Button presses and a cancel
 * go to the DialogResultListener, keyed by the builder's dialog id; without a listener set, the
 * host activity gets them when it is one.
 */
public class WFNewAlertDialogFragment extends BaseDialogFragment {

    /**
     * Argument key under which the parcelled builder is kept for recreation.
     */
    private static final String ARG_BUILDER = "builder";

    /**
     * Null until the builder constructor runs or onCreate restores it from the arguments; null
     * means there is nothing to show.
     */
    private AlertDialogBuilder builder;
    /**
     * Assigned only in onCreateView, so getInputField gives null before the view exists.
     */
    private EditText inputField;
    /**
     * Public and also set through setListener; onAttach fills it from the activity only while it
     * is still null.
     */
    public DialogResultListener listener;

    /**
     * Used by the framework when the dialog is recreated; the builder comes back from the
     * arguments.
     */
    public WFNewAlertDialogFragment() {
    }

    /**
     * The builder must not be null: builder.cancelable is read at once to set whether the dialog
     * can be cancelled.
     */
    public WFNewAlertDialogFragment(AlertDialogBuilder builder) {
        this.builder = builder;
        final Bundle args = new Bundle();
        args.putParcelable(ARG_BUILDER, builder);
        setArguments(args);
        setCancelable(builder.cancelable);
    }

    /**
     * A dialog with a spinner and a message, without buttons.
     */
    public static WFNewAlertDialogFragment newInstance(Context context, int dialogId, CharSequence message) {
        return createProgressDialog(context, dialogId, message);
    }

    /**
     * A dialog with a title, a message and an OK button.
     */
    public static WFNewAlertDialogFragment newInstance(Context context, int dialogId, CharSequence title, CharSequence message) {
        return createAlertDialog(context, dialogId, title, message);
    }

    /**
     * Sets no button text, so no buttons are shown; a touch outside does not close it.
     */
    public static WFNewAlertDialogFragment createProgressDialog(Context context, int dialogId, CharSequence message) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(context, dialogId);
        builder.setMessage(message);
        builder.setProgressVisible(true);
        builder.setCancelOnTouchOutside(false);
        return builder.build();
    }

    /**
     * The only button is the positive one, labelled with the general_ok string.
     */
    public static WFNewAlertDialogFragment createAlertDialog(Context context, int dialogId, CharSequence title, CharSequence message) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(context, dialogId);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getText(StringResourceIds.general_ok));
        return builder.build();
    }

    public static AlertDialogBuilder getBuilder(WFNewAlertDialogFragment fragment) {
        return fragment.builder;
    }

    public static EditText getInputField(WFNewAlertDialogFragment fragment) {
        return fragment.inputField;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDialogId() {
        // Gives -1 while there is no builder, for example on a default-constructed fragment before
        // onCreate.
        return builder != null ? builder.dialogId : -1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener set before attaching wins over the host activity.
        if (listener == null && activity instanceof DialogResultListener) {
            listener = (DialogResultListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments only when the field is empty, which is the case for a fragment the
        // framework recreated with the empty constructor.
        if (builder == null && getArguments() != null) {
            builder = getArguments().getParcelable(ARG_BUILDER);
        }
        if (builder == null) {
            // Nothing to show: a recreated dialog without its description closes at once.
            dismissAllowingStateLoss();
            return;
        }
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new AlertKeyListener(this));
        // Without a builder a touch outside still cancels; otherwise the builder's flag decides.
        dialog.setCanceledOnTouchOutside(builder == null || builder.cancelOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.alert_dialog_fragment, container, false);
        if (builder == null) {
            return view;
        }

        final TextView titleView = (TextView)view.findViewById(ResourceIds.AlertDialogFragment_titleTextView);
        // The title and its divider share one flag, so a missing title hides both.
        final boolean hasTitle = builder.title != null;
        titleView.setText(builder.title);
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.AlertDialogFragment_title_divider).setVisibility(hasTitle ? View.VISIBLE : View.GONE);

        final TextView messageView = (TextView)view.findViewById(ResourceIds.AlertDialogFragment_messageTextView);
        messageView.setText(builder.message);
        messageView.setVisibility(builder.message != null ? View.VISIBLE : View.GONE);

        view.findViewById(ResourceIds.AlertDialogfragment_progressBar).setVisibility(builder.progressVisible ? View.VISIBLE : View.GONE);

        inputField = (EditText)view.findViewById(ResourceIds.AlertDialogFragment_editText);
        // The input field shows only when the builder asks for it; its text is set only when the
        // builder has some.
        inputField.setVisibility(builder.showInput ? View.VISIBLE : View.GONE);
        inputField.setHint(builder.inputHint);
        if (builder.inputText != null) {
            inputField.setText(builder.inputText);
        }

        // Each bindButton result tells whether that button is visible, and the dividers below use
        // these results.
        final boolean positive = bindButton(view, ResourceIds.AlertDialogFragment_positiveButton, builder.positiveText, new PositiveButtonListener(this));
        final boolean neutral = bindButton(view, ResourceIds.AlertDialogFragment_neutralButton, builder.neutralText, new NeutralButtonListener(this));
        final boolean negative = bindButton(view, ResourceIds.AlertDialogFragment_negativeButton, builder.negativeText, new NegativeButtonListener(this));

        // Buttons sit in one row, negative, neutral, positive; a divider shows between two visible
        // neighbours.
        view.findViewById(ResourceIds.AlertDialogFragment_negativeDivider).setVisibility(negative && (neutral || positive) ? View.VISIBLE : View.GONE);
        // Example: with only negative and positive buttons, the negative divider shows and the
        // neutral divider does not; with no buttons at all, as in a progress dialog,
        // button_divider is hidden too.
        view.findViewById(ResourceIds.AlertDialogFragment_neutralDivider).setVisibility(neutral && positive ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.AlertDialogFragment_button_divider).setVisibility(positive || neutral || negative ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * A null text hides the button and returns false, so its dividers stay hidden.
     */
    private static boolean bindButton(View root, int id, CharSequence text, View.OnClickListener clickListener) {
        final Button button = (Button)root.findViewById(id);
        if (text == null) {
            button.setVisibility(View.GONE);
            return false;
        }
        button.setText(text);
        button.setOnClickListener(clickListener);
        button.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * A dialog the user closes without a button (back, or a touch outside) reports itself
     * dismissed; closing it from code or by a button does not.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The id reported is the builder's dialog id, or -1 when there is no builder.
        if (listener != null) {
            listener.onDialogDismissed(getDialogId());
        }
    }
}
