/*
 * Main menu screen: it starts a new or saved game, opens help and settings, and drives Google Play
 * Games sign-in, achievements and leaderboards on top of BaseGameActivity. The afterLogin field
 * carries a pending request across the sign-in flow: asking for achievements or leaderboards while
 * signed out starts sign-in and records 1 or 2, and onConnected or onDisconnected replays that
 * request once and clears it. mGreeting and mShowSignIn hold the header state, and both setters
 * route through updateUi so the views follow them. Consent is checked on each start and again
 * after Terms resets it; a denial signs out and closes the screen.
 */
package com.fenviza.sobedesce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

public class MainActivity extends BaseGameActivity {

    String mGreeting = "";
    boolean mShowSignIn = true;

    /**
     * Pending request to replay after sign-in: 0 none, 1 achievements, 2 leaderboards. Any nonzero
     * value also keeps a repeated request from starting a second sign-in.
     */
    int afterLogin = 0;

    final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
    /**
     * Request code for the game screen; onActivityResult matches it to relaunch the quick-play
     * flow.
     */
    final int RC_GAME=1000;

    /**
     * Kept as a field so onActivityResult can replay its click.
     */
    Button btnquick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts the ads SDK; the completion callback does nothing, so nothing here waits for it.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) { }
                });


        TextView version = findViewById(R.id.credits);
        // Shows the version name prefixed with v, e.g. 1.2 becomes v1.2; if the package lookup
        // fails the label is left empty.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersion= pInfo.versionName;
            version.setText("v"+appVersion);

        } catch (PackageManager.NameNotFoundException e1) {
            version.setText("");
            e1.printStackTrace();
        }

        //Set up name and click actions
        btnquick = findViewById(R.id.btnQuick);
        btnquick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One intent is shared by both dialog buttons; each sets loadgame just before
                // launching, so the extra reflects the button pressed.
                final Intent intent=new Intent(MainActivity.this,Game.class);
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                // A saved game is stored as JSON under savegame2; with none, the game starts
                // directly with no loadgame extra.
                String savedGame = p.getString("savegame2", null);
                if(savedGame!=null){
                    Gson gson = new Gson();
                    SaveGame saveEx= gson.fromJson(savedGame,SaveGame.class);
                    // Only an unfinished saved game offers the continue-or-new choice; a finished
                    // one starts the game as if nothing was saved.
                    if(!saveEx.score.isOver()) {
                        AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
                        ad.setCancelable(true);
                        ad.setMessage(R.string.newGameContinueMsg);
                        ad.setTitle(R.string.newGameContinueTitle);
                        // The positive button continues the saved game (loadgame true), the
                        // negative one starts a new one (loadgame false).
                        ad.setPositiveButton(R.string.newGameContinueBtn2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                intent.putExtra("loadgame",true);
                                MainActivity.this.startActivityForResult(intent,RC_GAME);
                            }
                        });
                        ad.setNegativeButton(R.string.newGameContinueBtn1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                intent.putExtra("loadgame",false);
                                MainActivity.this.startActivityForResult(intent,RC_GAME);
                            }
                        });
                        ad.show();
                    }
                    else{
                        MainActivity.this.startActivityForResult(intent,RC_GAME);
                    }
                }
                else{
                    MainActivity.this.startActivityForResult(intent,RC_GAME);
                }
            }
        });
        Button btnQuit = findViewById(R.id.btnQuit);
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.finish();
            }
        });
        Button btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this,Instructions.class);
                MainActivity.this.startActivity(intent);
            }
        });
        final Button btnOptions = findViewById(R.id.btnOptions);
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this,SettingsActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignInButtonClicked();
            }
        });

        // Set the onClick listener for the sign out button.
        findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignOutButtonClicked();
            }
        });

        findViewById(R.id.btnAchievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowAchievementsRequested();
            }
        });

        findViewById(R.id.btnHighScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowLeaderboardsRequested();
            }
        });


        findViewById(R.id.btnTerms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any stored consent first so checkConsent asks again; a denial signs the
                // player out and closes the menu, while acceptance changes nothing here.
                ConsentHelper.resetConsent(MainActivity.this);
                ConsentHelper.checkConsent(MainActivity.this, new ConsentHelper.OnConsentListener() {
                    @Override
                    public void onConsentGiven() {
                    }

                    @Override
                    public void onConsentDenied() {
                        signOut();
                        finish();
                    }
                });
            }
        });


        //Load game progress from disk
        gplay.getInstance().mOutbox.loadLocal(this);

        // Shows the sign-in bar and an empty greeting until a connection callback changes them.
        updateUi();

    }



    /**
     * Pushes mGreeting and mShowSignIn into the views; exactly one of the sign-in and sign-out
     * bars is visible at a time. Only the greeting view is null-checked; the two bars are looked
     * up and used directly.
     */
    void updateUi() {
        TextView hello = findViewById(R.id.hello);
        if (hello != null) {
            hello.setText(mGreeting);
        }
        findViewById(R.id.sign_in_bar).setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.sign_out_bar).setVisibility(mShowSignIn ? View.GONE : View.VISIBLE);
    }

    public void setShowSignInButton(boolean show) {
        mShowSignIn = show;
        updateUi();
    }

    public void setGreeting(String greeting) {
        mGreeting = greeting;
        updateUi();
    }

    @Override
    public void onDisconnected() {
        setGreeting(getString(R.string.hello) + getString(R.string.anonymous_name));
        setShowSignInButton(true);
        if(afterLogin==1){
            onShowAchievementsRequested();
        }
        if(afterLogin==2){
            onShowLeaderboardsRequested();
        }
        afterLogin=0;
    }

    @Override
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        // Read before super.onConnected, which pushes the outbox and empties it.
        boolean pending = !gplay.getInstance().mOutbox.isEmpty();
        super.onConnected(googleSignInAccount);
        setShowSignInButton(false);

        // The greeting is filled in asynchronously once the current player loads; until then the
        // previous greeting stays.
        getPlayersClient().getCurrentPlayer()
        .addOnSuccessListener(new OnSuccessListener<com.google.android.gms.games.Player>() {
                    @Override
                    public void onSuccess(com.google.android.gms.games.Player player) {
                        if (player != null) {
                            setGreeting(getString(R.string.hello) +
                                    player.getDisplayName());
                        } else {
                            setGreeting(getString(R.string.hello) +
                                    getString(R.string.anonymous_name));
                        }
                    }
                });



        // Progress is pushed again, with a toast telling the user, only when the outbox held
        // unsent data before connecting.
        if(pending){
            pushAccomplishments();
            Toast.makeText(this,getString(R.string.your_progress_will_be_uploaded),Toast.LENGTH_LONG).show();
        }

        // Replays the request made before sign-in; now signed in, it opens the Games screen
        // directly, and the flag is then cleared so it runs once.
        if(afterLogin==1){
            onShowAchievementsRequested();
        }
        if(afterLogin==2){
            onShowLeaderboardsRequested();
        }
        afterLogin=0;
    }



    /**
     * Shows an alert dialog with a supplied message.
     *
     * @param message the alert message to be show
     */
    protected void showAlert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }



    // Called when the sign in button is clicked; starts the sign in flow.
    @Override
    public void onSignInButtonClicked() {
        startSignInIntent();
    }

    // Called when the user signs out.
    @Override
    public void onSignOutButtonClicked() {
        // The header switches to the anonymous greeting and sign-in bar straight after signing
        // out.
        signOut();
        setGreeting(getString(R.string.hello) + getString(R.string.anonymous_name));
        setShowSignInButton(true);

    }

    public void onShowAchievementsRequested() {
        // Signed in: opens the achievements screen once its intent is ready. Signed out: the first
        // request starts sign-in and records 1 so onConnected can reopen it; a request while
        // afterLogin is already set shows an alert instead.
        if (isSignedIn()) {
            getAchievementsClient().getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    startActivityForResult(intent, RC_UNUSED);
                }
            });
        }
        else{
            if(afterLogin==0){
                startSignInIntent();
                afterLogin=1;
            }
            else
            {
                showAlert(getString(R.string.achievements_not_available));
            }
        }
    }

    public void onShowLeaderboardsRequested() {
        // Same flow as achievements, for the all-time top-players leaderboard, recording 2 as the
        // pending request.
        if (isSignedIn()) {
            getLeaderboardsClient().getLeaderboardIntent(getString(R.string.leaderboard_top_players),LeaderboardVariant.TIME_SPAN_ALL_TIME).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    startActivityForResult(intent, RC_UNUSED);
                }
            });
        }
        else{
            if(afterLogin==0){
                startSignInIntent();
                afterLogin=2;
            }
            else
            {
                showAlert(getString(R.string.leaderboards_not_available));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A game that returns RESULT_OK triggers a simulated tap on quick play, so the saved-game
        // check and dialog run again for the next game. Every result, this one included, still
        // reaches the base class.
        if(requestCode == RC_GAME && resultCode == Activity.RESULT_OK){
            if(btnquick!=null) btnquick.performClick();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Consent is checked on every start; a denial signs out and finishes the activity.
        ConsentHelper.checkConsent(this, new ConsentHelper.OnConsentListener() {
            @Override
            public void onConsentGiven() {
            }

            @Override
            public void onConsentDenied() {
                signOut();
                finish();
            }
        });
    }
}
