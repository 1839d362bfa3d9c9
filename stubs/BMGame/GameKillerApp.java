/*
 * Stand-in for BMGame.GameKillerApp, an outside Application base class that no registry serves:
 * a plain Application. HuoApplication passes it an int it keeps.
 */
package BMGame;

import android.app.Application;

public class GameKillerApp extends Application {
    protected final int mode;

    public GameKillerApp(int mode) {
        this.mode = mode;
    }
}
