// Stand-in of the host platform: a field property; registers itself in its parent's properties.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class FieldProp implements IDataEntityProperty {
    private final String name;
    private final IDataEntityType parent;
    private final LocaleString displayName;

    public FieldProp(String name, IDataEntityType parent, String displayName) {
        this.name = name;
        this.parent = parent;
        this.displayName = new LocaleString(displayName);
        if (parent != null) parent.getProperties().put(name, this);
    }
    public String getName() { return name; }
    public IDataEntityType getParent() { return parent; }
    public LocaleString getDisplayName() { return displayName; }
}
