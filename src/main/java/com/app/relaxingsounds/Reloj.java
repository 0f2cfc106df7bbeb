/*
 * Runs the countdown while the chosen sounds loop. onCreate reads the time left from Inicio's
 * hoursLeft, minutesLeft and secondsLeft, styles the digits with Inicio.applyTextStyle mode 2, and
 * starts one looping MediaPlayer per "1" in Sonidorium.savedState. Each one-second tick writes the
 * remaining time back into those Inicio fields, redraws the digits and flips the colons. When one
 * second is left, a delayed task stops everything, clears the selection and leaves; the back and
 * stop controls also stop the sounds and timer, then open ChooseTimer. A volume panel and the
 * hardware volume keys set the music stream and keep the seek bar in step.
 */
package com.app.relaxingsounds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

import java.util.concurrent.TimeUnit;

public class Reloj extends Activity implements View.OnClickListener {
	
	private ImageView back;
	private ImageView stop;
	private ImageView volIcon;
	private LinearLayout volIconLayout;
	private LinearLayout volLayout;
	private SeekBar volBar;
	/**
	 * hours, minutes and seconds show the digits; sep1 and sep2 are the colons flipped on each
	 * tick.
	 */
	private TextView hours, sep1, minutes, sep2, seconds;
	private AudioManager manager;
	private int maxVolume;
	private int currentVolume;
	
