// Stand-in for Google Play services' GoogleSignInAccount under Robolectric; not the real library.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }
}
