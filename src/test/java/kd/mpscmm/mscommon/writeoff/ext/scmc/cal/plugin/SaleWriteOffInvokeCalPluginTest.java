/*
 * Checks that SaleWriteOffInvokeCalPlugin.afterWfRecordStrategy hands stored ar_verifyrecord
 * write-off records to CalBizService. The Services helper from PluginTestSupport captures each
 * service call by name and arguments. Sales kit parents are expected to be dropped, and a batch
 * that this leaves empty is expected to make no call at all.
 */
package kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin;

import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_OUT_RED_FLUSH;
import static kd.mpscmm.mscommon.writeoff.common.consts.WriteOffTypeIdConst.HXLB_SALE;
import static kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class SaleWriteOffInvokeCalPluginTest {
    private static final MainEntityType REC = recordType("ar_verifyrecord");
    private final SaleWriteOffInvokeCalPlugin plugin = new SaleWriteOffInvokeCalPlugin();

    /**
     * Stores the record before the plugin runs. The assertions then compare the plugin's array
     * with these very objects, which this DynamicObject matches by identity because it does not
     * override equals.
     */
    private static DynamicObject stored(Long wfType, String productType) {
        DynamicObject r = record(REC, wfType, id(), "producttype", productType);
        BusinessDataServiceHelper.store("ar_verifyrecord", r);
        return r;
    }

    @Test
    void sendsTheReloadedRecordsToCal() {
        Services s = new Services(false);
        DynamicObject a = stored(HXLB_SALE, "kitchild"), b = stored(HXLB_OUT_RED_FLUSH, null);
        plugin.afterWfRecordStrategy(List.of(a, b));
        assertEquals(List.of("CalBizService"), s.names());
        // Argument 1 is the fixed key SALEWRITEOFF and argument 2 the record array, kept in input
        // order, a then b.
        assertEquals("SALEWRITEOFF", s.args("CalBizService", 0)[1]);
        assertArrayEquals(new DynamicObject[] { a, b }, (DynamicObject[]) s.args("CalBizService", 0)[2]);
    }

    @Test
    void leavesSalesKitParentsOut() {
        Services s = new Services(false);
        DynamicObject parent = stored(HXLB_SALE, "kitparent");
        plugin.afterWfRecordStrategy(List.of(parent));
        assertEquals(List.of(), s.names());
        // The second call adds a kit parent of the out red flush type. Only the sales-type parent
        // is left out, so redParent alone reaches the first recorded CalBizService call.
        DynamicObject redParent = stored(HXLB_OUT_RED_FLUSH, "kitparent");
        plugin.afterWfRecordStrategy(List.of(parent, redParent));
        assertArrayEquals(new DynamicObject[] { redParent }, (DynamicObject[]) s.args("CalBizService", 0)[2]);
    }
}
