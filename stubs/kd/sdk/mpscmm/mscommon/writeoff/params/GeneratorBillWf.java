// Stand-in of the write-off extension SDK:  a bill generated for automatic write-off.
package kd.sdk.mpscmm.mscommon.writeoff.params;

import kd.bos.dataentity.entity.DynamicObject;

public class GeneratorBillWf {
    private final String key;
    private final DynamicObject bill;

    public GeneratorBillWf(String key, DynamicObject bill) {
        this.key = key;
        this.bill = bill;
    }

    public String getKey() { return key; }

    public DynamicObject getBill() { return bill; }
}
