/*
 * Base for the typed moves: each subclass passes a WFMove and its own Type, and the base copies
 * the move id, stars and distance. The score is (stars + distance) times a multiplier. The static
 * side builds the JSON text sent with a move. It reads the current session, the move cost and the
 * in-game native state, and adds an MD5 checksum of those values. When the "additional-move-info"
 * config flag is on, it also adds spin, mulligan and boost data.
 */
package com.meldelix.rwf.game;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.Md5Hasher;
import com.meldelix.gamelist.GsonProvider;
import com.meldelix.gamelist.RWFGameSession;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.datamodel.RWFBoostManager;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public abstract class RWFMove {

    public static enum Type {
        INVITE_DECLINE,
        RESIGN,
        GAME_OVER,
        DRAW,
        NORMAL;
    };

    private long mMoveId;
    private int mStars;
    private int mDistance;
    private final Type mType;
    private int mMultiplier = 1; // 1 == no multiplier

    public RWFMove(Type type) {
        mType = type;
    }

    /**
     * Stars come from the move's y2 and distance from its y1.
     */
    public RWFMove(WFMove move, Type type) {
        mMoveId = move.getMoveId();
        mType = type;
        mStars = move.getY2();
        mDistance = move.getY1();
    }

    public Type getType() {
        return mType;
    }

    public long getMoveId() {
        return mMoveId;
    }

    /**
     * For example, 120 stars and 300 distance with the default multiplier of 1 give 420.
     */
    public int getScore() {
        return (mStars + mDistance) * mMultiplier;
    }
    
    /**
     * Sums the values in the formula below and hashes its decimal text with MD5. Example: cost 10,
     * stars 5, raw distance 99 (used as 100), multiplier 2, user 1000 and the salt give 10 +
     * 100*11 + 1000 + 55378008 = 55380118.
     */
    private static String calculateChecksumHash() {
    	WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null) {
	        // moveCost + ((distance + 1) * (stars * multiplier + 1)) + userId + salt
	        final long moveCost = ServiceLocator.getInstance().getMoveCost();
	        final long stars = RunningInGameJNI.getPlayerStars();
	        // The +1 keeps the product term nonzero even when the distance is 0.
	        final long distance = RunningInGameJNI.getPlayerDistance() + 1;
	        final long multiplier = RunningInGameJNI.boostMgrGetStarMultiplier();		
	        final long userId = user.getUserId();
	        final long salt = 55378008;
	        long result = moveCost + (distance * (stars * multiplier + 1)) + userId + salt;
	        
	        // Locale.US keeps the digits ASCII with no grouping whatever the device locale, so the
	        // same number always yields the same hash.
	        String resultStr = String.format(Locale.US, "%d", result);
	        try {
	    		return Md5Hasher.hash(resultStr);
	    	} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
	    		e.printStackTrace();
	    	}
        }
        
        // Reached with no current user or after a hashing exception; the checksum is then an empty
        // string.
        return "";
    }
    /**
     * Only sources 0 and 99 build JSON; any other source returns an empty string. A current
     * session is required, because its current move is read directly.
     */
    public static String generateMoveText(int moveSource) {
        String jsonMoveData = "";

        if (moveSource == 0 || moveSource == 99){
            final RWFGameSession gameSession = ServiceLocator.getInstance().getCurrentSession();
            final WFMove currentMove = gameSession.getCurrentMove();
            // With no current move yet, the move number is 0.
            final int moveNumber = currentMove != null ? currentMove.getMoveIndex() + 1 : 0;

            // Odd move numbers end a round. Move index 2 gives move number 3: end_of_round is true
            // and which_round is 1. Move number 0 gives false and 0.
            final boolean end_of_round = moveNumber % 2 == 1;
            final int which_round = (int) Math.floor(moveNumber / 2.);
            final int move_cost = ServiceLocator.getInstance().getMoveCost();

            // LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are
            // put.
            final Map <String, String> jsonInfo = new LinkedHashMap <String, String>();
            jsonInfo.put("end_of_round", String.valueOf(end_of_round));
            jsonInfo.put("which_round", String.valueOf(which_round));
            jsonInfo.put("cost", String.valueOf(move_cost));
            jsonInfo.put("ad", RWFMove.calculateChecksumHash());
            
            //additional move info, only when the "additional-move-info" feature is enabled
            if (Analytics.getConfigService().isEnabled("additional-move-info")) {
            	RWFBoostManager boostManager = gameSession.getGameState().getBoostManager();
            	int numSpins = boostManager.getNumSpins();
            	int numMulligans = RunningInGameJNI.getNumMulligansUsed();
            	LinkedList<String> currentBoosts = new LinkedList<String>();
            	// push inserts at the front, so the list holds boosts 2, 1, 0 in that order.
            	if(boostManager.usingBoosts()){
            		currentBoosts.push(String.valueOf(boostManager.getBoost(0)));
            		currentBoosts.push(String.valueOf(boostManager.getBoost(1)));
            		currentBoosts.push(String.valueOf(boostManager.getBoost(2)));
            	}
            	jsonInfo.put("spins", String.valueOf(numSpins));
            	jsonInfo.put("mulligans", String.valueOf(numMulligans));	
            	// The boost list is turned into JSON text and stored as a string value, so the
            	// outer object holds it as a quoted string rather than a nested array.
            	jsonInfo.put("boosts", GsonProvider.toJson(currentBoosts).toString());
            }

            jsonMoveData = GsonProvider.toJson(jsonInfo);
        }
        return jsonMoveData;

    }
}
