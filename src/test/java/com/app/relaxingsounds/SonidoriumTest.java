/*
 * Drives the sound board through its three ways in: sounds mode from the menu, and the mode
 * reached through the instructions. It checks star images, the players behind them, the ten-sound
 * limit, volume, scrolling, and how the selection survives pause, stop and returning from the
 * create screen.
 */
package com.app.relaxingsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SonidoriumTest extends AppTestSupport {

	/**
	 * Stars sit in columns of three. Number 7 is in column (7 - 1) / 3 = 2 at row (7 - 1) % 3 = 0,
	 * the top of the third column.
	 */
	static ImageView star(Activity board, int number) {
		LinearLayout columns = board.findViewById(R.id.ll_contenedor);
		LinearLayout column = (LinearLayout) columns.getChildAt((number - 1) / 3);
		return (ImageView) column.getChildAt((number - 1) % 3);
	}

	static int starImage(Activity board, int number, String state) {
		// Looks up images by name, such as star7_on or star7_off, so each star is checked against
		// its own pair.
		return board.getResources().getIdentifier("star" + number + "_" + state, "mipmap",
				board.getPackageName());
	}

	static boolean key(Activity screen, int keyCode) {
		// Calls onKeyDown directly, so the return value shows whether the screen consumed the key.
		return screen.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/**
	 * Menu, instructions and OK lead to the board in the mode the first menu button sets (1, as
	 * StartMenuTest shows).
	 */
	static ActivityController<Sonidorium> boardAfterInstructions() {
		Instrucc instructions = fromMenu(R.id.bt1_menu, Instrucc.class);
		tap(instructions, R.id.bt_ok);
		return next(instructions, Sonidorium.class);
	}

	static Sonidorium boardFromInstructions() {
		return boardAfterInstructions().get();
	}

	@Test
	public void boardLoopsTappedStarsSetsTheVolumeScrollsAndGoesBackCleared() {
		Sonidorium board = fromMenu(R.id.bt2_menu, Sonidorium.class);
		// Twelve columns of three stars hold all 36 sounds.
		assertEquals(12, ((LinearLayout) board.findViewById(R.id.ll_contenedor)).getChildCount());
		for (int number = 1; number <= 36; number++) {
			assertEquals(starImage(board, number, "off"), imageOf(star(board, number)));
		}

		star(board, 7).performClick();
		// A player's slot is the star number minus one, so star 7 plays from slot 6.
		MediaPlayer player = players(board, "players")[6];
		assertEquals(starImage(board, 7, "on"), imageOf(star(board, 7)));
		assertTrue(Inicio.selectedSounds[6]);
		assertTrue(looping(player));
		star(board, 7).performClick();
		assertEquals(starImage(board, 7, "off"), imageOf(star(board, 7)));
		assertFalse(Inicio.selectedSounds[6]);
		// Deselecting releases the player, and the shadow reports END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		View volumePanel = board.findViewById(R.id.ll_volumen);
		tap(board, R.id.bt_vol_sonido);
		assertEquals(View.VISIBLE, volumePanel.getVisibility());
		// Within five seconds the volume panel hides again and the message row shows in its place.
		idle(5000);
		assertEquals(View.INVISIBLE, volumePanel.getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.ll_mensaje).getVisibility());
		SeekBar bar = board.findViewById(R.id.sb_vol);
		AudioManager audio = board.getSystemService(AudioManager.class);
		// Moving the seek bar sets the music stream volume to the same value.
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The board takes the volume keys itself, so the system does not move the volume again,
		// and leaves other keys to the system.
		assertTrue(key(board, KeyEvent.KEYCODE_VOLUME_DOWN));
		// One volume-down press moves the bar and the stream from 3 to 2 together.
		assertEquals(2, bar.getProgress());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(key(board, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(3, bar.getProgress());
		// Any key other than volume is not consumed.
		assertFalse(key(board, KeyEvent.KEYCODE_MENU));

		HorizontalScrollView scroll = board.findViewById(R.id.horizontalScrollView);
		tap(board, R.id.fle_dere);
		idle(1000);
		// The device's next draw pass moves the view to where its scroller has got to.
		scroll.computeScroll();
		// One press of the right arrow scrolls by exactly one view width.
		assertEquals(scroll.getWidth(), scroll.getScrollX());
		tap(board, R.id.fle_izqui);
		idle(1000);
		scroll.computeScroll();
		assertEquals(0, scroll.getScrollX());

		star(board, 2).performClick();
		player = players(board, "players")[1];
		// Back from the board opens the menu, clears every selected sound and releases the players
		// still running.
		key(board, KeyEvent.KEYCODE_BACK);
		open(board, Menue.class);
		assertArrayEquals(new boolean[36], Inicio.selectedSounds);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void tenSoundsAtMostAndTheButtonsLockWithNoSelection() {
		// In this mode, with nothing picked, both buttons are locked and the message asks for a
		// sound.
		Sonidorium board = boardFromInstructions();
		ImageView timer = board.findViewById(R.id.bt_timer_sonido);
		ImageView create = board.findViewById(R.id.bt_create_sonido);
		ImageView message = board.findViewById(R.id.iv_mensaje_sonido);
		assertFalse(timer.isClickable() || create.isClickable());
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(R.mipmap.pic1ormore_sounds, imageOf(message));

		star(board, 1).performClick();
		assertTrue(timer.isClickable() && create.isClickable());
		assertEquals(R.mipmap.timer, imageOf(timer));
		assertEquals(R.mipmap.create_comp_activo, imageOf(create));
		assertEquals(View.INVISIBLE, message.getVisibility());

		// Stars 2 to 10 are accepted, bringing the count to ten; star 11 is refused and the limit
		// message shows.
		for (int number = 2; number <= 11; number++) {
			star(board, number).performClick();
		}
		// Slot 10 is star 11; it stays unselected, silent and off.
		assertFalse(Inicio.selectedSounds[10]);
		assertFalse(looping(players(board, "players")[10]));
		assertEquals(starImage(board, 11, "off"), imageOf(star(board, 11)));
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(R.mipmap.sounds_limit_reached, imageOf(message));

		// Tapping stars 1 to 10 again deselects all of them, so the buttons lock and the first
		// message returns.
		for (int number = 1; number <= 10; number++) {
			star(board, number).performClick();
		}
		assertFalse(timer.isClickable() || create.isClickable());
		assertEquals(R.mipmap.timer_bloqueado, imageOf(timer));
		assertEquals(R.mipmap.create_comp_bloqueado, imageOf(create));
		assertEquals(R.mipmap.pic1ormore_sounds, imageOf(message));
		assertEquals(View.VISIBLE, message.getVisibility());
	}

	@Test
	public void pickedSoundsPlayOnceAfterAPauseALeaveAndAChangeSinceCreate() {
		ActivityController<Sonidorium> board = boardAfterInstructions();
		star(board.get(), 1).performClick();
		MediaPlayer first = players(board.get(), "players")[0];
		// A dialog pauses the board without stopping it; sound 1 goes on playing once.
		board.pause().resume();
		MediaPlayer now = players(board.get(), "players")[0];
		assertTrue(looping(now));
		// Resuming may keep the player or replace it, but a replaced one must have been released,
		// so only one plays.
		assertTrue(now == first || shadowOf(first).getState() == ShadowMediaPlayer.State.END);

		// The home screen stops it; back on the board the selection plays again.
		board.pause().stop().restart().resume();
		assertTrue(looping(players(board.get(), "players")[0]));
		assertTrue(board.get().findViewById(R.id.bt_timer_sonido).isClickable());

		// Back from the create screen, the selection is changed before leaving again.
		tap(board.get(), R.id.bt_create_sonido);
		board.pause().stop();
		open(board.get(), CreateComp.class).onBackPressed();
		board.restart().resume();
		// After the create screen, star 1 goes off and star 2 on. The next restart must show this
		// new selection, not the one held when create opened.
		star(board.get(), 1).performClick();
		star(board.get(), 2).performClick();
		board.pause().stop().restart().resume();
		assertFalse(Inicio.selectedSounds[0]);
		assertEquals(starImage(board.get(), 1, "off"), imageOf(star(board.get(), 1)));
		assertTrue(Inicio.selectedSounds[1]);
		assertTrue(looping(players(board.get(), "players")[1]));
	}

	@Test
	public void soundsModeHidesCreateAndTheMessage() {
		Sonidorium board = fromMenu(R.id.bt2_menu, Sonidorium.class);
		View message = board.findViewById(R.id.iv_mensaje_sonido);
		assertEquals(View.GONE, board.findViewById(R.id.bt_create_sonido).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.fr_huekito).getVisibility());
		assertEquals(View.INVISIBLE, message.getVisibility());

		star(board, 3).performClick();
		assertTrue(board.findViewById(R.id.bt_timer_sonido).isClickable());
		star(board, 3).performClick();
		assertEquals(View.INVISIBLE, message.getVisibility());
		assertFalse(board.findViewById(R.id.bt_timer_sonido).isClickable());
	}
}
