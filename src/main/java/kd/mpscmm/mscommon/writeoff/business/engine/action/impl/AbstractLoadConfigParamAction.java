/*
 * A step that loads the configs a request of type T needs into the config manager.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.action.impl;

import kd.mpscmm.mscommon.writeoff.business.engine.action.AbstractWriteOffAction;
import kd.mpscmm.mscommon.writeoff.business.engine.param.IWriteOffReqParam;

public abstract class AbstractLoadConfigParamAction<T extends IWriteOffReqParam> extends AbstractWriteOffAction {

    @Override
    protected void doAction() {
        loadConfig();
    }

    protected abstract void loadConfig();

    @SuppressWarnings("unchecked")
    protected T getReqParam() {
        return (T) getExecuteContext().getReqParam();
    }
}
