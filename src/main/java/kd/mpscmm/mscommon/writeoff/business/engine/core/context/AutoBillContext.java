/*
 * Bills generated for automatic write-off in one write-off type, by their key.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.sdk.mpscmm.mscommon.writeoff.params.GeneratorBillWf;

/**
 * Keeps generated bills under the key each GeneratorBillWf carries, in the order they were first
 * added. The constructor takes a type config but stores nothing from it.
 */
public class AutoBillContext {
    private final Map<String, DynamicObject> autoBillHeadMapping = new LinkedHashMap<>(16);

    public AutoBillContext(WriteOffTypeConfig typeConfig) {
    }

    public void addAutoBill(List<GeneratorBillWf> generateBills) {
        for (GeneratorBillWf bill : generateBills) {
            // A repeated key replaces the stored bill, while the key keeps its first position in
            // iteration order, as LinkedHashMap does.
            autoBillHeadMapping.put(bill.getKey(), bill.getBill());
        }
    }

    /**
     * Returns the live map, so changes by the caller show up here.
     */
    public Map<String, DynamicObject> getAutoBillHeadMapping() {
        return autoBillHeadMapping;
    }
}
