/*
 * Shows the main menu with three image buttons: instructions, sound choice and saved compositions.
 * Each tap records the choice in Inicio.selectedMode before opening the matching screen, and this
 * screen then finishes. The compositions button navigates only when Inicio.compositionCount is
 * above 0; otherwise it reveals a message image, and a Handler fades it out three seconds later.
 * Back hands off to the ad loader and then opens Inicio.
 */
package com.app.relaxingsounds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

public class Menue extends Activity implements View.OnClickListener {

	private ImageView instructionsButton;
	private ImageView soundsButton;
	private ImageView compositionsButton;
	private ImageView mensaje;
	LinearLayout adContainer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menue);

		//load button resources and set click listeners
		instructionsButton = (ImageView)findViewById(R.id.bt1_menu);
		soundsButton = (ImageView)findViewById(R.id.bt2_menu);
		compositionsButton = (ImageView)findViewById(R.id.bt3_menu);
		mensaje = (ImageView)findViewById(R.id.iv_mensaje);
		instructionsButton.setOnClickListener(this);
		soundsButton.setOnClickListener(this);
		compositionsButton.setOnClickListener(this);
		// The message stays hidden until a tap on compositions finds none stored.
		mensaje.setVisibility(View.GONE);
		
		adContainer = (LinearLayout)findViewById(R.id.bruce);
		try{
	      LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, true);
	    } catch(NullPointerException e){
	    }
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt1_menu:
			Inicio.selectedMode = 1;
			goToInstructions();
			break;
		case R.id.bt2_menu:
			Inicio.selectedMode = 2;
			goToSounds();
			break;
		case R.id.bt3_menu:
			Inicio.selectedMode = 3;
			// compositionCount must already be loaded, which Inicio.setupScreen does through
			// loadCompositionCount.
			if (Inicio.compositionCount > 0) goToCompositions();
			else{
				mensaje.setVisibility(View.VISIBLE);
		        // fadeOutMessage runs 3000 ms later, and each repeated tap posts its own fade.
		        new Handler().postDelayed(new Runnable() {
		          public void run() {
		              fadeOutMessage();
		          }
		        }, 3000);
			}
			break;
		}	
	}
	
	/**
	 * Fades the message from alpha 1 to 0.1 over 500 ms.
	 */
	private void fadeOutMessage(){
		final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mensaje, "alpha",
				1f, 0.1f);
		
		fadeOut.setDuration(500);
		
		final AnimatorSet mainSet = new AnimatorSet();
	
		mainSet.play(fadeOut);
		
		// Hiding the image and restoring alpha 1 at the end lets the next reveal start fully
		// opaque.
		mainSet.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationEnd(Animator animation) {
	            super.onAnimationEnd(animation);
	            mensaje.setVisibility(View.GONE);
	            mensaje.setAlpha(1f);
	        }
	    });
		
		mainSet.start();
	}

	public void onBackPressed() {
		try{
    	    LoaderVivlInterface.init(this).doBack();
    	} catch(NullPointerException e){
    	}
		// Runs after doBack whether or not it threw, so Back always returns to the start screen.
		goToStart();
	}

	private void goToStart(){
		Intent intent = new Intent(getApplicationContext(), Inicio.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void goToInstructions(){
		Intent intent = new Intent(getApplicationContext(), Instrucc.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void goToSounds(){
		Intent intent = new Intent(getApplicationContext(), Sonidorium.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void goToCompositions(){
		Intent intent = new Intent(getApplicationContext(), Compsi.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
