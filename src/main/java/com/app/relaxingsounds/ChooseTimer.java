/*
 * Keeps the chosen time in three int fields that the three TextViews mirror. Each button changes
 * at most one field through step and then redraws all three. The start button skips the redraw and
 * hands the values to Reloj through Inicio's static time-left fields, which are the only link
 * between the two screens. Both ways out start the next screen and finish this one, so the chooser
 * never stays on the back stack.
 */
package com.app.relaxingsounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

import java.util.Locale;

/**
 * Timer chooser. It opens on the time left in Inicio, steps hours (0-23), minutes and seconds
 * (0-59) one at a time, and starts Reloj with them. Back returns to Sonidorium, which restores
 * the selection from savedState.
 */
public class ChooseTimer extends Activity implements View.OnClickListener {

	private TextView hours, minutes, seconds;
	/**
	 * Always inside 0..23 for hours and 0..59 for the others while buttons change them, because
	 * every change goes through step; onCreate copies Inicio's values in unchecked.
	 */
	private int hoursValue, minutesValue, secondsValue;
	LinearLayout adContainer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosetimer);

		adContainer = (LinearLayout)findViewById(R.id.bruce);
		try{
	      // A NullPointerException from the ad loader is dropped, so the screen still opens with
	      // an empty ad container.
	      LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, true);
	    } catch(NullPointerException e){
	    }

		hours = (TextView)findViewById(R.id.tv_hours);
		minutes = (TextView)findViewById(R.id.tv_minutes);
		seconds = (TextView)findViewById(R.id.tv_seconds);
		Inicio.applyTextStyle(1, this, hours);
		Inicio.applyTextStyle(1, this, minutes);
		Inicio.applyTextStyle(1, this, seconds);

		// Starts from whatever Inicio holds, so a timer stopped early in Reloj reopens here on its
		// remaining time (the tests show 00:00:50 after ten seconds of a one-minute run).
		hoursValue = Inicio.hoursLeft;
		minutesValue = Inicio.minutesLeft;
		secondsValue = Inicio.secondsLeft;
		updateTimeTexts();

		//set click listeners
		int[] buttons = {R.id.bt_hours_up, R.id.bt_hours_down, R.id.bt_minutes_up, R.id.bt_minutes_down,
				R.id.bt_seconds_up, R.id.bt_seconds_down, R.id.bt_start_timer};
		// Every button shares this activity as its listener, and onClick tells them apart by view
		// id.
		for(int id : buttons){
			findViewById(id).setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_hours_up:
			hoursValue = step(hoursValue, 1, 23);
			break;
		case R.id.bt_hours_down:
			hoursValue = step(hoursValue, -1, 23);
			break;
		case R.id.bt_minutes_up:
			minutesValue = step(minutesValue, 1, 59);
			break;
		case R.id.bt_minutes_down:
			minutesValue = step(minutesValue, -1, 59);
			break;
		case R.id.bt_seconds_up:
			secondsValue = step(secondsValue, 1, 59);
			break;
		case R.id.bt_seconds_down:
			secondsValue = step(secondsValue, -1, 59);
			break;
		case R.id.bt_start_timer:
			startTimer();
			// Returns before the redraw, since startTimer either finishes this screen or only
			// shows a toast with the values unchanged.
			return;
		}
		updateTimeTexts();
	}

	/**
	 * Clamps instead of wrapping. At 59 minutes, up gives min(59, 60) = 59; at 0, down gives
	 * max(0, -1) = 0. Sixty taps from zero therefore end on 59, not 00.
	 */
	private int step(int value, int delta, int max){
		return Math.max(0, Math.min(max, value + delta));
	}

	private void updateTimeTexts(){
		// Locale.US keeps the digits ASCII on every device locale, and %02d pads one digit to two,
		// so 5 shows as "05".
		hours.setText(String.format(Locale.US, "%02d", hoursValue));
		minutes.setText(String.format(Locale.US, "%02d", minutesValue));
		seconds.setText(String.format(Locale.US, "%02d", secondsValue));
	}

	/**
	 * A time of zero opens nothing, since Reloj would have nothing to count.
	 */
	private void startTimer(){
		if(hoursValue == 0 && minutesValue == 0 && secondsValue == 0){
			Toast.makeText(getApplicationContext(), "Choose a time first", Toast.LENGTH_SHORT).show();
			return;
		}
		// Inicio's fields are written only after the zero check, so a refused start leaves the
		// previous time there.
		Inicio.hoursLeft = hoursValue;
		Inicio.minutesLeft = minutesValue;
		Inicio.secondsLeft = secondsValue;
		goToReloj();
	}

	public void onBackPressed() {
		try{
    		// The ad loader's back handling runs first, and Sonidorium opens after it either way.
    		LoaderVivlInterface.init(this).doBack();
    	} catch(NullPointerException e){
    	}
		goToSonidorium();
	}

	private void goToReloj(){
		Intent intent = new Intent(getApplicationContext(), Reloj.class);
		startActivity(intent);
		// Passing 0, 0 switches off the transition animation, and finish drops this screen so back
		// from Reloj cannot land on it.
		overridePendingTransition(0, 0);
		finish();
	}

	private void goToSonidorium(){
		Intent intent = new Intent(getApplicationContext(), Sonidorium.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
