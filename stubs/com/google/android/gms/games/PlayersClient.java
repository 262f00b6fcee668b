// Stand-in for Google Play services' PlayersClient under Robolectric; not the real library.
// The current player is named after the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final String name;

    PlayersClient(String name) {
        this.name = name;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(() -> name, null);
    }
}
