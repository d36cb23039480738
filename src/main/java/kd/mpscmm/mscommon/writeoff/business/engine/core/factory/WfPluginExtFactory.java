/*
 * Extension plugins that a write-off type's configs name by class: main-field calculation plugins (one instance per class
 * and bill config row), and the fields that each bill's main field needs before the run loads its rows.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.common.util.MapUtils;
import kd.mpscmm.mscommon.writeoff.common.util.WfManualUtil;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

public class WfPluginExtFactory {
    private static final Map<String, IWriteOffMainFieldCalPlugin> MAIN_FIELD_PLUGINS = new ConcurrentHashMap<>(16);

    public static IWriteOffMainFieldCalPlugin getWfMainFiledPlugin(String className, Long writeOffTypeEntyId) {
        return MAIN_FIELD_PLUGINS.computeIfAbsent(className + "@" + writeOffTypeEntyId, key -> {
            try {
                return (IWriteOffMainFieldCalPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new KDBizException(ResManager.loadKDString("核销主字段插件{0}无法创建。", "WfPluginExtFactory_0",
                        "mpscmm-mscommon-writeoff", className));
            }
        });
    }

    /**
     * The calculation plugin of a bill's main field: the named plugin for "@@C", else one that needs the field itself or a
     * formula's variables and whose entry is the one holding them.
     */
    public static IWriteOffMainFieldCalPlugin getMainFieldCalPlugin(String billType, String wfMainField, Long writeOffTypeEntyId) {
        String[] split = wfMainField.split("@@");
        if (split.length > 1 && "C".equals(split[1])) {
            return getWfMainFiledPlugin(split[0], writeOffTypeEntyId);
        }
        List<String> needFields = split.length > 1 && "B".equals(split[1])
                ? new ArrayList<>(WfManualUtil.getExpressionField(billType, wfMainField)) : Collections.singletonList(wfMainField);
        String entryKey = WfManualUtil.getEntryKey(billType, wfMainField, writeOffTypeEntyId);
        return new IWriteOffMainFieldCalPlugin() {
            @Override
            public List<String> calNeedFields() {
                return needFields;
            }

            @Override
            public String mainFieldEntry() {
                return "id".equals(entryKey) ? billType : entryKey.substring(0, entryKey.length() - ".id".length());
            }
        };
    }

    /**
     * Per bill entity: the id path of the rows holding its main field, and the fields its main field needs.
     */
    public static Map<String, Set<String>> getPrePareFieldMap(WriteOffTypeConfig typeConfig) {
        Map<String, Set<String>> fieldMap = new HashMap<>(8);
        for (WriteOffBillConfig billConfig : typeConfig.getBillConfigs()) {
            String billType = billConfig.getBillType();
            String mainField = billConfig.getWfMainField();
            if (StringUtils.isEmpty(mainField)) {
                continue;
            }
            Set<String> fields = MapUtils.mapGetSetValue(fieldMap, billType);
            fields.add(WfManualUtil.getEntryKey(billType, mainField, billConfig.getEntryId()));
            fields.addAll(getMainFieldCalPlugin(billType, mainField, billConfig.getEntryId()).calNeedFields());
        }
        return fieldMap;
    }
}
