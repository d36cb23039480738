/*
 * A step that splits the run's bills into match groups and adds them to the execute context.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.action.impl;

import java.util.List;

import kd.mpscmm.mscommon.writeoff.business.engine.action.AbstractWriteOffAction;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffMatchGroup;

public abstract class AbstractBillGroupAction extends AbstractWriteOffAction {

    @Override
    protected void doAction() {
        getExecuteContext().addWriteOffGroups(getBillGroup());
    }

    protected abstract List<WriteOffMatchGroup> getBillGroup();

    protected boolean isSingle() {
        return getExecuteContext().isSingle();
    }
}
