/*
 * WFTYPE_SALOUT reuses the id of HXLB_SALE, so both are 1002.
 */
package kd.mpscmm.mscommon.writeoff.common.consts;

public class WriteOffTypeObjConst {
    public static final Long WFTYPE_SALOUT = WriteOffTypeIdConst.HXLB_SALE;
}
