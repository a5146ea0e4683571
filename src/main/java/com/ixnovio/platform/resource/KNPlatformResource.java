package com.ixnovio.platform.resource;

import android.content.Context;

public class KNPlatformResource {

	private static KNPlatformResource instance;

	public static synchronized KNPlatformResource getInstance() {
		if (instance == null) {
			instance = new KNPlatformResource();
		}
		return instance;
	}

	/** The string resource of that name in the game's package. */
	public String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
