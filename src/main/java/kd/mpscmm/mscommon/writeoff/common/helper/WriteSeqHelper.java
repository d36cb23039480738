/*
 * Returns a newly generated global long id as a decimal string.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import kd.bos.db.DB;

public class WriteSeqHelper {
    public static String getSeq() {
        return String.valueOf(DB.genGlobalLongId());
    }
}
