/*
 * Keeps the state for one write-off type within a run. It holds the type config, the parent
 * execution context, snapshot and auto-bill contexts built from that config, a record manager, a
 * hint-data matcher and a custom parameter map. WriteOffExecuteContext creates it, sets its manual
 * flag and attaches the type's log. Later steps add records, generated bills and pre-match data.
 * Flags such as "ismatch", "canwriteoff" and "isManualWriteOff" live in the custom map and read as
 * false until they are set.
 */
package kd.mpscmm.mscommon.writeoff.business.engine;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteBackConfig;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.core.context.AutoBillContext;
import kd.mpscmm.mscommon.writeoff.business.engine.core.context.IWFSnapshotQtyHolder;
import kd.mpscmm.mscommon.writeoff.business.engine.core.context.WFSnapshotContext;
import kd.mpscmm.mscommon.writeoff.business.engine.core.match.HintDataMatcher;
import kd.mpscmm.mscommon.writeoff.business.engine.core.record.WFRecordManager;
import kd.mpscmm.mscommon.writeoff.business.engine.core.record.WriteOffRecordMapper;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffMatchGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffNLogInfo;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffObject;
import kd.mpscmm.mscommon.writeoff.common.util.MapUtils;
import kd.mpscmm.mscommon.writeoff.ext.defaultplugin.PluginFactory;
import kd.sdk.mpscmm.mscommon.writeoff.params.GeneratorBillWf;

/**
 * 每一个核销类型的核销上下文，每一个核销组的上下文相同。隔离各组之间的数据。
 */
public class WriteOffTypeContext implements IWFSnapshotQtyHolder {
    /**
     * Starts as an empty string rather than null.
     */
    private String billTypeKey = "";
    /**
     * Null until setMatchGroup is called.
     */
    private  List<WriteOffMatchGroup> writeOffMatchGroups;
    private WriteOffTypeConfig typeConfig;
    private WriteOffNLogInfo writeOffLog;
    private WriteOffExecuteContext executeContext;
    private WFSnapshotContext snapshotContext; //<核销金额>
    private AutoBillContext autoBillContext;
    /**
     * Collects the record mappers passed to addRecordBill.
     */
    private WFRecordManager recordManager = new WFRecordManager();

    /**
     * Holds both the boolean flags and the pre-match data under "preMatchData", so a key written
     * through addMatchParams(String, Object) can overwrite either.
     */
    private Map<String,Object> custParams = new HashMap<>(16);

    /**
     * 用户缓存与提示数据有关的匹配数据
     */
    private HintDataMatcher hintDataLoader = new HintDataMatcher();

    public WriteOffTypeContext(WriteOffExecuteContext executeContext,WriteOffTypeConfig wfType){
        this.typeConfig = wfType;
        this.executeContext = executeContext;
        // Both sub-contexts are built from the type config given here and keep it for the object's
        // lifetime.
        this.autoBillContext = new AutoBillContext(wfType);
        this.snapshotContext = new WFSnapshotContext(wfType);
    }

    /**
     * 加入需要记录到数据库中的核销单
     */
    public void addRecordBill(WriteOffRecordMapper writeOffRecordMapper) {
        // The write-back config is looked up by this type's id through the run's shared config
        // manager. The mapper is initialised with both configs first. Only then do its snapshots
        // go to the snapshot context and the mapper itself to the record manager.
        WriteBackConfig writeBackConfig = getExecuteContext().getConfigManager().getWriteBackConfigById(typeConfig.getId());
        writeOffRecordMapper.initBackWrite(typeConfig,writeBackConfig);
        snapshotContext.addSnapShots(writeOffRecordMapper.getNeedAddSnapShoot());
        recordManager.addRecord(writeOffRecordMapper);
    }

    @Override
    public BigDecimal getWriteOffQty(WriteOffObject writeOffObj) {
        // Quantities come from the snapshot context, which addRecordBill and loadSnapShootMap
        // feed.
        return snapshotContext.getWriteOffQty(writeOffObj);
    }

    public String getBillTypeKey() {
        return billTypeKey;
    }

