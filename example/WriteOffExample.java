/*
 * The host's part of a write-off run on a JSON data file: registers its entities, rows, SQL tables and services with the
 * stand-ins, runs a manual and an auto request, calls the plugin hooks on its write-off records and prints the results.
 */
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffBillConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.WriteOffEngine;
import kd.mpscmm.mscommon.writeoff.business.engine.WriteOffExecuteContext;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.KITWriteOffGeneratePlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.ReWriteBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.WriteBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.WriteBackVerifyStatusPlugin;

/**
 * Keeps the parsed data file in a static field so that step and RecordingService.isCQConfig can
 * read it; main must parse the file before either of them runs.
 */
public class WriteOffExample {
    private static JsonNode data;

    public static void main(String[] args) throws Exception {
        // Raising the root logger to WARNING hides the libraries' lower-level java.util.logging
        // output, so mainly the printed results appear.
        Logger.getLogger("").setLevel(Level.WARNING);
        // USE_BIG_DECIMAL_FOR_FLOATS keeps decimals such as 2.5 as BigDecimal nodes, so
        // decimalValue here and in toValue does not pass through a double. args[0] must be the
        // path of the data file.
        data = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS).readTree(new File(args[0]));
        // Entities are registered before any row is stored, because the row loop looks up each
        // entity's type in EntityMetadataCache.
        for (Map.Entry<String, JsonNode> entity : fields(data.get("entities"))) {
            BillEntityType type = new BillEntityType(entity.getKey());
            // With no "inherit" key, path gives a missing node whose textValue is null, so the
            // inherit path is then null.
            type.setInheritPath(entity.getValue().path("inherit").textValue());
            // Each head field uses the same text for its key and its name.
            entity.getValue().get("head").forEach(field -> new FieldProp(field.asText(), type, field.asText()));
            for (Map.Entry<String, JsonNode> entry : fields(entity.getValue().get("entries"))) {
                // Each entry key becomes an entry type of this entity, and its array lists that
                // entry's fields.
                EntryType entryType = new EntryType(entry.getKey(), type);
                entry.getValue().forEach(field -> new FieldProp(field.asText(), entryType, field.asText()));
            }
            EntityMetadataCache.register(type);
        }
        for (Map.Entry<String, JsonNode> entity : fields(data.get("rows"))) {
            for (JsonNode row : entity.getValue()) {
                // Each row is converted with its entity's registered type, so the top object is
                // typed and its nested entry rows are not.
                BusinessDataServiceHelper.store(entity.getKey(), (DynamicObject) toValue(row, EntityMetadataCache.getDataEntityType(entity.getKey())));
            }
        }
        for (Map.Entry<String, JsonNode> route : fields(data.get("tables"))) {
            // Tables are grouped by route key, and each route gets its own connection, which
            // try-with-resources closes.
            try (Connection conn = DB.getConnection(new DBRoute(route.getKey()))) {
                for (Map.Entry<String, JsonNode> table : fields(route.getValue())) {
                    JsonNode rows = table.getValue().get("rows");
                    // The "columns" text is put into the create statement as written, so it must
                    // be valid column definitions for that database.
                    conn.createStatement().execute("create table " + table.getKey() + " (" + table.getValue().get("columns").asText() + ")");
                    // The number of placeholders comes from the first row, so each table needs at
                    // least one row and every row must have as many values as the first.
                    PreparedStatement ps = conn.prepareStatement("insert into " + table.getKey() + " values ("
                            + String.join(",", Collections.nCopies(rows.get(0).size(), "?")) + ")");
                    for (JsonNode row : rows) {
                        for (int i = 0; i < row.size(); i++) {
                            // JDBC parameters count from 1. toValue is given no type, so integers
                            // bind as Long, other numbers as BigDecimal and date texts as
                            // java.util.Date.
                            ps.setObject(i + 1, toValue(row.get(i), null));
                        }
                        ps.executeUpdate();
                    }
                }
            }
        }
        for (JsonNode name : data.get("services")) {
            // Each listed name gets its own RecordingService, so every call the plugins make by
            // that name is printed.
            DispatchServiceHelper.register(name.asText(), new RecordingService(name.asText()));
        }

