/*
 * Holds the URL pieces that NetworkManager joins as schema plus prefix plus host. They are mutable
 * statics, but NetworkManager reads the joined URLs only once, when it is constructed.
 */
package com.unity3d.player;

public class SLMConfig {
    public static String config_pre_url = "api.";
    public static String config_pre2_url = "mirror.";
    public static String config_1pre_url = "alt";
    public static String config_rpre_url = "g1";
    public static String config_rpre2_url = "api/g1";
    public static String config_suffix_url = "/";
    public static String config_url = "update-server.example";
    public static String config2_url = "backup-server.example/api";
    public static String schema = "https://";

}
