package android.support.v7.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An ActionBarActivity with a support Fragment screen starts with an action bar. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    public static class SoundOptions extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            CheckBoxPreference sound = new CheckBoxPreference(getActivity());
            sound.setKey("Sound");
            sound.setTitle("Sound");
            screen.addPreference(sound);
            setPreferenceScreen(screen);
        }
    }

    public static class OptionsHost extends ActionBarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(1);
            setContentView(content);
            TextView title = new TextView(this);
            title.setText("Options");
            getSupportActionBar().setCustomView(title);
            getSupportActionBar().setDisplayOptions(16);
            getSupportFragmentManager().beginTransaction().add(1, new SoundOptions(), "options").commit();
        }
    }

    @Test
    public void startsWithActionBarAndPreferenceScreen() {
        OptionsHost activity = Robolectric.buildActivity(OptionsHost.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getActionBar().isShowing());
        assertEquals("Options", ((TextView) activity.getActionBar().getCustomView()).getText().toString());

        SoundOptions options = (SoundOptions) activity.getSupportFragmentManager().findFragmentByTag("options");
        assertTrue(options.getView().isShown());
        ListView list = options.getListView();
        assertSame(options.findPreference("Sound"), list.getAdapter().getItem(0));
        assertEquals(1, list.getChildCount());
    }
}
