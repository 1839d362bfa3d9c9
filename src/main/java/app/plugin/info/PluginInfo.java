/*
 * Holds one plugin entry that Gson fills from the JSON plugin map. type decides how PluginManager
 * loads the plugin, and dexPath is assigned locally rather than parsed.
 */
package app.plugin.info;

public class PluginInfo {
    /**
     * transient, so Gson neither reads nor writes this field; PluginManager sets it to the plugin
     * file's absolute path.
     */
    private transient String dexPath;
    private String code;
    private String pluginName;
    private String updateDesc;
    private String url;
    private float version;
    private String sign;
    private String md5;
    /**
     * Below 100 the plugin is skipped, 100–199 joins the first chain and 200 and up joins the
     * second. It is also the sort key, so lower types load first.
     */
    private int type;
    private int hasSo;

    @Override
    public String toString() {
        // Prints every field, including sign and md5, with snake-case labels that differ from the
        // field names.
        return "SdkPluginInfo{" +
                "dexPath='" + dexPath + '\'' +
                ", code='" + code + '\'' +
                ", plugin_name='" + pluginName + '\'' +
                ", update_desc='" + updateDesc + '\'' +
                ", url='" + url + '\'' +
                ", version=" + version +
                ", sign='" + sign + '\'' +
                ", md5='" + md5 + '\'' +
                ", type=" + type +
                ", has_so=" + hasSo +
                '}';
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setHasSo(int hasSo) {
        this.hasSo = hasSo;
    }

    public int getHasSo() {
        return hasSo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }


    public void setVersion(float version) {
        this.version = version;
    }

    public float getVersion() {
        return version;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String plugin_name) {
        this.pluginName = plugin_name;
    }

    public String getDexPath() {
        return dexPath;
    }

    public void setDexPath(String dexPath) {
        this.dexPath = dexPath;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
