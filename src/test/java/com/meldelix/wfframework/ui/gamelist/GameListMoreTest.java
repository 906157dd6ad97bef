/*
 * Robolectric tests of the game list's finished-game and new-game flows against a stub game
 * server. They poll with await until the server or the UI reaches each expected state. The first
 * test creates and loads a game through the game manager and resigns it from the score screen. It
 * then rematches from the score screen and again from a list row, and finally hides the game with
 * a long press. The second test installs a fake contacts provider and starts games from the
 * contact list. The helpers positive and inRows return null until their target shows, which is
 * what the await conditions poll for.
 */
package com.meldelix.wfframework.ui.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelix.gamelist.Contact;
import com.meldelix.gamelist.GameCreateItem;
import com.meldelix.gamelist.GameItem;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.AppStart;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.GameFlowTest;
import com.meldelix.rwf.ui.game.RWFGameScoreActivity;
import com.meldelix.rwf.ui.gamelist.GameListTest;
import com.meldelix.stubserver.GameServer;
import com.meldelix.stubserver.StubServer;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.contactlist.ContactListActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A finished game: resign on the score screen, rematch and hide on the list; a new game with a contact. */
@RunWith(RobolectricTestRunner.class)
public class GameListMoreTest {

    private StubServer server;
    private GameServer games;
    /**
     * Server id of the opponent created in setUp; counting the games he is in shows whether each
     * create or rematch reached the server.
     */
    private long bob;

    @Before
    public void setUp() {
        server = AppStart.startServer();
        games = server.module(GameServer.class);
        bob = games.createUser("gm_bob@example.com", "secret1", "Bob");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        // Delegates to GameListTest.await, so both test classes poll the same way.
        GameListTest.await(what, done);
    }

