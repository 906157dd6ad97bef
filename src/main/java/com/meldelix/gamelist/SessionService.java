package com.meldelix.gamelist;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import com.meldelix.core.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sound service (Analytics.getSoundService(), getAdService(), getSoundPlayer(),
 * getScreenTracker()): the short sounds of the screens, each known by an id from 900 to 920, and
 * the volumes of sounds and music.
 * <p>
 * The clip of an id is res/raw/sound_&lt;id&gt; (found through RWFAudioManager's clip lookup); an id
 * without a clip plays nothing. Ids in use: 900 a purchase or a new round, 901 a game won, 902 a
 * game lost, 904 to 909 the ways to start a game, 910 to 912 the user search, 913 to 920 the game
 * list's actions. The music itself is RWFAudioManager's; this service only sets its volume.
 */
public class SessionService {
    private static final String TAG = SessionService.class.getSimpleName();

    private static final SessionService INSTANCE = new SessionService();

    private Context context;

    /** Volumes from 0 to 1; a sound is not played at volume 0. */
    private float soundEffectsVolume = 1.0f;
    private float musicVolume = 1.0f;

    /** The sounds playing now, by id, so that they can be paused, resumed or stopped. */
    private final Map<Integer, MediaPlayer> playing = new HashMap<Integer, MediaPlayer>();

    /** The sounds pause() stopped, which resume() starts again. */
    private final List<MediaPlayer> paused = new ArrayList<MediaPlayer>();

    public static SessionService getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application, whose resources hold the clips.
     */
    public void register(Application application) {
        this.context = application;
    }

    public void setSoundEffectsVolume(float volume) {
        soundEffectsVolume = Math.max(0f, Math.min(1f, volume));
    }

    public float getSoundEffectsVolume() {
        return soundEffectsVolume;
    }

    /**
     * Sets the music volume and applies it to the music playing now.
     */
    public void setMusicVolume(float volume) {
        musicVolume = Math.max(0f, Math.min(1f, volume));
        RWFAudioManager.getInstance().setMusicVolume(musicVolume);
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    /**
     * Plays the sound of an id once at the sound-effects volume. A sound of the same id that is
     * still playing starts again from its beginning.
     */
    public synchronized void playSound(int id) {
        if (context == null || soundEffectsVolume <= 0f) {
            return;
        }
        stop(id);
        int clip = RWFAudioManager.getInstance().getClipId("sound_" + id);
        if (clip == 0) {
            Log.d(TAG, "No clip for sound " + id);
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, clip);
        if (player == null) {
            return;
        }
        player.setVolume(soundEffectsVolume, soundEffectsVolume);
        player.setOnCompletionListener(new SoundCompletionListener(this, id));
        playing.put(Integer.valueOf(id), player);
        player.start();
    }

    /** The game ended: 901 won, 902 lost. */
    public void onGameOver(int id) {
        playSound(id);
    }

    /** A step of the user search or of a Facebook invite. */
    public void logEvent(int id) {
        playSound(id);
    }

    /** A way to start a game was chosen. */
    public void recordEvent(int id) {
        playSound(id);
    }

    /** An action of the game list that leads to another screen. */
    public void trackScreen(int id) {
        playSound(id);
    }

    /** A contact was chosen for a game (909). */
    public void trackEvent(int id) {
        playSound(id);
    }

    /** A new round starts. */
    public void showAd(int id) {
        playSound(id);
    }

    /** The screen of the id goes away: its sound stops. */
    public synchronized void hideAd(int id) {
        stop(id);
    }

    /**
     * Pauses the sounds playing now (the game is paused).
     */
    public synchronized void pause() {
        for (MediaPlayer player : playing.values()) {
            if (player.isPlaying()) {
                player.pause();
                paused.add(player);
            }
        }
    }

    /**
     * Goes on with the sounds pause() stopped.
     */
    public synchronized void resume() {
        for (MediaPlayer player : paused) {
            if (playing.containsValue(player)) {
                player.start();
            }
        }
        paused.clear();
    }

    private void stop(int id) {
        MediaPlayer player = playing.remove(Integer.valueOf(id));
        if (player != null) {
            paused.remove(player);
            player.stop();
            player.release();
        }
    }

    /**
     * A sound that played to its end is released.
     */
    synchronized void onSoundFinished(int id, MediaPlayer player) {
        if (playing.get(Integer.valueOf(id)) == player) {
            playing.remove(Integer.valueOf(id));
        }
        paused.remove(player);
        player.release();
    }

    static class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
        final SessionService service;
        final int id;

        SoundCompletionListener(SessionService service, int id) {
            this.service = service;
            this.id = id;
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            service.onSoundFinished(id, player);
        }
    }
}
