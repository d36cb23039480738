/*
 * The numerator of a share: the bill entity whose fields weigh the share, and its write-off fields.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WFFieldInfo;

/**
 * Holds the numerator side of one share, built by ShareRuleBillConfig from a single shareentry
 * row. It keeps the entity name, its weighing fields split from one comma string, and a
 * WFFieldInfo for the same entity. Instances are created only inside this package.
 */
public class NumeratorConfig {
    private final String billEntity;
    private final List<String> fieldList;
    private final WFFieldInfo wfFieldInfo;

    NumeratorConfig(String billEntity, List<String> fieldList, WFFieldInfo wfFieldInfo) {
        this.billEntity = billEntity;
        this.fieldList = fieldList;
        this.wfFieldInfo = wfFieldInfo;
    }

    /**
     * The split does no trimming, so "qty, amount" gives "qty" and " amount". An empty string
     * gives an immutable empty list, and any other input gives a fixed-size list.
     */
    static List<String> split(String fields) {
        return StringUtils.isEmpty(fields) ? Collections.emptyList() : Arrays.asList(fields.split(","));
    }

    public String getBillEntity() {
        return billEntity;
    }

    public List<String> getFieldList() {
        return fieldList;
    }

    public WFFieldInfo getWfFieldInfo() {
        return wfFieldInfo;
    }
}
