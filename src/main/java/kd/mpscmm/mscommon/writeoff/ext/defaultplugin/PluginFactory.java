/*
 * Keeps the write-off execution context given to its constructor in a final field.
 */
package kd.mpscmm.mscommon.writeoff.ext.defaultplugin;

import kd.mpscmm.mscommon.writeoff.business.engine.WriteOffExecuteContext;

public class PluginFactory {
    private final WriteOffExecuteContext ctx;

    public PluginFactory(WriteOffExecuteContext ctx) {
        this.ctx = ctx;
    }
}
