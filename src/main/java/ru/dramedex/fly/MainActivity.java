/*
 * Starts the engine and ties the game to outside services: an interstitial ad that reloads itself
 * after each close, and a Google Play Games client for sign-in, leaderboard score submission and
 * showing the leaderboard. A connection failure that has a resolution launches the sign-in flow,
 * whose result returns in onActivityResult, which retries connecting at most twice. The methods
 * the scenes call check the connection, catch and log exceptions, and post UI work to the main
 * looper.
 */
package ru.dramedex.fly;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;

import engine.EngineActivity;

public class MainActivity extends EngineActivity {
	private GoogleApiClient mGoogleApiClient;
	private static int RC_SIGN_IN = 9001;
	private static int REQUEST_LEADERBOARD = 9050;
	/**
	 * Reconnect attempts made after a sign-in result; capped at two.
	 */
	private int countTryResolve = 0;

	private InterstitialAd mInterstitialAd=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init(800, 480, 50, false, 0.5f, 0.5f, 0.5f);
		
		AppBrain.init(this);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		mInterstitialAd.setAdListener(new AdListener() {
		  @Override
		  public void onAdClosed() {
		    // Loading a fresh ad on close keeps one ready for the next showAD.
		    requestNewInterstitial();
		  }
		});
		requestNewInterstitial();
		 
		mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .addApi(Games.API)
        .addScope(Games.SCOPE_GAMES)
        .build();

		mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			
			@Override
			public void onConnectionSuspended(int cause) {
				log("onConnectionSuspended:"+cause);
				mGoogleApiClient.connect();
			}
			
			@Override
			public void onConnected(Bundle connectionHint) {
				log("onConnected:"+connectionHint);
				// The player may be null, so the name falls back to "-"; it is only logged.
				Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
				
				String playerName = "-";
				if (p!=null) playerName = p.getDisplayName();
				log("player name:"+playerName);
				
			}
		});
		
		mGoogleApiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				log("onConnectionFailed:"+result.toString());
				if (result.hasResolution()) {
					log("try resolve");
					try {
						// The outcome of the resolution arrives in onActivityResult under
						// RC_SIGN_IN.
						result.startResolutionForResult(MainActivity.this, RC_SIGN_IN);
					} catch (IntentSender.SendIntentException e) {
						Log.e("MONKEY_FLY", e.getMessage());
						mGoogleApiClient.connect();
					}
				} else {
					log("not resolvable");
				}
			}
		});

		try {
			mGoogleApiClient.connect();
		} catch (Exception e) {
			log("connect error:"+e.getMessage());
		}
		

	}
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
	
	
	
	public void log(String s) {
		Log.i("MONKEY_FLY", s);
		
	}
	@Override
	public void onLoadResourse() {
		new Game();
	}

	/**
	 * Called by Level when a run ends; while disconnected the score is dropped, not queued.
	 */
	public void submitScore(int score) {
		try {
			if (mGoogleApiClient.isConnected()) Games.Leaderboards.submitScore(mGoogleApiClient, "YOUR_LEADERBOARD_ID", score); 
		} catch (Exception e) {Log.e("MONKEY_FLY", e.getMessage());}

		
	}
	public void showLiderBoard() {
		try {
			// Posting to the main looper starts the leaderboard activity on the UI thread
			// whichever thread calls this.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
			     public void run(){
			    	 if (mGoogleApiClient.isConnected()) {
							Intent intent = Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "YOUR_LEADERBOARD_ID", 2, 0);
							MainActivity.this.startActivityForResult(intent, REQUEST_LEADERBOARD);
			    	 }
			    }
			});
		} catch (Exception e) {Log.e("MONKEY_FLY", e.getMessage());}
	}
	
	public void showAD() {
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
			     public void run(){
			        mInterstitialAd.show();
			    }
			});
		} catch (Exception e) {Log.e("MONKEY_FLY", e.getMessage());}
		
	}
	

	
	   @Override
	    public void onBackPressed() {
	        // Only Yes runs the default back handling; No just dismisses the dialog.
	        new AlertDialog.Builder(this)
	                .setMessage("Quit the game?")
	                .setNegativeButton(android.R.string.no, null)
	                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

	                    @Override
	                    public void onClick(DialogInterface arg0, int arg1) {
	                        MainActivity.super.onBackPressed();
	                    }
	                }).create().show();
	    }
	   
	   
	   @Override
	   protected void onActivityResult(int requestCode, int resultCode,
	            Intent data) {
	        if (requestCode == RC_SIGN_IN) {
	        	if (resultCode == RESULT_OK) {
	        		log("successfully resolve");
	        	} else {
	        		log("error resolve");
	        	}
	        	// Reconnects whether or not sign-in succeeded, at most twice per activity
	        	// instance, so repeated failures cannot cycle through the sign-in UI endlessly.
	        	if (!mGoogleApiClient.isConnected() && countTryResolve<2) {
	        		mGoogleApiClient.connect();
	        		countTryResolve++;
	        	}
	            
	        }
	        log("onActivityResult requestCode="+requestCode+" resultCode="+resultCode);
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	  
	
}
