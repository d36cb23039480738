/*
 * One step of a write-off run, run on the run's execute context.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.action;

import kd.mpscmm.mscommon.writeoff.business.config.manager.WriteOffConfigManager;
import kd.mpscmm.mscommon.writeoff.business.engine.WriteOffExecuteContext;

/**
 * execute stores the context on the instance and then calls doAction. doAction reaches the context
 * only through getExecuteContext or getConfigManager. Before execute runs, the context is null,
 * and one instance holds only one context at a time.
 */
public abstract class AbstractWriteOffAction {
    private WriteOffExecuteContext executeContext;

    public void execute(WriteOffExecuteContext executeContext) {
        // The context has to be set before doAction runs, because every getter a subclass uses
        // reads this field.
        this.executeContext = executeContext;
        doAction();
    }

    protected abstract void doAction();

    protected WriteOffExecuteContext getExecuteContext() {
        return executeContext;
    }

    protected WriteOffConfigManager getConfigManager() {
        return executeContext.getConfigManager();
    }
}
