// Stand-in of the host platform: entry (child table) type; registers itself with its parent type.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.FieldProp;

public class EntryType implements IDataEntityType {
    private final String name;
    private final IDataEntityType parent;
    private final Map<String, IDataEntityProperty> props = new LinkedHashMap<>();
    final List<EntryType> entries = new ArrayList<>();

    public EntryType(String name, IDataEntityType parent) {
        this.name = name;
        this.parent = parent;
        if (parent instanceof MainEntityType m) m.entries.add(this);
        else if (parent instanceof EntryType e) e.entries.add(this);
        if (parent != null) new FieldProp(name, parent, name);
    }
    public String getName() { return name; }
    public IDataEntityType getParent() { return parent; }
    public Map<String, IDataEntityProperty> getProperties() { return props; }
}
