// Stand-in of the host platform: a reference (base data) field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public class BasedataProp extends FieldProp {
    private final String baseEntity;
    public BasedataProp(String name, IDataEntityType parent, String displayName, String baseEntity) {
        super(name, parent, displayName);
        this.baseEntity = baseEntity;
    }
    public String getBaseEntityId() { return baseEntity; }
}
