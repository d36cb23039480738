/*
 * One match condition: a source field equals a target field. The property types are resolved from the bills' metadata
 * and are null when a field is not found.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;

public class MatchConditionConfig {
    private final String srcBillFieldKey;
    private final String targetBillFieldKey;
    private final IDataEntityProperty srcPropType;
    private final IDataEntityProperty tgtPropType;

    MatchConditionConfig(String srcBillType, String srcBillFieldKey, String targetBillType, String targetBillFieldKey) {
        this.srcBillFieldKey = srcBillFieldKey;
        this.targetBillFieldKey = targetBillFieldKey;
        this.srcPropType = EntityMetadataCache.getDataEntityType(srcBillType).findProperty(srcBillFieldKey);
        this.tgtPropType = EntityMetadataCache.getDataEntityType(targetBillType).findProperty(targetBillFieldKey);
    }

    public String getSrcBillFieldKey() {
        return srcBillFieldKey;
    }

    public String getTargetBillFieldKey() {
        return targetBillFieldKey;
    }

    public IDataEntityProperty getSrcPropType() {
        return srcPropType;
    }

    public IDataEntityProperty getTgtPropType() {
        return tgtPropType;
    }
}
