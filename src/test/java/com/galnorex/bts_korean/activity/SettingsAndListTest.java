/*
 * Checks SettingsActivity's choice dialogs, switches, wallpaper picker and way back, and
 * ListActivity's set rows and its hand-off to MainActivity. Choices are read back through
 * MainActivityTest.prefs(), and a freshly built SettingsActivity shows what it reloads from them.
 * choose() and openWallpapers() tap a settings row and act on the newest dialog the shadows
 * recorded, so each must be called right after the tap that opens the dialog.
 */
package com.galnorex.bts_korean.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorex.bts_korean.R;
import com.galnorex.bts_korean.database.SQLiteConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.galnorex.bts_korean.activity.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndListTest {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * item is the index in the dialog's list. Once the looper is idled, the dialog must have
     * closed itself after the pick.
     */
    static void choose(SettingsActivity settings, int row, int item) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    static Dialog openWallpapers(SettingsActivity settings, int thumbnail) {
        settings.findViewById(R.id.wallpaper).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(thumbnail).performClick();
        return dialog;
    }

    @Test
    public void dialogsStoreTheChoiceAndShowItsLabelAfterReopening() {
        SettingsActivity settings = openSettings();
        // These are the defaults with nothing stored: English learning line and Recording speech.
        assertEquals("English", text(settings, R.id.leaningText));
        assertEquals("Recording", text(settings, R.id.speechText));

        // Index 1 in each list picks Korean learning, English meaning and text to speech. Each
        // radio choice is stored as its own boolean, with the unchosen recording flag set to
        // false.
        choose(settings, R.id.learning, 1);
        choose(settings, R.id.meaning, 1);
        choose(settings, R.id.speech, 1);
        assertEquals("Korean", text(settings, R.id.leaningText));
        assertTrue(prefs().getBoolean("radioLearningKorean", false));
        assertTrue(prefs().getBoolean("radioMeaningEnglish", false));
        assertTrue(prefs().getBoolean("radiotexttoSpeech", false));
        assertFalse(prefs().getBoolean("radioRecording", true));

        // The new instance rebuilds its labels from the stored flags alone.
        settings = openSettings();
        assertEquals("Korean", text(settings, R.id.leaningText));
        assertEquals("English", text(settings, R.id.maeningTv));
        assertEquals("Text to Speech", text(settings, R.id.speechText));
    }

    @Test
    public void switchesStoreTheirState() {
        SettingsActivity settings = openSettings();

        // Each click turns its switch from off to on. The second screen starts from the stored
        // true, so one click turns playnext off.
        settings.findViewById(R.id.lockscreen_switch_compat).performClick();
        settings.findViewById(R.id.playnext_switch_compact).performClick();
        assertTrue(prefs().getBoolean("lockscreen", false));
        assertTrue(prefs().getBoolean("playnext", false));

        settings = openSettings();
        settings.findViewById(R.id.playnext_switch_compact).performClick();
        assertFalse(prefs().getBoolean("playnext", true));
    }

    @Test
    public void wallpaperOkStoresThePickAndCancelStoresNothing() {
        SettingsActivity settings = openSettings();

        // Tapping a thumbnail only marks it. OK stores the name three, updates the label and
        // dismisses the dialog, while cancel leaves both unchanged.
        Dialog dialog = openWallpapers(settings, R.id.three);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.threeP).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("three", prefs().getString("wallpaper", ""));
        assertEquals("Wallpaper 3", text(settings, R.id.wallpaper_name));
        assertFalse(dialog.isShowing());

        dialog = openWallpapers(settings, R.id.six);
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("three", prefs().getString("wallpaper", ""));
        assertEquals("Wallpaper 3", text(settings, R.id.wallpaper_name));

        // Reopened and confirmed without a tap: the marker and the stored choice stay on three.
        settings.findViewById(R.id.wallpaper).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.threeP).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.oneP).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("three", prefs().getString("wallpaper", ""));

        // A new main screen takes its background from the stored wallpaper name, here wallpaper_3.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.wallpaper_3,
                shadowOf(main.findViewById(R.id.mainScreen).getBackground()).getCreatedFromResId());
    }

    @Test
    public void backAndUpReturnToTheMainScreen() {
        SettingsActivity settings = openSettings();
        // Back and the toolbar up arrow each start MainActivity and finish settings. Up also sets
        // the list extra to yes.
        settings.onBackPressed();
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(settings.isFinishing());

        settings = openSettings();
        settings.onSupportNavigateUp();
        assertEquals("yes", shadowOf(settings).getNextStartedActivity().getStringExtra("list"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void browseListsTheSetsAndATappedSetOpensOnItsFirstPhrase() {
        // Moving off phrase 1 first shows that the later list tap resets to the first phrase of
        // the chosen set.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.next).performClick();
        ((android.support.design.widget.NavigationView) first.get().findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.nav_browse, 0);
        Intent browse = shadowOf(first.get()).getNextStartedActivity();
        first.pause().stop();

        // The list is started with the very intent the drawer's browse item produced.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, browse).setup().get();
        ListView rows = list.findViewById(R.id.setList);
        // There is one row per distinct set name. Row 1 is set 2, the restaurant set, numbered 2.
        assertEquals(4, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("식당", ((TextView) second.findViewById(R.id.category_name)).getText().toString());
        assertEquals("2", ((TextView) second.findViewById(R.id.count)).getText().toString());

        // A tap on row 1 stores position 2 and iterator 0 and starts MainActivity. The main screen
        // rebuilt from that intent shows set 2's first phrase as 1 of 5.
        rows.performItemClick(second, 1, 0);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(list.isFinishing());
        first.destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("메뉴 좀 주세요", text(main, R.id.learningText));
        assertEquals("식당", text(main, R.id.category));
        assertEquals("1/5", text(main, R.id.progress));
    }

    @Test
    public void browseOpensOnAnEmptySetsTable() {
        // Building a connector creates the bts.db copy, which is then opened directly and emptied
        // of sets. The list must then open with zero rows.
        new SQLiteConnector(RuntimeEnvironment.getApplication());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("bts.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        copy.delete("sets", null, null);
        copy.close();

        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();

        assertEquals(0, ((ListView) list.findViewById(R.id.setList)).getCount());
    }
}
