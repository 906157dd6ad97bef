/*
 * Receives the outcome of a game-creation request for a LeaderboardFragment. On success the result
 * is cast to GameRound; the host is told the fragment is ready, the game-create dialog is closed
 * and the fragment registers with its host again. On failure the dialog is closed and the
 * service's message is shown as a toast.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.rwf.ui.leaderboard.LeaderboardFragment;

public class GameCreateCallback8
    implements ResultCallback
{
    final LeaderboardFragment fragment;

    public GameCreateCallback8(LeaderboardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object result)
    {
        handleGameCreated((GameRound) result);
    }

    @Override
    public void onError(ServiceErrorCode error, String message)
    {
        fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
        Toast.makeText(fragment.getSafeContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void handleGameCreated(GameRound gameRound)
    {
        // Every success step is skipped when the fragment has no host.
        FragmentHost host = fragment.getHost();
        if (host != null)
        {
            host.onFragmentReady(fragment);
            fragment.dismissDialogIfPresent(DialogMessage.GameCreateFragment_GameCreate.ordinal());
            fragment.registerWithHost();

        }
    }
}
