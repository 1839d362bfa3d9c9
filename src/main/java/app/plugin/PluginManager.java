/*
 * Loads plugin code packages described by a JSON map. init records the host class, sets up logging
 * and parses the JSON into PluginInfo entries by key. It orders the keys by type and points each
 * entry at a file under a "ylsdkv8" directory in the app's data directory. Types below 100 are
 * skipped; types 100–199 and types 200 and up are each loaded as a chain, where every load
 * receives the plugin loaded before it in the same range. The host class is then reached by
 * reflection, both to hand over the last plugin's class loader and to resolve host classes by
 * name, so init must run first.
 */
package app.plugin;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenrotor.dl.dl.internal.LoadedPlugin;
import com.zenrotor.dl.dl.internal.PluginLoader;

import app.plugin.info.PluginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PluginManager {
    public static final String LOG_TAG = "ylsdkv8";
    /**
     * Set only by init; before that the host-class lookups have no class to reflect on.
     */
    private Class hostClass;

    private static class InstanceHolder {
        public static final PluginManager INSTANCE = new PluginManager();
    }

    public Class getHostClass() {
        return hostClass;
    }

    public static PluginManager getInstance() {
        return PluginManager.InstanceHolder.INSTANCE;
    }

    private PluginManager() {
    }

    public Class getHostServiceClass(String clsName) {
        // Calls the named static method on the host class by reflection and returns its result as
        // a Class.
        return ReflectUtils.reflect(hostClass).method("getHostServiceClassByName", clsName).get();
    }

    public Class getHostActivityClass(String clsName) {
        return ReflectUtils.reflect(hostClass).method("getHostActivityClassByName", clsName).get();
    }

    /**
     * @param mainActivityClass 宿主类
     */
    public boolean init(Context context, String plugins, Class mainActivityClass) {
        this.hostClass = mainActivityClass;
        Utils.init(context);
        LogUtils.getConfig().setGlobalTag(LOG_TAG).setBorderSwitch(false).setLogHeadSwitch(false);
        checkLogSwitch();
        // Logs which class loader this class itself was loaded from.
        LogUtils.e("dl-classLoader=" + getClass().getClassLoader());
        Map<String, PluginInfo> pluginInfoMap;
        try {
            // Each key of the JSON object is also used as the plugin's file name. Malformed JSON
            // returns false before any plugin is touched.
            pluginInfoMap = new Gson().fromJson(plugins, new TypeToken<Map<String, PluginInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
        List<String> orderedKeys = sortByPriority(pluginInfoMap);
        String pluginDir = "ylsdkv8";
        // The parent of getFilesDir is the app's private data directory, so files are read from
        // <data dir>/ylsdkv8/<key>.
        File parentDir = context.getFilesDir().getParentFile();
        File f = new File(parentDir, pluginDir);

        LoadedPlugin tigerPlugin = null;
        LoadedPlugin linkPlugin = null;

        for (String key : orderedKeys) {
            PluginInfo pluginInfo = pluginInfoMap.get(key);
            // dexPath is transient and never comes from JSON, so it is filled in here before
            // loading.
            pluginInfo.setDexPath(new File(f, key).getAbsolutePath());

            if (pluginInfo.getType() < 100) {
                // 类型小于100的插件不加载
            } else if (pluginInfo.getType() >= 100 && pluginInfo.getType() < 200) {

                linkPlugin = PluginLoader.getInstance(context).loadPlugin(pluginInfo, linkPlugin);

                LogUtils.d("添加一个插件宿主插件：" + linkPlugin.classLoader);

                LogUtils.d("宿主插件的父classloader：" + linkPlugin.classLoader.getParent());
            } else {

                tigerPlugin = PluginLoader.getInstance(context).loadPlugin(pluginInfo, tigerPlugin);
                LogUtils.d("添加一个插件：" + tigerPlugin.classLoader);
            }
        }
        // 所有插件已经加载完成
        LogUtils.d("加载完所有插件");
        // Invokes initHostLinkPlugin on the host class with the class loader of the last plugin of
        // type 200 or above; without such a plugin there is none to hand over, and init fails.
        if (tigerPlugin == null) {
            return false;
        }
        ReflectUtils.reflect(hostClass).method("initHostLinkPlugin", tigerPlugin.classLoader);
        return true;
    }

    /**
     * 插件加载顺序
     *
     * @param pluginMaps 插件信息
     * @return 加载优先级
     */
    private List<String> sortByPriority(final Map<String, PluginInfo> pluginMaps) {
        // The keys in ascending type order, so lower types load first; plugins of the same type
        // all stay, in the map's order.
        List<String> orderedPlugins = new ArrayList<>(pluginMaps.keySet());
        Collections.sort(orderedPlugins, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(pluginMaps.get(a).getType(), pluginMaps.get(b).getType());
            }
        });
        return orderedPlugins;
    }

    private void checkLogSwitch() {
        // Logging is switched on only when the activity named here exists on the device; otherwise
        // it stays off.
        if (ActivityUtils.isActivityExists("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity")) {
            Log.e("zenrotorV8", "log is open11!");
            LogUtils.getConfig().setLogSwitch(true);
        } else {
            LogUtils.getConfig().setLogSwitch(false);
        }
    }
}
