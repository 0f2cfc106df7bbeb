/*
 * Builds the list once, in onCreate, from the names stored for numbers 1 through
 * Inicio.compositionCount, so a count of zero leaves it empty. All items share this activity as
 * their listener. A click loads the pattern stored under the item's number, and both exits finish
 * this screen after starting the next one.
 */
package com.app.relaxingsounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

/**
 * Lists the saved compositions by name. Picking one puts its pattern in Sonidorium.savedState and
 * opens the board, which in mode 3 selects and plays it.
 */
public class Compsi extends Activity implements View.OnClickListener {

	private LinearLayout list;
	LinearLayout adContainer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compsi);

		list = (LinearLayout)findViewById(R.id.ll_compos);
		// Numbers start at 1 and include the count, matching the numbers CreateComp saves under,
		// so the first item is composition 1.
		for(int i = 1; i <= Inicio.compositionCount; i++){
			TextView item = new TextView(this);
			item.setText(Inicio.loadCompositionName(this, i));
			Inicio.applyTextStyle(3, this, item);
			// The tag carries the composition's sequence number for the click handler.
			item.setTag(i);
			item.setOnClickListener(this);
			list.addView(item);
		}

		adContainer = (LinearLayout)findViewById(R.id.bruce);
		try{
	      LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, true);
	    } catch(NullPointerException e){
	    }
	}

	public void onClick(View v) {
		// getTag returns the Integer boxed by setTag above; unboxing it gives the number used for
		// the stored keys.
		Sonidorium.savedState = Inicio.loadCompositionPattern(this, (Integer) v.getTag());
		goToSonidorium();
	}

	public void onBackPressed() {
		try{
    		LoaderVivlInterface.init(this).doBack();
    	} catch(NullPointerException e){
    	}
		goToMenu();
	}

	private void goToMenu(){
		Intent intent = new Intent(getApplicationContext(), Menue.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		// Finishing keeps the list off the back stack, so back from the board or menu does not
		// return to it.
		finish();
	}

	private void goToSonidorium(){
		Intent intent = new Intent(getApplicationContext(), Sonidorium.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
