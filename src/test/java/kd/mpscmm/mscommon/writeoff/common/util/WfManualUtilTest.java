/*
 * Checks WfManualUtil's field helpers against a registered bill wu_bill: billno on the header, qty
 * in entry billentry and lot in subentry below it. A template entity and a record entity that
 * inherits it are also registered. The tests cover which id key a main field maps to, how
 * expression fields become query paths, and how the template type is found.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteoffTemplateTypeEnum;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

class WfManualUtilTest {
    public static class EntryPlugin implements IWriteOffMainFieldCalPlugin {
        public List<String> calNeedFields() {
            return List.of("billentry.qty");
        }

        public String mainFieldEntry() {
            return "billentry";
        }
    }

    /**
     * Runs once before all tests. The record's inherit path "tpl-1" is the template's id, which
     * links wu_record to msmod_updownwfrecordtpl.
     */
    @BeforeAll
    static void metadata() {
        BillEntityType bill = new BillEntityType("wu_bill");
        new FieldProp("billno", bill, "billno");
        EntryType entry = new EntryType("billentry", bill);
        new FieldProp("qty", entry, "qty");
        new FieldProp("lot", new EntryType("subentry", entry), "lot");
        EntityMetadataCache.register(bill);
        MainEntityType template = new MainEntityType("msmod_updownwfrecordtpl");
        template.setId("tpl-1");
        EntityMetadataCache.register(template);
        MainEntityType record = new MainEntityType("wu_record");
        record.setInheritPath("tpl-1");
        EntityMetadataCache.register(record);
    }

    @Test
    void entryKeyFollowsTheKindOfMainField() {
        assertEquals("billentry.id", WfManualUtil.getEntryKey("wu_bill", "billentry.qty", 1L));
        assertEquals("id", WfManualUtil.getEntryKey("wu_bill", "billno", 1L));
        assertEquals("billentry.id", WfManualUtil.getEntryKey("wu_bill", "{\"expression\":\"qty * 2 + billno\"}@@B", 1L));
        assertEquals("id", WfManualUtil.getEntryKey("wu_bill", "{\"expression\":\"billno\"}@@B", 1L));
        assertEquals("billentry.id", WfManualUtil.getEntryKey("wu_bill", EntryPlugin.class.getName() + "@@C", 1L));
        assertEquals("id", WfManualUtil.getFieldEntryKey("wu_bill", null));
    }

    /**
     * Expression fields get their entry path, while header fields stay plain. lot, two entries
     * deep, gets its full path and an alias with a trailing comma. changeField keeps the last
     * segment, so both paths collapse to one qty.
     */
    @Test
    void fieldsBecomeQueryPaths() {
        assertEquals(Set.of("billentry.qty", "billno"), WfManualUtil.getExpressionField("wu_bill", "{\"expression\":\"qty > 0 and billno != ''\"}"));
        assertEquals("billentry.subentry.lot as lot,", WfManualUtil.addFormFields(Set.of("lot"), "wu_bill").toString());
        assertEquals(Set.of("qty"), WfManualUtil.changeField(List.of("billentry.qty", "subentry.qty")));
    }

    /**
     * wu_bill inherits from no template, so its type is null.
     */
    @Test
    void templateTypeComesFromTheInheritedTemplate() {
        assertEquals(WriteoffTemplateTypeEnum.TEMPLATE_UP_DOWN, WfManualUtil.getWfTemplateType("wu_record"));
        assertNull(WfManualUtil.getWfTemplateType("wu_bill"));
    }
}
