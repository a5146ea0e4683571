package com.ixnovio.platform;

import android.app.Activity;

/**
 * Holds the game's root activity, on which the platform shows its dialogs and starts its requests.
 */
public class KNPlatform {

	private static KNPlatform instance;
	private Activity rootActivity;

	public static synchronized KNPlatform getInstance() {
		if (instance == null) {
			instance = new KNPlatform();
		}
		return instance;
	}

	public Activity getRootActivity() {
		return rootActivity;
	}

	public void setRootActivity(Activity activity) {
		rootActivity = activity;
	}
}
