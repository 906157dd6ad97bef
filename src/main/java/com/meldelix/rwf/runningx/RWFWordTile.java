package com.meldelix.rwf.runningx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.profile.WordMissionTile;
import com.meldelix.wfframework.datamodel.WFUser;

/**
 * One letter of the bonus word in the in-game HUD (layout ingame_bonus_word_tile). When the word
 * is hidden the tiles pop out one after another and leave the row.
 */
public class RWFWordTile extends WordMissionTile {

    /** The delay between the pops of neighbouring tiles. */
    static final long POP_STAGGER_MILLIS = 80L;

    private WFUser mUser;

    public RWFWordTile(Context context) {
        super(context);
    }

    public RWFWordTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RWFWordTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the letter on an orange tile.
     *
     * @param user the player the tile is shown to
     */
    public void bind(WFUser user, char letter) {
        mUser = user;
        setText(String.valueOf(Character.toUpperCase(letter)));
        setBackgroundResource(R.drawable.tile_orange);
    }

    public WFUser getUser() {
        return mUser;
    }

    /**
     * Plays the animation on this tile after the tiles before it (index) and then takes the tile
     * out of the row.
     */
    public void triggerPopAnimation(final Animation animation, final ViewGroup parent, int index) {
        final long delay = index * POP_STAGGER_MILLIS;
        postDelayed(new Runnable() {
            public void run() {
                startAnimation(animation);
            }
        }, delay);
        parent.postDelayed(new Runnable() {
            public void run() {
                clearAnimation();
                parent.removeView(RWFWordTile.this);
            }
        }, delay + animation.getDuration());
    }
}