    public void setBillTypeKey(String billTypeKey) {
        this.billTypeKey = billTypeKey;
    }

    public WriteOffExecuteContext getExecuteContext() {
        return executeContext;
    }

    public void addAutoBill(List<GeneratorBillWf> generateBills) {
        autoBillContext.addAutoBill(generateBills);
    }

    public void loadSnapShootMap(Collection<Object> ids, String entityName) {
        snapshotContext.loadSnapShootMap(ids,entityName);
    }

    public AutoBillContext getAutoBillContext() {
        return autoBillContext;
    }

    /**
     * 主键映射
     */
    @Deprecated
    public Map<String, DynamicObject> getAutoBillHeadMapping() {
        return autoBillContext.getAutoBillHeadMapping();
    }

    public boolean isMergeAutoBill() {
        return typeConfig.isMergeAutoBill();
    }

    public WriteOffTypeConfig getTypeConfig() {
        return typeConfig;
    }

    public WFRecordManager getRecordManager() {
        return recordManager;
    }

    public WFSnapshotContext getSnapshotContext() {
        return snapshotContext;
    }

    public WriteOffNLogInfo getWriteOffLog(){
        return writeOffLog;
    }

    public boolean isMatch() {
        return getBooleanFromCustParam("ismatch");
    }

    public boolean isWriteOff(){
        return getBooleanFromCustParam("canwriteoff");
    }

    /**
     * This setter is package-private, so only classes in this package can set the flag;
     * WriteOffExecuteContext sets it when it creates the context.
     */
    void setManualWriteOff(boolean manualWriteOff){
        custParams.put("isManualWriteOff",manualWriteOff);
    }
    public boolean isManualWriteOff(){
        return getBooleanFromCustParam("isManualWriteOff");
    }

    private boolean getBooleanFromCustParam(String key){
        // A value stored under these keys must be a Boolean, or the cast throws
        // ClassCastException. An absent key counts as false.
        Object value = custParams.get(key);
        if(value != null){
            return (Boolean)value;
        }
        return false;
    }
    void setWriteOffLog(WriteOffNLogInfo writeOffLog){
        this.writeOffLog = writeOffLog;
    }

    public void addMatchParams(Long schemeId,Map<String, List<List<Map<String, Object>>>> value){
        // Merges value into the map kept for schemeId inside the pre-match data, and a key already
        // present there is replaced.
        Map<Long, Map<String, List<List<Map<String, Object>>>>> preMatchData = getPreMatchMap();
        Map<String, List<List<Map<String, Object>>>> params = MapUtils.mapGetMapValue(preMatchData, schemeId);
        params.putAll(value);
    }

    public Map<Long, Map<String, List<List<Map<String, Object>>>>> getPreMatchMap() {
        // Unchecked cast of the "preMatchData" entry. On first call an empty map is created and
        // stored, so later calls and addMatchParams share the same instance.
        Map<Long, Map<String, List<List<Map<String, Object>>>>> preMatchData = (Map<Long, Map<String, List<List<Map<String, Object>>>>>) custParams.get("preMatchData");
        if(preMatchData == null){
            preMatchData = new HashMap<> (16);
            custParams.put("preMatchData",preMatchData);
        }
        return preMatchData;
    }

    /**
     * Writes straight into the custom map. For example, addMatchParams("canwriteoff", true) makes
     * isWriteOff return true, which puts this type's log into WriteOffExecuteContext.getLogs.
     */
    public void addMatchParams(String key,Object value){
        custParams.put(key,value);
    }

    public Map<String, Object> getCustParams() {
        return custParams;
    }

    public List<WriteOffMatchGroup> getMatchGroup(){
        return writeOffMatchGroups;
    }
    public void setMatchGroup(List<WriteOffMatchGroup> matchGroups){
        this.writeOffMatchGroups = matchGroups;
    }

    public HintDataMatcher getHintDataLoader() {
        return hintDataLoader;
    }

    public PluginFactory getPluginFactory() {
        // Delegates to the execution context, so all type contexts in a run share one plugin
        // factory.
        return executeContext.getPluginFactory();
    }
}
