/*
 * Stand-in for Google Play Games; no server is reached. The player is the client's signed-in
 * account, and leaderboards keep each player's best score in the app's own preferences.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();

	public static class Players {

		public static Player getCurrentPlayer(GoogleApiClient client) {
			final String name = client.getAccountName();
			if (name == null) return null;
			return new Player() {
				public String getDisplayName() {
					return name;
				}
			};
		}
	}

	public static class Leaderboards {
		public static final String SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

		private static SharedPreferences boards(GoogleApiClient client) {
			return client.getContext().getSharedPreferences("leaderboards", 0);
		}

		/** The player's place on a board. */
		private static String key(GoogleApiClient client, String leaderboardId) {
			return client.getAccountName() + "/" + leaderboardId;
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			String key = key(client, leaderboardId);
			SharedPreferences boards = boards(client);
			if (!boards.contains(key) || boards.getLong(key, 0) < score) boards.edit().putLong(key, score).apply();
		}

		/** The leaderboard screen, showing the player's best score on that board. */
		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
			String key = key(client, leaderboardId);
			SharedPreferences boards = boards(client);
			Intent intent = new Intent(SHOW_LEADERBOARD)
					.putExtra("leaderboardId", leaderboardId)
					.putExtra("timeSpan", timeSpan)
					.putExtra("collection", collection);
			if (boards.contains(key)) intent.putExtra("score", boards.getLong(key, 0));
			return intent;
		}
	}
}
