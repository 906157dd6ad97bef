/*
 * Runs the account settings screen of a signed-in user against the test server, then checks the
 * result through the user manager's own login. setUp and tearDown both log out, and setUp signs
 * the same account in. openSettings returns only once the username field shows the account email,
 * so typing never races the screen's loading of the user. login turns the callback of
 * UserManager.login into a return value by polling until one of its two methods has fired.
 */
package com.meldelix.wfframework.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account settings of a signed-in user: a new name and password saved to the server, a
 * mismatched password refused on the screen, and the log out that brings back the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountSettingsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        // Logging out first keeps a user left by an earlier test from being the one these settings
        // act on.
        ServiceLocator.getUserManager().logout(null);
        AppStart.signIn(server.module(GameServer.class), "pat@example.com");
    }

    @After
    public void tearDown() {
        ServiceLocator.getUserManager().logout(null);
        server.stop();
    }

    @Test
    public void changesNameAndPasswordThenLogsOut() throws Exception {
        Activity settings = openSettings();
        type(settings, ResourceIds.user_account_settings_section_account_settings_username, "Patricia");
        type(settings, ResourceIds.user_account_settings_section_password_password, "newpass2");
        type(settings, ResourceIds.user_account_settings_section_password_password_confirm, "newpass2");
        settings.findViewById(ResourceIds.user_account_settings_save).performClick();
        // Polls at most 500 times and stops as soon as the activity is finishing, which is how a
        // successful save shows here.
        for (int i = 0; i < 500 && !settings.isFinishing(); i++) {
            AppStart.idle(20);
        }
        assertTrue("the screen closes once saved", settings.isFinishing());
        // The new name is read back from the user manager's current user, not from the screen.
        assertEquals("Patricia", ServiceLocator.getUserManager().getCurrentUser().getName());

        ServiceLocator.getUserManager().logout(null);
        AppStart.idle(50);
        assertFalse(ServiceLocator.getUserManager().hasCurrentUser());
        // With no current user, launching the app is expected to land on the login screen.
        assertTrue(AppStart.launch() instanceof UserLoginActivity);

        // The old password now fails and the new one signs in, so the password change reached the
        // server and not just the screen.
        assertEquals(ServiceErrorCode.IncorrectPassword, login("pat@example.com", "secret1"));
        assertEquals(null, login("pat@example.com", "newpass2"));
        // A fresh login still gives the new name, so the rename was stored on the server as well.
        assertEquals("Patricia", ServiceLocator.getUserManager().getCurrentUser().getName());
    }

    @Test
    public void mismatchedPasswordIsRefusedOnTheScreen() throws Exception {
        Activity settings = openSettings();
        type(settings, ResourceIds.user_account_settings_section_password_password, "newpass2");
        type(settings, ResourceIds.user_account_settings_section_password_password_confirm, "newpass3");
        settings.findViewById(ResourceIds.user_account_settings_save).performClick();
        AppStart.idle(200);
        // The refusal shows as a toast with the app's own mismatch message, and the screen stays
        // open.
        assertEquals(settings.getString(StringResourceIds.error_message_user_account_settings_password_dont_match),
                ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        ServiceLocator.getUserManager().logout(null);
        AppStart.idle(50);
        // The old password still works afterwards, so the refused save changed nothing on the
        // server.
        assertEquals(null, login("pat@example.com", "secret1"));
    }

    private static Activity openSettings() throws InterruptedException {
        // The activity class comes from ActivityRegistry, so the test opens whichever account
        // settings screen the app registers.
        Activity settings = AppStart.start(new Intent(RuntimeEnvironment.getApplication(),
                ActivityRegistry.getInstance().getUserAccountSettingsActivity()));
        EditText name = (EditText)settings.findViewById(ResourceIds.user_account_settings_section_account_settings_username);
        // The field fills in later than start returns, so this polls until it shows the email; the
        // assertion after it fails plainly if it never did.
        for (int i = 0; i < 500 && !"pat@example.com".equals(name.getText().toString()); i++) {
            AppStart.idle(20);
        }
        assertEquals("pat@example.com", name.getText().toString());
        return settings;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText)activity.findViewById(id)).setText(text);
    }

    /** Logs in through the account manager; null when it worked, else the error. */
    private static ServiceErrorCode login(String email, String password) throws InterruptedException {
        // One-element array so the anonymous callback can store its outcome: a WFUser on success
        // or a ServiceErrorCode on error.
        final Object[] outcome = new Object[1];
        ServiceLocator.getUserManager().login(email, password, new ResultCallback<WFUser>() {
            @Override
            public void onComplete(WFUser user) {
                outcome[0] = user;
            }

            @Override
            public void onError(ServiceErrorCode code, String message) {
                outcome[0] = code;
            }
        });
        // At most 500 polls; a callback that never fires, or onComplete with a null user, leaves
        // the slot null and fails the check below.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            AppStart.idle(20);
        }
        assertTrue("no answer", outcome[0] != null);
        // Example: onError with IncorrectPassword returns that code; onComplete with a user
        // returns null.
        return outcome[0] instanceof ServiceErrorCode ? (ServiceErrorCode)outcome[0] : null;
    }
}
