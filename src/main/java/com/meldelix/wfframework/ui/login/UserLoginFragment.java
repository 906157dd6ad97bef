/*
 * Drives a login screen that shows one panel at a time: an options panel with an email field and
 * buttons, a password panel for an existing account, and a details panel (username, optional
 * birthdate, password) for a new account. Every panel change goes through setPanelState, which
 * records panelState at once and posts the view switch to the UI thread; back presses read that
 * field to pick the next step. Requests to the user manager carry the fragment's final callback
 * fields, and other classes reach private state through the static accessors. Errors and activity
 * results queued while the fragment is paused are replayed in onResume before the normal login
 * routing. The loginInProgress flag stops a second email or social submit from starting while one
 * is running.
 */
package com.meldelix.wfframework.ui.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelix.core.util.Log;
import com.meldelix.gamelist.AccountType;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AppVersionUtil;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.Encoding;
import com.meldelix.gamelist.BirthdayDateSetListener;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.DatePickerDismissListener;
import com.meldelix.gamelist.DeauthorizedAlertRunnable;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.DrawableIds;
import com.meldelix.gamelist.EmailValidator;
import com.meldelix.gamelist.ExtendedCallback;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.KeyboardLayoutListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.LoginOptionsCallback;
import com.meldelix.gamelist.LoginOptionsRunnable;
import com.meldelix.gamelist.LoginProgressCallback;
import com.meldelix.gamelist.LoginRetryRunnable2;
import com.meldelix.gamelist.LoginResultCallback;
import com.meldelix.gamelist.LoginStateListener;
import com.meldelix.gamelist.LoginTextWatcher;
import com.meldelix.gamelist.LoginUiCallback;
import com.meldelix.gamelist.LoginViewState;
import com.meldelix.gamelist.LoginViewStateRunnable;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.MfsLaunchConfig;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ScrollToDetailsRunnable;
import com.meldelix.gamelist.SignupResultCallback;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.UnknownErrorToastRunnable;
import com.meldelix.gamelist.UpgradingDialogRunnable;
import com.meldelix.gamelist.UserLoginListener;
import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.gamelist.ViewUtils;
import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is its own editor-action, click, key, focus and touch listener, so onCreateView
 * registers this single instance on each view and the handlers tell views apart by id or by
 * reference.
 */
public class UserLoginFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener, View.OnTouchListener {

    private static final String TAG = UserLoginFragment.class.getSimpleName();

    // Standard set of elements of the view for supporting login flows
    private ViewGroup layoutContainer;
    private ViewGroup contentView;
    private ScrollView scrollView;
    private ViewGroup loginSelectView;
    private EditText emailField;
    /**
     * Starts disabled and at half alpha. onEditorAction submits from the email field only while
     * this button is enabled, so whatever enables it also gates submitting from the keyboard.
     */
    private Button gwfLoginButton;
    private ViewGroup passwordPanel;
    private EditText createPasswordField;
    private TextView passwordTitleFirstLine;
    private TextView passwordTitleSecondLine;
    private ViewGroup detailsPanel;
    private ImageView passwordValidImage;
    private EditText usernameField;
    private TextView detailsTitleFirstLine;
    private TextView detailsTitleSecondLine;
    private EditText detailsPasswordField;
    private EditText birthdateField;
    private ImageView birthdateValidImage;
    private ImageView usernameValidImage;

    /**
     * Opened and closed by setTroubleViewVisible with a 150 ms animation.
     */
    private ViewGroup troubleView;

    // Set while a login request is running, so that a second submit is ignored.
    private boolean loginInProgress;

    /**
     * The configuration passed in the arguments of this fragment.
     */
    private MfsLaunchConfig savedConfiguration = new MfsLaunchConfig();
    /**
     * Set by onTroubleClicked and never cleared in this class; read through isTroubleRequested.
     */
    private boolean troubleRequested = false;

    // Makes the birthdate a required field in the details panel.
    public static boolean birthdateRequired = false;

    /**
     * Starts at -1 and is only read or written through the static accessors; this class gives the
     * value no meaning.
     */
    private int pendingFlowState = -1;
    private boolean networkRetryPending;
    private boolean accountMergeInProgress;
    /**
     * Read from the "USER_DEAUTHORIZED" argument when the view is created; routeLoginState shows
     * the alert once and then clears it.
     */
    private boolean deauthorizedUser;
    /**
     * Makes startAuthFlow call onLoginSuccess at most once for the life of this instance, even if
     * routeLoginState runs on every resume.
     */
    private boolean authRedirectSent;
    /**
     * Picks the password panel title: true shows the create-password title, false shows the
     * incorrect-password title with the email. It is set to false when a blank password is
     * submitted and when a stored password is used.
     */
    private boolean loginPasswordOk = true;
    private boolean hasPendingError;
    /**
     * This flag and the pending fields below are filled by setPendingError or
     * setPendingActivityResult and consumed by the next onResume.
     */
    private boolean hasPendingActivityResult;
    /**
     * resumePendingError treats -1 as an account merge, 0 as a token retry and any other code as a
     * reset. The -1 start value is only used once hasPendingError is set.
     */
    private int pendingErrorCode = -1;
    private int pendingResultCode = -1;
    private int pendingRequestCode = -1;
    private String pendingUsername;
    private String pendingPassword;
    private Intent resultIntent;
    /**
     * Tracks the last panel requested, not the one on screen; it changes before the posted view
     * update runs.
     */
    private LoginViewState panelState = LoginViewState.HIDE_ALL;
    /**
     * Mapped to an analytics-style key by resolveAccountTypeKey; submitCreateAccount sets it to
     * new and a merge error sets it to merging.
     */
    private AccountType accountType = AccountType.ACCOUNT_NEW;
    /**
     * Usernames recorded by recordUsername; the list only grows, and validation rejects any
     * username that matches an entry exactly.
     */
    private List<String> usernameHistory = new ArrayList<>();

    /**
     * The birth month is 1-based (1 to 12); showBirthdatePicker subtracts one because
     * DatePickerDialog uses zero-based months. The picker starts at 1 January 1980 until the
     * setters change these fields.
     */
    private int birthDay = 1;
    private int birthMonth = 1;
    private int birthYear = 1980;
    
    /**
     * The Y position of the last ACTION_DOWN; onTouch compares it with the ACTION_UP position.
     */
    private float touchStartY;

    /**
     * Each callback is created once with this fragment, so every request from one instance reports
     * to the same handler object.
     */
    private final ResultCallback<Void> voidCallback = new LoginOptionsCallback(this);
    private final ResultCallback<WFUser> userLoginCallback = new LoginResultCallback(this);
    private final ResultCallback<WFUser> userCreateCallback = new SignupResultCallback(this);
    private final ExtendedCallback facebookLoginCallback = new LoginStateListener(this);

    /**
     * Added to the scroll view's view tree observer in onCreateView, so it runs on every global
     * layout pass of that view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

    // Accessors used by the helper classes of this screen
    public static int getPendingFlowState(UserLoginFragment fragment) {
        return fragment.pendingFlowState;
    }

    /**
     * Like the other static setters, this returns the value it stored, so a caller can assign and
     * use it in one expression.
     */
    public static int setBirthDay(UserLoginFragment fragment, int birthDay) {
        fragment.birthDay = birthDay;
        return birthDay;
    }

