// Stand-in of the host platform: extension point proxy (holds the default plugin only).
package kd.bos.extplugin;

public class PluginProxy<T> {
    private final T defaultPlugin;
    private final String extPointName;

    private PluginProxy(T defaultPlugin, String extPointName) {
        this.defaultPlugin = defaultPlugin;
        this.extPointName = extPointName;
    }
    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPointName) {
        return new PluginProxy<>(defaultPlugin, extPointName);
    }
    /**
     * No extension plugins are loaded, unlike the platform, which collects those registered for
     * extPointName.
     */
    public static <T> PluginProxy<T> create(Class<T> type, String extPointName) {
        return new PluginProxy<>(null, extPointName);
    }
    public T getDefaultPlugin() { return defaultPlugin; }
    public String getExtPointName() { return extPointName; }
}
