/*
 * Stand-in for the AppBrain ad SDK, which no reachable registry serves: init does nothing the game
 * sees.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {

	public static void init(Context context) {
	}
}
