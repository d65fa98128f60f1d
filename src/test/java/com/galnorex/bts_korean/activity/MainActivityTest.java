/*
 * Drives MainActivity under Robolectric and checks what its views, preferences, media player and
 * speech engine hold after taps and lifecycle moves. launch() stores the controller and activity
 * that text(), click() and the asserts read, so a second launch() replaces both and later checks
 * see the new screen. click() advances the main looper by 600 ms after each tap, so posted work
 * and the play task's results land before the asserts. setUp runs background tasks inline, gives
 * every media source a fixed length and points cloud storage at a temporary folder for each test.
 * Settings are seeded and read back through the shared preferences that prefs() opens.
 */
package com.galnorex.bts_korean.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.galnorex.bts_korean.R;
import com.google.firebase.storage.FirebaseStorage;

import net.crizin.KoreanRomanizer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The four Korean lines of set 1 in display order. assertShown(i) compares the learning text
     * with entry i, and the progress label counts them as n/4.
     */
    public static final String[] SET_1 = {"안녕하세요", "감사합니다", "만나서 반갑습니다", "안녕히 가세요"};

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // The play task runs its background part at once; its results still reach the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Every data source reports a 60000 ms duration and a preparation delay of 0. An empty
        // cached file can therefore be prepared and reports playing at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // Sets the system property named by FirebaseStorage.DIR_PROPERTY to the rule's folder,
        // where the download test places the file it expects to receive. The rule deletes the
        // folder after each test.
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.getRoot().getPath());
    }

    /**
     * Opens the same preferences file that the activities use. Tests write to it with commit(),
     * which is synchronous, so seeded values are in place before the next launch.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(CommonActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    void launch() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    void launch(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the opening phrase is
        // already on screen when launch returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // These 600 ms are simulated looper time, not real time. Delayed posts and results from
        // the play task triggered by the tap run within them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    void assertShown(int item) {
        assertEquals(SET_1[item], text(R.id.learningText));
    }

    String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * Set 1's recording of phrase id, at 1/<id>.mp3 under external storage. The tests expect play
     * to use this file and a download to write to it.
     */
    File recording(int id) {
        return new File(Environment.getExternalStorageDirectory(), "1/" + id + ".mp3");
    }

    /** Puts set 1's recording of phrase id in the cache. */
    void cache(int id) throws Exception {
        // An empty file is enough, because the shadow player takes its length from the info
        // provider in setUp rather than from the bytes.
        recording(id).getParentFile().mkdirs();
        new FileOutputStream(recording(id)).close();
    }

    @Test
    public void launchCopiesTheDatabaseAndShowsTheFirstPhraseOfSet1() {
        launch();

        // A non-empty bts.db shows the database file was created on first launch. The text checks
        // read set 1's first row: Korean line, English meaning, set name and position 1 of 4.
        assertTrue(activity.getDatabasePath("bts.db").length() > 0);
        assertShown(0);
        assertEquals("Hello", text(R.id.meaningText));
        assertEquals("인사", text(R.id.category));
        assertEquals("1/4", text(R.id.progress));
        // With no stored wallpaper the background comes from wallpaper_1. The learning line uses a
        // font other than the default, and the launch asks for storage-write permission.
        assertEquals(R.drawable.wallpaper_1,
                shadowOf(activity.findViewById(R.id.mainScreen).getBackground()).getCreatedFromResId());
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.learningText)).getTypeface());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void laterLaunchRestoresTheStoredSetAndPhrase() {
        launch();
        // position is the 1-based set number and iterator the 0-based phrase index. Values 3 and 2
        // name the third phrase of set 3, which has four phrases, so progress reads 3/4.
        prefs().edit().putInt("position", 3).putInt("iterator", 2).commit();

        launch();

        assertEquals("길을 잃었어요", text(R.id.learningText));
        assertEquals("3/4", text(R.id.progress));
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        launch();

        // Previous from index 0 wraps to the last phrase, index 3, and next from there wraps back
        // to index 0.
        click(R.id.previous);
        assertShown(3);
        click(R.id.next);
        assertShown(0);
        click(R.id.next);
        assertShown(1);
        assertEquals("2/4", text(R.id.progress));
        click(R.id.previous);
        assertShown(0);
    }

    @Test
    public void stepsFollowTheShownPhraseAfterPauseAndResume() {
        launch();
        click(R.id.next);
        // Neither a pause/resume nor a full stop/restart may move the shown phrase or the point
        // that next and previous step from.
        controller.pause().resume();
        assertShown(1);
        click(R.id.next);
        assertShown(2);

        controller.pause().stop().restart().start().resume();
        click(R.id.previous);
        assertShown(1);
        click(R.id.next);
        controller.pause().resume();
        click(R.id.previous);
        assertShown(1);
    }

    @Test
    public void relaunchShowsTheStoredPhraseAndStepsFromIt() {
        launch();
        click(R.id.next);
        click(R.id.next);
        // The fresh instance after destroy must open on index 2, reached by the two nexts, and
        // step back from it.
        controller.pause().stop().destroy();

        launch();
        assertShown(2);
        click(R.id.previous);
        assertShown(1);
    }

    @Test
    public void previousAfterNextPlayNextStepsBackOne() {
        // Storing radiotexttoSpeech as true selects speech over recordings, so play needs no
        // cached file in this test.
        prefs().edit().putBoolean("radiotexttoSpeech", true).commit();
        launch();

        click(R.id.next);
        // The sequence next, play, next, previous must end on index 1, one step back from index 2,
        // exactly as if play had not been tapped in between.
        click(R.id.play);
        click(R.id.next);
        click(R.id.previous);

        assertShown(1);
    }

    @Test
    public void chipsChooseTheMeaningLineAndTheChoiceIsKept() {
        launch();

        // The pronounce chip shows the Korean line romanized by the same library the test uses. It
        // stores chiptype, so the next phrase stays in that mode.
        click(R.id.pronounce);
        assertEquals(new KoreanRomanizer().romanize(SET_1[0]), text(R.id.meaningText));
        assertEquals("pronounce", prefs().getString("chiptype", ""));
        click(R.id.next);
        assertEquals(new KoreanRomanizer().romanize(SET_1[1]), text(R.id.meaningText));

        // Phrase 2 has an explanation and phrase 3 does not. On phrase 3 the explain chip is
        // hidden and the English meaning is shown instead.
        click(R.id.explain);
        assertEquals("Formal thanks; 고마워요 sounds softer.", text(R.id.meaningText));
        click(R.id.next);
        assertEquals(View.GONE, activity.findViewById(R.id.explain).getVisibility());
        assertEquals("Nice to meet you", text(R.id.meaningText));

        // The relaunch opens on index 2 with chiptype still explain, so stepping back to phrase 2
        // brings back the chip and its explanation.
        launch();
        assertShown(2);
        click(R.id.previous);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.explain).getVisibility());
        assertEquals("Formal thanks; 고마워요 sounds softer.", text(R.id.meaningText));
        click(R.id.translates);
        assertEquals("Thank you", text(R.id.meaningText));
    }

    @Test
    public void playsACachedRecordingAndStopPausesIt() throws Exception {
        launch();
        cache(1);

        // Phrase 1 of set 1 is cached, so play starts the player without a download and shows the
        // stop button.
        click(R.id.play);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop).getVisibility());

        // Stop only pauses, so the same mediaPlayer plays again on the next tap.
        click(R.id.stop);
        assertFalse(activity.mediaPlayer.isPlaying());
        click(R.id.play);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void playAfterNextWrappedAndTheScreenResumedPlaysTheFirstPhrase() throws Exception {
        launch();
        cache(1);
        // Four nexts from index 0 go all the way round to index 0. After the resume, play must use
        // that phrase, whose file 1.mp3 is the only one cached.
        for (int step = 0; step < 4; step++) {
            click(R.id.next);
        }
        controller.pause().resume();

        click(R.id.play);

        assertShown(0);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void downloadsAMissingRecordingFromCloudStorageThenPlaysIt() throws Exception {
        // The served copy of set 1's first recording sits under the storage folder. Play is
        // expected to copy it to recording(1) and then start it.
        File served = new File(storage.getRoot(), "audio-bucket.example/1/1.mp3");
        served.getParentFile().mkdirs();
        new FileOutputStream(served).close();
        launch();

        click(R.id.play);

        assertTrue(recording(1).exists());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void offlineWithNoRecordingShowsTheNoConnectionToast() {
        launch();
        // With no active network and nothing cached, play must show the toast and leave the player
        // stopped.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        click(R.id.play);

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void textToSpeechModeSpeaksTheKoreanLine() {
        prefs().edit().putBoolean("radiotexttoSpeech", true).commit();
        launch();

        click(R.id.play);

        assertEquals(SET_1[0], spoken());
    }

    @Test
    public void replacedSpeechEnginesAreShutDown() {
        prefs().edit().putBoolean("radiotexttoSpeech", true).commit();
        launch();
        // Each pause/resume and each stop is expected to replace tts and shut down the old engine.
        // The last play checks that the newest engine still speaks.
        TextToSpeech engine = activity.tts;
        controller.pause().resume();
        assertTrue(shadowOf(engine).isShutdown());

        engine = activity.tts;
        click(R.id.play);
        click(R.id.stop);
        assertTrue(shadowOf(engine).isShutdown());
        click(R.id.play);
        assertEquals(SET_1[0], spoken());
    }

    @Test
    public void soundOffMutesAndDisablesPlayUntilSoundOn() throws Exception {
        launch();
        cache(1);
        click(R.id.play);

        // Sound off sets the player's volume to 0 and disables play. Mute, shown in its place,
        // restores volume 1 and enables play again.
        click(R.id.sound);
        assertEquals(0f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0);
        assertFalse(activity.findViewById(R.id.play).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mute).getVisibility());

        click(R.id.mute);
        assertEquals(1f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0);
        assertTrue(activity.findViewById(R.id.play).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sound).getVisibility());
    }

    @Test
    public void favouriteLoopsThePlayingAndLaterRecordings() throws Exception {
        launch();
        cache(1);
        cache(2);
        click(R.id.play);

        // A favFlag of 1 loops the playing recording and also the player made for the next phrase.
        // A second tap stores 0 and stops looping.
        click(R.id.favourite);
        assertEquals(1, prefs().getInt("favFlag", 0));
        assertTrue(activity.mediaPlayer.isLooping());

        click(R.id.next);
        click(R.id.play);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(activity.mediaPlayer.isLooping());

        click(R.id.favourite);
        assertEquals(0, prefs().getInt("favFlag", 1));
        assertFalse(activity.mediaPlayer.isLooping());
    }

    @Test
    public void playNextSpeaksTheNewPhraseOnNextAndPrevious() {
        // With playnext on, each next or previous speaks the new phrase. The full spoken list
        // shows one utterance per step and none at launch.
        prefs().edit().putBoolean("playnext", true).putBoolean("radiotexttoSpeech", true).commit();
        launch();

        click(R.id.next);
        assertEquals(SET_1[1], spoken());
        click(R.id.previous);
        assertEquals(SET_1[0], spoken());
        click(R.id.next);
        assertEquals(Arrays.asList(SET_1[1], SET_1[0], SET_1[1]),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    /** Runs the drawer's slide frame by frame, as drawing the screen does on a device. */
    static void settle(DrawerLayout drawer) {
        // 40 frames of 16 ms cover 640 ms of looper time, and computeScroll advances the drawer's
        // slide once per frame, as drawing would.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerAndMenusOpenTheirScreens() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);

        click(R.id.menus);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer's category item shows the English name of the current set, which for set 1 is
        // Greetings.
        assertEquals("Greetings", navigation.getMenu().findItem(R.id.nav_category).getTitle().toString());
        // Back while the drawer is open must close the drawer and must not finish the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // performIdentifierAction fires the navigation listener as a tap would.
        // getNextStartedActivity takes each started intent off the queue, so each assert sees only
        // the latest start.
        navigation.getMenu().performIdentifierAction(R.id.nav_browse, 0);
        assertEquals(ListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The setting button starts SettingsActivity, and the main screen is expected to finish as
        // well.
        click(R.id.setting);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
