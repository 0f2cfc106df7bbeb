/*
 * Covers the start screen's measuring and blink, the menu's three buttons and the instructions
 * screen. A count stored before launch shows that the start screen loads it, and back from each
 * screen is checked to go where it should.
 */
package com.app.relaxingsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartMenuTest extends AppTestSupport {

	@Test
	public void startMeasuresTheScreenBlinksAndOpensTheMenu() {
		// commit writes synchronously, so the count is stored before the start screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("composiciones", 0).edit()
				.putInt("num_compos", 2).commit();
		Inicio start = launch();

		assertTrue(Inicio.screenWidth > 0 && Inicio.screenHeight > 0);
		// The text sizes are fractions of the width: a width of 480 would give 480 / 9 = 53, 480 /
		// 7 = 68 and 480 / 18 = 26 with integer division.
		assertEquals(Inicio.screenWidth / 9, Inicio.textSize1);
		assertEquals(Inicio.screenWidth / 7, Inicio.textSize2);
		assertEquals(Inicio.screenWidth / 18, Inicio.textSize3);
		assertEquals(2, Inicio.compositionCount);
		assertArrayEquals(new boolean[36], Inicio.selectedSounds);
		View image = start.findViewById(R.id.img_start);
		// Within 400 ms the blink has already lowered the image's alpha.
		idle(400);
		assertTrue(image.getAlpha() < 1f);

		tap(start, R.id.img_start);
		// Tapping the image opens the menu and finishes the start screen.
		assertTrue(start.isFinishing());
		open(start, Menue.class);
		// The blink ends with the screen: after its last round the image stays whole.
		idle(2000);
		assertEquals(1f, image.getAlpha(), 0f);
		idle(300);
		assertEquals(1f, image.getAlpha(), 0f);

		Inicio again = launch();
		// Back on the start screen finishes it.
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void menuOpensEachScreenAndShowsTheMessageWithNoCompositions() {
		Menue menu = menu();
		tap(menu, R.id.bt1_menu);
		// Each menu button sets Inicio.selectedMode before opening its screen: 1 for instructions,
		// 2 for sounds.
		assertEquals(1, Inicio.selectedMode);
		open(menu, Instrucc.class);

		menu = menu();
		tap(menu, R.id.bt2_menu);
		assertEquals(2, Inicio.selectedMode);
		open(menu, Sonidorium.class);

		menu = menu();
		View message = menu.findViewById(R.id.iv_mensaje);
		assertEquals(View.GONE, message.getVisibility());
		tap(menu, R.id.bt3_menu);
		// With no compositions stored, the third button shows the message instead of opening the
		// list.
		assertEquals(View.VISIBLE, message.getVisibility());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// After four seconds the message is gone and its alpha is back at 1, ready for the next
		// time it shows.
		idle(4000);
		assertEquals(View.GONE, message.getVisibility());
		assertEquals(1f, message.getAlpha(), 0f);

		// Back from the menu returns to the start screen.
		menu.onBackPressed();
		open(menu, Inicio.class);
	}

	@Test
	public void instructionsLeadToTheBoardAndBackToTheMenu() {
		Instrucc instructions = fromMenu(R.id.bt1_menu, Instrucc.class);
		tap(instructions, R.id.bt_ok);
		open(instructions, Sonidorium.class);

		instructions = fromMenu(R.id.bt1_menu, Instrucc.class);
		instructions.onBackPressed();
		open(instructions, Menue.class);
	}
}
