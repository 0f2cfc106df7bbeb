/*
 * Follows a timer from the chooser through Reloj and back. The clock shows the chosen time, plays
 * only the picked sounds, blinks its colon and counts to zero. When it ends or is stopped early,
 * it clears or keeps the selection and the time left.
 */
package com.app.relaxingsounds;

import static com.app.relaxingsounds.SonidoriumTest.key;
import static com.app.relaxingsounds.SonidoriumTest.star;
import static com.app.relaxingsounds.SonidoriumTest.starImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class TimerTest extends AppTestSupport {

	/**
	 * Sounds mode with stars 2 and 3 picked, so the timer button is unlocked and opens the
	 * chooser.
	 */
	static ChooseTimer chooserWithSounds2And3() {
		Sonidorium board = fromMenu(R.id.bt2_menu, Sonidorium.class);
		star(board, 2).performClick();
		star(board, 3).performClick();
		tap(board, R.id.bt_timer_sonido);
		return open(board, ChooseTimer.class);
	}

	/**
	 * Joins the three fields as hh:mm:ss, in the same order as the screen.
	 */
	static String chosen(Activity chooser) {
		return text(chooser, R.id.tv_hours) + ":" + text(chooser, R.id.tv_minutes) + ":"
				+ text(chooser, R.id.tv_seconds);
	}

	static String shown(Activity clock) {
		return text(clock, R.id.tv_horejas) + ":" + text(clock, R.id.tv_minutejos) + ":"
				+ text(clock, R.id.tv_segundejos);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Repeats the single tap, to step a field several times or to push it against its limit.
	 */
	static void tap(Activity screen, int id, int times) {
		for (int i = 0; i < times; i++) {
			tap(screen, id);
		}
	}

	@Test
	public void chosenTimeCountsDownWithThePickedSoundsToTheEnd() {
		ChooseTimer chooser = chooserWithSounds2And3();
		// The chooser opens on 00:00:00 because the test setup zeroed Inicio's time.
		assertEquals("00:00:00", chosen(chooser));
		tap(chooser, R.id.bt_minutes_up);
		tap(chooser, R.id.bt_seconds_up, 5);
		assertEquals("00:01:05", chosen(chooser));
		tap(chooser, R.id.bt_start_timer);

		Reloj clock = open(chooser, Reloj.class);
		assertEquals("00:01:05", shown(clock));
		MediaPlayer[] players = players(clock, "mediaPlayer");
		for (int i = 0; i < 36; i++) {
			// Only slots 1 and 2, stars 2 and 3, loop on the clock.
			assertEquals("sound " + (i + 1), i == 1 || i == 2, looping(players[i]));
		}
		MediaPlayer sound2 = players[1];
		View colon = clock.findViewById(R.id.tv_puntos1);
		int colonBefore = colon.getVisibility();
		idle(1000);
		assertEquals("00:01:04", shown(clock));
		// One second in, the time has dropped by one and the colon's visibility has flipped.
		assertNotEquals(colonBefore, colon.getVisibility());

		// One second plus 64 more is the full 65 seconds of 00:01:05, so the clock reaches zero
		// here.
		idle(64000);
		assertEquals("00:00:00", shown(clock));
		assertTrue(clock.isFinishing());
		// At zero the clock finishes without opening another screen, releases the players, and
		// leaves a pattern of 36 zeros with no sound selected.
		assertNull(shadowOf(clock).getNextStartedActivity());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound2).getState());
		assertEquals("000000000000000000000000000000000000", Sonidorium.savedState);
		assertArrayEquals(new boolean[36], Inicio.selectedSounds);
	}

	@Test
	public void stoppingKeepsTheTimeLeftAndStartResumesIt() {
		ChooseTimer chooser = chooserWithSounds2And3();
		// One minute up, so the timer starts at 00:01:00.
		tap(chooser, R.id.bt_minutes_up);
		tap(chooser, R.id.bt_start_timer);
		Reloj clock = open(chooser, Reloj.class);
		MediaPlayer sound2 = players(clock, "mediaPlayer")[1];

		View volumePanel = clock.findViewById(R.id.ll_volumen_reloj);
		tap(clock, R.id.imagen_vol);
		assertEquals(View.VISIBLE, volumePanel.getVisibility());
		idle(5000);
		assertEquals(View.INVISIBLE, volumePanel.getVisibility());
		assertEquals(View.VISIBLE, clock.findViewById(R.id.ll_icono_vol).getVisibility());
		SeekBar bar = clock.findViewById(R.id.sb_vol_reloj);
		bar.setProgress(4);
		assertEquals(4, clock.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume-up key on the clock raises the bar from 4 to 5.
		key(clock, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(5, bar.getProgress());

		idle(5000);
		// After 5 + 5 = 10 seconds, stop leaves 60 - 10 = 50, which the chooser then shows as
		// 00:00:50.
		tap(clock, R.id.bt_stop_reloj);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound2).getState());
		chooser = open(clock, ChooseTimer.class);
		assertEquals("00:00:50", chosen(chooser));
		tap(chooser, R.id.bt_start_timer);
		clock = open(chooser, Reloj.class);
		assertEquals("00:00:50", shown(clock));
		assertTrue(looping(players(clock, "mediaPlayer")[1]));

		// The back key on the clock also opens the chooser, like the stop button.
		key(clock, KeyEvent.KEYCODE_BACK);
		chooser = open(clock, ChooseTimer.class);
		// Back from the chooser opens the board with stars 2 and 3 picked again and both playing.
		chooser.onBackPressed();
		Sonidorium board = open(chooser, Sonidorium.class);
		assertEquals(starImage(board, 2, "on"), imageOf(star(board, 2)));
		assertTrue(looping(players(board, "players")[1]) && looping(players(board, "players")[2]));
	}

	@Test
	public void zeroTimeOpensNothingAndEachPartStaysInItsRange() {
		ChooseTimer chooser = chooserWithSounds2And3();
		// Down at zero stays at zero, so 00:00:00 is refused with a toast and nothing opens.
		tap(chooser, R.id.bt_hours_down);
		tap(chooser, R.id.bt_minutes_down);
		tap(chooser, R.id.bt_seconds_down);
		assertEquals("00:00:00", chosen(chooser));
		tap(chooser, R.id.bt_start_timer);
		assertEquals("Choose a time first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertFalse(chooser.isFinishing());

		// From zero, 24 taps on hours stop at 23, and 60 taps each stop minutes and seconds at 59.
		tap(chooser, R.id.bt_hours_up, 24);
		tap(chooser, R.id.bt_minutes_up, 60);
		tap(chooser, R.id.bt_seconds_up, 60);
		assertEquals("23:59:59", chosen(chooser));
	}
}
