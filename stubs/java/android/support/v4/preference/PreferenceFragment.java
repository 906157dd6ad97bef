/* Stand-in for support-v4-preference (android.support.v4.preference.PreferenceFragment): a preference
 * screen in a support-v4 Fragment, shown in the ListView with id android.R.id.list. Like that library
 * it reaches the platform PreferenceManager's hidden members by reflection. */
package android.support.v4.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private ListView mList;
    private boolean mHavePrefs;
    private boolean mInitDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> c =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            mPreferenceManager = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("Could not create a PreferenceManager", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a bare ListView with the list id, where the library inflates a layout of its own
        // that holds the list.
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Unlike the library, nothing is restored here from savedInstanceState, and this class
        // saves no preference state either.
        super.onActivityCreated(savedInstanceState);
        if (mHavePrefs) {
            bindPreferences();
        }
        mInitDone = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        callManager("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callManager("dispatchActivityDestroy", new Class<?>[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callManager("dispatchActivityResult", new Class<?>[] {int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    /**
     * Inflates the given XML resource and adds its preferences to the current screen.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        requirePreferenceManager();
        PreferenceScreen preferenceScreen = (PreferenceScreen) callManager("inflateFromResource",
                new Class<?>[] {android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, callManager("getPreferenceScreen", new Class<?>[0]));
        Object changed = callManager("setPreferences", new Class<?>[] {PreferenceScreen.class}, preferenceScreen);
        if (Boolean.TRUE.equals(changed) && preferenceScreen != null) {
            mHavePrefs = true;
            if (mInitDone) {
                // Binds at once, where the library posts the bind through a Handler so it runs
                // later on the main thread.
                bindPreferences();
            }
        }
    }

    public Preference findPreference(CharSequence key) {
        if (mPreferenceManager == null) {
            return null;
        }
        return mPreferenceManager.findPreference(key);
    }

    public ListView getListView() {
        if (mList == null) {
            View root = getView();
            View rawListView = root == null ? null : root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                throw new IllegalStateException(
                        "Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }
            mList = (ListView) rawListView;
        }
        return mList;
    }

    private void bindPreferences() {
        PreferenceScreen preferenceScreen = (PreferenceScreen) callManager("getPreferenceScreen", new Class<?>[0]);
        if (preferenceScreen != null) {
            preferenceScreen.bind(getListView());
        }
    }

    private void requirePreferenceManager() {
        if (mPreferenceManager == null) {
            throw new IllegalStateException("This should be called after super.onCreate.");
        }
    }

    private Object callManager(String name, Class<?>[] types, Object... args) {
        if (mPreferenceManager == null) {
            return null;
        }
        try {
            Method m = PreferenceManager.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(mPreferenceManager, args);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager." + name + " failed", e);
        }
    }
}
