/*
 * Fixed ids of the write-off types, kept as boxed Long values that other code, such as
 * AbstractWriteBackBillByMService, matches against a record's type id.
 */
package kd.mpscmm.mscommon.writeoff.common.consts;

// Ids of the write-off types (HXLB = write-off category).
public class WriteOffTypeIdConst {
    /**
     * These ids are boxed, so compare them with equals, not ==.
     */
    public static final Long HXLB_PUR = 1001L;
    public static final Long HXLB_SALE = 1002L;
    public static final Long HXLB_PRODUCT_OM = 1003L;
    public static final Long HXLB_PUR_RED_FLUSH = 1004L;
    public static final Long HXLB_PURRECEIVE = 1005L;
    public static final Long HXLB_OUT_RED_FLUSH = 1006L;
    public static final Long HXLB_REVCF_RED_FLUSH = 1007L;
    public static final Long HXLB_OM_PUR = 1008L;
    public static final Long HXLB_INVOICE_RED_FLUSH = 1009L;
}
