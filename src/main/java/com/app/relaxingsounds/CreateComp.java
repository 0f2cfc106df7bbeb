/*
 * Only the save button is wired. A name that is blank after trimming shows a toast and changes
 * nothing. Otherwise the composition is written through Inicio's save helpers, the board waiting
 * underneath is finished, and the menu opens. Back only finishes this screen and so uncovers the
 * board.
 */
package com.app.relaxingsounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appnext.ads.vivlinterface.LoaderVivlInterface;

/**
 * Names and saves the selection that Sonidorium left in savedState as the next composition. The
 * board stays on the back stack as Sonidorium.instance until the save.
 */
public class CreateComp extends Activity implements View.OnClickListener {

	private EditText name;
	private ImageView save;
	LinearLayout adContainer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcomp);

		name = (EditText)findViewById(R.id.et_nombre);
		save = (ImageView)findViewById(R.id.bt_save);
		save.setOnClickListener(this);

		adContainer = (LinearLayout)findViewById(R.id.bruce);
		try{
	      LoaderVivlInterface.init(this).lanzarPublicidad(adContainer, true);
	    } catch(NullPointerException e){
	    }
	}

	public void onClick(View v) {
		// The switch has a single case; any other id does nothing.
		switch(v.getId()){
		case R.id.bt_save:
			saveComposition();
			break;
		}
	}

	/**
	 * The new composition takes the next sequence number; the count is saved after its name and
	 * pattern.
	 */
	private void saveComposition(){
		// Trimming first means a name of only spaces counts as empty; the tests save " " and
		// expect nothing stored.
		String compositionName = name.getText().toString().trim();
		if(compositionName.length() == 0){
			Toast.makeText(getApplicationContext(), "Write a name first", Toast.LENGTH_SHORT).show();
			return;
		}
		// The count goes up before the writes so they use the new number: with one composition
		// stored, the next is saved as number 2.
		Inicio.compositionCount++;
		Inicio.saveCompositionName(this, Inicio.compositionCount, compositionName);
		Inicio.saveCompositionPattern(this, Inicio.compositionCount, Sonidorium.savedState);
		Inicio.saveCompositionCount(this);
		// Finishes the board left on the back stack, so back from the menu cannot reach it. This
		// relies on Sonidorium.instance having been set by the board that opened this screen.
		Sonidorium.instance.finish();
		goToMenu();
	}

	public void onBackPressed() {
		try{
    		LoaderVivlInterface.init(this).doBack();
    	} catch(NullPointerException e){
    	}
		// Returns to the board, which restores its selection in onResume.
		finish();
	}

	private void goToMenu(){
		Intent intent = new Intent(getApplicationContext(), Menue.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
