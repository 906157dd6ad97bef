/*
 * Rebuilds the spell word tiles. It reads the letter bit field from native code, saves it to the
 * active spell word mission, and adds one equal-width tile per letter, showing and coloring only
 * the letters whose bit is set. Text size follows the screen size class.
 */
package com.meldelix.rwf.runningx;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.Managers;
import com.meldelix.gamelist.SpellWordMission;
import com.meldelix.rwf.ui.profile.WordMissionTile;

class SpellWordTilesRunnable implements Runnable {
    final RunningInGameActivity activity;

    SpellWordTilesRunnable(RunningInGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mSpellWordActive = true;

        int spellWordLetterStatus = RunningInGameJNI.getSpellWordStatus();
        // Stays empty when the active mission is not a spell word mission, so no tiles are drawn.
        String curSpellWord = "";
        SpellWordMission rwfActiveMission = Managers.getMissionManager().getActiveMission();
        if (rwfActiveMission instanceof SpellWordMission) {
            curSpellWord = rwfActiveMission.getWord();
            rwfActiveMission.setLetterStatus(spellWordLetterStatus);
            rwfActiveMission.saveProgress();
        }

        // Create word tiles
        int numTiles = curSpellWord.length();
        // With an empty word the layout is neither shown nor cleared, so any earlier tiles stay as
        // they were.
        if (numTiles > 0) {
            activity.mWordTileLayout.setVisibility(View.VISIBLE);
            activity.mWordTileLayout.removeAllViews();
        }
        // Each tile gets an equal share of the row; a five-letter word gives each tile a weight of
        // 0.2.
        float weight = 1F / (float) numTiles;

        for (int x = 0; x < numTiles; x++) {
            // spellWordLetterStatus is a bit field
            // The bit for each letter in the word tells us if it is on or off
            int letterEnabled = spellWordLetterStatus & (1 << x);

            TextView tile = new WordMissionTile(activity);

            tile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));

            tile.setTextColor(activity.getResources().getColor(letterEnabled != 0 ? R.color.black
                    : R.color.grey));
            tile.setGravity(Gravity.CENTER);
            // Extra-large screens use 48dip text, large screens 36dip, and all other screens
            // 24dip.
            if ((activity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                tile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 48);
            }
            else if ((activity.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                tile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 36);
            }
            else {
                tile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 24);
            }
            tile.setTypeface(null, Typeface.BOLD);
            tile.setIncludeFontPadding(false);
            tile.setBackgroundResource(letterEnabled != 0 ? R.drawable.tile_orange : R.drawable.tile_grey);
            activity.mWordTileLayout.addView(tile);

            // Text is set after the tile is added, and letters not yet gained show an empty tile.
            // E.g. the word RUN with status 5 (binary 101) shows R and N, with the middle tile
            // blank and grey.
            tile.setText((letterEnabled != 0 ? Character.toString(curSpellWord.charAt(x)) : ""));
        }
    }
}
