/*
 * Lets the user type a new display name and sends it to the user manager. onCreateView wires the
 * name field's editor action and key events, and the cancel and rename buttons, to this fragment.
 * The Done action, a released Enter key and the rename button all lead to submitRename; cancel and
 * back lead to cancelRename. The host RenameListener hears about the outcome through
 * onRenameStarted from cancelRename and onRenameFinished from notifyRenameDone.
 */
package com.meldelix.wfframework.ui.facebook;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.RenameCallback;
import com.meldelix.gamelist.RenameListener;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class GWFRenameFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener
{
    private EditText __usernameInput;

    /**
     * The base class's host is reported as the RenameListener, so the callbacks below reach the
     * same object.
     */
    @Override
    public BaseCallback getHost()
    {
        return getRenameListener();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);
        __usernameInput = (EditText) view.findViewById(ResourceIds.gwf_rename_username);
        __usernameInput.setOnEditorActionListener(this);
        __usernameInput.setOnKeyListener(this);
        view.findViewById(ResourceIds.gwf_rename_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.gwf_rename_rename).setOnClickListener(this);
        return view;
    }

    protected int getLayoutId()
    {
        return Layout.gwf_rename;
    }

    protected RenameListener getRenameListener()
    {
        // The cast throws ClassCastException if the host is set but does not implement
        // RenameListener.
        return (RenameListener) super.getHost();
    }

    /**
     * Back is turned into a cancel and reported as handled by returning true.
     */
    @Override
    public boolean shouldInterceptBack()
    {
        cancelRename();
        return true;
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == ResourceIds.gwf_rename_cancel)
        {
            cancelRename();
        }
        else if (viewId == ResourceIds.gwf_rename_rename)
        {
            submitRename();
        }
    }

    /**
     * Only the Done action on the name field submits; other actions and other views are ignored.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        int viewId = textView.getId();
        if (viewId == ResourceIds.gwf_rename_username && actionId == EditorInfo.IME_ACTION_DONE)
        {
            submitRename();
        }
        // Returning false leaves the action unconsumed, so the editor still runs its default
        // handling.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Checking only ACTION_UP makes one Enter press (a down and an up event) submit once
        // rather than twice.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
        {
            submitRename();
        }
        return false;
    }

    /**
     * Called from outside once the update finishes; it does nothing when there is no host.
     */
    public void notifyRenameDone()
    {
        if (getRenameListener() != null)
        {
            getRenameListener().onRenameFinished(this);
        }
    }

    /**
     * Reports to the host through onRenameStarted; no name is sent and the field is left as is.
     */
    private void cancelRename()
    {
        if (getRenameListener() != null)
        {
            getRenameListener().onRenameStarted(this);
        }
    }

    protected void submitRename()
    {
        // Trimming makes a blank entry such as "   " become "" and fail the length check below.
        String name = __usernameInput.getText().toString().trim();
        if (name == null || name.length() == 0)
        {
            // An empty name shows a short toast and returns before any dialog is shown or request
            // is made.
            Toast.makeText(getSafeContext(), StringResourceIds.error_message_gwf_rename_username_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String progress = getStringResource(StringResourceIds.gwf_rename_renaming);
        // The progress dialog's id is the ordinal of the DialogMessage entry, which is how dialog
        // ids are matched throughout this code.
        showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GWFWRenameFragment_Updating.ordinal(), progress));
        // When there is no current user, no request is sent, and the progress dialog shown above
        // stays up.
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null)
        {
            // Only the name changes: the user's current email and phone are sent back unchanged
            // with the new name, and the reply goes to a RenameCallback holding this fragment.
            ServiceLocator.getUserManager().updateUserInfo(user.getEmailAddress(), name, null, user.getPhoneNumber(), null, new RenameCallback(this));
        }
    }
}
