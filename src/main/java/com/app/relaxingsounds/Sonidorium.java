/*
 * Plays up to ten looping sounds at once, chosen from a horizontally scrolling grid of 36 star
 * images, with one MediaPlayer per sound. The selection lives in the shared boolean array
 * Inicio.selectedSounds. saveState encodes it into the static savedState string, one "1" or "0"
 * per sound, and restoreSelection decodes it and restarts the players. onPause saves, onStop
 * releases every player and onResume restores, so sound stops while the screen is hidden and
 * restarts when it returns. The timer and create buttons save the selection, release the players
 * and open another screen, while back clears everything and returns to Menue.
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
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

/**
 * Acts as the click listener for the volume, timer, create and arrow buttons; each star gets its
 * own anonymous listener in buildGrid.
 */
public class Sonidorium extends Activity implements View.OnClickListener{

	// FIELDS
	
	
	// Players and views
	private MediaPlayer[] players;
	/**
	 * Indexed by sound number minus one, like players; buildGrid's 12 by 3 loop reaches index 35,
	 * so Inicio.selectedSounds needs at least 36 entries.
	 */
	private ImageView[] stars;
	private LinearLayout soundContainer;
	private FrameLayout frame;
	private ImageView volumeButton;
	private ImageView timerButton;
	private ImageView createButton;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private ImageView messageImage;
	private LinearLayout messageLayout;
	private LinearLayout volumeLayout;
	private SeekBar volumeSeekBar;
	private HorizontalScrollView scrollView;
	/**
	 * Set to this in onCreate and not cleared in this class, so it holds the most recently created
	 * instance for other classes to reach.
	 */
	public static Activity instance;
	private AnimationDrawable leftArrowAnim;
	private AnimationDrawable rightArrowAnim;
	
	// Volume seek bar
	private AudioManager audioManager;
	private int maxVolume;
	private int currentVolume;
	/**
	 * Set by a volume-button tap and cleared by any seek bar progress change, including those
	 * caused by the volume keys; the delayed hide in onClick checks it.
	 */
	private boolean volumeShowing = false;
	
	// Data
	private int maxSounds = 10;
	
	// To save state
	public static String savedState = "";
	
	 /**
	  * Holds the R.id.bruce view, which is handed to LoaderVivlInterface.
	  */
	 LinearLayout adContainer;
	