    /** The positive button of the latest dialog when it shows, with that dialog's title. */
    private static View positive(String title) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog exists and is still showing, so a dialog that has already
        // closed does not count.
        View button = dialog != null && dialog.isShowing() ? dialog.findViewById(ResourceIds.AlertDialogFragment_positiveButton) : null;
        // A null title accepts any showing dialog; otherwise the title text must match exactly.
        // For example, positive(prompt) returns null while the error dialog is the latest one.
        return button != null && button.getVisibility() == View.VISIBLE && (title == null || title.equals(((TextView) dialog
                .findViewById(ResourceIds.AlertDialogFragment_titleTextView)).getText().toString())) ? button : null;
    }

    /** The first visible view with the id in the laid out rows of the game list (once it shows), or null. */
    private static View inRows(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(ResourceIds.game_list);
        if (list != null) {
            // Lays the list out 480 by 4000 pixels so its rows exist as child views before they
            // are searched; only laid-out children are looked at below.
            list.layout(0, 0, 480, 4000);
        }
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void resignOnTheScoreScreenThenRematchAndHideOnTheList() throws Exception {
        AppStart.signIn(games, "gm_alice@example.com");
        AtomicReference<Object> created = new AtomicReference<Object>();
        // Creation is asynchronous: the Done callback stores its result in created, and
        // GameFlowTest.await reads it from there.
        ServiceLocator.getGameManager().createGame(bob, new GameFlowTest.Done<WFGame>(created), WFGame.WFGameCreationType.UserName);
        long gameId = ((WFGame) GameFlowTest.await(created)).getGameId();
        // The round's result is not checked; the test instead waits below until the game manager
        // reports this game as the active one, before opening the score screen.
        ServiceLocator.getGameManager().loadGame(gameId, new GameFlowTest.Done<GameRound>(new AtomicReference<Object>()));
        await("the game's round", () -> ServiceLocator.getGameManager().getActiveGameId() == gameId);
        Activity score = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), RWFGameScoreActivity.class));
        score.findViewById(R.id.action_bar_resign_button).performClick();
        await("the resign prompt", () -> positive(null) != null);
        positive(null).performClick();
        // The score screen finishes as soon as the resign is confirmed, while the move reaches the
        // server later, hence the waits that follow.
        assertTrue(score.isFinishing());
        // One move recorded on the server for this game means the resign was its only move.
        await("the resign on the server", () -> games.play().moveCount(gameId) == 1);
        await("the game over", () -> ServiceLocator.getGameManager().getGame(gameId).isGameOver());

        // the finished game's score screen offers a rematch, and no resign
        Activity finished = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), RWFGameScoreActivity.class));
        assertEquals(View.GONE, finished.findViewById(R.id.action_bar_resign_button).getVisibility());
        TextView action = (TextView) finished.findViewById(R.id.game_score_action_button);
        assertEquals(finished.getString(R.string.GameScoreActionButtonRematch), action.getText().toString());
        action.performClick();
        // Two games with Bob on the server: the resigned one and the rematch started from the
        // score screen.
        await("the score screen's rematch", () -> games.play().gameIds(bob).size() == 2);
        // its new game opens on a score screen (so that no later start of it is taken for the launcher's)
        await("the rematch's score screen", () -> {
            // Each call consumes one started intent, so intents naming other activities are passed
            // over until one names the score activity.
            Intent next = shadowOf(finished).getNextStartedActivity();
            return next != null && RWFGameScoreActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // so does its row on the list, after a prompt (a game with bob goes on); the server refuses the first (too many games)
        games.setConfigValue("MaxActiveGamesToCreate", 0);
        Activity activity = AppStart.launch();
        String prompt = activity.getString(R.string.game_rematch_title);
        String error = activity.getString(R.string.error_message_general_title);
        // Two passes: the first expects the general error dialog after the prompt is confirmed,
        // while the second (null) expects no error and ends once the server accepts.
        for (String answer : new String[] {error, null}) {
            await("the rematch button", () -> inRows(activity, ResourceIds.game_list_item_rematch) != null);
            inRows(activity, ResourceIds.game_list_item_rematch).performClick();
            await("the rematch prompt", () -> positive(prompt) != null);
            positive(prompt).performClick();
            if (answer != null) {
                await("the error", () -> positive(answer) != null);
                positive(answer).performClick();
                games.setConfigValue("MaxActiveGamesToCreate", 10);
            }
        }
        // Three games with Bob: the original, the score-screen rematch and the list rematch.
        await("the rematch on the server", () -> games.play().gameIds(bob).size() == 3);
        // Alice's game ids equal Bob's, so every game created here paired the same two players.
        assertEquals(games.play().gameIds(games.userId("gm_alice@example.com")), games.play().gameIds(bob));

        // a long press on the finished game offers its delete button, which hides the game
        assertNull(inRows(activity, ResourceIds.game_list_item_delete));
        ListView list = (ListView) activity.findViewById(ResourceIds.game_list);
        int row = 0;
        // Steps through adapter positions, skipping items that are not GameItem, until it reaches
        // the resigned game's row.
        while (!(list.getItemAtPosition(row) instanceof GameItem) || ((GameItem) list.getItemAtPosition(row)).game.getGameId() != gameId) {
            row++;
        }
        // The listener is called directly with the child view at the row's offset from the first
        // visible position, and with the row as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        inRows(activity, ResourceIds.game_list_item_delete).performClick();
        // Once the finished game is hidden, no row shows a rematch button any more.
        await("the game gone from the list", () -> inRows(activity, ResourceIds.game_list_item_rematch) == null);
        assertTrue(ServiceLocator.getGameManager().isGameHidden(gameId));
    }

    /** The device's address book: contacts 1-3, each with a name and at most one email address. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, display name and email; Zed's null email leaves him with no email
         * address.
         */
        static final String[][] ROWS = {{"1", "Bob Contact", "gm_bob@example.com"}, {"2", "Nia Newcomer", "nia@example.com"}, {"3", "Zed NoDetails", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the exact path /contacts counts as a contact query; other paths yield rows only
            // when they end in "emails" or when no args are given.
            boolean contacts = uri.getPath().equals("/contacts");
            for (String[] row : ROWS) {
                // With null args every row is added, including a null email when the path is not
                // /contacts. With args, only the row whose id equals args[0] is added, and on the
                // email path only if it has an email.
                if (args == null || args[0].equals(row[0]) && (contacts || uri.getPath().endsWith("emails") && row[2] != null)) {
                    // Contact rows carry two values and email rows one, so the projection passed
                    // in must name that many columns for MatrixCursor to accept the row.
                    cursor.addRow(contacts ? new Object[] {row[0], row[1]} : new Object[] {row[2]});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void newGameWithAContact() throws Exception {
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        AppStart.signIn(games, "gm_carol@example.com");
        Activity activity = AppStart.launch();
        await("the new-game list", () -> activity.findViewById(ResourceIds.game_create_list) != null);
        ListView create = (ListView) activity.findViewById(ResourceIds.game_create_list);
        int item = 0;
        // Finds the position of the ContactList entry by identity comparison against the enum
        // constant.
        while (create.getItemAtPosition(item) != GameCreateItem.ContactList) {
            item++;
        }
        // A null view is enough for the list's item click to start the contact list, whose intent
        // is taken from the shadow next.
        create.performItemClick(null, item, item);
        Activity contacts = AppStart.start(shadowOf(activity).getNextStartedActivity());
        assertEquals(ContactListActivity.class, contacts.getClass());
        ListView people = (ListView) contacts.findViewById(ResourceIds.contact_list);
        // Positions given to performItemClick are adapter positions: 1 holds Bob here, and 3 and 5
        // are used below for Nia and Zed.
        assertEquals("Bob Contact", ((Contact) people.getItemAtPosition(1)).getDisplayName());
        people.performItemClick(null, 1, 1);                                  // Bob plays: the game starts
        await("the start prompt", () -> positive(null) != null);
        positive(null).performClick();
        // Exactly one game with Bob shows that the start went through for the account matching the
        // contact's email.
        await("the game against bob", () -> games.play().gameIds(bob).size() == 1);
        assertEquals(games.play().gameIds(games.userId("gm_carol@example.com")), games.play().gameIds(bob));

        // A second contact list is started straight from an intent rather than through the
        // new-game list.
        Activity again = AppStart.start(new Intent(activity, ContactListActivity.class));
        people = (ListView) again.findViewById(ResourceIds.contact_list);
        people.performItemClick(null, 3, 3);                                  // Nia does not play: an invitation is offered
        await("the start prompt", () -> positive(null) != null);
        positive(null).performClick();
        // The invitation dialog is only waited for and left open; Zed's click then makes the
        // refusal the latest dialog.
        String invite = again.getString(R.string.contact_list_invite_email_send_title);
        await("the invitation prompt", () -> positive(invite) != null);
        people.performItemClick(null, 5, 5);                                  // Zed has neither email nor phone
        String refusal = again.getString(R.string.error_message_contact_list_game_start_insufficient_contact_details_title);
        await("the refusal", () -> positive(refusal) != null);
    }
}
