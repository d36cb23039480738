/*
 * A shared bill of a share rule: its filter fields, the numerator it is shared by and the denominator match fields.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WFFieldInfo;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;

/**
 * Built by ShareRuleConfig from one shareentry row. It takes the row's bill type and parses its
 * filter with WriteOffBillConfig.filterFields. From the num* columns it builds the numerator, and
 * from denomsrcfields it builds the denominator match. All four fields are set once, in the
 * constructor.
 */
public class ShareRuleBillConfig {
    private final String billType;
    private final List<String> fieldList;
    private final NumeratorConfig numerator;
    private final DenomBillMatchConfig denomMatchConfigs;

    ShareRuleBillConfig(DynamicObject row) {
        billType = row.getString("billtype");
        fieldList = WriteOffBillConfig.filterFields(row.getString("filter"));
        // The one numbillentity value names both the numerator bill and the entity of its
        // WFFieldInfo. This way the weighing fields and the calc and main fields are read from the
        // same bill.
        String numEntity = row.getString("numbillentity");
        numerator = new NumeratorConfig(numEntity, NumeratorConfig.split(row.getString("numfields")),
                new WFFieldInfo(numEntity, row.getString("numcalcfield"), row.getString("nummainfield")));
        String denomFields = row.getString("denomsrcfields");
        // An empty denomsrcfields gives null rather than an empty config, so readers of
        // getDenomMatchConfigs must check for null. A value of "srcbillid,srcentryid" gives a
        // config with two source fields.
        denomMatchConfigs = StringUtils.isEmpty(denomFields) ? null : new DenomBillMatchConfig(NumeratorConfig.split(denomFields));
    }

    public String getBillType() {
        return billType;
    }

    public List<String> getFieldList() {
        return fieldList;
    }

    public NumeratorConfig getNumerator() {
        return numerator;
    }

    public DenomBillMatchConfig getDenomMatchConfigs() {
        return denomMatchConfigs;
    }
}
