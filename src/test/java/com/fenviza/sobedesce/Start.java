/*
 * Launches MainActivity and prints every non-empty text on its window, followed by the consent
 * dialog's texts if that dialog is showing.
 */
package com.fenviza.sobedesce;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app (MainActivity, the launcher) in Robolectric and prints the texts it shows. Not part of `mvn test`. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(menu.getWindow().getDecorView());
        // Only the most recently created dialog is printed, and only while it is showing.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) print(consent.getWindow().getDecorView());
    }

    static void print(View v) {
        // A view that is not visible is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        // Children are visited depth-first in child order, so the printed lines follow the layout
        // tree.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
