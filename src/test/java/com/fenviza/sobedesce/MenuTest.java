/*
 * Tests MainActivity, the menu, on Robolectric: the consent dialog, sign-in state shown by the two
 * bars and the greeting, the achievement and leaderboard alerts after a failed sign-in, the terms
 * dialog, the navigation buttons, and sending the accomplishments outbox when a sign-in succeeds.
 * menu stores the consent choice before building the activity, answer returns a result to the
 * pending sign-in request, and idle and click run the main looper so dialog and result callbacks
 * finish before asserting. GameTest reuses menu and click. reset clears the shared outbox and the
 * static consent flag because both outlive a single test.
 */
package com.fenviza.sobedesce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void reset() {
        gplay.getInstance().mOutbox = new AccomplishmentsOutbox();
        // Static, so without this reset a consent given in one test would carry into the next.
        ConsentHelper.ConsentGiven = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity menu(boolean consent) {
        // Written before the activity is built so its onCreate sees the choice; false makes the
        // consent dialog appear.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("RGPD_CONSENT_V1", consent).commit();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during setup before any assertion.
        idle();
        return m;
    }

    // Answers the pending sign-in screen; a null name is a failed sign-in.
    static void answer(Activity a, String name) {
        ShadowActivity s = shadowOf(a);
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        // Sign-in is expected to be pending under request code 9001.
        assertEquals(9001, r.requestCode);
        s.receiveResult(r.intent, Activity.RESULT_OK,
                name == null ? null : new Intent().putExtra("authAccount", name));
        idle();
    }

    static MainActivity signedIn() {
        MainActivity m = menu(true);
        m.findViewById(R.id.sign_in_button).performClick();
        answer(m, "ana");
        return m;
    }

    static boolean signedInBars(MainActivity m) {
        boolean in = m.findViewById(R.id.sign_out_bar).getVisibility() == View.VISIBLE;
        // Exactly one of the two bars shows; every call checks this before reporting the state.
        assertEquals(in, m.findViewById(R.id.sign_in_bar).getVisibility() == View.GONE);
        return in;
    }

    static String hello(MainActivity m) {
        return ((TextView) m.findViewById(R.id.hello)).getText().toString();
    }

    static void click(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        // Lets the button's handlers run to completion.
        idle();
    }

    @Test
    public void versionLabel() {
        assertEquals("v1.8", ((TextView) menu(true).findViewById(R.id.credits)).getText().toString());
    }

    @Test
    public void consentDisagreeClosesAndAgreeIsStored() {
        MainActivity m = menu(false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Disagreeing closes the menu.
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(m.isFinishing());

        // The refusal was not stored, so a new menu asks again; agreeing keeps it open.
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        d = ShadowAlertDialog.getLatestAlertDialog();
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(m.isFinishing());
        assertTrue(ConsentHelper.ConsentGiven);

        Robolectric.buildActivity(MainActivity.class).setup();
        // With consent stored, a third menu shows no new dialog, so the latest dialog is still the
        // one answered.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void barsFollowSignIn() {
        MainActivity m = menu(true);
        assertFalse(signedInBars(m));
        assertEquals("Hello, guest", hello(m));

        m.findViewById(R.id.sign_in_button).performClick();
        // A failed sign-in leaves the bars signed out and shows an alert.
        answer(m, null);
        assertFalse(signedInBars(m));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        m.findViewById(R.id.sign_in_button).performClick();
        answer(m, "ana");
        assertTrue(signedInBars(m));
        assertEquals("Hello, ana", hello(m));

        m.findViewById(R.id.sign_out_button).performClick();
        idle();
        assertFalse(signedInBars(m));
        assertFalse(m.isSignedIn());
    }

    @Test
    public void achievementsAndLeaderboardsSignInThenAlert() {
        int[] buttons = {R.id.btnAchievements, R.id.btnHighScore};
        int[] alerts = {R.string.achievements_not_available, R.string.leaderboards_not_available};
        MainActivity m = menu(true);
        for (int i = 0; i < 2; i++) {
            m.findViewById(buttons[i]).performClick();
            answer(m, null);
            // After the failed sign-in nothing is launched; instead an alert with the matching
            // message must be among the dialogs shown.
            assertNull(shadowOf(m).getNextStartedActivityForResult());
            boolean shown = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                shown |= d.isShowing() && m.getString(alerts[i])
                        .equals(shadowOf((AlertDialog) d).getMessage().toString());
            }
            assertTrue(shown);
        }
    }

    @Test
    public void termsAsksAgainAndDisagreeSignsOut() {
        MainActivity m = signedIn();
        m.findViewById(R.id.btnTerms).performClick();
        // Disagreeing with the terms signs out and closes the menu.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(m.isSignedIn());
        assertTrue(m.isFinishing());
    }

    @Test
    public void quitHelpOptions() {
        MainActivity m = menu(true);
        m.findViewById(R.id.btnHelp).performClick();
        assertEquals(Instructions.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.btnOptions).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.btnQuit).performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void outboxPushedOnConnection() {
        MainActivity m = menu(true);
        AccomplishmentsOutbox o = gplay.getInstance().mOutbox;
        o.mWin1Game = true;
        // Progress queued before signing in is sent once the sign-in succeeds; afterwards the
        // outbox is empty and a toast says so.
        o.mWonGamesSteps = 2;
        m.findViewById(R.id.sign_in_button).performClick();
        answer(m, "ana");
        assertTrue(m.getAchievementsClient().isUnlocked(m.getString(R.string.achievement_won_1_game)));
        assertEquals(2, m.getAchievementsClient().getSteps(m.getString(R.string.achievement_won_100_games)));
        assertTrue(gplay.getInstance().mOutbox.isEmpty());
        assertEquals(m.getString(R.string.your_progress_will_be_uploaded), ShadowToast.getTextOfLatestToast());
    }
}
