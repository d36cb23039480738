// Stand-in of the host platform: property metadata.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();
    IDataEntityType getParent();
    LocaleString getDisplayName();
}
