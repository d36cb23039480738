/*
 * Static helpers that turn write-off main-field settings into the key and field-path strings used
 * against a bill's entity metadata, which is read from EntityMetadataCache on each call. A
 * main-field value takes one of three forms: a plain dotted field path, a formula condition tagged
 * "@@B", or a plugin key tagged "@@C". getEntryKey sorts these forms and returns the primary-key
 * path ("id" or "entry.id") of the entity that holds the field. The other methods collect formula
 * variables, build "path as alias," select text, find the template type a record type inherits, or
 * strip a path down to its last segment; none of them keeps any state.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.formula.FormulaEngine;
import kd.mpscmm.mscommon.writeoff.business.engine.core.factory.WfPluginExtFactory;
import kd.mpscmm.mscommon.writeoff.common.consts.WriteoffTemplateTypeEnum;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

public class WfManualUtil {

    /**
     * Returns each formula variable as a path that can be queried. A variable on the bill header
     * stays bare, and one on an entry gets its parent's name as a prefix: for example, "qty" on
     * entry "billentry" becomes "billentry.qty". Since the result is a set, a variable used more
     * than once appears only once.
     */
    public static Set<String> getExpressionField(String billType, String wfMainField) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billType);
        CRCondition condition = SerializationUtils.fromJsonString(wfMainField, CRCondition.class);
        String[] columns = FormulaEngine.extractVariables(condition.getExpression());
        Set<String> fieldSet = new HashSet<>(12);
        for (String column : columns) {
            IDataEntityProperty property = dataEntityType.findProperty(column);
            String parent = property.getParent().getName();
            if (billType.equals(parent)) {
                fieldSet.add(column);
            } else {
                fieldSet.add(parent + "." + column);
            }
        }
        return fieldSet;
    }

    public static String getEntryKey(String entityNumber, String wfMainField, Long writeOffTypeEntyId) {
        // The text after "@@" tags the kind of main field: "B" is a formula and "C" is a
        // plugin-provided field. With no tag, the value is handled as a plain field path.
        String[] split = wfMainField.split("@@");
        if (split.length > 1 && "B".equals(split[1])) {// 是公式字段标记
            // The whole string, tag included, is handed on as it is.
            return getFormulaEntryKey(entityNumber, wfMainField);
        } else if (split.length > 1 && "C".equals(split[1])) {
            // 如果主字段是开发字段标记，则用其返回的主实体编号
            IWriteOffMainFieldCalPlugin mainFieldCal = WfPluginExtFactory.getWfMainFiledPlugin(split[0], writeOffTypeEntyId);
            String entry = mainFieldCal.mainFieldEntry();
            return entityNumber.equals(entry) ? "id" : entry + ".id";
        }
        return getFieldEntryKey(entityNumber, wfMainField);
    }

    /**
     * Only the first variable in the expression decides which entity is used. If it lives on an
     * entry, the result is "entry.id"; if it lives on the main entity, the result is "id".
     */
    private static String getFormulaEntryKey(String entityNumber, String wfMainField) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        CRCondition condition = SerializationUtils.fromJsonString(wfMainField, CRCondition.class);
        String[] columns = FormulaEngine.extractVariables(condition.getExpression());
        IDataEntityProperty property = dataEntityType.findProperty(columns[0]);
        String entryName = property.getParent().getName();
        if (!dataEntityType.getName().equals(entryName)) {
            return entryName + ".id";
        }
        return "id";
    }

    public static String getFieldEntryKey(String entityNumber, String wfMainField) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        String entryId = null;
        if (wfMainField != null) {
            // Everything before the last dot is taken as the entry path. For example,
            // "billentry.material" gives "billentry.id" and "a.b.c" gives "a.b.id".
            int lastPointIndex = wfMainField.lastIndexOf('.');
            if (lastPointIndex == -1) {
                // 主实体
                entryId = dataEntityType.getPrimaryKey().getName();
            } else {
                entryId = wfMainField.substring(0, lastPointIndex) + ".id";
            }
        } else {
            // A null main field falls back to the main entity's primary key, the same as a path
            // with no dot.
            entryId = dataEntityType.getPrimaryKey().getName();
        }
        return entryId;
    }

    public static WriteoffTemplateTypeEnum getWfTemplateType(String recordTypeName) {

        // inheritPath holds the id of the template entity this record type was built from. It is
        // resolved by id, and its name is then compared below.
        String inheritPath = EntityMetadataCache.getDataEntityType(recordTypeName).getInheritPath();
        if (inheritPath != null) {
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityTypeById(inheritPath);
            /*
             * 判断继承的模板是左右结构对冲分录还是上下结构对冲分录
             */
            if ("msmod_leftrighwfrecordtpl".equals(dataEntityType.getName())
                    || "msmod_leftrtamounttpl".equals(dataEntityType.getName())) {
                return WriteoffTemplateTypeEnum.TEMPLATE_LEFT_RIGHT;
            } else if ("msmod_updownwfrecordtpl".equals(dataEntityType.getName())
                    || "msmod_updownamounttpl".equals(dataEntityType.getName())) {
                return WriteoffTemplateTypeEnum.TEMPLATE_UP_DOWN;
            } else if ("msmod_mainassisttpl".equals(dataEntityType.getName())) {
                return WriteoffTemplateTypeEnum.TEMPLATE_MAIN_ASSIST;
            }
        }
        // The result is null when the type inherits nothing or inherits a template not listed
        // above, so callers must handle null.
        return null;
    }

    /**
     * Each field is written as "path as name,". The builder keeps a trailing comma after the last
     * field, and an empty set gives an empty builder.
     */
    public static StringBuilder addFormFields(Set<String> formFields, String entityNumber) {
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        Map<String, IDataEntityProperty> billAllFields = dataEntityType.getAllFields();
        StringBuilder selectFieldSb = new StringBuilder();

        for (String item : formFields) {
            IDataEntityProperty prop = billAllFields.get(item);
            IDataEntityType parentProp = prop.getParent();
            String field = getFieldPath(item, parentProp);
            selectFieldSb.append(field);
            selectFieldSb.append(" as ");
            selectFieldSb.append(item);
            selectFieldSb.append(",");
        }
        return selectFieldSb;
    }

    /**
     * Walks up through nested entries by recursion, adding each entry's name in front. For
     * example, "qty" on subentry "sub" inside entry "entry" becomes "entry.sub.qty". It stops at
     * the first parent that is not an EntryType.
     */
    private static String getFieldPath(String field, IDataEntityType parentProp) {
        // 判断分录，如果父亲是分录的对待为 分录名.属性名，如果为主实体，则不需要。
        if (parentProp instanceof EntryType) {
            field = parentProp.getName() + "." + field;
            return getFieldPath(field, parentProp.getParent());
        }
        return field;
    }

    /**
     * Keeps only the text after the last dot, so "billentry.qty" becomes "qty". Paths from
     * different entries that end in the same name collapse into one element.
     */
    public static Set<String> changeField(List <String> wfPluginFields){
        Set<String> changeFields = new HashSet<>(16);
        for (String field: wfPluginFields) {
            String[] changeField = field.split("\\.");
            changeFields.add(changeField[changeField.length-1]);
        }
        return changeFields;
    }

    /**
     * A value with no dot comes back unchanged.
     */
    public static String changeField(String wfPluginFields){
            String[] changeField = wfPluginFields.split("\\.");
            return changeField[changeField.length-1];
    }
}
