/*
 * Runs a manual or auto write-off request: loads its configs, the fields of its bills, then splits the picked rows into
 * match groups, which end in the context.
 */
package kd.mpscmm.mscommon.writeoff.business.engine;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.mpscmm.mscommon.writeoff.business.engine.action.impl.BillSelectFieldLoadAction;
import kd.mpscmm.mscommon.writeoff.business.engine.action.impl.ManualBillGroupAction;
import kd.mpscmm.mscommon.writeoff.business.engine.action.impl.ManualConfigLoadAction;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffMatchGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.AbstractManualReqParam;

public class WriteOffEngine {

    public static List<WriteOffMatchGroup> execute(WriteOffExecuteContext context) {
        new ManualConfigLoadAction().execute(context);
        AbstractManualReqParam reqParam = (AbstractManualReqParam) context.getReqParam();
        if (context.getConfigManager().getAllWriteOffTypeConfigs().isEmpty()
                || context.getConfigManager().getAllSchemeConfigs().isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("核销类型{0}或其方案未启用。", "WriteOffEngine_0",
                    "mpscmm-mscommon-writeoff", reqParam.getWfTypeId()));
        }
        new BillSelectFieldLoadAction().execute(context);
        new ManualBillGroupAction().execute(context);
        return context.getMatchGroupMap();
    }
}
