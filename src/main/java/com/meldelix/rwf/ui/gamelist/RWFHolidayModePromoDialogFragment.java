/*
 * Shows a holiday mode promo dialog. The preference holiday_mode_shown defaults to true, so
 * shouldShowPromo returns true until markPromoShown stores false. onCreate drops the title and
 * records a view event, and onCreateView inflates the layout on a transparent window background
 * with an OK button. show adds the fragment under the tag holidaymodedialog.
 */
package com.meldelix.rwf.ui.gamelist;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meldelix.rwf.app.RWFApplication;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.nv;
import com.meldelix.rwf.qi;
import com.meldelix.wfframework.ui.dialog.WFDialogFragment;

public class RWFHolidayModePromoDialogFragment extends WFDialogFragment {

    public static boolean shouldShowPromo() {
        return PreferenceManager.getDefaultSharedPreferences(RWFApplication.a().getApplicationContext()).getBoolean("holiday_mode_shown", true);
    }

    public static void markPromoShown() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(RWFApplication.a().getApplicationContext());
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("holiday_mode_shown", false);
        // commit writes synchronously before returning; its success flag is not checked.
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar while keeping the current theme.
        setStyle(STYLE_NO_TITLE, getTheme());

        // Track the dialog view
        qi.a().a("flows", "holiday_mode", "view", "", "", "", "1", "", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //remove the background of the dialog
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.holiday_mode_welcome_dialog_fragment, container);

        Button ok = (Button)v.findViewById(R.id.holiday_mode_ok_button);
        ok.setOnClickListener(new nv(this));

        return v;
    }

    public void show(FragmentManager fragmentManager) {
        // With a null manager nothing is added and the dialog does not appear.
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, "holidaymodedialog");
            // commitAllowingStateLoss permits adding the dialog after the activity has saved its
            // state, though the addition may be lost if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