	// METHODS

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sonidorium);
		adContainer = (LinearLayout) findViewById(R.id.bruce);
		// A NullPointerException from LoaderVivlInterface is swallowed so that the rest of the
		// screen is still built.
		try {
			LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, true);
		}
		catch (final NullPointerException e) {

		}
		instance = this;
		
		// Create the needed objects
		stars = new ImageView[Inicio.selectedSounds.length];
		// The stars must exist before the mode 3 branch sets their images and before buildGrid
		// places them.
		createStarViews();
		// Each slot starts as a new, unprepared MediaPlayer; playSound replaces a slot when its
		// sound is chosen.
		players = new MediaPlayer[Inicio.selectedSounds.length];
		createPlayers();
		
		// Get the references
		volumeButton = (ImageView) findViewById(R.id.bt_vol_sonido);
		timerButton = (ImageView) findViewById(R.id.bt_timer_sonido);
		createButton = (ImageView) findViewById(R.id.bt_create_sonido);
		frame = (FrameLayout) findViewById(R.id.fr_huekito);
		leftArrow = (ImageView) findViewById(R.id.fle_izqui);
		rightArrow = (ImageView) findViewById(R.id.fle_dere);
		messageImage = (ImageView) findViewById(R.id.iv_mensaje_sonido);
		soundContainer = (LinearLayout) findViewById(R.id.ll_contenedor);
		messageLayout = (LinearLayout) findViewById(R.id.ll_mensaje);
		volumeLayout = (LinearLayout) findViewById(R.id.ll_volumen);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		volumeSeekBar = (SeekBar) findViewById(R.id.sb_vol);
		// MULTIPLY with white keeps the drawable's own colours.
		volumeSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		
		// Initialize Audio Manager
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		// Runs before the seek bar listener is attached, so this setProgress does not write the
		// volume back through setStreamVolume.
		syncVolume();

		// Set the listeners
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Hides the panel once the finger lifts; the fade ends on the message panel.
				hideVolumePanel();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Clearing the flag makes the pending 4000 ms auto-hide do nothing, since hiding
				// is left to onStopTrackingTouch.
				volumeShowing = false;
				// Progress maps one to one onto the music stream index, and flags 0 show no system
				// volume UI.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				currentVolume = progress;
			}
		});
		volumeButton.setOnClickListener(this);
		timerButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		
		// Configure the look of the buttons according to selection mode
		// and saved state
		if (Inicio.selectedMode == 1){
			if (countSelected() != 0){
				messageImage.setVisibility(View.INVISIBLE);
				createButton.setImageResource(R.mipmap.create_comp_activo);
				timerButton.setImageResource(R.mipmap.timer);
			} else {
				messageImage.setVisibility(View.VISIBLE);
				createButton.setImageResource(R.mipmap.create_comp_bloqueado);
				timerButton.setImageResource(R.mipmap.timer_bloqueado);
			}
		} else if (Inicio.selectedMode == 2){
			createButton.setVisibility(View.GONE);
			frame.setVisibility(View.GONE);
			messageImage.setVisibility(View.INVISIBLE);
			if (countSelected() != 0){
				timerButton.setImageResource(R.mipmap.timer);
			} else {
				timerButton.setImageResource(R.mipmap.timer_bloqueado);
			}
		} else if (Inicio.selectedMode == 3){
			clearSelection();
			for (int i = 0; i < Inicio.selectedSounds.length; i++){
				if (savedState.substring(i, i + 1).equals("1")){
					Inicio.selectedSounds[i] = true;
					// buildGrid runs later and resets every star to its _off image, so the _on
					// images come back through restoreSelection in onResume.
					stars[i].setImageResource(getResources().getIdentifier("star"+ (i + 1) + "_on", "mipmap", getPackageName()));
				}
			}
			if (countSelected() != 0){
				messageImage.setVisibility(View.INVISIBLE);
				createButton.setImageResource(R.mipmap.create_comp_activo);
				timerButton.setImageResource(R.mipmap.timer);
			} else {
				messageImage.setVisibility(View.VISIBLE);
				createButton.setImageResource(R.mipmap.create_comp_bloqueado);
				timerButton.setImageResource(R.mipmap.timer_bloqueado);
			}
		}
		rightArrow.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		
		// Display the grid of sounds
		buildGrid();
		
		// Start the arrow animation
		animateArrow("izq");
		animateArrow("der");

	}
	
	@Override
	protected void onResume(){
		super.onResume();	
		
		// if there are no sounds selected saved (saved state)
		if (savedState.equals("")){
			timerButton.setImageResource(R.mipmap.timer_bloqueado);
			timerButton.setClickable(false);
			createButton.setImageResource(R.mipmap.create_comp_bloqueado);
			createButton.setClickable(false);
		// if there is a saved state
		} else {

			restoreSelection();		
			
		}
	}
	
	/**
	 * Clears the selection and rebuilds it from savedState, which needs one character per sound.
	 * For example, "0110" followed by zeros selects sounds 2 and 3, starts both and lights
	 * star2_on and star3_on.
	 */
	private void restoreSelection(){
		// Clear the previous selection 
		clearSelection();
		// Now check boolean in savedState
		// to restore previous selection
		for (int i = 0; i < Inicio.selectedSounds.length; i++){
			// Each "1" written by saveState is selected again and its sound restarted, since
			// onStop released every player; after a pause alone playSound releases the live one.
			if (savedState.substring(i, i + 1).equals("1")){
				Inicio.selectedSounds[i] = true;
				playSound(getApplicationContext(), i + 1);
				stars[i].setImageResource(getResources().getIdentifier("star"+ (i + 1) + "_on", "mipmap", getPackageName()));
			} 
		}
	}
	
	/**
	 * The maximum is device-specific, so the seek bar range is set from it rather than fixed.
	 */
	private void syncVolume(){
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
	}
	
	// Handle hardware keys; handled keys return true, all others false
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean handled = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// setProgress fires onProgressChanged, which writes the same volume back and clears
			// volumeShowing.
			volumeSeekBar.setProgress(currentVolume);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeSeekBar.setProgress(currentVolume);
			break;
		case KeyEvent.KEYCODE_BACK:
			try {
				LoaderVivlInterface.init(this).doBack();
			}
			catch (final NullPointerException e){
				
			}
			// Players are released before goToMenu, which clears savedState and the selection, so
			// the next visit starts with nothing selected.
			releasePlayers();
			goToMenu();
			break;
		default:
			handled = false;
			break;
		}
		return handled; 
	}
	
	// hides the volume panel and shows message panel
	private void hideVolumePanel(){
		// Fades from full to 0.1 opacity over 500 ms. At the end it switches to the message panel
		// and resets alpha to 1, so the next showPanel("volumen") appears opaque.
		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(volumeLayout, "alpha", 1f, .1f);
		fadeAnim.setDuration(500);
		final AnimatorSet animSet = new AnimatorSet();
		animSet.play(fadeAnim);
		animSet.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
		        super.onAnimationEnd(animation);
		        
		        showPanel("mensaje");
		        volumeLayout.setAlpha(1f);
			}
		});
		animSet.start();
	}
	
	// It assigns the animation frames to the
	// arrow and shows the animated arrows.
	private void animateArrow(String side){	
		// Only "izq" and "der" do anything. The drawable set here must be an AnimationDrawable, or
		// the cast fails.
		if (side.equals("izq")){
			leftArrow.setImageResource(R.drawable.anim_fle_iz);
			leftArrowAnim = (AnimationDrawable) leftArrow.getDrawable();
			leftArrowAnim.start();
		} else if (side.equals("der")){
			rightArrow.setImageResource(R.drawable.anim_fle_der);
			rightArrowAnim = (AnimationDrawable) rightArrow.getDrawable();
			rightArrowAnim.start();
		}
	}
	
	// It shows or hides panels according to parameter passed
	private void showPanel(String panel){
		// Any argument other than "mensaje" or "volumen" leaves both panels unchanged.
		if (panel.equals("mensaje")){
			volumeLayout.setVisibility(View.INVISIBLE);
			messageLayout.setVisibility(View.VISIBLE);
		} else if (panel.equals("volumen")){
			messageLayout.setVisibility(View.INVISIBLE);
			volumeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// It counts the number of TRUE's in the
	// Inicio.selectedSounds boolean array and returns
	// the number.
	private int countSelected(){
		int count = 0;
		for (int i = 0; i < Inicio.selectedSounds.length; i++){
			if (Inicio.selectedSounds[i]){
				count++;
			}
		}
		return count;
	}
	
	// It clears all selections in the boolean array
	// Inicio.selectedSounds
	private void clearSelection(){
		for (int i = 0; i < Inicio.selectedSounds.length; i++){
			Inicio.selectedSounds[i] = false;
		}
	}
	
	// It creates and assigns new MediaPlayer objects to
	// the MediaPlayer array, one for each possible sound.
	private void createPlayers(){
		for (int i = 0; i < Inicio.selectedSounds.length; i++){
			players[i] = new MediaPlayer();
		}
	}
	
	// It creates and assigns new ImageView objects to
	// the ImageView array, one for each possible sound.
	private void createStarViews(){
		for (int i = 0; i < Inicio.selectedSounds.length; i++){
			// Created with the application context, like the columns and spacers in buildGrid.
			stars[i] = new ImageView(getApplicationContext());
		}
	}
	
	private void buildGrid(){

		LinearLayout column;
		// id runs from 1 to 36. Column c, row m gives id = 3c + m + 1; for example c=2, m=1 gives
		// 8, image star8_off, tag "8" and array index 7.
		int id = 1;
		
		// For every column...
		for (int c = 0; c < 12; c++){
			// Create linearlayout
			column = new LinearLayout(getApplicationContext());
			// The width is a quarter of Inicio.screenWidth, so 1080 gives 270 px per column and
			// four columns fill that width.
			LinearLayout.LayoutParams paramsColumn = new LinearLayout.LayoutParams(Inicio.screenWidth/4, LinearLayout.LayoutParams.MATCH_PARENT);
			column.setLayoutParams(paramsColumn);
			column.setOrientation(LinearLayout.VERTICAL);
			soundContainer.addView(column);
			
			// ...place 3 sounds
			for (int m = 0; m < 3; m++){
				
				stars[id - 1].setImageResource(getResources().getIdentifier("star"+ id + "_off", "mipmap", getPackageName()));
				// The tag keeps the 1-based sound number as text, and the listener parses it back
				// to find both the array index and the image name.
				stars[id - 1].setTag("" + id);
				// Zero height with weight 1. With the 0.2 spacer, each star gets 1/3.2 of the
				// column height, about 31%, and the spacer about 6%.
				LinearLayout.LayoutParams paramsStar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
				stars[id - 1].setLayoutParams(paramsStar);
				
				stars[id - 1].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						ImageView v = (ImageView) view;
						// If the sound has not been selected
						if (!Inicio.selectedSounds[(Integer.parseInt(v.getTag().toString())) - 1]){
							// If the number of selected sounds
							// is less than the maximum
							if(countSelected() < maxSounds){
								// Change the image, save the selection as TRUE
								// and start playing
								v.setImageResource(getResources().getIdentifier("star" + v.getTag().toString() + "_on", "mipmap", getPackageName()));
								// Selection is stored before playSound so that countSelected in
								// the checks below already includes this sound.
								Inicio.selectedSounds[(Integer.parseInt(v.getTag().toString())) - 1] = true;	
								// Tapping an unselected star when countSelected() equals maxSounds
								// falls through without any change.
								playSound(getApplicationContext(), Integer.parseInt(v.getTag().toString()));
							}
						// If the sound has been selected
						} else {
							// If 1 or more sounds have been selected
							if (countSelected() > 0){
								// Change the image, save the selection as FALSE
								// and stop playing
								v.setImageResource(getResources().getIdentifier("star" + v.getTag().toString() + "_off", "mipmap", getPackageName()));
								Inicio.selectedSounds[(Integer.parseInt(v.getTag().toString())) - 1] = false;
								// Stops and releases this sound's player; unlike releasePlayers,
								// the array slot is not set to null.
								releasePlayer(players[(Integer.parseInt(v.getTag().toString())) - 1 ]);
							}
						}
						// If there are no selected sounds
						if (countSelected() == 0){
							// Lock timer button
							timerButton.setImageResource(R.mipmap.timer_bloqueado);
							timerButton.setClickable(false);
							// Lock create button
							createButton.setImageResource(R.mipmap.create_comp_bloqueado);
							createButton.setClickable(false);
							// If mode is not 2...
							if (Inicio.selectedMode != 2){
								// Show message to select at least one sound
								messageImage.setVisibility(View.VISIBLE);
								createButton.setImageResource(R.mipmap.create_comp_bloqueado);
								messageImage.setImageResource(R.mipmap.pic1ormore_sounds);
								
							}
						// If selected sounds are greater than 0 but
						// less than the maximum
						} else if (countSelected() > 0 && countSelected() < maxSounds){
							// Show and make active the timer and create buttons
							timerButton.setImageResource(R.mipmap.timer);
							// Counts 1 to 9 unlock both buttons and hide the message.
							timerButton.setClickable(true);
							createButton.setImageResource(R.mipmap.create_comp_activo);
							createButton.setClickable(true);
							messageImage.setVisibility(View.INVISIBLE);
							// In mode 2 the create button is GONE, so its image matters only in
							// the other modes.
							if (Inicio.selectedMode != 2)
								createButton.setImageResource(R.mipmap.create_comp_activo);
						// If the selected sounds are equal to the maximum allowed
						} else if (countSelected() == maxSounds){
							// Display message saying sound limit has been reached
							messageImage.setVisibility(View.VISIBLE);
							// This branch changes only the message. Reaching 10 from 9 keeps the
							// buttons unlocked as they were at 9, and dropping back to 9 hides the
							// message again.
							messageImage.setImageResource(R.mipmap.sounds_limit_reached);
						}
						
					}
				});
				column.addView(stars[id - 1]);
				id++;
			}
			// Separate columns using a FrameLayout for each space
			FrameLayout space = new FrameLayout(getApplicationContext());
			// The spacer at the bottom of each column takes the 0.2 weight after the three stars.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.2f);
			space.setLayoutParams(p);
			column.addView(space);
		}
	}
	
	/**
	 * whichSound is 1-based, 1 to 36, matching the raw files sound1bb and sound2 through sound36.
	 * The new player replaces whatever the slot held, which is released first, and loops until
	 * released.
	 */
	private void playSound(Context context, int whichSound){
		// whichSound must lie between 1 and players.length, or this index throws.
		if (players[whichSound - 1] != null) {
			players[whichSound - 1].release();
		}
		// For whichSound outside 1 to 36 no branch below matches, so this fresh player stays in
		// the slot.
		players[whichSound - 1] = new MediaPlayer();
		try {
			if(whichSound == 1){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound1bb);
			}
			if(whichSound == 2){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound2);
			}
			if(whichSound == 3){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound3);
			}
			if(whichSound == 4){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound4);
			}
			if(whichSound == 5){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound5);
			}
			if(whichSound == 6){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound6);
			}
			if(whichSound == 7){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound7);
			}
			if(whichSound == 8){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound8);
			}
			if(whichSound == 9){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound9);
			}
			if(whichSound == 10){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound10);
			}
			if(whichSound == 11){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound11);
			}
			if(whichSound == 12){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound12);
			}
			if(whichSound == 13){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound13);
			}
			if(whichSound == 14){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound14);
			}
			if(whichSound == 15){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound15);
			}
			if(whichSound == 16){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound16);
			}
			if(whichSound == 17){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound17);
			}
			if(whichSound == 18){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound18);
			}
			if(whichSound == 19){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound19);
			}
			if(whichSound == 20){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound20);
			}
			if(whichSound == 21){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound21);
			}
			if(whichSound == 22){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound22);
			}
			if(whichSound == 23){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound23);
			}
			if(whichSound == 24){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound24);
			}
			if(whichSound == 25){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound25);
			}
			if(whichSound == 26){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound26);
			}
			if(whichSound == 27){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound27);
			}
			if(whichSound == 28){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound28);
			}
			if(whichSound == 29){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound29);
			}
			if(whichSound == 30){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound30);
			}
			if(whichSound == 31){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound31);
			}
			if(whichSound == 32){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound32);
			}
			if(whichSound == 33){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound33);
			}
			if(whichSound == 34){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound34);
			}
			if(whichSound == 35){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound35);
			}
			if(whichSound == 36){
				players[whichSound - 1] = MediaPlayer.create(context, R.raw.sound36);
			}
			players[whichSound - 1].prepare();
		} catch (Exception e) {
			// Any exception is only printed, and execution goes on to setLooping and start with
			// whatever the slot holds.
			e.printStackTrace();
		}
		// Looping keeps the sound playing until releasePlayer, releasePlayers or a later playSound
		// for the same slot releases it.
		players[whichSound - 1].setLooping(true);
		players[whichSound - 1].start();
	}
	private void releasePlayer(MediaPlayer mp){
		// Only a null player is skipped; there is no try here, unlike releasePlayers.
		if(mp != null) {
			mp.stop();
			mp.release();
		}
	}
	private void releasePlayers(){
		for(int i = 0; i < Inicio.selectedSounds.length; i++){
			// The try around each slot lets a failure on one player still release the rest.
			// Setting slots to null makes a second call skip them, as when the timer button calls
			// this and onStop follows.
			try{
				if(players[i] != null) {
					players[i].stop();
					players[i].release();
					players[i] = null;
				}
			} catch (Exception ex) {
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bt_vol_sonido:
			showPanel("volumen");
			volumeShowing = true;
			
			// The Handler is created on the main thread, and the runnable runs there after 4000 ms
			// unless volumeShowing was cleared in the meantime.
			new Handler().postDelayed(new Runnable(){
				public void run(){
						if (volumeShowing){
							hideVolumePanel();
						}
					}
			}, 4000);
			
			break;
		case R.id.bt_timer_sonido:
			saveState();
			releasePlayers();
			// goToTimer calls finish, so the onPause that follows skips saveState and the
			// savedState written here stays in place.
			goToTimer();
			break;
		case R.id.bt_create_sonido:
			saveState();
			releasePlayers();
			// goToCreate does not finish this activity. onStop releases the players, and coming
			// back runs onResume, which restores savedState and restarts the sounds.
			goToCreate();
			break;
		case R.id.fle_izqui:	
			scrollView.postDelayed(new Runnable() {
			    public void run() {
			    	// Posting after 100 ms runs the scroll on the UI thread. A negative width
			    	// moves left by one visible width, and the right arrow below mirrors it.
			    	scrollView.smoothScrollBy(-scrollView.getWidth(), 0); 
			    }
			}, 100L);
			break;
		case R.id.fle_dere:
			scrollView.postDelayed(new Runnable() {
			    public void run() {
			    	scrollView.smoothScrollBy(scrollView.getWidth(), 0); 
			    }
			}, 100L);
			break;

		default:
			break;
		}
	}
	private void saveState(){
		// Rebuilds the string from scratch on every call. For example, sounds 1 and 3 selected out
		// of 36 give "101" followed by 33 zeros.
		savedState = "";
		// Create variable to save the state
		for (int i = 0; i < Inicio.selectedSounds.length; i++){
			if (Inicio.selectedSounds[i]){
				savedState = savedState + "1";
			} else {
				savedState = savedState + "0";
			}
		}
	}
	/**
	 * The empty override skips the default finish, and the back key is handled in onKeyDown
	 * instead.
	 */
	@Override
	public void onBackPressed(){
		
	}
	// Keeps savedState on the current selection, which onResume restores; leaving for good
	// goes through the buttons or back, which save or clear it themselves.
	@Override
	protected void onPause(){
		super.onPause();
		// isFinishing is true after goToMenu or goToTimer call finish, so the cleared or saved
		// state they leave is not overwritten here.
		if (!isFinishing()) {
			saveState();
		}
	}
	@Override
	protected void onStop(){
		super.onStop();
		// Releases every player whenever the screen is no longer visible, including when
		// CreateComp opens on top.
		releasePlayers();
	}

	private void goToMenu(){
		// Emptying savedState makes the next onResume lock the timer and create buttons.
		savedState = "";
		for(int i = 0; i < Inicio.selectedSounds.length; i++){
			Inicio.selectedSounds[i] = false;
		}
		startActivity(new Intent(getApplicationContext(), Menue.class));
		// Passing 0, 0 turns off the transition animation, as in the other two navigation methods.
		overridePendingTransition(0,0);
		finish();
	}
	private void goToTimer(){
		startActivity(new Intent(getApplicationContext(), ChooseTimer.class));
		overridePendingTransition(0,0);
		finish();
	}
	private void goToCreate(){
		startActivity(new Intent(getApplicationContext(), CreateComp.class));
		overridePendingTransition(0,0);
	}
}
