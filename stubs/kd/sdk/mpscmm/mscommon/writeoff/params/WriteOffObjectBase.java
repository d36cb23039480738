// Stand-in of the write-off extension SDK:  base of write-off objects.
package kd.sdk.mpscmm.mscommon.writeoff.params;

public abstract class WriteOffObjectBase {
}
