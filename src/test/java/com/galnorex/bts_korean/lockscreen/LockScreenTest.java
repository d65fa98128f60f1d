/*
 * Checks LockScreen's service state, LockscreenService's notification and screen-on handling, and
 * LockScreenActivity's display, controls, speech and clock thread. showLockScreen() builds or
 * reuses a main screen, pauses and stops it, then builds the lock screen over it. The main and
 * lock controllers stay in fields so tests can drive later lifecycle steps on either. Phrase
 * position and chip mode reach the lock screen through the shared preferences, so steps taken on
 * one screen are expected to show on the other.
 */
package com.galnorex.bts_korean.lockscreen;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.TextView;

import com.galnorex.bts_korean.MyApplication;
import com.galnorex.bts_korean.R;
import com.galnorex.bts_korean.activity.MainActivity;
import com.galnorex.bts_korean.activity.SettingsActivity;

import net.crizin.KoreanRomanizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static com.galnorex.bts_korean.activity.MainActivityTest.SET_1;
import static com.galnorex.bts_korean.activity.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    ActivityController<MainActivity> main;
    ActivityController<LockScreenActivity> lock;

    /**
     * As in MainActivityTest, 600 ms of looper time after a tap lets its posted work run before
     * the asserts.
     */
    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen is left (paused and stopped) and the lock screen comes up over it. */
    LockScreenActivity showLockScreen() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
        }
        // The main screen is paused and stopped before the lock screen is built, so the phrase it
        // last showed is expected to be the one the lock screen opens on.
        main.pause().stop();
        lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        return lock.get();
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void mainScreenStartsOrStopsTheServiceByTheSwitch() {
        prefs().edit().putBoolean("lockscreen", true).commit();
        // With the switch on, building a main screen must start LockscreenService. With it off,
        // the next build must stop it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LockscreenService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        prefs().edit().putBoolean("lockscreen", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LockscreenService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // isActive is expected to follow the activity manager's list of running services, not the
        // start and stop calls above.
        assertFalse(LockScreen.getInstance().isActive());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), LockscreenService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(LockScreen.getInstance().isActive());
    }

    @Test
    public void afterTwoStartsOneScreenOnOpensOneLockScreenAndNoneOnceStopped() {
        // Two start commands followed by one screen-on broadcast must start exactly one
        // LockScreenActivity, so repeated starts must not double the response.
        ServiceController<LockscreenService> service =
                Robolectric.buildService(LockscreenService.class).create().startCommand(0, 1).startCommand(0, 2);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification uses MyApplication.notificationId, and its tap intent opens
        // settings.
        assertEquals(((MyApplication) app()).notificationId, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Lock screen is on", shadowOf(notification).getContentText());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // After destroy, a screen-on broadcast starts nothing.
        service.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void lockScreenShowsTimeDateAndTheCurrentPhraseWithTheMainScreensControls() throws Exception {
        prefs().edit().putBoolean("radiotexttoSpeech", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.next);
        LockScreenActivity screen = showLockScreen();

        // The clock is filled by a background thread, so the test waits in real time. It waits at
        // most 50 × 100 ms = 5 s, idling the looper after each sleep until the time appears.
        for (int wait = 0; wait < 50 && text(screen, R.id.time).isEmpty(); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text(screen, R.id.time).matches("\\d\\d:\\d\\d"));
        // The date reads two digits, two digits and four digits separated by slashes, followed by
        // at least one more character.
        assertTrue(text(screen, R.id.date).matches("\\d\\d / \\d\\d / \\d{4} .+"));
        assertEquals(SET_1[1], text(screen, R.id.learningText));
        // The application's lockScreenShow is set while the lock screen is in front.
        assertTrue(((MyApplication) app()).lockScreenShow);

        // The lock screen opens on index 1, left there by the main screen. Next moves to index 2,
        // phrase 3 of 4, which has no explanation, so the explain chip is hidden.
        click(screen, R.id.next);
        assertEquals(SET_1[2], text(screen, R.id.learningText));
        assertEquals("3/4", text(screen, R.id.progress));
        assertEquals(View.GONE, screen.findViewById(R.id.explain).getVisibility());
        click(screen, R.id.pronounce);
        assertEquals(new KoreanRomanizer().romanize(SET_1[2]), text(screen, R.id.meaningText));

        click(screen, R.id.play);
        assertEquals(SET_1[2], shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stop).getVisibility());
        click(screen, R.id.stop);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());

        click(screen, R.id.sound);
        assertFalse(screen.findViewById(R.id.play).isEnabled());
        click(screen, R.id.mute);
        assertTrue(screen.findViewById(R.id.play).isEnabled());
        click(screen, R.id.favourite);
        assertEquals(1, prefs().getInt("favFlag", 0));

        click(screen, R.id.setting);
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstLaunchWithNothingStoredShowsTheFirstPhrase() {
        // With no main screen built and nothing stored, the lock screen opens on set 1, index 0.
        lock = Robolectric.buildActivity(LockScreenActivity.class).setup();

        assertEquals(SET_1[0], text(lock.get(), R.id.learningText));
        assertEquals("1/4", text(lock.get(), R.id.progress));
    }

    @Test
    public void explainModeShowsTheMeaningOfAPhraseWithNoExplanation() {
        // With chiptype explain stored, phrase 2 shows its explanation. Phrase 3 has none, so it
        // falls back to its English meaning.
        prefs().edit().putInt("roman", 2).putString("chiptype", "explain").commit();
        LockScreenActivity screen = showLockScreen();

        click(screen, R.id.next);
        assertEquals("Formal thanks; 고마워요 sounds softer.", text(screen, R.id.meaningText));
        click(screen, R.id.next);
        assertEquals("Nice to meet you", text(screen, R.id.meaningText));
    }

    @Test
    public void speechEndingOnTheEnginesThreadShowsPlayAgain() throws Exception {
        prefs().edit().putBoolean("radiotexttoSpeech", true).commit();
        LockScreenActivity screen = showLockScreen();
        click(screen, R.id.play);
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());

        // onDone is called from a separate thread, as a speech engine does. Any exception there is
        // captured and must be null, and play must be visible once the main looper is idled.
        final UtteranceProgressListener listener = shadowOf(screen.tts).getUtteranceProgressListener();
        final Throwable[] thrown = new Throwable[1];
        Thread engine = new Thread() {
            @Override
            public void run() {
                try {
                    listener.onDone("line");
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        };
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(thrown[0]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void speechWorksAfterTheScreenTurnsOffAndOnAndTheClockEndsWithTheScreen() throws Exception {
        prefs().edit().putBoolean("radiotexttoSpeech", true).commit();
        LockScreenActivity screen = showLockScreen();

        // A full stop/restart cycle, as screen off and on causes, must leave an engine that still
        // speaks the current phrase.
        lock.pause().stop().restart().start().resume();
        click(screen, R.id.play);
        assertEquals(SET_1[0], shadowOf(screen.tts).getLastSpokenText());

        lock.pause().stop().destroy();
        // After destroy, the clock thread must end within 2 seconds.
        screen.clockThread.join(2000);
        assertFalse(screen.clockThread.isAlive());
    }

    @Test
    public void playNextSpeaksEachNewPhraseOnce() {
        prefs().edit().putBoolean("playnext", true).putBoolean("radiotexttoSpeech", true).commit();
        LockScreenActivity screen = showLockScreen();

        // Previous wraps to index 3 and next returns to 0. Each step speaks once, so the list
        // holds exactly those two lines.
        click(screen, R.id.previous);
        click(screen, R.id.next);

        assertEquals(SET_1[0], text(screen, R.id.learningText));
        assertEquals(Arrays.asList(SET_1[3], SET_1[0]), shadowOf(screen.tts).getSpokenTextList());
    }

    @Test
    public void previousRightAfterAMainScreenNextStepsBackOne() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.next);
        LockScreenActivity screen = showLockScreen();

        assertEquals(SET_1[1], text(screen, R.id.learningText));
        click(screen, R.id.previous);
        assertEquals(SET_1[0], text(screen, R.id.learningText));
    }

    @Test
    public void nextAfterPauseAndResumeShowsTheFollowingPhrase() {
        LockScreenActivity screen = showLockScreen();

        click(screen, R.id.next);
        // A pause/resume must not change the point that the next tap steps from.
        lock.pause().resume();
        assertEquals(SET_1[1], text(screen, R.id.learningText));
        click(screen, R.id.next);
        assertEquals(SET_1[2], text(screen, R.id.learningText));
    }

    @Test
    public void previousAfterNextPlayNextStepsBackOne() {
        prefs().edit().putBoolean("radiotexttoSpeech", true).commit();
        LockScreenActivity screen = showLockScreen();

        // The sequence next, play, next, previous must end one step back from index 2, exactly as
        // if play had not been tapped.
        click(screen, R.id.next);
        click(screen, R.id.play);
        click(screen, R.id.next);
        click(screen, R.id.previous);

        assertEquals(SET_1[1], text(screen, R.id.learningText));
    }

    @Test
    public void mainScreenStepsOnFromThePhraseTheLockScreenLeft() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.next);
        showLockScreen();
        // Once the lock screen is destroyed and the main screen comes back, next must step from
        // index 1, left by the earlier tap, to index 2.
        lock.pause().stop().destroy();
        main.restart().start().resume();

        click(main.get(), R.id.next);

        assertEquals(SET_1[2], text(main.get(), R.id.learningText));
    }
}
