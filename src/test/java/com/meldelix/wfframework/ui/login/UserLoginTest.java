/*
 * Robolectric tests of the login screen against a stub game server, with no user logged in at the
 * start since setUp and tearDown both log out. They type into fields, click buttons, and poll
 * until panels, texts, dialogs or started activities appear. Account creation, password login and
 * the relaunch all end in assertGameListStarted, which waits for an intent naming the registry's
 * game list activity and checks that the login screen is finishing. Refusals are read from a title
 * text, a toast, or an alert dialog fragment found by its tag. Each polling helper gives up after
 * 500 rounds of 20 ms idling and then asserts.
 */
package com.meldelix.wfframework.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen as a fresh install shows it: an account created there and a password login
 * (a wrong password refused first), each handing on to the game list; a signed-in user passed on
 * to the game list; the details the create form refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private StubServer server;
    private GameServer games;

    @Before
    public void setUp() {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
        // Logged out first, so a user left signed in cannot make the launch skip the login screen.
        ServiceLocator.getUserManager().logout(null);
    }

    @After
    public void tearDown() {
        ServiceLocator.getUserManager().logout(null);
        server.stop();
    }

    @Test
    public void freshInstallCreatesAccountAndGoesToGameList() throws Exception {
        Activity login = launchToLogin();

        type(login, ResourceIds.user_login_select_gwf_email, "newbie@example.com");
        click(login, ResourceIds.user_login_select_gwf_login);
        // This email has no account on the server yet, so the details panel for a new account is
        // expected, not the password panel.
        waitFor(login, ResourceIds.user_details_gwf);

        type(login, ResourceIds.user_login_gwf_details_username, "Newbie");
        type(login, ResourceIds.user_login_gwf_details_password, "secret1");
        click(login, ResourceIds.user_login_gwf_details_ok);

        assertGameListStarted(login);
        // The server's id for the address; a positive value means the account was created there
        // and matches the signed-in user.
        long id = games.userId("newbie@example.com");
        assertTrue(id > 0);
        assertEquals(id, ServiceLocator.getUserManager().getCurrentUser().getUserId());

        // Started again, the signed-in user passes the login screen on to the game list.
        Activity main = AppStart.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // The launcher activity starts another activity; that intent is run and must itself hand
        // on to the game list.
        assertGameListStarted(AppStart.start(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void wrongPasswordIsRefusedThenRightOneLogsIn() throws Exception {
        games.createUser("runner@example.com", "rightpass", "Runner");
        Activity login = launchToLogin();

        type(login, ResourceIds.user_login_select_gwf_email, "runner@example.com");
        click(login, ResourceIds.user_login_select_gwf_login);
        // This account has a password, so the password panel is expected instead of the details
        // panel.
        waitFor(login, ResourceIds.user_password_gwf);

        type(login, ResourceIds.user_login_gwf_create_password, "wrongpass");
        click(login, ResourceIds.user_login_gwf_password_ok);
        TextView title = (TextView)login.findViewById(ResourceIds.user_login_gwf_title_first_line);
        String refused = login.getString(StringResourceIds.error_message_user_login_password_incorrect_title);
        // The refusal shows in the title line rather than in a dialog, and no activity is started.
        waitUntil(title, refused);
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        type(login, ResourceIds.user_login_gwf_create_password, "rightpass");
        click(login, ResourceIds.user_login_gwf_password_ok);
        assertGameListStarted(login);
    }

    @Test
    public void accountWithoutPasswordIsToldSo() throws Exception {
        // Created with a null password, so submitting the email is expected to bring up the
        // password-not-set dialog.
        games.createUser("nopass@example.com", null, "NoPass");
        Activity login = launchToLogin();
        type(login, ResourceIds.user_login_select_gwf_email, "nopass@example.com");
        click(login, ResourceIds.user_login_select_gwf_login);
        assertEquals(login.getString(StringResourceIds.error_message_user_login_password_not_set_message),
                dialogMessage(login, DialogMessage.UserLoginFragment_PasswordNotSet));
    }

    @Test
    public void loginKeepingAnotherUsersSessionFails() throws Exception {
        long first = AppStart.signIn(games, "first@example.com");
        games.createUser("second@example.com", "secret1", "Second");
        AtomicReference<Object> result = new AtomicReference<Object>();
        // With first already signed in and the last argument true, this login is expected to fail
        // with UnexpectedFailure and leave first as the current user.
        ServiceLocator.getUserManager().login("second@example.com", "secret1", new GameFlowTest.Done<WFUser>(result), true);
        // Idles 100 once and reads the result once, without polling.
        AppStart.idle(100);
        assertEquals(ServiceErrorCode.UnexpectedFailure, result.get());
        assertEquals(first, ServiceLocator.getUserManager().getCurrentUser().getUserId());
    }

    @Test
    public void badEmailShortPasswordAndTakenNameAreRefused() throws Exception {
        games.createUser("first@example.com", "secret1", "Taken");
        Activity login = launchToLogin();
        type(login, ResourceIds.user_login_select_gwf_email, "not-an-email");
        click(login, ResourceIds.user_login_select_gwf_login);
        // An invalid address is refused with a toast and no panel change is awaited.
        assertEquals(login.getString(StringResourceIds.error_message_user_login_email_invalid), ShadowToast.getTextOfLatestToast());

        type(login, ResourceIds.user_login_select_gwf_email, "second@example.com");
        click(login, ResourceIds.user_login_select_gwf_login);
        waitFor(login, ResourceIds.user_details_gwf);
        type(login, ResourceIds.user_login_gwf_details_username, "Taken");
        type(login, ResourceIds.user_login_gwf_details_password, "abc");
        click(login, ResourceIds.user_login_gwf_details_ok);
        // The expected message is formatted with the argument 6, while the typed password "abc"
        // has 3 characters.
        assertEquals(login.getString(StringResourceIds.user_login_gwf_details_invalid_password, 6), detailsError(login));

        type(login, ResourceIds.user_login_gwf_details_password, "secret1");
        click(login, ResourceIds.user_login_gwf_details_ok);
        // The taken name is reported only once the password passes; afterwards the address still
        // has no account (-1) and nothing is started.
        assertEquals(login.getString(StringResourceIds.error_message_user_create_username_taken_message), detailsError(login));
        assertEquals(-1, games.userId("second@example.com"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** The message of the details error dialog, once it shows; the dialog is then closed. */
    private static String detailsError(Activity login) throws InterruptedException {
        return dialogMessage(login, DialogMessage.UserLoginFragment_IncompleteDetails);
    }

    /** The message of this dialog, once it shows; the dialog is then closed. */
    private static String dialogMessage(Activity login, DialogMessage which) throws InterruptedException {
        FragmentManager fragments = ((FragmentActivity)login).getSupportFragmentManager();
        // Dialog tags are "dialog" plus the message's ordinal; for example, ordinal 3 gives
        // "dialog3".
        String tag = "dialog" + which.ordinal();
        // At most 500 rounds of 20 ms, about 10 seconds, before a missing dialog fails the
        // assertion below.
        for (int i = 0; i < 500 && fragments.findFragmentByTag(tag) == null; i++) {
            AppStart.idle(20);
        }
        WFNewAlertDialogFragment dialog = (WFNewAlertDialogFragment)fragments.findFragmentByTag(tag);
        assertNotNull("no error dialog", dialog);
        // Dismissing and then running pending transactions removes the fragment now, so a later
        // search for the same tag finds only a newly shown dialog.
        dialog.dismissAllowingStateLoss();
        fragments.executePendingTransactions();
        // The message is read from the fragment's builder after dismissal; String.valueOf turns a
        // null message into the text "null".
        return String.valueOf(WFNewAlertDialogFragment.getBuilder(dialog).message);
    }

    private static Activity launchToLogin() {
        Activity login = AppStart.launch();
        assertTrue(login.getClass().getName(), login instanceof UserLoginActivity);
        // Drains every intent recorded during launch, so later getNextStartedActivity calls see
        // only what the test triggers.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drops what the launch started before the login screen
        }
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText)activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a button without a listener
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static void waitFor(Activity activity, int panelId) throws InterruptedException {
        View panel = activity.findViewById(panelId);
        // Polls until the panel becomes visible, about 10 seconds at most, then asserts.
        for (int i = 0; i < 500 && panel.getVisibility() != View.VISIBLE; i++) {
            AppStart.idle(20);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    private static void waitUntil(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(view.getText().toString()); i++) {
            AppStart.idle(20);
        }
        assertEquals(text, view.getText().toString());
    }

    private static void assertGameListStarted(Activity login) throws InterruptedException {
        Intent next = null;
        // Each round consumes one intent, so the first activity started after the click must be
        // the game list.
        for (int i = 0; i < 500 && (next = shadowOf(login).getNextStartedActivity()) == null; i++) {
            AppStart.idle(20);
        }
        assertNotNull("nothing started", next);
        assertEquals(ActivityRegistry.getInstance().getGameListActivity().getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
