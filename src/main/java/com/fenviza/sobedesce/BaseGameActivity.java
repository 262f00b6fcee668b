/*
 * Base activity that runs Google sign-in for game services and holds the achievements, players and
 * leaderboards clients. onCreate builds the sign-in client, and each onResume tries a silent
 * sign-in. A successful silent or interactive sign-in (the interactive result returns through
 * onActivityResult) reaches onConnected, which creates the three clients and pushes
 * accomplishments. Each failure and each completed sign-out reaches onDisconnected, which sets the
 * clients back to null. The getters therefore return null whenever no connection has been made, so
 * callers must check them.
 */
package com.fenviza.sobedesce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public abstract class BaseGameActivity extends Activity {
    // Client used to sign in with Google APIs
    private GoogleSignInClient mGoogleSignInClient = null;

    // Clients used to interact with Google APIs
    private AchievementsClient mAchievementsClient;
    private LeaderboardsClient mLeaderboardsClient;
    private PlayersClient mPlayersClient;

    private static final String TAG = "BaseGameActivity";

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;

    /**
     * The sign-in client must exist before onResume runs, because signInSilently uses it; Android
     * always calls onCreate first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the client used to sign in to Google services.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    /**
     * This checks only the account cached by GoogleSignIn, not this activity's clients. It can be
     * true while mAchievementsClient is still null, for example on a new activity before the
     * silent sign-in has completed.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    private void signInSilently() {
        Log.d(TAG, "signInSilently()");

        // Binding the listener to the activity makes the Task API drop the callback once the
        // activity stops.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    public void startSignInIntent() {
        // The result comes back to onActivityResult with RC_SIGN_IN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // This runs on every resume, so each return to the screen reconnects and pushes
        // accomplishments again through onConnected.
        signInSilently();
    }

    public void signOut() {
        Log.d(TAG, "signOut()");

        // Returning early skips both the sign-out call and onDisconnected when no account is
        // cached.
        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                        // The clients are cleared whether the sign-out succeeded or failed.
                        onDisconnected();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are left to the superclass.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                // If the exception has no message, the localized generic sign-in failure text is
                // shown instead.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.gamehelper_sign_in_failed);
                }

                // The clients are cleared before the error dialog is shown.
                onDisconnected();

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    //callback when Google Play Services connects
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);
        // The clients are assigned before pushAccomplishments runs, so submitAccomplishments
        // receives the new achievements client.
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);

        // Submit accomplishments every time connection to Google Play is established
        pushAccomplishments();
    }

    //Callback when Google Play Services disconnects
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        mAchievementsClient = null;
        mPlayersClient = null;
        mLeaderboardsClient = null;
    }

    public void onSignInButtonClicked() {
        startSignInIntent();
    }

    public void onSignOutButtonClicked() {
        signOut();
    }

    public void pushAccomplishments() {
        // Without a session the outbox is only stored locally, so pending progress survives until
        // a later connection.
        if (!isSignedIn()) {
            gplay.getInstance().mOutbox.saveLocal(BaseGameActivity.this);
            return;
        }
        gplay.getInstance().submitAccomplishments(mAchievementsClient, BaseGameActivity.this);
        // Saving happens after submission, so the stored copy reflects whatever state
        // submitAccomplishments leaves in the outbox.
        gplay.getInstance().mOutbox.saveLocal(BaseGameActivity.this);
    }

    //Providers
    public PlayersClient getPlayersClient()
    {
        // This is null until onConnected runs and becomes null again after onDisconnected.
        return mPlayersClient;
    }
    public AchievementsClient getAchievementsClient()
    {
        return mAchievementsClient;
    }
    public LeaderboardsClient getLeaderboardsClient(){
        return mLeaderboardsClient;
    }
}