        JsonNode req = data.get("request");
        // The same type id selects the type for every run below, for its log and for the flow's
        // type context.
        Long typeId = req.get("wfTypeId").longValue();
        // The schema is converted as an untyped object, and only its map of field values is passed
        // on.
        Map<String, Object> schema = ((DynamicObject) toValue(req.get("schema"), null)).getValues();
        Date date = (Date) toValue(req.get("date"), null);
        // Each picked bill becomes one LinkedHashMap that keeps the file's key order. For example,
        // {"101": 5, "102": 2.5} gives "101"→5 then "102"→2.5, with text keys and decimal values.
        List<Map<Object, BigDecimal>> picked = new ArrayList<>(4);
        for (JsonNode bill : req.get("picked")) {
            picked.add(new LinkedHashMap<>(8));
            // picked.get(picked.size() - 1) is the map added for this bill just above.
            fields(bill).forEach(row -> picked.get(picked.size() - 1).put(row.getKey(), row.getValue().decimalValue()));
        }
        run(WriteOffExecuteContext.createManual(typeId, schema, date, picked, new HashMap<>(4)), typeId);
        // an auto request without field conditions takes every row, less what its calculation field says is written off
        run(WriteOffExecuteContext.createAuto(typeId, schema, date, new HashMap<>(4), null), typeId);
        // This manual request has an empty picked list. If it throws a KDBizException, the message
        // is printed and main goes on to the flow and plugin steps.
        try {
            run(WriteOffExecuteContext.createManual(typeId, schema, date, new ArrayList<>(4), new HashMap<>(4)), typeId);
        } catch (KDBizException e) {
            System.out.println("error of a request with no main side: " + e.getMessage());
        }
        // The JSON pointer reads billtype_id from the first billentry row of the first
        // msmod_writeofftype row; that bill type becomes the flow's main bill.
        String mainBill = data.at("/rows/msmod_writeofftype/0/billentry/0/billtype_id").asText();
        WriteOffExecuteContext flow = WriteOffExecuteContext.createFlow(mainBill, List.of(301L), req.get("flowOperation").asText());
        // The match parameter is added to the type context of typeId after the flow context has
        // been created.
        flow.getTypeContext(typeId).addMatchParams("canwriteoff", true);
        // Each flow log is printed as key=value pairs of its log object, without the wftype key.
        flow.getLogs().forEach(log -> System.out.println("flow log: " + log.getWfLogObj().getValues().keySet().stream()
                .filter(key -> !"wftype".equals(key)).map(key -> key + "=" + log.getWfLogObj().get(key)).toList()));

