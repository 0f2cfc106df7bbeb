/*
 * Checks the compositions round trip through the SharedPreferences file "composiciones". Saving
 * from CreateComp writes c_nombre_N, c_patron_N and num_compos. Compsi lists the stored names, and
 * picking one restores its pattern on the board. A pattern has one character per sound, '1' for
 * picked, 36 in all.
 */
package com.app.relaxingsounds;

import static com.app.relaxingsounds.SonidoriumTest.boardAfterInstructions;
import static com.app.relaxingsounds.SonidoriumTest.boardFromInstructions;
import static com.app.relaxingsounds.SonidoriumTest.star;
import static com.app.relaxingsounds.SonidoriumTest.starImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CompositionsTest extends AppTestSupport {

	/**
	 * Twenty-four zeros, which pad the twelve-character prefixes below out to all 36 sounds.
	 */
	static final String ZEROS = "000000000000000000000000";

	static SharedPreferences saved() {
		// Mode 0 is Context.MODE_PRIVATE; the tests read the same file the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("composiciones", 0);
	}

	static CreateComp createWithName(Sonidorium board, String name) {
		tap(board, R.id.bt_create_sonido);
		CreateComp create = open(board, CreateComp.class);
		((EditText) create.findViewById(R.id.et_nombre)).setText(name);
		tap(create, R.id.bt_save);
		return create;
	}

	@Test
	public void namedSelectionIsSavedUnderTheNextNumber() {
		Sonidorium board = boardFromInstructions();
		star(board, 1).performClick();
		star(board, 5).performClick();
		star(board, 12).performClick();
		CreateComp create = createWithName(board, "Rain");
		// Saving finishes the board that opened the create screen.
		assertTrue(board.isFinishing());
		open(create, Menue.class);
		assertEquals("Rain", saved().getString("c_nombre_1", null));
		// Stars 1, 5 and 12 put '1' in positions 1, 5 and 12 of the pattern: 100010000001 followed
		// by zeros.
		assertEquals("100010000001" + ZEROS, saved().getString("c_patron_1", null));
		assertEquals(1, saved().getInt("num_compos", 0));

		// The board opens again on the last selection, as savedState still holds it.
		board = boardFromInstructions();
		// The board reopens with 1, 5 and 12 still picked, so adding star 2 gives 110010000001.
		star(board, 2).performClick();
		open(createWithName(board, "Night"), Menue.class);
		assertEquals("Night", saved().getString("c_nombre_2", null));
		assertEquals("110010000001" + ZEROS, saved().getString("c_patron_2", null));
		assertEquals(2, saved().getInt("num_compos", 0));
	}

	@Test
	public void emptyNameSavesNothingAndBackReturnsToTheBoard() {
		ActivityController<Sonidorium> board = boardAfterInstructions();
		star(board.get(), 4).performClick();
		CreateComp create = createWithName(board.get(), " ");
		// The create screen now covers the board, so the board is paused and stopped as the system
		// would do.
		board.pause().stop();

		assertEquals("Write a name first", ShadowToast.getTextOfLatestToast());
		assertFalse(saved().contains("num_compos") || saved().contains("c_nombre_1"));
		// A blank name returns before the increment, so the in-memory count stays at zero.
		assertEquals(0, Inicio.compositionCount);
		assertFalse(create.isFinishing() || board.get().isFinishing());
		assertNull(shadowOf(create).getNextStartedActivity());

		create.onBackPressed();
		assertTrue(create.isFinishing());
		assertNull(shadowOf(create).getNextStartedActivity());
		// Restarting the board restores star 4 and its player, which sits in slot 3 because slots
		// are numbered from zero.
		board.restart().resume();
		assertEquals(starImage(board.get(), 4, "on"), imageOf(star(board.get(), 4)));
		assertTrue(looping(players(board.get(), "players")[3]));
	}

	@Test
	public void savedCompositionsAreListedAndOneOpensOnTheBoard() {
		Context app = RuntimeEnvironment.getApplication();
		Inicio.saveCompositionName(app, 1, "Rain");
		Inicio.saveCompositionPattern(app, 1, "100010000001" + ZEROS);
		Inicio.saveCompositionName(app, 2, "Night");
		Inicio.saveCompositionPattern(app, 2, "010000000000" + ZEROS);
		// The count is stored as 2 and then reset in memory, so the two items below can only come
		// from the start screen loading num_compos at launch.
		Inicio.compositionCount = 2;
		Inicio.saveCompositionCount(app);
		Inicio.compositionCount = 0;

		Compsi list = fromMenu(R.id.bt3_menu, Compsi.class);
		LinearLayout items = list.findViewById(R.id.ll_compos);
		assertEquals(2, items.getChildCount());
		assertEquals("Rain", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("Night", ((TextView) items.getChildAt(1)).getText().toString());
		// Tapping the first item ("Rain") loads pattern 1 and opens the board.
		items.getChildAt(0).performClick();

		Sonidorium board = open(list, Sonidorium.class);
		for (int number = 1; number <= 36; number++) {
			boolean picked = number == 1 || number == 5 || number == 12;
			assertEquals(starImage(board, number, picked ? "on" : "off"), imageOf(star(board, number)));
			assertEquals("sound " + number, picked, looping(players(board, "players")[number - 1]));
		}
		// On a restored composition the timer and create buttons unlock, as with any selection.
		assertTrue(board.findViewById(R.id.bt_timer_sonido).isClickable());
		assertEquals(R.mipmap.timer, imageOf(board.findViewById(R.id.bt_timer_sonido)));
		assertEquals(R.mipmap.create_comp_activo, imageOf(board.findViewById(R.id.bt_create_sonido)));

		// Back from the list goes to the menu.
		list = fromMenu(R.id.bt3_menu, Compsi.class);
		list.onBackPressed();
		open(list, Menue.class);
	}
}
