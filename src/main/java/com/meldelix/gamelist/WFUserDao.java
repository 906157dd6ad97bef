/*
 * Maps WFUser objects to rows of the users table and back. defineColumns declares the schema for a
 * new table, and upgrade brings older databases up to it. fromCursor and toContentValues convert
 * whole rows; the three map-valued fields are stored as strings through serializeMap and read back
 * through parseMap. The targeted update methods each build a column-to-string map holding only the
 * arguments that count as given, and pass it with a user id to updateRow. updateGameStats,
 * updateSyncStateInternal, updateFacebookInfo and updateFromUser also copy the written values onto
 * the passed WFUser, so the object matches the stored row.
 */
package com.meldelix.gamelist;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WFUserDao extends BaseDao<WFUser>
{
    /**
     * Creates the users table and declares its columns. user_id is the only column given true as
     * the fourth argument, and facebook_is_new_display_count is the only one with a default, "0".
     * A column added here for new tables also needs a matching step in upgrade, which is how
     * existing databases get it.
     */
    public void defineColumns()
    {
        TableBuilder tableBuilder = getTableBuilder();
        String tableName = getTableName();
        tableBuilder.createTable(tableName);

        tableBuilder.addColumn("user_id", tableName, ColumnType.Long, true);
        tableBuilder.addColumn("email_address", tableName, ColumnType.String, false);
        tableBuilder.addColumn("name", tableName, ColumnType.String, false);
        tableBuilder.addColumn("phone_number", tableName, ColumnType.String, false);
        tableBuilder.addColumn("created_at", tableName, ColumnType.Date, false);
        tableBuilder.addColumn("last_signed_eula_date", tableName, ColumnType.Date, false);
        tableBuilder.addColumn("encoded_authentication", tableName, ColumnType.String, false);
        tableBuilder.addColumn("custom_data", tableName, ColumnType.String, false);
        tableBuilder.addColumn("user_xp", tableName, ColumnType.Long, false);
        tableBuilder.addColumn("user_level", tableName, ColumnType.Long, false);
        tableBuilder.addColumn("user_coin", tableName, ColumnType.Long, false);
        tableBuilder.addColumn("extended_user_data", tableName, ColumnType.String, false);
        tableBuilder.addColumn("recent_opponents", tableName, ColumnType.String, false);

        tableBuilder.addColumn("last_sync_game_date", tableName, ColumnType.Date, false);
        tableBuilder.addColumn("last_sync_chat_message_id", tableName, ColumnType.Long, false);
        tableBuilder.addColumn("last_sync_move_id", tableName, ColumnType.Long, false);
        tableBuilder.addColumn("last_game_active_date", tableName, ColumnType.Date, false);
        tableBuilder.addColumn("facebook_id", tableName, ColumnType.Long, false);
        tableBuilder.addColumn("facebook_feed", tableName, ColumnType.String, false);
        tableBuilder.addColumn("facebook_invite_feed", tableName, ColumnType.String, false);
        tableBuilder.addColumn("facebook_name", tableName, ColumnType.String, false);
        tableBuilder.addColumn("facebook_is_new_game_started", tableName, ColumnType.Bool, false);
        tableBuilder.addColumn("facebook_is_new_display_count", tableName, ColumnType.Int, false, "0");
        tableBuilder.addColumn("facebook_is_new_first_display_date", tableName, ColumnType.Date, false);

        tableBuilder.addColumn("twitter_invite_text", tableName, ColumnType.String, false);
        tableBuilder.addColumn("twitter_invite_brag", tableName, ColumnType.String, false);
        tableBuilder.addColumn("twitter_brag_text", tableName, ColumnType.String, false);
        tableBuilder.addColumn("twitter_brag_link", tableName, ColumnType.String, false);

        tableBuilder.addColumn("custom_server_dialog", tableName, ColumnType.String, false);
        tableBuilder.addColumn("word_game_active_game_count", tableName, ColumnType.Int, false);

        tableBuilder.addColumn("dapi_session_token", tableName, ColumnType.String, false);
    }

    /**
     * Reads the row at the cursor's current position by column name, so callers such as
     * UserCursorCallback must move the cursor first. pk becomes the WFUser's int id, and the three
     * map columns pass through parseMap. The constructor takes encodedAuthentication before
     * createdAt, the reverse of the read order, so argument positions must follow WFUser's
     * constructor rather than this list.
     */
    @Override
    protected WFUser fromCursor(Cursor c)
    {
        int id = getInt(c, "pk");
        long userId = getLong(c, "user_id");
        String emailAddress = getString(c, "email_address");
        String name = getString(c, "name");
        String phoneNumber = getString(c, "phone_number");
        Date createdAt = getDate(c, "created_at");
        String encodedAuthentication = getString(c, "encoded_authentication");
        Date lastSignEulaDate = getDate(c, "last_signed_eula_date");
        long xp = getLong(c, "user_xp");
        long level = getLong(c, "user_level");
        long coin = getLong(c, "user_coin");

        Map<String, String> extendedData = parseMap(getString(c, "extended_user_data"));

        Map<String, String> recentOpponents = parseMap(getString(c, "recent_opponents"));

        Date lastSyncGameDate = getDate(c, "last_sync_game_date");
        long lastSyncChatMessageId = getLong(c, "last_sync_chat_message_id");
        long lastSyncMoveId = getLong(c, "last_sync_move_id");
        Date lastGameActiveDate = getDate(c, "last_game_active_date");
        long facebookId = getLong(c, "facebook_id");
        String facebookName = getString(c, "facebook_name");
        String facebookFeed = getString(c, "facebook_feed");
        String facebookInviteFeed = getString(c, "facebook_invite_feed");
        boolean facebookIsNewGameStarted = getBoolean(c, "facebook_is_new_game_started");
        int facebookIsNewDisplayCount = getInt(c, "facebook_is_new_display_count");
        Date facebookIsNewFirstDisplayDate = getDate(c, "facebook_is_new_first_display_date");

        String twitterInviteText = getString(c, "twitter_invite_text");
        String twitterInviteBrag = getString(c, "twitter_invite_brag");
        String twitterBragText = getString(c, "twitter_brag_text");
        String twitterBragLink = getString(c, "twitter_brag_link");

        Map<String, String> customData = parseMap(getString(c, "custom_data"));
        
        String serializedServerDialog = getString(c, "custom_server_dialog");

        int numActiveGames = getInt(c, "word_game_active_game_count");
        String dapiSessionToken = getString(c, "dapi_session_token");

        return new WFUser(id, userId, emailAddress, name, phoneNumber, encodedAuthentication,
                createdAt, lastSignEulaDate, xp, level, coin,
                extendedData, recentOpponents, lastSyncGameDate, lastSyncChatMessageId, lastSyncMoveId,
                lastGameActiveDate, facebookId, facebookName, facebookFeed, facebookInviteFeed,
                facebookIsNewGameStarted, facebookIsNewDisplayCount, facebookIsNewFirstDisplayDate,
                twitterInviteText, twitterInviteBrag, twitterBragText, twitterBragLink,
				customData, serializedServerDialog, numActiveGames,
				dapiSessionToken);
    }

    /**
     * Builds values for every stored column except pk. Email, name and phone pass through encode,
     * dates through formatDate, maps through serializeMap, and the rest go in as read from the
     * model. facebook_name and custom_data are left out of cv entirely when null; the other nulls
     * are put as given.
     */
    @Override
    protected ContentValues toContentValues(WFUser model)
    {
        ContentValues cv = new ContentValues();
        cv.put("user_id", model.getUserId());
        cv.put("email_address", encode(model.getEmailAddress()));
        cv.put("name", encode(model.getName()));
        cv.put("phone_number", encode(model.getPhoneNumber()));
        cv.put("created_at", formatDate(model.getCreatedAt()));
        cv.put("encoded_authentication", model.getEncodedAuthentication());
        cv.put("last_signed_eula_date", formatDate(model.getLastSignedEulaDate()));
        cv.put("user_xp", model.getXp());
        cv.put("user_level", model.getLevel());
        cv.put("user_coin", model.getCoin());
        cv.put("extended_user_data", serializeMap(model.getExtendedData()));
        cv.put("recent_opponents", serializeMap(model.getRecentOpponents()));
        cv.put("last_sync_game_date", formatDate(model.getLastSyncGameDate()));
        cv.put("last_sync_chat_message_id", model.getLastSyncChatMessageId());
        cv.put("last_sync_move_id", model.getLastSyncMoveId());
        cv.put("last_game_active_date", formatDate(model.getLastGameActiveDate()));
        cv.put("facebook_id", model.getFacebookId());
        if (model.getFacebookName() != null) {
            cv.put("facebook_name", model.getFacebookName());
        }
        cv.put("facebook_feed", model.getFacebookShareFeed());
        cv.put("facebook_invite_feed", model.getFacebookInviteFeed());
        cv.put("facebook_is_new_game_started", model.isFacebookIsNewGameStarted());
        cv.put("facebook_is_new_display_count", model.getFacebookIsNewDisplayCount());
        cv.put("facebook_is_new_first_display_date", formatDate(model.getFacebookIsNewFirstDisplayDate()));
        cv.put("twitter_invite_text", model.getTwitterInviteText());
        cv.put("twitter_invite_brag", model.getTwitterInviteLink());
        cv.put("twitter_brag_text", model.getTwitterBragText());
        cv.put("twitter_brag_link", model.getTwitterBragLink());
        if(model.getCustomData() != null)
            cv.put("custom_data", serializeMap(model.getCustomData()));
        cv.put("custom_server_dialog", model.getSerializedServerDialog());
        cv.put("word_game_active_game_count", model.getNumActiveGames());
        cv.put("dapi_session_token", model.getDapiSessionToken());
        return cv;
    }

    @Override
    protected String getTableName()
    {
        return "users";
    }

    @Override
    protected String[] getColumns()
    {
        return UserColumns.columns;
    }

    /**
     * Names user_id as BaseDao's id column. Every id this class passes to updateRow is a server
     * user id, taken from getUserId or a userId parameter, never the local pk.
     */
    @Override
    protected String getIdColumn()
    {
        return "user_id";
    }

    public WFUser getUser(long id)
    {
        return super.get(id);
    }

    public List<WFUser> getAllUsers()
    {
        return getAll();
    }

    /**
     * Looks a user up by facebook_id. Because facebookId is a long, the concatenated clause holds
     * only its decimal digits and sign. UserCursorCallback yields null when no row matches, and
     * any exception from the query or from get() is caught and also yields null, so callers cannot
     * tell a miss from a failure.
     */
    public WFUser getUserByFacebookId(long facebookId)
    {
        WFUser user = null;
        try {
            user = getTableBuilder().query(getTableName(), getColumns(),
                    "facebook_id = " + facebookId,
                    new UserCursorCallback(this)).get();
        } catch (Exception e) {

        }
        return user;
    }

    /**
     * Sets the first display date for the users with the given Facebook ids that have none yet.
     */
    public void markFirstDisplayDate(List<Long> facebookIds, Date date)
    {
        // Do nothing if ids is empty.
        if (facebookIds.size() == 0)
            return;

        // Builds a single UPDATE statement. Example: ids [5, 9] set
        // facebook_is_new_first_display_date to the formatDate result in double quotes, WHERE
        // facebook_is_new_first_display_date IS NULL AND facebook_id IN (5,9). The IS NULL test
        // keeps dates that are already set, so repeating the call with the same ids sets the first
        // display date only once.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(getTableName());
        sql.append(" SET ").append("facebook_is_new_first_display_date")
                .append(" = \"").append(formatDate(date)).append("\"");
        sql.append(" WHERE ").append("facebook_is_new_first_display_date").append(" IS NULL");
        sql.append(" AND ").append("facebook_id");
        sql.append(" IN (");
        // first suppresses the comma before the first id, so commas fall only between ids and the
        // list ends without a separator.
        boolean first = true;
        for (Long fid : facebookIds) {
            if (!first)
                sql.append(',');
            sql.append(fid);
            first = false;
        }
        sql.append(')');

        getTableBuilder().execute(sql.toString());
    }

    /**
     * Increments display count for users with specified ids.
     */
    public void incrementFacebookDisplayCount(List<Long> facebookIds)
    {
        /*
         * UPDATE users
         * SET facebook_is_new_display_count = facebook_is_new_display_count + 1
         * WHERE facebook_id IN (id1, id2, ...);
         */

        // Do nothing if ids is empty.
        if (facebookIds.size() == 0)
            return;

        // The database does the addition within this one statement, so the current count is never
        // read first. Example: a matching row with count 2 becomes 3. Ids with no row change
        // nothing, and an id repeated in the list still updates its row only once.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(getTableName());
        sql.append(" SET ").append("facebook_is_new_display_count");
        sql.append(" = ").append("facebook_is_new_display_count").append(" + 1");
        sql.append(" WHERE ").append("facebook_id");
        sql.append(" IN (");
        boolean first = true;
        for (Long fid : facebookIds) {
            if (!first)
                sql.append(',');
            sql.append(fid);
            first = false;
        }
        sql.append(')');

        getTableBuilder().execute(sql.toString());
    }

    /**
     * Writes only extended_user_data for the user's row. Unlike updateGameStats, it leaves the
     * passed WFUser untouched, so a caller holding that object must set its extended data
     * separately.
     */
    public void updateExtendedData(WFUser user, Map<String, String> extendedData)
    {
        Map<String, String> values = new HashMap<String, String>();
        
        values.put("extended_user_data", serializeMap(extendedData));
        
        updateRow(values, user.getUserId());
    }
    
    /**
     * Treats -1 as not given for xp, level and coin, and null as not given for the two maps. Each
     * given value is set on user and written; the rest keep their stored values. Example: xp 500,
     * level -1, coin 20 and both maps null write user_xp "500" and user_coin "20". Level and the
     * maps stay as they were. A real value of -1 therefore cannot be stored through this method.
     */
    public void updateGameStats(WFUser user, long xp, long level, long coin, Map<String, String> extendedData, Map<String, String> recentOpponents)
    {
        Map<String, String> values = new HashMap<String, String>();

        if (xp != -1) {
            user.setXp(xp);
            values.put("user_xp", String.valueOf(xp));
        }
        if (level != -1) {
            user.setLevel(level);
            values.put("user_level", String.valueOf(level));
        }
        if (coin != -1) {
            user.setCoin(coin);
            values.put("user_coin", String.valueOf(coin));
        }
        if (extendedData != null) {
            user.setExtendedData(extendedData);
            values.put("extended_user_data", serializeMap(extendedData));
        }
        if (recentOpponents != null) {
            user.setRecentOpponents(recentOpponents);
            values.put("recent_opponents", serializeMap(recentOpponents));
        }

        updateRow(values, user.getUserId());
    }

    /**
     * Writes only the sync fields that are given; because allowNull is false, a null date or a -1
     * id leaves that field as stored.
     */
    public void updateTimestamps(WFUser user, Date lastSyncGameDate, long lastChatMessageId, long lastMoveId)
    {
        updateSyncStateInternal(user, lastSyncGameDate, lastChatMessageId, lastMoveId, false);
    }

    /**
     * With allowNull true every sync field is written, so both the row and user end with a null
     * last sync date and both ids at -1. These are the same values the other path treats as
     * absent.
     */
    public void resetSyncState(WFUser user)
    {
        updateSyncStateInternal(user, null, -1, -1, true);
    }

    /**
     * Each field is set on user and queued for updateRow when it is given or allowNull is true.
     * Ids are written as decimal strings and the date through formatDate.
     */
    private void updateSyncStateInternal(WFUser user, Date lastSyncGameDate, long lastChatMessageId, long lastMoveId, boolean allowNull)
    {
        Map<String, String> values = new HashMap<String, String>();

        if (lastSyncGameDate != null || allowNull) {
            user.setLastSyncGameDate(lastSyncGameDate);
            values.put("last_sync_game_date", formatDate(lastSyncGameDate));
        }
        if (lastChatMessageId != -1 || allowNull) {
            user.setLastSyncChatMessageId(lastChatMessageId);
            values.put("last_sync_chat_message_id", String.valueOf(lastChatMessageId));
        }
        if (lastMoveId != -1 || allowNull) {
            user.setLastSyncMoveId(lastMoveId);
            values.put("last_sync_move_id", String.valueOf(lastMoveId));
        }

        updateRow(values, user.getUserId());
    }

    /**
     * A null eulaDate leaves values empty, and updateRow is still called with that empty map.
     */
    public void updateEulaDate(long userId, Date eulaDate)
    {
        Map<String, String> values = new HashMap<String, String>();

        if (eulaDate != null) {
            values.put("last_signed_eula_date", formatDate(eulaDate));
        }
        updateRow(values, userId);
    }

    /**
     * Writes each non-null argument as it is. Nothing is set on a WFUser here, so callers keep
     * their own object in step.
     */
    public void updateContactInfo(long userId, String name, String emailAddress, String phoneNumber)
    {
        Map<String, String> values = new HashMap<String, String>();

        if (name != null) {
            values.put("name", name);
        }
        if (emailAddress != null) {
            values.put("email_address", emailAddress);
        }
        if (phoneNumber != null) {
            values.put("phone_number", phoneNumber);
        }

        updateRow(values, userId);
    }

    /**
     * A null userName puts nothing into values for facebook_name.
     */
    public void updateFacebookName(long userId, String userName)
    {
        Map<String, String> values = new HashMap<String, String>();

        if (userName != null) {
            values.put("facebook_name", userName);
        }

        updateRow(values, userId);
    }

    /**
     * Treats facebookId 0 and null feeds as absent; given values go into both the row and user.
     * inviteFeed maps to facebook_invite_feed and shareFeed to facebook_feed.
     */
    public void updateFacebookInfo(WFUser user, long facebookId, String inviteFeed, String shareFeed)
    {
        Map<String, String> values = new HashMap<String, String>();

        if (facebookId != 0) {
            values.put("facebook_id", Long.toString(facebookId));
            user.setFacebookId(facebookId);
        }
        if (inviteFeed != null) {
            values.put("facebook_invite_feed", inviteFeed);
            user.setFacebookInviteFeed(inviteFeed);
        }
        if (shareFeed != null) {
            values.put("facebook_feed", shareFeed);
            user.setFacebookShareFeed(shareFeed);
        }
        updateRow(values, user.getUserId());
    }

    /**
     * Merges fields from genericUser into the stored row and into the given user. Each field is
     * copied only when genericUser has it set: non-null for objects, non-zero for facebook id and
     * display count, and not -1 for the active game count. facebook_is_new_game_started is the
     * exception and is always copied. Fields outside this list, such as xp, coin and the sync ids,
     * are not touched here.
     */
    public void updateFromUser(WFUser user, WFUser genericUser) {

        Map<String, String> values = new HashMap<String, String>();


        if (genericUser.getName() != null) {
            values.put("name", genericUser.getName());
            user.setName(genericUser.getName());
        }

        if (genericUser.getEmailAddress() != null) {
            values.put("email_address", genericUser.getEmailAddress());
            user.setEmailAddress(genericUser.getEmailAddress());
        }

        if (genericUser.getPhoneNumber() != null) {
            values.put("phone_number", genericUser.getPhoneNumber());
            user.setPhoneNumber(genericUser.getPhoneNumber());
        }

        if (genericUser.getLastGameActiveDate() != null) {
            values.put("last_game_active_date", formatDate(genericUser.getLastGameActiveDate()));
            user.setLastGameActiveDate(genericUser.getLastGameActiveDate());
        }

        // 0 counts as no id, so this merge can set facebook_id but never clear it.
        if (genericUser.getFacebookId() != 0) {
            values.put("facebook_id", String.valueOf(genericUser.getFacebookId()));
            user.setFacebookId(genericUser.getFacebookId());
        }

        if (genericUser.getFacebookShareFeed() != null) {
            values.put("facebook_feed", genericUser.getFacebookShareFeed());
            user.setFacebookShareFeed(genericUser.getFacebookShareFeed());
        }

        if (genericUser.getFacebookInviteFeed() != null) {
            values.put("facebook_invite_feed", genericUser.getFacebookInviteFeed());
            user.setFacebookInviteFeed(genericUser.getFacebookInviteFeed());
        }

        if (genericUser.getEncodedAuthentication() != null) {
            values.put("encoded_authentication", genericUser.getEncodedAuthentication());
            user.setEncodedAuthentication(genericUser.getEncodedAuthentication());
        }

        // Written on every call as "1" or "0", so a genericUser with the flag false resets a
        // stored true.
        values.put("facebook_is_new_game_started", genericUser.isFacebookIsNewGameStarted() ? "1" : "0");
        user.setFacebookIsNewGameStarted(genericUser.isFacebookIsNewGameStarted());
        // A zero count is skipped, so the merge cannot lower the stored display count back to
        // zero.
        if (genericUser.getFacebookIsNewDisplayCount() != 0) {
            values.put("facebook_is_new_display_count", String.valueOf(genericUser.getFacebookIsNewDisplayCount()));
            user.setFacebookIsNewDisplayCount(genericUser.getFacebookIsNewDisplayCount());
        }
        if (genericUser.getFacebookIsNewFirstDisplayDate() != null) {
            values.put("facebook_is_new_first_display_date", formatDate(genericUser.getFacebookIsNewFirstDisplayDate()));
            user.setFacebookIsNewFirstDisplayDate(genericUser.getFacebookIsNewFirstDisplayDate());
        }

        if (genericUser.getSerializedServerDialog() != null) {
            values.put("custom_server_dialog", genericUser.getSerializedServerDialog());
            user.setSerializedServerDialog(genericUser.getSerializedServerDialog());
			// The CustomDialog session flag is raised whenever genericUser carries a server
			// dialog, even if it matches the stored one.
			Analytics.getSessionService().setFlag("CustomDialog", true);
        }

        // -1 means the count was not sent; 0 is a real value and is written.
        if (genericUser.getNumActiveGames() != -1) {
            values.put("word_game_active_game_count", String.valueOf(genericUser.getNumActiveGames()));
            user.setNumActiveGames(genericUser.getNumActiveGames());
        }

        if (genericUser.getCustomData() != null) {
            values.put("custom_data", serializeMap(genericUser.getCustomData()));
            user.setCustomData(genericUser.getCustomData());
        }

        if(genericUser.getDapiSessionToken() != null) {
            values.put("dapi_session_token", genericUser.getDapiSessionToken());
            user.setDapiSessionToken(genericUser.getDapiSessionToken());
        }

        updateRow(values, user.getUserId());
    }

	/**
	 * A null map writes nothing; otherwise the serialized map replaces the whole custom_data value
	 * rather than merging into it.
	 */
	public void updateCustomData(long userId, Map<String, String> customData)
	{
		Map<String, String> values = new HashMap<String, String>();

		if (customData != null) {
			values.put("custom_data", serializeMap(customData));
		}

		updateRow(values, userId);
	}

	/**
	 * onCreate, onDowngrade and onClose only pass through to BaseDao.
	 */
	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onDowngrade(int currentVersion) {

		super.onDowngrade(currentVersion);
	}

	@Override
	public void onClose() {

		super.onClose();
	}

	/**
	 * Runs BaseDao's upgrade first, then every schema step whose threshold exceeds oldVersion, in
	 * ascending order. Example: a database at version 140 skips the first three steps and gets the
	 * 150, 153, 181 and 183 steps. A new column needs another step here with a higher threshold,
	 * as well as its entry in defineColumns.
	 */
	@Override
	public void upgrade(int oldVersion, int newVersion) {
		super.upgrade(oldVersion, newVersion);

		TableBuilder tableBuilder = getTableBuilder();
		String tableName = getTableName();

		// avatar_id is dropped in the same step that adds custom_data.
		if (oldVersion < 120) {
             tableBuilder.addColumn("custom_data", tableName, ColumnType.String, false);
             tableBuilder.dropColumn("avatar_id", tableName);
         }
        if (oldVersion < 130) {
             tableBuilder.addColumn("twitter_invite_text", tableName, ColumnType.String, false);
             tableBuilder.addColumn("twitter_invite_brag", tableName, ColumnType.String, false);
             tableBuilder.addColumn("twitter_brag_text", tableName, ColumnType.String, false);
             tableBuilder.addColumn("twitter_brag_link", tableName, ColumnType.String, false);
        }
        if (oldVersion < 140) {
             tableBuilder.addColumn("custom_server_dialog", tableName, ColumnType.String, false);
             tableBuilder.addColumn("word_game_active_game_count", tableName, ColumnType.Int, false);
             // This drop targets the games table, not users, even though it runs inside the users
             // upgrade.
             tableBuilder.dropColumn("game_creation_type", "games");
        }
        if (oldVersion < 150) {
            // Adding extended data column to users table.
             tableBuilder.addColumn("extended_user_data", tableName, ColumnType.String, false);
        }
        if (oldVersion < 153) {
            tableBuilder.addColumn("recent_opponents", tableName, ColumnType.String, false);
        }
        if (oldVersion < 181) {
            // The single facebook_is_new column is dropped and replaced by three columns; its old
            // values are not carried over.
            tableBuilder.dropColumn("facebook_is_new", tableName);
    		tableBuilder.addColumn("facebook_is_new_game_started", tableName, ColumnType.String, false);
    		tableBuilder.addColumn("facebook_is_new_display_count", tableName, ColumnType.Int, false, "0");
    		tableBuilder.addColumn("facebook_is_new_first_display_date", tableName, ColumnType.Date, false);
        }
        
        //Adding Dapi Token column to the users table
        if (oldVersion < 183) {
            tableBuilder.addColumn("dapi_session_token", tableName, ColumnType.String, false);
        }

	}						   
}
