/*
 * Static entry point that hands plugin loading to the PluginManager singleton.
 */
package app.plugin;

import android.content.Context;

public class PluginLauncher {

    public static boolean load(Context context, String plugins, Class mainActivityClass) {
		return PluginManager.getInstance().init(context, plugins, mainActivityClass);
    }

}
