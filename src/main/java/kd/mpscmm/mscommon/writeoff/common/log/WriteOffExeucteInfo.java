/*
 * An empty class: it declares no fields, constructors or methods.
 */
package kd.mpscmm.mscommon.writeoff.common.log;

public class WriteOffExeucteInfo {
}
