/*
 * Checks that the hand-kept id tables of the gamelist, rwf and mobileads code hold, field for
 * field, the same int as the aapt-built R classes, and that a few of those ids reach real
 * resources of the right kind at run time. assertPinned walks a table's static int fields by
 * reflection and compares each with the like-named public field of one R type. A name that R lacks
 * fails with NoSuchFieldException rather than an assertion message.
 */
package com.meldelix.rwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meldelix.rwf.googleplay.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table that aapt builds holds every number the code's id tables pin. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    /**
     * Fields that are not static, or not of type int, are skipped, so other members of a table are
     * never compared.
     */
    private static void assertPinned(Class<?> table, Class<?> rType) throws Exception {
        for (Field f : table.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
            // Lets package-private or private constants be read; getInt(null) needs no instance
            // because each field compared is static.
            f.setAccessible(true);
            // The message names the table and field, so a failure reads like "Dimen.name".
            assertEquals(table.getSimpleName() + "." + f.getName(),
                    f.getInt(null), rType.getField(f.getName()).getInt(null));
        }
    }

    @Test
    public void idTablesMatchTheBuiltResources() throws Exception {
        assertPinned(com.meldelix.gamelist.StringResourceIds.class, R.string.class);
        // The gamelist ResourceIds table is matched against R.string, so each int constant in it
        // must be a string id.
        assertPinned(com.meldelix.gamelist.ResourceIds.class, R.string.class);
        assertPinned(com.meldelix.gamelist.Layout.class, R.layout.class);
        assertPinned(com.meldelix.gamelist.AttrIds.class, R.attr.class);
        assertPinned(com.meldelix.gamelist.ArrayIds.class, R.array.class);
        assertPinned(com.meldelix.gamelist.AnimationIds.class, R.anim.class);
        assertPinned(com.meldelix.gamelist.ColorIds.class, R.color.class);
        assertPinned(com.meldelix.gamelist.Dimen.class, R.dimen.class);
        assertPinned(com.meldelix.gamelist.ViewIds.class, R.id.class);
        assertPinned(com.meldelix.gamelist.Id.class, R.integer.class);
        assertPinned(com.meldelix.rwf.ResourceIds.class, R.id.class);
        // Each pair names the same nested R class in the ads library and in the app, written with
        // the binary "$" form that Class.forName needs.
        String[][] ads = {{"anim", "anim"}, {"attr", "attr"}, {"color", "color"}, {"drawable", "drawable"},
                {"id", "id"}, {"integer", "integer"}, {"layout", "layout"}, {"raw", "raw"}, {"string", "string"},
                {"style", "style"}};
        for (String[] t : ads) {
            assertPinned(Class.forName("com.meldelix.sdk.mobileads.R$" + t[0]),
                    Class.forName("com.meldelix.rwf.googleplay.R$" + t[1]));
        }
    }

    @Test
    public void pinnedResourcesResolve() {
        // Equal numbers alone don't show the ids point at the right kind of resource, so this
        // reads one id of several kinds through the real resource table.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("abc_action_bar_home_description",
                context.getResources().getResourceEntryName(com.meldelix.gamelist.ResourceIds.abc_action_bar_home_description));
        assertNotNull(context.getString(com.meldelix.gamelist.StringResourceIds.error_message_client_updated_message));
        // Titles and values are compared only by length, so each title has a value at the same
        // index.
        assertEquals(context.getResources().getStringArray(com.meldelix.gamelist.ArrayIds.notification_option_titles).length,
                context.getResources().getStringArray(com.meldelix.gamelist.ArrayIds.notification_option_values).length);
        View view = LayoutInflater.from(context).inflate(com.meldelix.gamelist.Layout.abc_action_bar_decor, null);
        assertNotNull(view);
    }
}
