package com.meldelix.gamelist;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.meldelix.wfframework.datamodel.WFChatMessage;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFRemoteServiceSyncResult;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answer to a sync with the remote service. The user, the games, their moves and the chat messages
 * it brings are stored; the sync marks move on to the newest game date and the highest chat and
 * move ids seen; a sync started in the background (timer or push) shows the turn, chat, nudge and
 * local notifications. The listeners then get a FriendsSnapshot of the games. A sync that timed
 * out is started once more; any other failure reaches the listeners as onFetchError.
 */
class SyncRemoteCallback extends BaseResponseHandler<WFRemoteServiceSyncResult, Void> {

    final GameManager2 owner;
    final Date timestamp;
    final long lastChatId;
    final long lastMoveId;
    final SyncReason reason;
    final int attempts;

    SyncRemoteCallback(GameManager2 owner, Context context, ResultCallback callback, Date timestamp, long lastChatId, long lastMoveId, SyncReason reason, int attempts) {
        super(context, callback);
        this.owner = owner;
        this.timestamp = timestamp;
        this.lastChatId = lastChatId;
        this.lastMoveId = lastMoveId;
        this.reason = reason;
        this.attempts = attempts;
    }

    @Override
    public void onCallbackResult(int requestId, WFRemoteServiceSyncResult result) {
        Set<Long> opponentIds = new HashSet<Long>();
        Set<Long> newGameIds = new HashSet<Long>();
        Set<Long> updatedGameIds = new HashSet<Long>();
        Set<Long> nudgedGameIds = new HashSet<Long>();
        Set<Long> turnGameIds = new HashSet<Long>();
        Set<Long> chatGameIds = new HashSet<Long>();
        LongSparseArray<SubmitResult> gameOverResults = new LongSparseArray<SubmitResult>();
        Date newest = timestamp;
        long chatId = lastChatId;
        long moveId = lastMoveId;

        WFUser user = result != null ? result.getUser() : null;
        if (user != null) {
            owner.applyServerProperties(user);
            ServiceLocator.getUserManager().updateUser(user);
        }

        if (result != null && result.getGames() != null) {
            for (WFGame game : result.getGames()) {
                if (game == null) {
                    continue;
                }
                WFGame previous = owner.getGame(game.getGameId());
                if (previous == null) {
                    newGameIds.add(game.getGameId());
                } else {
                    // A game sent again keeps its known state (turn, viewed, hidden); its new moves change it below.
                    game.setDisplayState(previous.getDisplayState());
                    game.setCurrentDisplayStateViewed(previous.hasViewedCurrentDisplayState());
                }
                if (owner.isNewNudge(game, previous)) {
                    nudgedGameIds.add(game.getGameId());
                }
                owner.saveGame(game);
                owner.syncOpponentUser(game);
                if (game.getOpponentId() > 0 && !game.isPassAndPlay()) {
                    opponentIds.add(game.getOpponentId());
                }
                if (game.getUpdatedAt() != null && (newest == null || game.getUpdatedAt().after(newest))) {
                    newest = game.getUpdatedAt();
                }
            }
        }

        if (result != null && result.getMoves() != null) {
            // The moves are applied game by game, in move index order.
            Map<Long, List<WFMove>> movesByGame = new HashMap<Long, List<WFMove>>();
            for (WFMove move : result.getMoves()) {
                if (move == null) {
                    continue;
                }
                List<WFMove> moves = movesByGame.get(move.getGameId());
                if (moves == null) {
                    moves = new ArrayList<WFMove>();
                    movesByGame.put(move.getGameId(), moves);
                }
                moves.add(move);
                moveId = Math.max(moveId, move.getMoveId());
            }
            for (Map.Entry<Long, List<WFMove>> entry : movesByGame.entrySet()) {
                long gameId = entry.getKey();
                if (owner.isGameHidden(gameId)) {
                    continue;                                   // only a finished game is hidden: no new moves
                }
                List<WFMove> moves = entry.getValue();
                Collections.sort(moves, WFMove.GAME_ID_THEN_MOVE_INDEX_ASCENDING_COMPARATOR);
                SubmitResult gameOver = owner.processMoves(moves, false);
                if (gameOver != null) {
                    gameOverResults.put(gameId, gameOver);
                }
                updatedGameIds.add(gameId);
                WFGame game = owner.getGame(gameId);
                if (game != null && (game.isYourTurn() || gameOver != null)) {
                    turnGameIds.add(gameId);
                }
            }
        }

        if (result != null && result.getChatMessages() != null) {
            owner.messageStore.insertMessages(result.getChatMessages());
            for (WFChatMessage message : result.getChatMessages()) {
                if (message != null) {
                    chatGameIds.add(message.getGameId());
                    chatId = Math.max(chatId, message.getId());
                }
            }
            owner.updateUnreadCounts(chatGameIds);
        }

        ServiceLocator.getUserManager().updateCurrentUserTimes(newest != null ? newest : new Date(), chatId, moveId);

        if (reason == SyncReason.Background || reason == SyncReason.C2dm || reason == SyncReason.C2dmFail) {
            owner.sendTurnNotifications(turnGameIds);
            owner.sendChatNotifications(chatGameIds);
            for (Long gameId : nudgedGameIds) {
                owner.sendNudgeNotification(gameId);
            }
            if (result != null && result.getLocalNotifications() != null) {
                owner.sendLocalNotifications(result.getLocalNotifications());
            }
        }

        Set<Long> activeGameIds = new HashSet<Long>();
        Set<Long> hiddenGameIds = new HashSet<Long>();
        for (WFGame game : owner.getAllGames()) {
            if (game.getDisplayState() == WFGame.WFGameDisplayState.HIDDEN) {
                hiddenGameIds.add(game.getGameId());
            } else if (game.isYourTurn() || game.isTheirTurn() || game.isMatchMaking()) {
                activeGameIds.add(game.getGameId());
            }
        }
        // friends: the opponents of the synced games; invited: games new to this device; sent:
        // games that got moves; then the active and the hidden games after the sync, and the
        // games the sync ended with their results.
        FriendsSnapshot snapshot = new FriendsSnapshot(opponentIds, newGameIds, updatedGameIds, activeGameIds, gameOverResults, hiddenGameIds, !opponentIds.isEmpty());

        owner.syncInProgress = false;
        synchronized (owner.listeners) {
            for (GameEventListener listener : owner.listeners) {
                listener.onGamesFetched(snapshot);
                listener.onGameListUpdated();
            }
        }
        if (callback != null) callback.onComplete(result);
    }

    @Override
    public void onFailure(int requestId, ErrorCode errorCode, String errorMessage) {
        ServiceErrorCode error = ServiceErrorCode.fromErrorCode(errorCode);
        if (error == ServiceErrorCode.Timeout && attempts == 0) {
            owner.syncRemoteInternal(reason, attempts + 1);
            return;
        }
        owner.syncInProgress = false;
        synchronized (owner.listeners) {
            for (GameEventListener listener : owner.listeners) {
                listener.onFetchError(error, errorMessage);
            }
        }
        if (callback != null) callback.onError(error, errorMessage);
    }
}