	/**
	 * True after the icon or the volume-up key, until a seek change clears it; the 4-second check
	 * fades the panel only while it is still true.
	 */
	private boolean volumeShowing = false;
	/**
	 * Holds the current colon state, flipped on every tick.
	 */
	private boolean sepVisible = true;
	private CountDownTimer countDownTimer;
	/**
	 * One slot per sound, indexed by the sound number minus 1.
	 */
	private MediaPlayer[] mediaPlayer;
	LinearLayout adContainer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reloj);
		
		adContainer = (LinearLayout)findViewById(R.id.bruce);
		try{
	      LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, false);
	    } catch(NullPointerException e){
	    }
				
		// Needs Inicio.setupScreen to have allocated selectedSounds; this array gets the same
		// number of slots.
		mediaPlayer = new MediaPlayer [Inicio.selectedSounds.length];
		createMediaPlayers();

		//load button resources and set click listeners, etc
		back = (ImageView)findViewById(R.id.bt_back_reloj);
		stop = (ImageView)findViewById(R.id.bt_stop_reloj);
		volIcon = (ImageView)findViewById(R.id.imagen_vol);
		volIconLayout = (LinearLayout)findViewById(R.id.ll_icono_vol);
		volLayout = (LinearLayout)findViewById(R.id.ll_volumen_reloj);
		volBar = (SeekBar)findViewById(R.id.sb_vol_reloj);
		
		// Multiplying by white leaves the drawable's own colours unchanged.
		volBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		volBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				fadeOutVolume();
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}			
			// progress is a volume index from 0 to the stream maximum set in initVolumeBar, and it
			// is written straight to STREAM_MUSIC. Clearing volumeShowing makes the pending
			// 4-second fade from the icon do nothing, so the panel fades from onStopTrackingTouch
			// instead. setProgress calls that change the value also run this.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				volumeShowing = false;
				manager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				currentVolume = progress;
			}
		});
		
		hours = (TextView)findViewById(R.id.tv_horejas);
		sep1 = (TextView)findViewById(R.id.tv_puntos1);
		minutes = (TextView)findViewById(R.id.tv_minutejos);
		sep2 = (TextView)findViewById(R.id.tv_puntos2);
		seconds = (TextView)findViewById(R.id.tv_segundejos);
		
		updateTimeTexts();
		
		Inicio.applyTextStyle(2, this, hours);
		Inicio.applyTextStyle(2, this, sep1);
		Inicio.applyTextStyle(2, this, minutes);
		Inicio.applyTextStyle(2, this, sep2);
		Inicio.applyTextStyle(2, this, seconds);
		
		back.setOnClickListener(this);
		stop.setOnClickListener(this);
		volIcon.setOnClickListener(this);
		
		// manager must exist before initVolumeBar and before any seek or key callback uses it.
		manager = (AudioManager)getSystemService(AUDIO_SERVICE);
		initVolumeBar();
		
		startCountdown();
		startSavedSounds();
	}
	
	/**
	 * Fills every slot, so the first release call in playSound has a player to act on.
	 */
	private void createMediaPlayers(){
		for(int i=0; i < Inicio.selectedSounds.length; i++){
			mediaPlayer[i] = new MediaPlayer();
		}
	}
	
	/**
	 * Character i of savedState set to "1" plays sound i+1; for example, a string starting "101"
	 * plays sounds 1 and 3. savedState needs at least as many characters as selectedSounds has
	 * entries.
	 */
	private void startSavedSounds(){
		for(int i=0; i < Inicio.selectedSounds.length; i++){
			if(Sonidorium.savedState.substring(i, i+1).equals("1")){
				playSound(getApplicationContext(), i+1);
			}
		}
	}
	
	/**
	 * idAudio runs from 1 to 36, maps to resource soundN, and uses slot idAudio-1, whose earlier
	 * player is released first. Players loop until stopSounds releases them.
	 */
	private void playSound(Context cont, int idAudio){
		// Releasing first frees the earlier player in this slot before it is replaced.
		mediaPlayer[idAudio-1].release();
		mediaPlayer[idAudio-1] = new MediaPlayer(); 
		try {
			if (idAudio == 1){ mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound1bb);}
			if (idAudio == 2){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound2);}
			if (idAudio == 3){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound3);}
			if (idAudio == 4){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound4);}
			if (idAudio == 5){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound5);}
			if (idAudio == 6){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound6);}
			if (idAudio == 7){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound7);}
			if (idAudio == 8){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound8);}
			if (idAudio == 9){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound9);}
			if (idAudio == 10){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound10);}
			if (idAudio == 11){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound11);}
			if (idAudio == 12){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound12);}
			if (idAudio == 13){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound13);}
			if (idAudio == 14){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound14);}
			if (idAudio == 15){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound15);}			
			if (idAudio == 16){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound16);}
			if (idAudio == 17){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound17);}
			if (idAudio == 18){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound18);}
			if (idAudio == 19){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound19);}
			if (idAudio == 20){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound20);}
			if (idAudio == 21){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound21);}
			if (idAudio == 22){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound22);}
			if (idAudio == 23){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound23);}
			if (idAudio == 24){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound24);}
			if (idAudio == 25){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound25);}
			if (idAudio == 26){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound26);}
			if (idAudio == 27){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound27);}
			if (idAudio == 28){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound28);}
			if (idAudio == 29){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound29);}
			if (idAudio == 30){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound30);}
			if (idAudio == 31){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound31);}
			if (idAudio == 32){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound32);}
			if (idAudio == 33){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound33);}
			if (idAudio == 34){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound34);}
			if (idAudio == 35){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound35);}
			if (idAudio == 36){mediaPlayer[idAudio-1] = MediaPlayer.create(cont, R.raw.sound36);}
			
			mediaPlayer[idAudio-1].prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mediaPlayer[idAudio-1].setLooping(true);
		mediaPlayer[idAudio-1].start();
	}
	
	/**
	 * Stops, releases and nulls each non-null player; an exception in one slot is swallowed, and
	 * the loop moves on to the next.
	 */
	private void stopSounds(){
		for(int i=0; i < Inicio.selectedSounds.length; i++){
			try
			{
				if(mediaPlayer[i] != null) 
				{
					mediaPlayer[i].stop();
					mediaPlayer[i].release();
					mediaPlayer[i] = null;
				}
			}
			catch(Exception ex){}
		}
	}

	/**
	 * Reads the three Inicio time fields, so onTick updates them before calling this.
	 */
	private void updateTimeTexts(){
		hours.setText(String.valueOf(Inicio.hoursLeft));
		padTwoDigits(hours);
		minutes.setText(String.valueOf(Inicio.minutesLeft));
		padTwoDigits(minutes);
		seconds.setText(String.valueOf(Inicio.secondsLeft));
		padTwoDigits(seconds);		
	}
	
	/**
	 * Parses the text just set and prefixes a zero below 10, so 7 becomes "07" while 12 stays as
	 * it is.
	 */
	private void padTwoDigits(TextView texto){
		int num = Integer.parseInt(texto.getText().toString());
		if(num<10) texto.setText("0"+num);
	}
	
	private void startCountdown(){
		// For 1 h 2 min 3 s this gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms.
		int totalMilisecs = Inicio.secondsLeft*1000 + Inicio.minutesLeft*1000*60 + Inicio.hoursLeft*1000*60*60;

		// Ticks every 1000 ms.
		countDownTimer = new CountDownTimer(totalMilisecs,1000) {
			public void onTick(long millisUntilFinished) {
				// With 3,723,000 ms left, hours is 1, minutes is 62 - 60 = 2, and seconds is 3,723
				// - 3,720 = 3.
				Inicio.hoursLeft = (int) TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
				Inicio.minutesLeft = (int) (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - 
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
				Inicio.secondsLeft = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
		                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

				updateTimeTexts();
				toggleColons(sep1, sep2);
				
				//on the last second, end the countdown one second later
				if(Inicio.hoursLeft == 0 && Inicio.minutesLeft == 0 && Inicio.secondsLeft == 1){
					// Posted 1000 ms after the tick that shows 00:00:01, so the digits reach
					// 00:00:00 before the screen leaves.
					new Handler().postDelayed(new Runnable(){
						public void run(){
							// Stop or back in the last second has already left this screen.
							if(isFinishing()) return;
							Inicio.secondsLeft = 0;
							updateTimeTexts();
							stopAll();

							//reset sounds variables
							Sonidorium.savedState = "000000000000000000000000000000000000";
							for(int i = 0; i < Inicio.selectedSounds.length; i++){
								Inicio.selectedSounds[i] = false;
							}
							
							// If returnToMenu is false, Menue opens; if it is true, this screen
							// only finishes.
							if(Inicio.returnToMenu == false) goToMenu();
							else {
								finish();
							}							
						}
					},1000);
				}
			}
			// Stops the sounds and timer, shows both colons, redraws the digits and shows a short
			// toast.
			public void onFinish() {
				stopAll();
				sep1.setVisibility(View.VISIBLE);
				sep2.setVisibility(View.VISIBLE);				
				updateTimeTexts();
				
				Toast.makeText(getApplicationContext(), "DONE!!!", Toast.LENGTH_SHORT).show();
			}
		}.start();
	}
	
	/**
	 * With one-second ticks, the colons spend one second shown and the next second hidden.
	 */
	private void toggleColons(TextView sep1, TextView sep2){
		if(sepVisible){
			sepVisible = false;
			sep1.setVisibility(View.INVISIBLE);
			sep2.setVisibility(View.INVISIBLE);
		} else{
			sepVisible = true;
			sep1.setVisibility(View.VISIBLE);
			sep2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The seek range matches the stream's index range and starts at the current volume.
	 */
	private void initVolumeBar(){
		maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);			
		volBar.setMax(maxVolume);
		volBar.setProgress(currentVolume);			
	}

	public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.bt_back_reloj:
    		stopAll();
    		goToChooseTimer();
    		break;
    	// Shows the panel and fades it out 4000 ms later, unless a seek change clears
    	// volumeShowing first.
    	case R.id.imagen_vol:
    		showPanel("volumen");
            volumeShowing = true;
			new Handler().postDelayed(new Runnable(){
				public void run(){
					if(volumeShowing) fadeOutVolume();
				}
			},4000);
			break;
    	case R.id.bt_stop_reloj:
    		stopAll();
    		goToChooseTimer();
    		break;
    	default:
    		break;
    	}
	}
	
	/**
	 * Fades the volume panel to alpha 0.1 over 500 ms, then swaps back to the icon and restores
	 * alpha 1 so the next show is opaque.
	 */
	private void fadeOutVolume(){
		final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(volLayout, "alpha",
				1f, 0.1f);
		
		fadeOut.setDuration(500);
		
		final AnimatorSet mainSet = new AnimatorSet();
	
		mainSet.play(fadeOut);
		
		mainSet.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationEnd(Animator animation) {
	            super.onAnimationEnd(animation);
	            showPanel("icono");
	            volLayout.setAlpha(1f);
	        }
	    });
		
		mainSet.start();
	}
	
	/**
	 * Only "icono" and "volumen" change anything; each hides one layout and shows the other.
	 */
	private void showPanel(String panel){
		if(panel.equals("icono")){
			volLayout.setVisibility(View.INVISIBLE);
			volIconLayout.setVisibility(View.VISIBLE);
		} else if(panel.equals("volumen")){
			volIconLayout.setVisibility(View.INVISIBLE);
			volLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only passes Back to the loader; the stop-and-leave path is in the KEYCODE_BACK case of
	 * onKeyDown.
	 */
	public void onBackPressed() {
		try{
    		LoaderVivlInterface.init(this).doBack();
    	} catch(NullPointerException e){
    	}
	}
	
	/**
	 * Back, volume down and volume up return true after handling. Every other key returns false,
	 * for the system to handle.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        // Stops the sounds and timer and opens ChooseTimer after the loader's doBack, whether or
        // not that threw.
        case KeyEvent.KEYCODE_BACK:
        	try{
        		LoaderVivlInterface.init(this).doBack();
        	} catch(NullPointerException e){
        	}
        	stopAll();
        	goToChooseTimer();
        break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // FLAG_SHOW_UI shows the system volume UI; the new index is then read back and
            // mirrored on the seek bar.
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volBar.setProgress(currentVolume);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volBar.setProgress(currentVolume);
            volumeShowing = true;
            break;
        default:
            return false;
        }
        return true;
    }
	
	/**
	 * Runs before every exit to ChooseTimer or Menue and when the timer ends, so no player or
	 * timer outlives the countdown.
	 */
	private void stopAll(){
		stopSounds();
		countDownTimer.cancel();
	}
	private void goToChooseTimer(){
		Intent intent = new Intent(getApplicationContext(), ChooseTimer.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
	private void goToMenu(){
		Intent intent = new Intent(getApplicationContext(), Menue.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
