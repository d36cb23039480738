/*
 * The request of a write-off run; its class decides the run's mode (flow, manual or auto).
 */
package kd.mpscmm.mscommon.writeoff.business.engine.param;

public interface IWriteOffReqParam {
}