    public static ViewGroup getLoginSelectView(UserLoginFragment fragment) {
        return fragment.loginSelectView;
    }

    public static Button getGwfLoginButton(UserLoginFragment fragment) {
        return fragment.gwfLoginButton;
    }

    public static EditText getEmailField(UserLoginFragment fragment) {
        return fragment.emailField;
    }

    public static ImageView getUsernameValidImage(UserLoginFragment fragment) {
        return fragment.usernameValidImage;
    }

    public static ScrollView getScrollView(UserLoginFragment fragment) {
        return fragment.scrollView;
    }

    public static AccountType setAccountType(UserLoginFragment fragment, AccountType accountType) {
        fragment.accountType = accountType;
        return accountType;
    }

    public static ResultCallback<Void> getVoidCallback(UserLoginFragment fragment) {
        return fragment.voidCallback;
    }

    /**
     * Delegates to resolveAccountTypeKey, which returns null for any account type not handled in
     * its switch.
     */
    public static String getAccountTypeKey(UserLoginFragment fragment) {
        return fragment.resolveAccountTypeKey();
    }

    public static void updateValidImage(ImageView image, boolean valid) {
        UserLoginFragment.setValidImage(image, valid);
    }

    public static void startAuthFlowFor(UserLoginFragment fragment) {
        fragment.startAuthFlow();
    }

    public static void showErrorDialogFor(UserLoginFragment fragment, String title, String message) {
        fragment.showErrorDialog(title, message);
    }

    public static boolean isTroubleRequested(UserLoginFragment fragment) {
        return fragment.troubleRequested;
    }

    public static boolean setLoginInProgress(UserLoginFragment fragment, boolean loginInProgress) {
        fragment.loginInProgress = loginInProgress;
        return loginInProgress;
    }

    public static int setBirthMonth(UserLoginFragment fragment, int birthMonth) {
        fragment.birthMonth = birthMonth;
        return birthMonth;
    }

    public static ViewGroup getPasswordPanel(UserLoginFragment fragment) {
        return fragment.passwordPanel;
    }

    public static EditText getBirthdateField(UserLoginFragment fragment) {
        return fragment.birthdateField;
    }

    public static ResultCallback<WFUser> getUserLoginCallback(UserLoginFragment fragment) {
        return fragment.userLoginCallback;
    }

    public static void showDetailsPanelFor(UserLoginFragment fragment) {
        fragment.showDetailsPanel();
    }

    public static boolean isNetworkRetryPending(UserLoginFragment fragment) {
        return fragment.networkRetryPending;
    }

    public static boolean setAccountMergeInProgress(UserLoginFragment fragment, boolean accountMergeInProgress) {
        fragment.accountMergeInProgress = accountMergeInProgress;
        return accountMergeInProgress;
    }

    public static int setBirthYear(UserLoginFragment fragment, int birthYear) {
        fragment.birthYear = birthYear;
        return birthYear;
    }

    public static ViewGroup getDetailsPanel(UserLoginFragment fragment) {
        return fragment.detailsPanel;
    }

    public static void showPasswordPanelFor(UserLoginFragment fragment) {
        fragment.showPasswordPanel();
    }

    public static boolean isAccountMergeInProgress(UserLoginFragment fragment) {
        return fragment.accountMergeInProgress;
    }

    public static boolean setLoginPasswordOk(UserLoginFragment fragment, boolean loginPasswordOk) {
        fragment.loginPasswordOk = loginPasswordOk;
        return loginPasswordOk;
    }

    public static int setPendingFlowState(UserLoginFragment fragment, int pendingFlowState) {
        fragment.pendingFlowState = pendingFlowState;
        return pendingFlowState;
    }

    public static ViewGroup getTroubleView(UserLoginFragment fragment) {
        return fragment.troubleView;
    }

    public static void showAccountNotActivatedErrorFor(UserLoginFragment fragment) {
        fragment.showAccountNotActivatedError();
    }

    public static boolean setNetworkRetryPending(UserLoginFragment fragment, boolean networkRetryPending) {
        fragment.networkRetryPending = networkRetryPending;
        return networkRetryPending;
    }

    public static ViewGroup getLayoutContainer(UserLoginFragment fragment) {
        return fragment.layoutContainer;
    }

    public static void showUsernameTakenDialogFor(UserLoginFragment fragment) {
        fragment.showUsernameTakenDialog();
    }

    public static void recordUsernameFor(UserLoginFragment fragment) {
        fragment.recordUsername();
    }

    public static String getLogTag() {
        return UserLoginFragment.TAG;
    }

    public static void showIncompleteDetailsErrorFor(UserLoginFragment fragment) {
        fragment.showIncompleteDetailsError();
    }

    public static void notifyAuthorizationCancelledFor(UserLoginFragment fragment) {
        fragment.notifyAuthorizationCancelled();
    }

    public static void startLoginFlowFor(UserLoginFragment fragment) {
        fragment.startLoginFlow();
    }

    /**
     * Shows the no-network dialog; its Retry button is the negative button and OK is the positive
     * one.
     */
    public static void showNoNetworkErrorFor(UserLoginFragment fragment) {
        fragment.notifyNoNetwork();
    }

    public static void hideKeyboardFor(UserLoginFragment fragment) {
        fragment.hideKeyboard();
    }

    public static void scrollToBottomFor(UserLoginFragment fragment) {
        fragment.scrollToBottom();
    }

