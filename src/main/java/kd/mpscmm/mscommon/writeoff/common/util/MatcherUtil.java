package kd.mpscmm.mscommon.writeoff.common.util;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;

public class MatcherUtil {
    // True when the property references base data whose entity carries a "masterid" field.
    public static boolean isUseMasterid(IDataEntityProperty p) {
        if (!(p instanceof BasedataProp)) {
            return false;
        }
        String base = ((BasedataProp) p).getBaseEntityId();
        return base != null && EntityMetadataCache.getDataEntityType(base).getProperties().containsKey("masterid");
    }
}
