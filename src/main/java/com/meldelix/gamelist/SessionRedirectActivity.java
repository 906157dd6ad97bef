package com.meldelix.gamelist;

import android.app.Activity;

/**
 * The activity a session reopened from its cached token is given (Session.OpenRequest needs one).
 * Such a session opens without any login screen, so this activity is never started.
 */
public class SessionRedirectActivity extends Activity
{
}
