// Stand-in of the host platform: main (head) entity type.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.FieldProp;

public class MainEntityType implements IDataEntityType {
    private final String name;
    private final Map<String, IDataEntityProperty> props = new LinkedHashMap<>();
    final List<EntryType> entries = new ArrayList<>();
    private String inheritPath;
    private String id;
    private LocaleString displayName;

    public MainEntityType(String name) {
        this.name = name;
        this.displayName = new LocaleString(name);
        new FieldProp("id", this, "id");
    }
    public String getName() { return name; }
    public IDataEntityType getParent() { return null; }
    public Map<String, IDataEntityProperty> getProperties() { return props; }

    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = new LinkedHashMap<>();
        collect(props, entries, all);
        return all;
    }
    private static void collect(Map<String, IDataEntityProperty> p, List<EntryType> es, Map<String, IDataEntityProperty> all) {
        for (Map.Entry<String, IDataEntityProperty> e : p.entrySet())
            if (es.stream().noneMatch(x -> x.getName().equals(e.getKey()))) all.putIfAbsent(e.getKey(), e.getValue());
        for (EntryType et : es) collect(et.getProperties(), et.entries, all);
    }
    public IDataEntityProperty findProperty(String name) {
        return name == null ? null : getAllFields().get(name.substring(name.lastIndexOf('.') + 1));
    }
    public IDataEntityProperty getPrimaryKey() { return props.get("id"); }
    public String getInheritPath() { return inheritPath; }
    public void setInheritPath(String inheritPath) { this.inheritPath = inheritPath; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public LocaleString getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = new LocaleString(displayName); }
}