        String recordEntity = data.get("recordEntity").asText();
        List<DynamicObject> records = new ArrayList<>(BusinessDataServiceHelper.getStored(recordEntity));
        // The empty hook just prints every table before any plugin has run.
        step("tables before the write-back", () -> { });
        step("KITWriteOffGeneratePlugin.afterWfRecordStrategy", () -> new KITWriteOffGeneratePlugin().afterWfRecordStrategy(records));
        // Lists the records stored after the generate hook, so anything that hook saved shows up
        // here.
        BusinessDataServiceHelper.getStored(recordEntity).forEach(record -> System.out.println("  saved " + record));
        step("WriteBackBillByPlugin.kdtxWfPlugin", () -> new WriteBackBillByPlugin().kdtxWfPlugin(records, new HashMap<>(4)));
        step("WriteBackVerifyStatusPlugin.endWriteBack on route fi", () -> new WriteBackVerifyStatusPlugin().endWriteBack("fi", records));
        // A fresh copy is taken, so the re-write-back gets every record stored by now and not only
        // the first snapshot.
        List<DynamicObject> all = new ArrayList<>(BusinessDataServiceHelper.getStored(recordEntity));
        step("ReWriteBackBillByPlugin.kdtxBackWfPlugin on all records", () -> new ReWriteBackBillByPlugin().kdtxBackWfPlugin(all));
    }

    /**
     * Executes one context through WriteOffEngine, then prints the match groups it returned and
     * what the context holds for the given type.
     */
    private static void run(WriteOffExecuteContext context, Long typeId) {
        System.out.println("== " + context.getReqParam().getClass().getSimpleName() + " of write-off type " + typeId);
        System.out.println("match groups: " + WriteOffEngine.execute(context));
        // Prints the wfmode stored in the type's write-off log next to the context's own mode, so
        // the two can be compared.
        System.out.println("log wfmode " + context.getWriteOffLogByTypeId(typeId).getWfLogObj().get("wfmode") + ", mode " + context.getWfMode());
        // getWfTypeConfigById loads the type from msmod_writeofftype if the context does not hold
        // it yet.
        for (WriteOffBillConfig bill : context.getConfigManager().getWfTypeConfigById(typeId).getBillConfigs()) {
            // BillFieldInfoManager.getFields gives an empty set for a bill with no recorded
            // fields, so such a bill prints [].
            System.out.println("fields of " + bill.getBillType() + ": " + context.getBillFieldInfo().getFields(bill.getBillType()));
        }
        context.getWriteOffManualGroups().forEach(group -> System.out.println("other side: " + group.getWriteOffObjects()));
    }

    // Runs a plugin hook, then prints the rows of the file's tables.
    private static void step(String title, Runnable hook) throws SQLException {
        System.out.println("== " + title);
        hook.run();
        // The tables are read again from the data file, so every table main created is printed,
        // grouped by route.
        for (Map.Entry<String, JsonNode> route : fields(data.get("tables"))) {
            try (Connection conn = DB.getConnection(new DBRoute(route.getKey()))) {
                for (Map.Entry<String, JsonNode> table : fields(route.getValue())) {
                    ResultSet rs = conn.createStatement().executeQuery("select * from " + table.getKey());
                    while (rs.next()) {
                        List<Object> row = new ArrayList<>(8);
                        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                            // Column labels are lowercased, so a label such as QTY prints as qty=…
                            // whatever case the database returns.
                            row.add(rs.getMetaData().getColumnLabel(i).toLowerCase() + "=" + rs.getObject(i));
                        }
                        System.out.println("  table " + route.getKey() + "/" + table.getKey() + " " + row);
                    }
                }
            }
        }
    }

    /**
     * Objects become DynamicObjects (of the given type, entry rows untyped) and arrays entry rows, integers Long, other
     * numbers BigDecimal, "yyyy-MM-dd" texts dates.
     */
    private static Object toValue(JsonNode node, IDataEntityType type) {
        if (node.isObject()) {
            DynamicObject obj = new DynamicObject(type);
            fields(node).forEach(field -> obj.set(field.getKey(), toValue(field.getValue(), null)));
            return obj;
        } else if (node.isArray()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            // Array elements get the type passed in. Arrays reached from inside an object were
            // passed null, so their rows are untyped.
            node.forEach(row -> rows.add((DynamicObject) toValue(row, type)));
            return rows;
        }
        String text = node.asText();
        // The checks run in order: 3 becomes Long 3, 2.5 becomes BigDecimal 2.5, then booleans and
        // null follow. A text of four, two and two digits joined by hyphens becomes a Date at
        // local midnight through java.sql.Date.valueOf; any other text stays a String.
        return node.isIntegralNumber() ? (Object) node.longValue() : node.isNumber() ? node.decimalValue()
                : node.isBoolean() ? node.booleanValue() : node.isNull() ? null
                : text.matches("\\d{4}-\\d{2}-\\d{2}") ? new Date(java.sql.Date.valueOf(text).getTime()) : text;
    }

    private static Iterable<Map.Entry<String, JsonNode>> fields(JsonNode node) {
        // The method reference makes an Iterable whose iterator() calls node.fields() again each
        // time, so the same node can be looped over more than once, as step does with "tables".
        // The node must not be null.
        return node::fields;
    }

    /**
     * A service the plugins call by name: prints each call; isCQConfig answers from the data file.
     */
    public record RecordingService(String name) {
        public Object execute(Object param) {
            // Like every method here except isCQConfig, this returns null, which record always
            // returns.
            return record("execute", param);
        }

        public Object execute(Object param, Object businessInfo) {
            return record("execute", param, businessInfo);
        }

        public Object doService(Object action, Object param, Object objs) {
            // objs must be a DynamicObject array. Only the primary keys are printed, not whole
            // objects.
            return record("doService", action, param, Arrays.stream((DynamicObject[]) objs).map(DynamicObject::getPkValue).toList());
        }

        public Boolean isCQConfig() {
            record("isCQConfig");
            // The answer is the file's top-level "isCQConfig" value read as a boolean, so that key
            // must be present.
            return data.get("isCQConfig").asBoolean();
        }

        private Object record(String method, Object... args) {
            System.out.println("  call " + name + "." + method + Arrays.toString(args));
            return null;
        }
    }
}
