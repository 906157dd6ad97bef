package com.meldelix.gamelist;

import android.content.Context;
import android.media.MediaPlayer;

import com.meldelix.core.util.Log;
import com.meldelix.wfframework.datamodel.WFUserPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The running game's music and sounds. A key names a clip in res/raw (the key in lower case, e.g.
 * "MusicTribalOrchestral" is raw/musictribalorchestral); a key without a clip plays nothing.
 * Music loops at the player's music volume and keeps its place across pause and resume; a sound
 * plays once at the sound-effects volume. Volumes come from the options (0 to 100).
 */
public class RWFAudioManager {
    private static final String LOG_TAG = RWFAudioManager.class.getSimpleName();

    /** The music of the menu screens. */
    public static final String MENU_MUSIC_KEY = "MusicMenu";

    private static RWFAudioManager instance;

    private final Map<String, MediaPlayer> musicPlayers = new HashMap<String, MediaPlayer>();

    public static synchronized RWFAudioManager getInstance() {
        if (instance == null) {
            instance = new RWFAudioManager();
        }
        return instance;
    }

    protected Context getContext() {
        return AppContext.getInstance();
    }

    private WFUserPreferences getPreferences() {
        return ServiceLocator.getUserManager().getUserPreferences();
    }

    /** The raw resource of a key, or 0 when there is none. */
    protected int getClipId(String key) {
        Context context = getContext();
        return context.getResources().getIdentifier(key.toLowerCase(java.util.Locale.US), "raw", context.getPackageName());
    }

    private MediaPlayer create(String key) {
        int clip = getClipId(key);
        if (clip == 0) {
            Log.d(LOG_TAG, "No clip for " + key);
            return null;
        }
        return MediaPlayer.create(getContext(), clip);
    }

    public void playMenuMusic() {
        if (getPreferences().isMusicEnabled() && !isPlaying(MENU_MUSIC_KEY)) {
            playMusic(MENU_MUSIC_KEY);
        }
    }

    public void stopMenuMusic() {
        stopMusic(MENU_MUSIC_KEY);
    }

    /** Starts the music from its beginning. */
    public synchronized void playMusic(String key) {
        MediaPlayer player = musicPlayers.get(key);
        if (player == null) {
            player = create(key);
            if (player == null) {
                return;
            }
            player.setLooping(true);
            musicPlayers.put(key, player);
        } else {
            player.seekTo(0);
        }
        float volume = getPreferences().getMusicVolume() / 100.0f;
        player.setVolume(volume, volume);
        player.start();
    }

    public synchronized void pauseMusic(String key) {
        MediaPlayer player = musicPlayers.get(key);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Goes on where pauseMusic left the music, or starts it when it was never played. */
    public synchronized void resumeMusic(String key) {
        MediaPlayer player = musicPlayers.get(key);
        if (player == null) {
            playMusic(key);
        } else if (!player.isPlaying()) {
            float volume = getPreferences().getMusicVolume() / 100.0f;
            player.setVolume(volume, volume);
            player.start();
        }
    }

    public synchronized void stopMusic(String key) {
        MediaPlayer player = musicPlayers.remove(key);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /** Sets the volume (0 to 1) of the music playing now, as the options change it. */
    public synchronized void setMusicVolume(float volume) {
        for (MediaPlayer player : musicPlayers.values()) {
            player.setVolume(volume, volume);
        }
    }

    public synchronized boolean isPlaying(String key) {
        MediaPlayer player = musicPlayers.get(key);
        return player != null && player.isPlaying();
    }

    /** Plays a sound once, unless sound effects are off. */
    public void playSound(String key) {
        WFUserPreferences preferences = getPreferences();
        if (!preferences.isSoundsEnabled()) {
            return;
        }
        MediaPlayer player = create(key);
        if (player == null) {
            return;
        }
        float volume = preferences.getSoundEffectsVolume() / 100.0f;
        player.setVolume(volume, volume);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
