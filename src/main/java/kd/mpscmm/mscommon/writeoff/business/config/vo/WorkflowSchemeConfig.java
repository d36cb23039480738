/*
 * An approval-flow write-off scheme: the bill operations it acts on.
 */
package kd.mpscmm.mscommon.writeoff.business.config.vo;

import java.util.ArrayList;
import java.util.List;

public class WorkflowSchemeConfig {
    private final List<WorkflowBillOperateConfig> operateConfigs = new ArrayList<>(4);

    public List<WorkflowBillOperateConfig> getOperateConfigs() {
        return operateConfigs;
    }
}