    /**
     * getLoginHandler casts the base host to UserLoginListener. The cast throws ClassCastException
     * if that host is non-null and of another type; a null host passes through, which is why the
     * notify methods check for null.
     */
    @Override
    public BaseCallback getHost() {
        return this.getLoginHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the device_login event on every onCreate, which also runs when Android recreates
        // the fragment.
        Analytics.getTracker().trackEvent(String.valueOf(Analytics.getTracker().getTrackerId()), "device_login", Analytics.getSessionService().getSessionKey(), Build.VERSION.RELEASE, Build.MODEL, DeviceInfo.getDeviceId(this.getSafeContext()), false);

        if (WFAppConfig.shouldFetchConfig()) {
            // fetchConfigIfNeeded checks shouldFetchConfig again and also needs a non-null license
            // key before it shows a progress dialog and fetches.
            this.fetchConfigIfNeeded();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final View rootView = inflater.inflate(this.getLayoutId(), container, false);
        Bundle args = this.getArguments();
        if (args != null) {
            this.deauthorizedUser = args.getBoolean("USER_DEAUTHORIZED", false);
        }

        this.layoutContainer = (ViewGroup)rootView.findViewById(ResourceIds.layout_container);

        this.contentView = (ViewGroup)rootView.findViewById(ResourceIds.user_login_content);
        // The touch listener is set on both the content and the scroll view, so a tap on either
        // can hide the keyboard through onTouch.
        this.contentView.setOnTouchListener(this);

        this.scrollView = (ScrollView)rootView.findViewById(ResourceIds.user_login_scroll);
        this.scrollView.setOnTouchListener(this);
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        this.loginSelectView = (ViewGroup)this.contentView.findViewById(ResourceIds.user_login_select);
        this.loginSelectView.setOnClickListener(this);

        this.gwfLoginButton = (Button)this.loginSelectView.findViewById(ResourceIds.user_login_select_gwf_login);
        this.gwfLoginButton.setOnClickListener(this);
        this.gwfLoginButton.setEnabled(false);

        this.emailField = (EditText)this.loginSelectView.findViewById(ResourceIds.user_login_select_gwf_email);
        this.emailField.setOnEditorActionListener(this);
        this.emailField.setOnKeyListener(this);

        // Only the custom widget EditText supports best-fit hint sizing; the hint is bounded by
        // the field's current text size.
        if (this.emailField instanceof com.meldelix.wfframework.ui.widget.EditText) {
            ((com.meldelix.wfframework.ui.widget.EditText)this.emailField).setHintTextSizeBestFitOptions(this.emailField.getTextSize());
        }

        this.contentView.findViewById(ResourceIds.user_login_select_facebook).setOnClickListener(this);

        this.passwordPanel = (ViewGroup)rootView.findViewById(ResourceIds.user_password_gwf);
        this.passwordPanel.setOnClickListener(this);

        this.passwordTitleSecondLine = (TextView)this.passwordPanel.findViewById(ResourceIds.user_login_gwf_title_second_line);
        this.passwordTitleFirstLine = (TextView)this.passwordPanel.findViewById(ResourceIds.user_login_gwf_title_first_line);

        this.passwordPanel.findViewById(ResourceIds.user_login_gwf_password_cancel).setOnClickListener(this);
        this.passwordPanel.findViewById(ResourceIds.user_login_gwf_password_ok).setOnClickListener(this);

        this.createPasswordField = (EditText)this.passwordPanel.findViewById(ResourceIds.user_login_gwf_create_password);
        this.createPasswordField.setOnEditorActionListener(this);
        this.createPasswordField.setOnKeyListener(this);

        this.detailsPanel = (ViewGroup)rootView.findViewById(ResourceIds.user_details_gwf);

        this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_cancel).setOnClickListener(this);
        this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_ok).setOnClickListener(this);

