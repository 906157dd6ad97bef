/*
 * Robolectric tests of the options screen that act on its preference rows, then read back both the
 * stored WFUserPreferences and the services that use them. setUp builds the activity and takes its
 * first fragment. slide drives a seek bar row through its stop-tracking callback, and click
 * performs an item click on the list row whose adapter item is the preference itself. The first
 * test covers the volumes, the interval summary, the ringtone picker round trip and the
 * notifications switch. The second checks that the Facebook posting row is absent when no session
 * is valid.
 */
package com.meldelix.wfframework.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFUserPreferences;
import com.meldelix.wfframework.ui.common.SeekBarPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The options screen: each preference row changes what the app then uses.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsJobsTest {

    private OptionsFragment fragment;
    private WFUserPreferences prefs;

    @Before
    public void setUp() {
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        // The first fragment in the support fragment manager is taken to be the options fragment.
        fragment = (OptionsFragment)activity.getSupportFragmentManager().getFragments().get(0);
        prefs = ServiceLocator.getSettingsManager().getUserPreferences();
    }

    @Test
    public void changingEachOptionChangesWhatTheAppUses() {
        slide("SoundEffectsVolume", 40);
        assertEquals(40, prefs.getSoundEffectsVolume());
        // The slider value 40 reaches the sound service as 0.4, a fraction of 100.
        assertEquals(0.4f, Analytics.getSoundService().getSoundEffectsVolume(), 0.001f);
        slide("MusicVolume", 0);
        assertEquals(0, prefs.getMusicVolume());
        // A music volume of 0 also counts as music turned off.
        assertFalse(prefs.isMusicEnabled());
        assertEquals(0f, Analytics.getSoundService().getMusicVolume(), 0.001f);

        // The interval row's summary follows the chosen value, in whole hours or minutes.
        Preference interval = fragment.findPreference("BackgroundNotificationInterval");
        // 5400000 ms is 90 minutes and is summarised as 1 hour, while 120000 ms is exactly 2
        // minutes; the listener returns true, accepting the value.
        assertTrue(interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "5400000"));
        assertEquals("At most once every 1 hour", interval.getSummary().toString());
        interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "120000");
        assertEquals("At most once every 2 minutes", interval.getSummary().toString());

        // The row starts the picker; its choice comes back as the activity's result, stored and shown.
        Preference ringtone = fragment.findPreference("NotificationRingtoneUri");
        assertEquals("Silent", ringtone.getSummary().toString());
        Uri chime = Uri.parse("file:///system/media/audio/notifications/Chime.ogg");
        // Registers media info for this URI, so that Robolectric's MediaPlayer shadow knows it as
        // a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fragment.getActivity(), chime), new ShadowMediaPlayer.MediaInfo());
        click(ringtone);
        ShadowActivity.IntentForResult picker = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // -1 is Activity.RESULT_OK, and the URI goes back under the picker's own extra key.
        shadowOf(fragment.getActivity()).receiveResult(picker.intent, -1, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        assertEquals(chime.toString(), prefs.getNotificationRingetoneUri());
        assertEquals("Chime.ogg", ringtone.getSummary().toString());

        // Turning notifications off turns off the rows that depend on them.
        click(fragment.findPreference("NotificationsEnabled"));
        assertFalse(prefs.areNotificationsEnabled());
        assertFalse(ringtone.isEnabled());
        assertFalse(interval.isEnabled());
    }

    @Test
    public void postingIsOfferedOnlyWithFacebook() {
        // Not connected to Facebook: the posting row is taken off the screen.
        assertFalse(Analytics.getNetwork().isSessionValid());
        assertNull(fragment.findPreference("FacebookCOGSPosting"));
    }

    private void slide(String key, int value) {
        SeekBarPreference preference = (SeekBarPreference)fragment.findPreference(key);
        // The row's view is built with the fragment's list as parent, so its seek bar can be found
        // by id and set without a touch.
        SeekBar bar = (SeekBar)preference.getView(null, fragment.getListView()).findViewById(ResourceIds.seekbar);
        bar.setProgress(value);
        // Called as at the end of a drag; the assertions that follow each slide expect the value
        // to be stored by then.
        preference.onStopTrackingTouch(bar);
    }

    private void click(Preference preference) {
        ListView list = fragment.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Identity comparison, because the adapter's items are the preference objects
            // themselves.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // Reached when the preference has no row on the screen, as for a row that was removed.
        throw new AssertionError("No row for " + preference.getKey());
    }
}
