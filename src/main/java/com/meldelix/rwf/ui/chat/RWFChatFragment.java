/*
 * Turns each game move into a chat line titled with who played which round. A game-over move
 * instead shows the winner and the final user and opponent scores, and yields no item when there
 * is no winner. For an ordinary move, the score text depends on the move's round relative to the
 * session's current round.
 */
package com.meldelix.rwf.ui.chat;

import com.meldelix.gamelist.ChatItem;
import com.meldelix.gamelist.ChatItemType;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.RWFGameSession;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.ui.chat.ChatFragment;

import java.text.NumberFormat;

public class RWFChatFragment extends ChatFragment
{
  @Override
  protected ChatItem createChatItem(WFMove paramWFMove)
  {
    String shortDisplayName = getUserName(paramWFMove.getUserId());
    // The session is cast to RWFGameSession, so this fragment relies on that session type.
    RWFGameSession gameSession = (RWFGameSession)ServiceLocator.getGameManager().getSession();
    // Round ids are zero-based; the title shows roundId + 1, so round 0 reads as round 1.
    int roundId = gameSession.getRoundIdForMove(paramWFMove);
    ChatItem chatItem = null;

    String title = null;
    String text = null;
    if (paramWFMove.isGameOverMove()){
      if (gameSession.getWinner() == null) return chatItem;
      title = getFormattedString(R.string.GameScorePlayerWins, new Object[] { gameSession.getWinner().getShortDisplayName() });
      // Scores use the default locale's grouping, so 12345 and 800 give '12,345 - 800' in an
      // English locale.
      text = NumberFormat.getInstance().format(gameSession.getUserScore()) + " - " + NumberFormat.getInstance().format(gameSession.getOpponentScore());
    } else {
      title = shortDisplayName + " " + getString(R.string.ChatPlayedRound, new Object[] { Integer.valueOf(roundId + 1) });
      // The move score appears for earlier rounds or once the current round's score is revealed.
      // Otherwise the hidden-score text is shown.
      if ((roundId < gameSession.getCurrentRoundIndex()) || (gameSession.isScoreRevealed())) {
        text = NumberFormat.getInstance().format(RWFGameSession.getMoveScore(paramWFMove));
      } else {
        text = getString(R.string.GameScoreHidden);
      }
    }

    return new ChatItem(ChatItemType.Move, title, text);
  }
}