        this.detailsTitleSecondLine = (TextView)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_title_second_line);
        this.detailsTitleFirstLine = (TextView)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_title_first_line);

        this.usernameValidImage = (ImageView)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_username_valid_image);
        this.birthdateValidImage = (ImageView)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_birthdate_valid_image);
        this.passwordValidImage = (ImageView)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_password_valid_image);

        this.usernameField = (EditText)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_username);
        this.usernameField.setOnFocusChangeListener(this);

        this.birthdateField = (EditText)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_birthdate);
        this.birthdateField.setOnFocusChangeListener(this);

        this.detailsPasswordField = (EditText)this.detailsPanel.findViewById(ResourceIds.user_login_gwf_details_password);
        this.detailsPasswordField.setOnFocusChangeListener(this);
        // The password field takes the username field's typeface, so both rows render in the same
        // font.
        this.detailsPasswordField.setTypeface(this.usernameField.getTypeface());

        // birthdateRequired is static and read here only when the view is built; changing it later
        // does not show the hidden fields again. onFocusChange and validateDetails read it on each
        // call.
        if (!UserLoginFragment.birthdateRequired) {
            this.birthdateField.setVisibility(View.GONE);
            this.birthdateValidImage.setVisibility(View.GONE);

            // The password fields is now where the next/done button is displayed
            this.detailsPasswordField.setOnEditorActionListener(this);
            // Clears the NEXT action bits and sets DONE, so the password field becomes the last
            // field. With the standard values (NEXT 5, DONE 6), options of 5 become 5 & ~5 = 0,
            // then 0 | 6 = 6.
            this.detailsPasswordField.setImeOptions( (this.detailsPasswordField.getImeOptions() & ~EditorInfo.IME_ACTION_NEXT) | EditorInfo.IME_ACTION_DONE );
        }

        // Half alpha goes with the disabled state set above; the email text watcher is the only
        // other code here that can change the button.
        ViewUtils.setViewAlpha(this.gwfLoginButton, 0.5f);

        LoginTextWatcher emailWatcher = new LoginTextWatcher(this);
        this.emailField.addTextChangedListener(emailWatcher);

        this.troubleView = (ViewGroup)this.contentView.findViewById(ResourceIds.user_login_trouble);
        this.troubleView.setOnClickListener(this);

        TextView legalView = (TextView)rootView.findViewById(ResourceIds.user_login_legal);

        // Registered builds use the HTML registered-mark entity and others use the trademark
        // entity; Html.fromHtml turns the entity and the sup/small tags into styled text.
        String trademark = AppContext.getInstance().isRegistered() ? "&reg;" : "&trade;";
        legalView.setText(Html.fromHtml(AppContext.getGameName(this.getSafeContext()) +
                            " <sup><small>" + trademark + "</small></sup>, version " +
                AppVersionUtil.getVersionName(this.getSafeContext()) +
                            ", " + this.getSafeContext().getString(StringResourceIds.application_copyright)));

        View copyrightView = rootView.findViewById(ResourceIds.user_login_copyright);
        copyrightView.setOnClickListener(this);

        // Null keeps the layout's own button text; subclasses override getLoginButtonText to
        // replace it.
        String loginButtonText = this.getLoginButtonText();
        if (loginButtonText != null) {
            this.gwfLoginButton.setText(loginButtonText);
        }

        // If the user's current id was corrupted, we need to notify them about the fact.
        Activity activity = this.getActivity();
        // Reads the flag from the hosting activity's intent, so the error dialog appears whenever
        // the view is built while that extra is true.
        if (null != activity && activity.getIntent().getBooleanExtra("currentUserCorrupted", false)) {
            this.showErrorDialog(getString(StringResourceIds.error_message_general_title),
                                 getString(StringResourceIds.user_login_corrupted_current_user));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keep the keyboard hidden when the screen comes back.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Only one queued item is handled per resume, in this order: activity result, then pending
        // error, then the upgrade dialog or normal routing. If both a result and an error are
        // queued, the error waits for the next resume.
        if (!this.shouldSkipLoginUi()) {
            if (this.hasPendingActivityResult) {
                this.resumeActivityResult();
            } else if (this.hasPendingError) {
                this.resumePendingError();
            } else if (this.shouldShowGwfLogin()) {
                // Hides every panel before the upgrading dialog runs 100 ms later; this branch
                // does not call routeLoginState.
                this.setPanelState(LoginViewState.HIDE_ALL);
                ThreadManager.runOnUiThreadDelayed(new UpgradingDialogRunnable(this), 100);
            } else {
                this.routeLoginState();
            }
        }
    }

    protected boolean shouldShowGwfLogin() {
        return AppContext.isGwfEnabled(this.getSafeContext());
    }

    /**
     * Subclasses that return true skip all resume handling, including queued errors and activity
     * results.
     */
    protected boolean shouldSkipLoginUi() {
        return false;
    }

    public int getLayoutId() {
        return Layout.user_login;
    }

    protected UserLoginListener getLoginHandler() {
        return (UserLoginListener)super.getHost();
    }

    /**
     * Reads the configuration from the fragment arguments, if present.
     *
     * @return the configuration
     */
    public MfsLaunchConfig getConfiguration() {
        // Reads the arguments again on every call. When the key is present, the stored value
        // replaces savedConfiguration, and a key mapped to null makes this return null. Without
        // arguments or the key, it returns the earlier value or the default.
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("configuration")) {
                this.savedConfiguration = (MfsLaunchConfig)args.getParcelable("configuration");
            }
        }

        return this.savedConfiguration;
    }

    public String getEmail() {
        return this.emailField.getText().toString();
    }

    public String getPassword() {
        return this.createPasswordField.getText().toString();
    }

    public String getUsername() {
        return this.usernameField.getText().toString();
    }

    public String getDetailsPassword() {
        return this.detailsPasswordField.getText().toString();
    }

    /**
     * Null keeps the layout text; a subclass can return its own label.
     */
    public String getLoginButtonText() {
        return null;
    }

    /**
     * Null turns off the stored-credential path in submitEmailLogin; any other value is passed to
     * Encoding.decode there.
     */
    protected String getStoredCredentials() {
        return null;
    }

    public void setPanelState(LoginViewState paneName) {
        // The field is set on the calling thread at once, but the view change is posted, so code
        // run right after this sees the new state before the panel switches.
        this.panelState = paneName;
        ThreadManager.runOnUiThread(new LoginViewStateRunnable(this, paneName));
    }

    public void setTroubleViewVisible(boolean show) {
        // A new decelerate interpolator is made for each call; both directions use the same 150 ms
        // duration.
        DecelerateInterpolator backEase = new DecelerateInterpolator();

        if (show) {
            ViewAnimUtils.expand(this.troubleView, 150, backEase);
        } else {
            ViewAnimUtils.collapse(this.troubleView, 150, backEase);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.user_login_select_facebook) {
            // The social and email login buttons log the same device_login_click event before
            // taking their own paths.
            Analytics.getTracker().trackEvent(String.valueOf(Analytics.getTracker().getTrackerId()), "device_login_click", Analytics.getSessionService().getSessionKey(), Build.VERSION.RELEASE, Build.MODEL, DeviceInfo.getDeviceId(this.getSafeContext()), false);
            this.hideKeyboard();
            this.startFacebookLogin();
            return;
        } else if (viewId == ResourceIds.user_login_select_gwf_login) {

            Analytics.getTracker().trackEvent(String.valueOf(Analytics.getTracker().getTrackerId()), "device_login_click", Analytics.getSessionService().getSessionKey(), Build.VERSION.RELEASE, Build.MODEL, DeviceInfo.getDeviceId(this.getSafeContext()), false);
            // Unlike the other branches, this one does not hide the keyboard; submitEmailLogin
            // shows a progress dialog only when the email is valid.
            this.submitEmailLogin();
            return;
        } else if (viewId == ResourceIds.user_login_gwf_password_ok) {
            this.submitPasswordLogin();
            return;
        } else  if (viewId == ResourceIds.user_login_gwf_password_cancel) {
            this.hideKeyboard();
            this.resetPasswordPanel();
            return;
        } else if (viewId == ResourceIds.user_details_gwf) {
            this.hideKeyboard();
            return;
        } else if (viewId == ResourceIds.user_login_gwf_details_ok) {
            this.submitCreateAccount();
            return;
        } else if (viewId == ResourceIds.user_login_gwf_details_cancel) {
            this.hideKeyboard();
            this.returnToOptionsFromDetails();
            return;
        } else if (viewId == ResourceIds.user_login_trouble) {
            this.hideKeyboard();
            this.onTroubleClicked();
            return;
        } else if (viewId == ResourceIds.user_login_copyright) {
            this.hideKeyboard();
            this.onCopyrightClicked();
            return;
        } else if (viewId == ResourceIds.user_password_gwf) {
            this.hideKeyboard();
            return;
        } else if (viewId == ResourceIds.user_login_select) {
            this.hideKeyboard();
            return;
        }

        if (viewId == ResourceIds.user_login_gwf_details_cancel) {
            this.returnToOptionsFromDetails();
            return;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus opens the birthdate picker; losing focus updates the validation images.
        if (hasFocus) {
            // The picker opens on focus only when a birthdate is required; otherwise the field is
            // hidden and never gains focus here.
            if(UserLoginFragment.birthdateRequired) {
                if (v == this.birthdateField) {
                    this.showBirthdatePicker(v);
                }
            }
            return;
        }

        if (v == this.usernameField) {
            // A username counts as valid when it has 1 to 39 characters and is not in the history
            // list.
            UserLoginFragment.setValidImage(this.usernameValidImage, this.isUsernameLengthValid() && !this.isUsernameInHistory());
        } else if (UserLoginFragment.birthdateRequired && v == this.birthdateField) {
            UserLoginFragment.setValidImage(this.birthdateValidImage, this.isBirthdateEntered());
        } else if (v == this.detailsPasswordField) {
            UserLoginFragment.setValidImage(this.passwordValidImage, this.isPasswordLongEnough());
        }
    }

    private void scrollToBottom() {
        // Posting to the scroll view's queue runs the scroll after any layout already pending, so
        // it uses the new panel sizes.
        this.scrollView.post(new ScrollToDetailsRunnable(this));
    }

    private static void setValidImage(ImageView image, boolean valid) {
        if (valid) {
            image.setImageResource(DrawableIds.user_login_create_details_valid_input_image);
        } else {
            image.setImageResource(DrawableIds.user_login_create_details_invalid_input_image);
        }
    }

    private void submitPasswordLogin() {
        final String email = this.getEmail();
        String password = this.getPassword();

        // A password of spaces such as "   " trims to length 0. This path sends no request and
        // reshows the panel with the incorrect-password title, since loginPasswordOk is false.
        if (password == null || password.trim().length() == 0) {
            Log.i(UserLoginFragment.TAG, "login failure, password null/blank");
            this.loginPasswordOk = false;
            this.showPasswordPanel();
            return;
        }

        WFNewAlertDialogFragment loadingDialog = WFNewAlertDialogFragment.createProgressDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Progress.ordinal(), this.getStringResource(StringResourceIds.general_loading));
        this.showDialog(loadingDialog);
        // This path does not check or set loginInProgress, so repeated taps on OK can send more
        // than one login request.
        ServiceLocator.getUserManager().login(email, password, this.userLoginCallback);
    }

    /*
     * Validates the details panel and, if everything is valid, creates a new account.
     */
    public void submitCreateAccount() {
        this.hideKeyboard();

        if (this.validateDetails()) {
            // Set before the request so resolveAccountTypeKey reports "new_account" for this
            // sign-up, even after an earlier merge set it to merging.
            this.accountType = AccountType.ACCOUNT_NEW;

            WFNewAlertDialogFragment loadingDialog = WFNewAlertDialogFragment.createProgressDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Progress.ordinal(), this.getStringResource(StringResourceIds.general_loading));
            this.showDialog(loadingDialog);

            // The email comes from the options panel field, which stays filled while the details
            // panel is shown.
            ServiceLocator.getUserManager().createAccount(this.getEmail(), this.getUsername(), this.getDetailsPassword(), this.userCreateCallback);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) { // Without this check, this handler is called twice, for UP and DOWN key events.
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // Enter acts only when the key event's view is the login button; returning
                    // false always lets the event continue to other handlers.
                    if (view.getId() == ResourceIds.user_login_select_gwf_login) {
                        this.submitEmailLogin();
                    }
                    break;
            }
        }

        // Let parent handle the keycode
        return false;
    }

    /*
     * When the user selects the Done key (IME_ACTION_DONE), we assume they are done entering
     * information and submit the current panel.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int elementId = v.getId();

        if (event != null) {
            // A hardware Enter arrives with an event. Only its first ACTION_DOWN, with repeat
            // count 0, submits; the UP and repeat events return false, so one key press sends one
            // submit.
            if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
                return false;
            }

            switch (actionId) {
                case EditorInfo.IME_NULL:
                case EditorInfo.IME_ACTION_DONE:
                    if (elementId == ResourceIds.user_login_select_gwf_email) {
                        if (this.gwfLoginButton.isEnabled()) {
                            this.submitEmailLogin();
                        }
                    } else if (elementId == ResourceIds.user_login_gwf_create_password) {
                        this.submitPasswordLogin();
                    } else if (!UserLoginFragment.birthdateRequired && elementId == ResourceIds.user_login_gwf_details_password) {
                        // If birthday entry not required, the done button is now pressed
                        // on the password field.
                        this.submitCreateAccount();
                    }
                    // IME_NULL and DONE are consumed even when no field matched; any other action,
                    // such as NEXT, returns false so the default focus move happens.
                    return true;
            }
        } else {
            // Soft keyboard actions usually arrive with a null event, so they skip the key-action
            // filter and use the same dispatch as above.
            switch (actionId) {
                case EditorInfo.IME_NULL:
                case EditorInfo.IME_ACTION_DONE:
                    if (elementId == ResourceIds.user_login_select_gwf_email) {
                        if (this.gwfLoginButton.isEnabled()) {
                            this.submitEmailLogin();
                        }
                    } else if (elementId == ResourceIds.user_login_gwf_create_password) {
                        this.submitPasswordLogin();
                    } else if (!UserLoginFragment.birthdateRequired && elementId == ResourceIds.user_login_gwf_details_password) {
                        // If birthday entry not required, the done button is now pressed
                        // on the password field.
                        this.submitCreateAccount();
                    }
                    return true;
            }
        }

        // Let parent handle the keycode if we didn't
        return false;
    }

    /**
     *  Handles the positive button of the dialogs shown by this screen.
     */
    @Override
    public void onPositiveClick(int dialogId, String inputText) {

        // Dialog ids are DialogMessage ordinals, so a dialog is matched here only if it was built
        // with the same ordinal.
        if (dialogId == DialogMessage.UserLoginFragment_PasswordNotSet.ordinal()) {
            this.notifyPasswordNotSet();
        } else if (dialogId == DialogMessage.UserLoginFragment_FacebookAuthMethod.ordinal()) {
            // The positive button starts the social auth with the network's social mode on; the
            // negative button in onNegativeClick starts it with the mode off.
            Analytics.getNetwork().setFacebookMode(true);
            this.startFacebookAuth();
        } else if (dialogId == DialogMessage.UserLoginFragment_NoNetwork.ordinal()) {
            // On the no-network dialog, OK cancels the login, while Retry (the negative button)
            // runs routeLoginState again.
            this.notifyLoginCancelled();
        } else if (dialogId == DialogMessage.UserLoginFragment_FailedCoppa.ordinal()) {
            // After a failed age check, the handler is told that details are required and then
            // that the login was cancelled, in that order.
            this.getLoginHandler().onDetailsRequired(this);
            this.notifyLoginCancelled();
        } else {
            super.onPositiveClick(dialogId, inputText);
        }
    }

    /**
     *  Handles the negative button of the dialogs shown by this screen.
     */
    @Override
    public void onNegativeClick(int dialogId, String inputText) {

        if (dialogId == DialogMessage.UserLoginFragment_FacebookAuthMethod.ordinal()) {
            Analytics.getNetwork().setFacebookMode(false);
            this.startFacebookAuth();
        } else if (dialogId == DialogMessage.UserLoginFragment_NoNetwork.ordinal()) {
            this.routeLoginState();
        } else {
            super.onNegativeClick(dialogId, inputText);
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        boolean interceptBack = true;

        // The password and details panels consume back and return to the options panel; every
        // other state defers to the base class.
        switch (this.panelState) {
                case PASSWORD_GWF:
                    this.resetPasswordPanel();
                    break;

                case DETAILS_GWF:
                    this.returnToOptionsFromDetails();
                    break;

                default:
                    interceptBack = super.shouldInterceptBack();
        }

        return interceptBack;
    }


    /**
     * Hides the keyboard on a tap, but not when the view is only being scrolled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //if a slide up or down event happens in user_login_content, it doesn't do anything
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            this.touchStartY = event.getY();
        }

        if(event.getAction() == MotionEvent.ACTION_UP){
            // The float positions must be exactly equal, so any movement, even one pixel, counts
            // as a scroll and leaves the keyboard alone. Returning false lets the views go on
            // scrolling.
            if(this.touchStartY == event.getY()) {
                this.hideKeyboard();
            }
        }
        
        return false;
    }

    private void notifyNoNetwork() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.getSafeContext(), DialogMessage.UserLoginFragment_NoNetwork.ordinal());
        builder.setTitle(this.getStringResource(StringResourceIds.error_message_internet_connection_required_title));
        builder.setMessage(this.getFormattedString(StringResourceIds.error_message_internet_connection_required_message, AppContext.getGameName(this.getSafeContext())));
        builder.setNegativeButton(this.getStringResource(StringResourceIds.general_retry));
        builder.setPositiveButton(this.getStringResource(StringResourceIds.general_ok));

        // Positive and negative clicks on this dialog are handled in onPositiveClick and
        // onNegativeClick under the NoNetwork ordinal.
        this.showDialog(builder.build());
    }

    public void requestUpgrade() {
        this.showUpgradeError();
    }

    protected void showUpgradeError() {
        // The base version only dismisses the upgrading dialog if it is shown; it is protected so
        // a subclass can show its own error.
        this.dismissDialogIfPresent(DialogMessage.UserLoginFragment_Upgrading.ordinal());
    }


    /*
     * Continues with the logged in user, retries later when the device is offline, or
     * shows the login options.
     */
    protected void routeLoginState() {
        // A logged-in user goes straight to startAuthFlow. When offline, the check repeats through
        // LoginRetryRunnable2 after 100 ms. Otherwise the options panel is shown only when nothing
        // is showing, so an open password or details panel survives a resume.
        if (ServiceLocator.getUserManager().isLoggedIn()) {
            this.startAuthFlow();
        } else if (!DeviceInfo.isNetworkAvailable(this.getSafeContext())) {
            ThreadManager.runOnUiThreadDelayed(new LoginRetryRunnable2(this), 100);
        } else {
            if (this.panelState == LoginViewState.HIDE_ALL) {
                this.setPanelState(LoginViewState.OPTIONS);
            }

            if (this.deauthorizedUser) {
                ThreadManager.runOnUiThreadDelayed(new DeauthorizedAlertRunnable(this), 100);
                // Cleared right after the alert is scheduled, so a later resume does not show it
                // again.
                this.deauthorizedUser = false;
            }
        }
    }

    /**
     * Shows a toast if the entered email address is invalid.
     *
     * @return true if the entered email address is valid.
     */
    protected boolean validateEmail() {
        if (!EmailValidator.isValidEmail(this.getEmail())) {
            // Only the toast reports the error; the field itself is not marked.
            Toast.makeText(this.getSafeContext(), StringResourceIds.error_message_user_login_email_invalid, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    protected boolean validateDetails() {

        boolean errorDisplayed = true;

        // All checks run and all three images update before one dialog is chosen, so the user sees
        // every bad field but only the first error. Example: an empty username with password "abc"
        // marks both images invalid, but only the username dialog appears.
        boolean usernameValid = this.isUsernameLengthValid();
        boolean usernameTaken = this.isUsernameInHistory();
        boolean passwordLength = this.isPasswordLongEnough();
        boolean birthdateEntered = this.isBirthdateEntered();

        // Toggle the on screen validation images.
        UserLoginFragment.setValidImage(this.usernameValidImage, usernameValid && !usernameTaken);
        UserLoginFragment.setValidImage(this.passwordValidImage, passwordLength);
        UserLoginFragment.setValidImage(this.birthdateValidImage, birthdateEntered);

        if (!usernameValid) {
            this.showIncompleteDetailsError();
        } else if (usernameTaken) {
            this.showUsernameTakenDialog();
        } else if (!passwordLength) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.getSafeContext(), DialogMessage.UserLoginFragment_IncompleteDetails.ordinal());
            builder.setTitle(StringResourceIds.user_login_gwf_details_invalid_title);
            builder.setMessage(this.getFormattedString(StringResourceIds.user_login_gwf_details_invalid_password,
                                                       Integer.valueOf(6)));
            builder.setPositiveButton(StringResourceIds.user_login_gwf_details_invalid_ok_button);
            this.showDialog(builder.build());
        } else if (UserLoginFragment.birthdateRequired && !birthdateEntered) {
            // The Birthday entry may not be complete.
            AlertDialogBuilder builder = new AlertDialogBuilder(this.getSafeContext(), DialogMessage.UserLoginFragment_IncompleteDetails.ordinal());
            builder.setTitle(StringResourceIds.user_login_gwf_details_invalid_title);
            builder.setMessage(StringResourceIds.user_login_gwf_details_invalid_birthday);
            builder.setPositiveButton(StringResourceIds.user_login_gwf_details_invalid_ok_button);
            this.showDialog(builder.build());
        } else if ((UserLoginFragment.birthdateRequired) && !isAtLeastCoppaAge(birthMonth, birthDay, birthYear)) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.getSafeContext(), DialogMessage.UserLoginFragment_FailedCoppa.ordinal());
            builder.setTitle(StringResourceIds.user_login_gwf_details_coppa_fail_title);
            builder.setMessage(StringResourceIds.user_login_gwf_details_coppa_fail_message);
            builder.setPositiveButton(StringResourceIds.user_login_gwf_details_invalid_ok_button);
            // The age-failure dialog can't be dismissed by an outside tap, and its listener is
            // this fragment, so its OK button reaches onPositiveClick and the FailedCoppa branch.
            builder.setCancelOnTouchOutside(false);
            WFNewAlertDialogFragment alert = builder.build();
            alert.setListener(this);
            this.showDialog(alert);
        } else {
            errorDisplayed = false;
        }

        // True only when no dialog was shown; submitCreateAccount sends the request only in that
        // case.
        return !errorDisplayed;
    }

    protected boolean isUsernameLengthValid() {
        int textLength = this.usernameField.getText().toString().length();
        // The bounds are inclusive: a 1-character username passes, a 40-character one fails.
        if (textLength >= 1 && textLength <= 39) {
            return true;
        } else {
            return false;
        }
    }

    protected int getUsernameErrorMessage() {
        int textLength = this.usernameField.getText().length();
        int errMsg = StringResourceIds.user_login_gwf_details_invalid_username;

        // Returns the too-long message only for lengths above 39; an empty username, and any
        // length from 1 to 39, gets the general invalid-username message.
        if (textLength >= 1) {
            if (textLength > 39) {
                errMsg = StringResourceIds.error_message_user_create_username_too_long_message;
            }
        }

        return errMsg;
    }

    protected boolean isBirthdateEntered() {
        // Any non-empty text counts as entered; the text itself is not parsed here.
        return !this.birthdateField.getText().toString().isEmpty();
    }

    protected boolean isPasswordLongEnough() {
        // Counts characters in the details password: "abcde" fails and "abcdef" passes.
        return this.detailsPasswordField.getText().toString().length() >= 6;
    }

    /*
     * Checks that the user is at least 13 years of age on the current date.
     */
    protected static boolean isAtLeastCoppaAge(int month, int day, int year) {
        // The clone keeps the current time of day, and set only changes year, month and day, so
        // both calendars carry the same time fields. A birthday exactly 13 years ago therefore
        // equals the shifted today and passes, while one a day later fails.
        Calendar today = Calendar.getInstance();
        Calendar birthday = (Calendar)today.clone();
        today.add(Calendar.YEAR, -13);
        // The 1-based month is turned into Calendar's zero-based month. A day beyond the month's
        // end rolls into the next month, since Calendar.getInstance is lenient by default.
        birthday.set(year,month-1,day);

        // True if the supplied birthday is the same as or less than the min age
        return (birthday.before(today) || birthday.equals(today));
    }

    public void resetPasswordPanel() {
        // Clearing the text means the next showPasswordPanel finds the field empty and opens the
        // keyboard on it.
        this.createPasswordField.setText(null);
        this.hideKeyboard();
        this.setPanelState(LoginViewState.OPTIONS);
    }

    /**
     * The username and password text are kept, so reopening the details panel shows the earlier
     * input.
     */
    public void returnToOptionsFromDetails() {
        this.hideKeyboard();
        this.setPanelState(LoginViewState.OPTIONS);
    }

    public void submitEmailLogin() {
        if (!this.loginInProgress) {
            // The flag is set before validation so a fast second tap is ignored; it is cleared
            // here only for an invalid email, so after a valid submit it stays set until something
            // resets it through setLoginInProgress.
            this.loginInProgress = true;

            if (this.validateEmail()) {
                WFNewAlertDialogFragment loadingDialog = WFNewAlertDialogFragment.createProgressDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Progress.ordinal(), this.getStringResource(StringResourceIds.general_loading));
                this.showDialog(loadingDialog);
                String email = this.getEmail();

                String password = null;

                String credentials = this.getStoredCredentials();
                if (credentials != null) {
                    try {
                        // new String(byte[]) decodes with the platform default charset; a failed
                        // decode drops the credentials and the login goes ahead with the email
                        // only.
                        credentials = new String(Encoding.decode(credentials));
                    } catch (IOException err) {
                        credentials = null;
                    }
                }

                // Stored credentials have the form "email:password"
                if (credentials != null) {
                    credentials = credentials.replace(email, "");
                    if (credentials.startsWith(":")) {
                        password = credentials.replaceFirst(":", "");
                    }
                }

                if (password == null) {
                    this.loginPasswordOk = true;
                    ServiceLocator.getUserManager().login(email, this.userLoginCallback);
                } else {
                    // With a stored password the flag is false, so if the password panel shows up
                    // later it opens with the incorrect-password title.
                    this.loginPasswordOk = false;
                    ServiceLocator.getUserManager().login(email, password, this.userLoginCallback);
                }
            } else {
                // Reset if the email was invalid
                this.loginInProgress = false;
            }
        }
    }

    public void onTroubleClicked() {
        // Logs the trouble_button event before the flag is set and the handler is notified.
        Analytics.getTracker().trackEvent("flows", "login_screen", "trouble_button", null, null, "1", null);
        
        // Set trouble requested to it knows which menu to bring back to
        this.troubleRequested = true;
        this.notifyTroubleReported();
    }

    public void onCopyrightClicked() {
        // Leads to showLegalInfo, which calls the handler's onUpgradeRequired when a handler
        // exists.
        this.showLegalInfo();
    }

    public void startFacebookLogin() {
        // Two events are logged with the same labels in a different order; auth starts only when a
        // login handler exists.
        Analytics.getTracker().trackEvent("flows", "fb_connect", "login_screen", "login_started", null, "1", null, true);

        Analytics.getTracker().trackEvent("flows", "login_screen", "fb_connect", "login_started", null, "1", null, true);

        if (this.getLoginHandler() != null) {
            this.startFacebookAuth();
        }
    }

    public void startFacebookAuth() {
        if (!this.loginInProgress) {
            // Shares the loginInProgress guard with submitEmailLogin, so only one of the two flows
            // can start at a time. The handler gets facebookLoginCallback through its onLoginError
            // method.
            this.loginInProgress = true;

            this.getLoginHandler().onLoginError(this, this.facebookLoginCallback);
        }
    }

    private void fetchConfigIfNeeded() {
        // Both a non-null license key and a fresh shouldFetchConfig result are needed; the
        // progress dialog is shown before the fetch, and LoginProgressCallback receives the
        // result.
        if (AppContext.getGooglePlayLicenseKey(this.getSafeContext()) != null) {
            if (WFAppConfig.shouldFetchConfig()) {
                // pop up the progress dialog
                WFNewAlertDialogFragment loadingDialog = WFNewAlertDialogFragment.createProgressDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Progress.ordinal(), this.getStringResource(StringResourceIds.general_loading));
                this.showDialog(loadingDialog);

                ServiceLocator.getDataManager().fetchConfig(new LoginProgressCallback(this));
            }
        }
    }

    /*
     * Logs in with the stored session token if one is active, otherwise shows the login options.
     */
    private void startLoginFlow() {
        // The toast runnable is posted on every call before the branch, so it runs whether a token
        // login or the options panel follows.
        ThreadManager.runOnUiThread(new UnknownErrorToastRunnable(this));

        if (Analytics.getNetwork().isSessionActive()) {
            ServiceLocator.getUserManager().loginWithToken(new LoginUiCallback(this));
        } else {
            ThreadManager.runOnUiThread(new LoginOptionsRunnable(this));
        }
    }

    private String resolveAccountTypeKey() {
        String key = null;

        // Identify the last known account type
        switch (this.accountType) {
            case ACCOUNT_EXISTING:
                key = "existing_account";
                break;

            case ACCOUNT_NEW:
                key = "new_account";
                break;

            case ACCOUNT_MERGING:
                key = "merged_account";
                break;
        }

        return key;
    }

    /**
     * Notifies the login handler of the successful login, only once.
     */
    private void startAuthFlow() {
        if (!this.authRedirectSent) {
            this.authRedirectSent = true;

            if (this.getLoginHandler() != null) {
                // The flag is set even when there is no handler, so a later call does not notify a
                // handler that attaches afterwards.
                this.getLoginHandler().onLoginSuccess(this);
            }
        }
    }

    private void notifyPasswordNotSet() {
        if (this.getLoginHandler() != null) {
            this.getLoginHandler().onPasswordRequired(this);
        }
    }

    private void notifyTroubleReported() {
        if (this.getLoginHandler() != null) {
            // Reports trouble through the same onPasswordRequired call that notifyPasswordNotSet
            // uses.
            this.getLoginHandler().onPasswordRequired(this);
        }
    }

    private void showLegalInfo() {
        if (this.getLoginHandler() != null) {
            this.getLoginHandler().onUpgradeRequired(this);
        }
    }

    private void showUsernameTakenDialog() {

            // Uses the IncompleteDetails dialog id, so its clicks fall through to the base
            // handlers in onPositiveClick.
            AlertDialogBuilder builder = new AlertDialogBuilder(this.getSafeContext(), DialogMessage.UserLoginFragment_IncompleteDetails.ordinal());
            builder.setTitle(StringResourceIds.user_login_gwf_details_invalid_title);
            builder.setMessage(this.getStringResource(StringResourceIds.error_message_user_create_username_taken_message));
            builder.setPositiveButton(StringResourceIds.user_login_gwf_details_invalid_ok_button);
            this.showDialog(builder.build());
    }

    // Show Create Account panel with the second line being the email address
    // used to start the login process
    private void showDetailsPanel() {
        String title = this.getStringResource(StringResourceIds.user_login_gwf_create_details_title);
        this.detailsTitleFirstLine.setText(title);

        final String email = this.getEmail();
        this.detailsTitleSecondLine.setText(email);

        // The keyboard opens only for an empty username, so returning to a panel that is already
        // filled leaves it closed.
        if (this.usernameField.getText().length() == 0) {
            this.showKeyboard(this.usernameField);
        } else {
            this.hideKeyboard();
        }

        this.setPanelState(LoginViewState.DETAILS_GWF);
    }

    private void showPasswordPanel() {
        // Both titles use the email from the options panel; the incorrect-password message formats
        // it into a string resource.
        if (this.loginPasswordOk) {
            String title = this.getStringResource(StringResourceIds.user_login_gwf_create_password_title);
            this.passwordTitleFirstLine.setText(title);
            this.passwordTitleSecondLine.setText(this.getEmail());
        } else {
            String title = this.getStringResource(StringResourceIds.error_message_user_login_password_incorrect_title);
            this.passwordTitleFirstLine.setText(title);

            String message = this.getFormattedString(StringResourceIds.error_message_user_login_password_incorrect_message, this.getEmail());
            this.passwordTitleSecondLine.setText(message);
        }

        if (this.createPasswordField.getText().length() == 0) {
            this.showKeyboard(this.createPasswordField);
        } else {
            this.hideKeyboard();
        }

        this.setPanelState(LoginViewState.PASSWORD_GWF);
    }

    private void showAccountNotActivatedError() {
        String title = this.getStringResource(StringResourceIds.error_message_user_login_account_not_activated_title);
        String message = this.getStringResource(StringResourceIds.error_message_user_login_account_not_activated_message);
        this.showErrorDialog(title, message);
    }


    private void showIncompleteDetailsError() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.getSafeContext(), DialogMessage.UserLoginFragment_IncompleteDetails.ordinal());
        builder.setTitle(StringResourceIds.user_login_gwf_details_invalid_title);
        // The message resource comes from getUsernameErrorMessage, so it depends on the username
        // length at the time of the call.
        builder.setMessage(this.getUsernameErrorMessage());
        builder.setPositiveButton(StringResourceIds.user_login_gwf_details_invalid_ok_button);
        this.showDialog(builder.build());
    }

    private void notifyAuthorizationCancelled() {
        if (this.getLoginHandler() != null) {
            // Cancelling authorization asks the handler to hide everything, and only when a
            // handler exists.
            this.getLoginHandler().onHideAll(this);
        }
    }

    /*
     * Display a progress message under the login progress dialog id, so the login callbacks close
     * it.
     */
    public void showProgressDialog(String message) {
        // Uses the same Progress id as the loading dialogs shown before login requests.
        this.showDialog(WFNewAlertDialogFragment.createProgressDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Progress.ordinal(), message));
    }

    /*
     * Display an error message
     */
    private void showErrorDialog(String title, String message) {
        // The Error id matches no branch in onPositiveClick, so its button is handled by the base
        // class.
        WFNewAlertDialogFragment errorDialog = WFNewAlertDialogFragment.createAlertDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Error.ordinal(), title, message);
        this.showDialog(errorDialog);
    }

    /*
     * Queue up an error so that it is handled on the next onResume().
     */
    public void setPendingError(int code, String username, String password) {
        // A later call overwrites the earlier code and credentials, so only the last queued error
        // is handled.
        this.hasPendingError = true;
        this.pendingErrorCode = code;
        this.pendingUsername = username;
        this.pendingPassword = password;
    }

    private void resumePendingError() {
        // Consume the event flag for the current onResume() cycle
        this.hasPendingError = false;

        switch (this.pendingErrorCode) {
            case -1:
                // A merge logs in again with the pending username and marks the merge so the login
                // callback can tell it apart from a normal login. TextUtils.isEmpty treats both
                // null and "" as no password.
                this.accountType = AccountType.ACCOUNT_MERGING;

                WFNewAlertDialogFragment loadingDialog = WFNewAlertDialogFragment.createProgressDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Progress.ordinal(), this.getStringResource(StringResourceIds.general_loading));
                this.showDialog(loadingDialog);

                // Flag that we're merging an account
                this.accountMergeInProgress = true;

                if (TextUtils.isEmpty(this.pendingPassword)) {
                    ServiceLocator.getUserManager().login(this.pendingUsername, this.userLoginCallback);
                } else {
                    ServiceLocator.getUserManager().login(this.pendingUsername, this.pendingPassword, this.userLoginCallback);
                }

                break;

            case 0:
                // Retry with the session token if there is one, otherwise reset the login UI.
                if (Analytics.getNetwork().isSessionActive()) {
                    loadingDialog = WFNewAlertDialogFragment.createProgressDialog(this.getSafeContext(), DialogMessage.UserLoginFragment_Progress.ordinal(), this.getStringResource(StringResourceIds.general_loading));
                    this.showDialog(loadingDialog);

                    // Unlike startLoginFlow, this retry passes the network's current auth token
                    // and uses the normal login callback.
                    ServiceLocator.getUserManager().loginWithToken(Analytics.getNetwork().getAuthToken(), this.userLoginCallback);
                } else {
                    Analytics.getNetwork().clearSession(this.getSafeContext().getApplicationContext());
                    this.setPanelState(LoginViewState.OPTIONS);
                }

                break;

            default:
                // Any other error code clears the stored session with the application context and
                // returns to the options panel.
                Analytics.getNetwork().clearSession(this.getSafeContext().getApplicationContext());

                this.setPanelState(LoginViewState.OPTIONS);
                break;
        }
    }

    private void showBirthdatePicker(View anchor) {
        DatePickerDialog.OnDateSetListener listener = new BirthdayDateSetListener(this);

        // birthMonth is 1-based and the dialog wants zero-based months, so a stored 1 opens the
        // picker on January (0).
        Dialog birthdatePicker = this.createDatePickerDialog(anchor.getContext(), listener, this.birthYear, this.birthMonth - 1, this.birthDay);
        // The dismiss listener is set before show so it runs however the picker is closed.
        birthdatePicker.setOnDismissListener(new DatePickerDismissListener(this));
        birthdatePicker.show();
    }

    /**
     * Generate instance of DatePickerDialog.
     *
     * @param context
     * @param listener
     * @param year
     * @param month zero-based month
     * @param day
     * @return the date picker dialog
     */
    protected Dialog createDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        // Protected so a subclass can return another dialog; the month argument must already be
        // zero-based.
        return new DatePickerDialog(context, listener, year, month, day);
    }

    /*
     * Queue up an Activity result so that it is handled on the next onResume().
     */
    public void setPendingActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the last result is kept; an earlier one not yet handled is overwritten.
        this.hasPendingActivityResult = true;
        this.pendingResultCode = resultCode;
        this.pendingRequestCode = requestCode;
        this.resultIntent = data;
    }

    /*
     * Pass the queued activity result on to the network layer
     */
    public void resumeActivityResult() {
        // Cleared first so the result is passed to the network layer once, even if onResume runs
        // again later.
        this.hasPendingActivityResult = false;
        Analytics.getNetwork().handleActivityResult(this.getActivity(), this.pendingRequestCode, this.pendingResultCode, this.resultIntent);
    }

    protected void notifyLoginCancelled() {
        if (this.getLoginHandler() != null) {
            this.getLoginHandler().onLoginCancelled(this);
        }
    }

    private void hideKeyboard() {
        Activity activity = this.getActivity();
        // With no activity attached, nothing happens. The window mode is set to always hidden as
        // well as hiding the current input, so the keyboard does not reopen when focus changes.
        if (activity != null) {
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            InputMethodManager imm = (InputMethodManager)this.getSafeContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // scrollView is an arbitrary view currently visible
            imm.hideSoftInputFromWindow(this.scrollView.getWindowToken(), 0);
        }
    }

    private void showKeyboard(View v) {
        Activity activity = this.getActivity();
        // The keyboard is shown only if the view accepts focus; a hidden or unfocusable view makes
        // this a no-op.
        if (activity != null && v.requestFocus()) {
            // Bring up the keyboard.
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            InputMethodManager imm =
                (InputMethodManager)this.getSafeContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    // Remembers usernames that were rejected as taken
    private void recordUsername() {
        // Appends the current text without checking for duplicates, so the same username can
        // appear more than once.
        this.usernameHistory.add(this.usernameField.getText().toString());
    }

    private boolean isUsernameInHistory() {
        // List.contains uses String.equals, so the match is exact and case-sensitive: "Bob" in the
        // history does not block "bob".
        return this.usernameHistory.contains(this.usernameField.getText().toString());
    }

}
