/*
 * Stand-in for the ad SDK's loader. The real one is an outside ad service that cannot be had here;
 * this one shows no ads and only keeps the screens' calls working: the start screen's callback runs
 * at once, ad containers stay empty, and back finishes the screen with no ad to show on leaving.
 */
package com.appnext.ads.vivlinterface;

import android.app.Activity;
import android.widget.LinearLayout;

public class LoaderVivlInterface {

	private final Activity activity;

	private LoaderVivlInterface(Activity activity){
		this.activity = activity;
	}

	public static LoaderVivlInterface init(Activity activity){
		return new LoaderVivlInterface(activity);
	}

	public void lanzarActAdMain(LoadAdMainListener listener){
		listener.onLoad();
	}

	public void lanzarPublicidad(LinearLayout container, boolean banner){
	}

	public void doBack(){
		activity.finish();
	}

	public interface LoadAdMainListener {
		void onLoad();
	}
}
