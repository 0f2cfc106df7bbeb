/*
 * Shows the instructions above an ad area: the OK image opens Sonidorium and Back returns to
 * Menue, each closing this screen without a transition animation.
 */
package com.app.relaxingsounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

public class Instrucc extends Activity implements View.OnClickListener {

	private ImageView ok;
	LinearLayout adContainer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instrucc);

		ok = (ImageView)findViewById(R.id.bt_ok);
		ok.setOnClickListener(this);

		adContainer = (LinearLayout)findViewById(R.id.bruce);
		// A NullPointerException from the ad loader is ignored, so the instructions still work
		// without the ad.
		try{
	      LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, true);
	    } catch(NullPointerException e){
	    }
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_ok:
			goToSonidorium();
			break;
		}	
	}

	public void onBackPressed() {
		try{
    		LoaderVivlInterface.init(this).doBack();
    	} catch(NullPointerException e){
    	}	
		// Runs after doBack whether or not it threw, so Back always ends in Menue.
		goToMenu();
	}

	private void goToMenu(){
		Intent intent = new Intent(getApplicationContext(), Menue.class);
		startActivity(intent);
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
