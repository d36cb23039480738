// Stand-in of the host platform: entity type metadata.
package kd.bos.dataentity.metadata;

import java.util.Map;

public interface IDataEntityType {
    String getName();
    IDataEntityType getParent();
    Map<String, IDataEntityProperty> getProperties();
}
