/*
 * Checks the texts that FormLang, NounLang and TaskLang build, each a fixed Chinese template
 * filled from its arguments. The assertions show which argument feeds each slot: an entity type's
 * display name, a number, a row list, the name field of bill objects, a plugin class's simple name
 * or a route key.
 */
package kd.mpscmm.mscommon.writeoff.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.WriteBackBillByPlugin;

class LangMessagesTest {

    @Test
    void formMessagesFillTheirSlotsFromTheArguments() {
        MainEntityType type = new MainEntityType("bd_material");
        type.setDisplayName("物料");
        assertEquals("物料【M001】已被禁用，无法启用该数据。", FormLang.dataNotEnable(new FieldProp("material", type, "物料"), "M001"));
        assertEquals("物料【M002】引用了当前数据，无法禁用该数据。", FormLang.refDataEnable(type, "M002"));
        assertEquals("费用分摊不支持物料", FormLang.feeShareNotSupport(new FieldProp("material", type, "物料")));
        // Row numbers 2 and 5 are joined with a comma and a space.
        assertEquals("分摊标准前置条件第2, 5行，“条件过滤”不能为空。", FormLang.filterConditionNotAllowNull(List.of(2, 5)));
        DynamicObject num = new DynamicObject(type);
        num.set("name", "出库单");
        DynamicObject dem = new DynamicObject(type);
        dem.set("name", "应收单");
        // The two bills are named by their name field, source bill first.
        assertEquals("请配置分摊标准前置条件第3行，出库单到应收单的匹配条件。", FormLang.plsConfigSrcToTgtBillMatchEntry(3, num, dem));
        assertEquals("没有添加核销快照。", FormLang.addSnapshotSucess(List.of()));
        // An empty snapshot list and a list holding one write-off object give different messages.
        assertEquals("添加核销快照成功。", FormLang.addSnapshotSucess(List.of(new WriteOffObject("im_saloutbill", num, "billentry", BigDecimal.ONE))));
    }

    @Test
    void nounLabelsNameThePluginClassAndTheMainField() {
        assertEquals("扩展插件过滤【WriteBackBillByPlugin】", NounLang.extFilter(WriteBackBillByPlugin.class));
        assertEquals("核销主字段(material)", NounLang.mainField("material"));
    }

    @Test
    void taskNamesTranslateTheRouteAndNameThePlugin() {
        assertEquals("单据反写-【财务库】", TaskLang.writeBack("fi"));
        // Only known route keys get a label: fi gets one, while SCM in upper case yields the text
        // null.
        assertEquals("单据反写-【null】", TaskLang.writeBack("SCM"));
        assertEquals("执行插件-【WriteBackBillByPlugin】", TaskLang.executePlugin(WriteBackBillByPlugin.class));
    }
}
