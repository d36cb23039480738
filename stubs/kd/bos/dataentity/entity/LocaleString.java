// Stand-in of the host platform: localized text (single locale).
package kd.bos.dataentity.entity;

public class LocaleString {
    private final String value;
    public LocaleString(String value) { this.value = value; }
    public String getLocaleValue() { return value; }
    @Override public String toString() { return value; }
}
