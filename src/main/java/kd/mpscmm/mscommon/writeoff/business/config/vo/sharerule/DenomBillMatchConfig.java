/*
 * The source fields that match a numerator bill to its denominator bills.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo.sharerule;

import java.util.List;

public class DenomBillMatchConfig {
    private final List<String> srcConfigs;

    DenomBillMatchConfig(List<String> srcConfigs) {
        this.srcConfigs = srcConfigs;
    }

    public List<String> getSrcConfigs() {
        return srcConfigs;
    }
}
