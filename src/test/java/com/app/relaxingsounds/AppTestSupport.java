/*
 * Tests walk the app as a user would. Each step taps a view on the current screen, then takes the
 * intent that screen started, checks its target class and builds that class from the same intent,
 * so screens open in the app's own order with the app's own extras. Time moves only when idle
 * advances the main looper. The other helpers read images, private player arrays and player state.
 */
package com.app.relaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app from its launcher intent and follows the screens as the app opens them. The
 * statics the screens share live on between tests, so each test starts them as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@Before
	public void freshProcess() {
		// Stands in for the device's decoder, which Robolectric does not have. The sounds last
		// longer than any test, as the shadow's looping doubles its pending messages at each end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Frames follow the clock, so that the start screen's endless blink lets the looper idle.
		ShadowChoreographer.setPaused(true);
		// Resets every shared static the screens read, so no test sees a mode, time or selection
		// left by the one before.
		Inicio.selectedMode = 0;
		Inicio.hoursLeft = 0;
		Inicio.minutesLeft = 0;
		Inicio.secondsLeft = 0;
		Inicio.returnToMenu = true;
		Sonidorium.savedState = "";
	}

	static Inicio launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup drives the activity through create, start and resume, so it is visible and its
		// views are laid out.
		return Robolectric.buildActivity(Inicio.class, intent).setup().get();
	}

	/** The screen that the given one opened last, built and started as the system would. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the screen's queue. A second call on the
		// same screen sees the next intent or null, and a wrong target fails here instead of
		// later.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static <T extends Activity> T open(Activity from, Class<T> screen) {
		return next(from, screen).get();
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Lets time pass in steps of 100 ms, so that animations get their frames. */
	static void idle(long millis) {
		// Time advances in whole 100 ms steps, rounding up: idle(250) runs the steps at 0, 100 and
		// 200 and so moves the clock 300 ms.
		for (long step = 0; step < millis; step += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static int imageOf(View view) {
		// Reports the resource id the ImageView's drawable was created from, which works only for
		// drawables set from a resource id.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	static MediaPlayer[] players(Activity screen, String field) {
		// Reads a private MediaPlayer array by field name, such as "players" on the board or
		// "mediaPlayer" on Reloj.
		return ReflectionHelpers.getField(screen, field);
	}

	static boolean looping(MediaPlayer player) {
		// A null slot counts as not playing, so the tests can check all 36 slots without guarding.
		return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
				&& player.isLooping();
	}

	static Menue menu() {
		Inicio start = launch();
		// Tapping the start image opens the menu, which open then builds.
		tap(start, R.id.img_start);
		return open(start, Menue.class);
	}

	/** Start, menu, and the menu button given. */
	static <T extends Activity> T fromMenu(int button, Class<T> screen) {
		Menue menu = menu();
		tap(menu, button);
		return open(menu, screen);
	}
}
