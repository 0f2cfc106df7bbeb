/*
 * Shows the blinking start screen and holds the static state the other screens share: the chosen
 * mode, the screen size and derived text sizes, the countdown's hours, minutes and seconds, the
 * composition count and the sound selection. onCreate hands setupScreen to LoaderVivlInterface's
 * load callback, or calls it directly when init throws NullPointerException. setupScreen must run
 * before other screens read selectedSounds or the text sizes, because it allocates the array and
 * computes the sizes. The static save and load helpers keep composition names, patterns and the
 * count in the private preferences file "composiciones", and tapping the start image opens Menue
 * and closes this screen.
 */
package com.app.relaxingsounds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

public class Inicio extends Activity implements View.OnClickListener {

	private ImageView empezar;

	/**
	 * Written by Menue's onClick before it navigates; it stays 0 until a menu button is tapped.
	 */
	public static int selectedMode = 0;
		/*
		1- instrucciones
		2- escoger sonidos
		3- abrir composicion
		*/

	public static int screenHeight = 0;
	public static int screenWidth = 0;

	/**
	 * Pixel sizes computed by setupScreen from the screen width and read by applyTextStyle; they
	 * are 0 until setupScreen runs.
	 */
	public static int textSize1 = 0;
	public static int textSize2 = 0;
	public static int textSize3 = 0;

	/**
	 * Time left on the countdown: Reloj reads these to start its timer and rewrites them on every
	 * tick.
	 */
	public static int hoursLeft = 0;
	public static int minutesLeft = 0;
	public static int secondsLeft = 0;

	/**
	 * Reassigned by every preference helper below, so no value carries over from one call to the
	 * next.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	/**
	 * Number of stored compositions, read by loadCompositionCount and written by
	 * saveCompositionCount; Menue opens the compositions screen only while it is above 0.
	 */
	public static int compositionCount = 0;
	public static int unusedCount = 0;

	/**
	 * Read by Reloj when the countdown runs out: false sends it to Menue, while true only finishes
	 * it.
	 */
	public static boolean returnToMenu = true;
	/**
	 * One flag per sound. It is null until setupScreen allocates 36 entries, and Reloj sizes its
	 * player array from its length.
	 */
	public static boolean[] selectedSounds = null;
	LinearLayout adContainer;

	/**
	 * Mode 1 gives black contafont text at textSize1, mode 2 white relojfont at textSize2, and
	 * mode 3 white contafont at textSize3; any other mode leaves tv unchanged. The font is loaded
	 * from assets on every call, and sizes are set in pixels.
	 */
	public static void applyTextStyle(int modo, Context cont, TextView tv){
		if(modo == 1){
			Typeface tf = Typeface.createFromAsset(cont.getAssets(), "contafont.ttf");
			tv.setTypeface(tf);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize1);
		} else if(modo == 2){ //reloj
			Typeface tf = Typeface.createFromAsset(cont.getAssets(), "relojfont.ttf");
			tv.setTypeface(tf);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize2);
		} else if(modo == 3){
			Typeface tf = Typeface.createFromAsset(cont.getAssets(), "contafont.ttf");
			tv.setTypeface(tf);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize3);
		}
	}
	
	/**
	 * Stores name under "c_nombre_" plus the number, e.g. c_nombre_3, and commit writes it before
	 * returning; compositionCount is not changed here.
	 */
	public static void saveCompositionName(Context cont, int sequence, String name){
		prefs = cont.getSharedPreferences("composiciones", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("c_nombre_"+sequence, name);
		prefsEditor.commit();
	}

	/**
	 * Uses the same scheme as saveCompositionName, under the key prefix "c_patron_".
	 */
	public static void saveCompositionPattern(Context cont, int sequence, String pattern){
		prefs = cont.getSharedPreferences("composiciones", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putString("c_patron_"+sequence, pattern);
		prefsEditor.commit();
	}

	/**
	 * Returns "-" when no name was stored under that number.
	 */
	public static String loadCompositionName(Context cont, int num){
		prefs = cont.getSharedPreferences("composiciones", Context.MODE_PRIVATE);
		return prefs.getString("c_nombre_"+num, "-");
	}

	public static String loadCompositionPattern(Context cont, int num){
		prefs = cont.getSharedPreferences("composiciones", Context.MODE_PRIVATE);
		return prefs.getString("c_patron_"+num, "-");
	}

	public static void saveCompositionCount(Context cont){
		prefs = cont.getSharedPreferences("composiciones", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putInt("num_compos", compositionCount);
		prefsEditor.commit();
	}
	
	/**
	 * Overwrites compositionCount with the stored value, or with 0 when none was saved.
	 */
	public static void loadCompositionCount(Context cont){
		prefs = cont.getSharedPreferences("composiciones", Context.MODE_PRIVATE);
		compositionCount = prefs.getInt("num_compos", 0);
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setupScreen runs from the loader's onLoad callback; if init throws NullPointerException,
		// it runs directly so the screen still appears.
		try{
	      LoaderVivlInterface.init(this).lanzarActAdMain(new LoaderVivlInterface.LoadAdMainListener() {
	        @Override
	        public void onLoad() {
	        	setupScreen();
	      	}
	      }); 
	    } catch(NullPointerException e){
	        setupScreen();
	    }
	}

	public void setupScreen(){
		setContentView(R.layout.inicio);

		loadCompositionCount(this);
		// A fresh all-false selection is created each time this screen is set up.
		selectedSounds = new boolean[36];

		//save screen's height and width, and calculate clock sizes
		DisplayMetrics metricas = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metricas);
		screenWidth = metricas.widthPixels;
		screenHeight = metricas.heightPixels;

		// Sizes derive from the width alone: a screen 1080 px wide gives 120, 154 and 60 px.
		textSize1 = screenWidth/9;
		textSize2 = screenWidth/7;
		textSize3 = screenWidth/18;

		empezar = (ImageView)findViewById(R.id.img_start);
		startBlinkAnimation();

		//set click listeners
		empezar.setOnClickListener(this);

		adContainer = (LinearLayout)findViewById(R.id.bruce);
		// A NullPointerException while placing the ad is ignored, and the screen works without it.
		try{
	      LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, false);
	    } catch(NullPointerException e){
	    }
	}

	private void startBlinkAnimation(){
		final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(empezar, 
				"alpha", 1f, 0.1f);
		fadeOut.setDuration(800);

		final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(empezar, 
				"alpha", 0.1f, 1f);
		fadeIn.setDuration(800);

		final AnimatorSet blinkingSet = new AnimatorSet();

		// fadeOut (800 ms) then fadeIn (800 ms) make a 1.6 s blink. The end listener restarts the
		// set until the screen finishes.
		blinkingSet.play(fadeIn).after(fadeOut);

		blinkingSet.addListener(new AnimatorListenerAdapter() {
		    @Override
		    public void onAnimationEnd(Animator animation) {
		        super.onAnimationEnd(animation);
		        if (!isFinishing()) blinkingSet.start();
		    }
		});
		
		blinkingSet.start();
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_start:
			openMenu();
			break;
		}	
	}

	/**
	 * Hands Back to the loader's doBack, and closes the screen directly only when that throws
	 * NullPointerException.
	 */
	public void onBackPressed() {
		try{
	    	LoaderVivlInterface.init(this).doBack();
	    } catch(NullPointerException e){
	    	finish();
	    }  
	}

	/**
	 * finish takes the start screen off the back stack, and the zero transitions switch screens
	 * without animation.
	 */
	private void openMenu(){
		Intent intent = new Intent(getApplicationContext(), Menue.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

}
