/*
 * Holds the state of one write-off run. A request parameter is fixed at construction and decides
 * the run's mode. Managers for config, bill field info, bill data source and plugins are built on
 * first use and then reused. The context also collects match groups and manual groups, and keeps
 * per-type contexts and logs keyed by write-off type id. A run starts through one of three factory
 * methods, each wrapping a different request type and setting a sequence from WriteSeqHelper.
 * getTypeContext creates a type context on first use and attaches that type's log, so the two maps
 * are filled together.
 */
package kd.mpscmm.mscommon.writeoff.business.engine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mscommon.writeoff.business.config.manager.BillFieldInfoManager;
import kd.mpscmm.mscommon.writeoff.business.config.manager.WriteOffConfigManager;
import kd.mpscmm.mscommon.writeoff.business.config.manager.WriteOffParamManager;
import kd.mpscmm.mscommon.writeoff.business.config.vo.WriteOffTypeConfig;
import kd.mpscmm.mscommon.writeoff.business.engine.core.match.BillDataSource;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffManualGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffMatchGroup;
import kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo.WriteOffNLogInfo;
import kd.mpscmm.mscommon.writeoff.business.engine.param.IWriteOffReqParam;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.AbstractManualReqParam;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.FlowWriteOffReqParam;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.ManualAutoWfReqParam;
import kd.mpscmm.mscommon.writeoff.business.engine.param.impl.ManualWriteOffReqParam;
import kd.mpscmm.mscommon.writeoff.common.helper.WriteSeqHelper;
import kd.mpscmm.mscommon.writeoff.common.log.WriteOffExeucteInfo;
import kd.mpscmm.mscommon.writeoff.ext.defaultplugin.PluginFactory;

public class WriteOffExecuteContext {
    /**
     * 请求入参
     */
    private final IWriteOffReqParam reqParam;
    /**
     * 配置管理
     */
    private WriteOffConfigManager configManager;
    /**
     * Null until getBillFieldInfo first runs; the same instance then backs the BillDataSource
     * built in getBillDataSource.
     */
    private BillFieldInfoManager billFieldInfoManager = null;
    /**
     * 参数管理
     */
    private WriteOffParamManager wfParamManager = new WriteOffParamManager();
    /**
     * 插件工厂
     */
    private PluginFactory pluginFactory = null;
    /**
     * 核销单据来源
     */
    private BillDataSource billDataSource = null;

    /**
     * 当前执行信息
     */
    private WriteOffExeucteInfo executeInfo = new WriteOffExeucteInfo();

    /**
     * 执行批次
     */
    private String seq;
    /**
     * 序列缓存<核销类型,核销数>
     */
    private  Map<String,Integer> seqMap = new HashMap<>(16);
    /**
     * 分组数据
     */
    private List<WriteOffMatchGroup> matchGroups = new ArrayList<>(16);

    /**
     * 手工核销组
     */
    private List<WriteOffManualGroup> writeOffManualGroups = new ArrayList<>(16);

    /**
     * 核销上下文
     */
    private Map<Long,WriteOffTypeContext> typeContexts = new HashMap<>(16);

    /**
     * 日志
     */
    private Map<Long,WriteOffNLogInfo> logs = new HashMap<>(16);

    /**
     * Free-form values for callers, written by addParam and read by getParam; a missing key reads
     * as null.
     */
    private Map<String,Object> custParams = new HashMap<>(16);

    /**
     * 创建流程执行上下文
     */
    public static WriteOffExecuteContext createFlow(String reqbillEntity, List<Object> billIds, String operationKey){
        FlowWriteOffReqParam param = new FlowWriteOffReqParam(reqbillEntity,billIds,operationKey);
        WriteOffExecuteContext context = new WriteOffExecuteContext(param);
        // The sequence is set straight after construction because getWriteOffLogByTypeId passes
        // getSeq() into every new log; without this step those logs would receive null.
        context.setSeq(WriteSeqHelper.getSeq());
        return context;
    }

    /**
     * 创建自动核销执行上下文
     */
    public static WriteOffExecuteContext createAuto(Long wfTypeId, Map<String, Object> schemaMap, Date wfDate,
                                                    Map<String,Object> params, Map<String, Map<String, String>> conditionsMap){
        ManualAutoWfReqParam param = new ManualAutoWfReqParam(wfTypeId,schemaMap,wfDate,params,conditionsMap);
        WriteOffExecuteContext context = new WriteOffExecuteContext(param);
        context.setSeq(WriteSeqHelper.getSeq());
        return context;
    }

    /**
     * 创建手工核销执行上下文
     */
    public static WriteOffExecuteContext createManual(Long wfTypeId, Map<String, Object> schemaMap, Date wfDate,
                                                      List<Map<Object, BigDecimal>> curMainFieldValueMaps,
                                                      Map<String, Object> params){
        ManualWriteOffReqParam param = new ManualWriteOffReqParam(wfTypeId,schemaMap,wfDate,curMainFieldValueMaps,params);
        WriteOffExecuteContext context = new WriteOffExecuteContext(param);
        context.setSeq(WriteSeqHelper.getSeq());
        return context;
    }


    /**
     * A repeated key replaces the earlier value.
     */
    public void addParam(String key,Object value){
        custParams.put(key,value);
    }

    public Object getParam(String key){
        return custParams.get(key);
    }

    /**
     * The constructor is private, so contexts come only from the three create methods, and each of
     * those sets a sequence.
     */
    private WriteOffExecuteContext(IWriteOffReqParam reqParam){
        this.reqParam = reqParam;
    }

    public String getSeq() {
        return seq;
    }
    public void setSeq(String seq) {
        this.seq = seq;
    }

    /**
     * 是否流程核销
     */
    public boolean isFlowWriteOff() {
        // Flow mode depends only on the runtime class of the request parameter, so any subclass of
        // FlowWriteOffReqParam also counts as flow.
        if (reqParam instanceof FlowWriteOffReqParam) {
            return true;
        }
        return false;
    }

    /**
     * 是否单次核销
     */
    public boolean isSingle() {
        // Only requests extending AbstractManualReqParam can be single, and the instanceof test
        // runs before the cast. A flow request returns false without reading any scheme config.
        return reqParam instanceof AbstractManualReqParam && ((AbstractManualReqParam)reqParam).getSchemeContextConfig().isSingle();
    }
    public List<WriteOffManualGroup> getWriteOffManualGroups() {
        return writeOffManualGroups;
    }
    /**
     * Appends to the list, and duplicates are kept.
     */
    public void addWriteOffManualGroups(Collection<WriteOffManualGroup> groups) {
        writeOffManualGroups.addAll(groups);
    }

    public List<WriteOffMatchGroup> getMatchGroupMap() {
        return matchGroups;
    }
    /**
     * Appends to the shared match-group list; the getter returns this same live list.
     */
    public void addWriteOffGroups(Collection<WriteOffMatchGroup> groups) {
        matchGroups.addAll(groups);
    }

    public IWriteOffReqParam getReqParam() {
        return reqParam;
    }

    public WriteOffConfigManager getConfigManager() {
        // Created on first call, with this context passed in, and reused afterwards;
        // setConfigManager can replace it.
        if(configManager == null){
            configManager = new WriteOffConfigManager(this);
        }
        return configManager;
    }

    public void setConfigManager(WriteOffConfigManager configManager) {
        this.configManager = configManager;
    }

    public WriteOffExeucteInfo getExecuteInfo() {
        return executeInfo;
    }

    /**
     * 根据类型获取对应的日志，如果没有则新建
     */
    public WriteOffNLogInfo getWriteOffLogByTypeId(Long typeId) {
        // Logs are cached per type id. The first request builds a log from the type config's
        // object and the run sequence, then sets wfmode: "F" plus the operation key for flow, "M"
        // for manual, "A" for auto. Any other request class leaves wfmode and operate unset.
        WriteOffNLogInfo logInfo = logs.get(typeId);
        if(logInfo == null){
            WriteOffTypeConfig typeConfig = getConfigManager().getWfTypeConfigById(typeId);
            logInfo = WriteOffNLogInfo.createLog(getSeq(),typeConfig.getObj());
            if (reqParam instanceof FlowWriteOffReqParam) {
                logInfo.getWfLogObj().set("wfmode", "F");
                logInfo.getWfLogObj().set("operate", ( (FlowWriteOffReqParam)reqParam ).getOperationKey());
            } else if (reqParam instanceof ManualWriteOffReqParam) {
                logInfo.getWfLogObj().set("wfmode", "M");
            } else if (reqParam instanceof ManualAutoWfReqParam) {
                logInfo.getWfLogObj().set("wfmode", "A");
            }
            logs.put(typeId,logInfo);
        }
        return logInfo;
    }

    public List<WriteOffNLogInfo> getLogs() {
        // Returns only logs whose type context reports isWriteOff, meaning its "canwriteoff"
        // custom param is true. Each log is mapped back through the primary key of its "wftype"
        // object into typeContexts. The code therefore relies on every log's type also having been
        // registered through getTypeContext.
        List<WriteOffNLogInfo> doLogs = new ArrayList<WriteOffNLogInfo> ( 8 );
        Collection<WriteOffNLogInfo> values = logs.values();
        for (WriteOffNLogInfo value : values) {
            DynamicObject wfType = value.getWfLogObj().getDynamicObject ( "wftype" );
            WriteOffTypeContext writeOffTypeContext = typeContexts.get (  wfType.getPkValue () ) ;
            if(writeOffTypeContext.isWriteOff () )
                doLogs.add ( value );
        }
        return doLogs;
    }

    public List<WriteOffNLogInfo> getErrorLogs() {
        // Copies every log, whatever its write-off outcome, into a new list. Changing that list
        // does not change the cached map.
        List<WriteOffNLogInfo> doLogs = new ArrayList<WriteOffNLogInfo> ( 8 );
        Collection<WriteOffNLogInfo> values = logs.values();
        for (WriteOffNLogInfo value : values) {
            doLogs.add ( value );
        }
        return doLogs;
    }

    public WriteOffTypeContext getTypeContext(long writeOffTypeId) {
        // The long id is boxed to Long, the same key type used by the logs map.
        WriteOffTypeContext typeContext = typeContexts.get(writeOffTypeId);
        if(typeContext == null){
            typeContext = new WriteOffTypeContext(this,getConfigManager().getWfTypeConfigById(writeOffTypeId));
            // The manual flag is the inverse of flow mode, so both manual and auto requests mark
            // the type context as manual.
            typeContext.setManualWriteOff(!isFlowWriteOff());
            typeContexts.put(writeOffTypeId,typeContext);

            // The log is attached after the context is stored. If a log for this type was already
            // created, it is reused rather than replaced.
            WriteOffNLogInfo writeOffLog = getWriteOffLogByTypeId ( writeOffTypeId );
            typeContext.setWriteOffLog ( writeOffLog );
        }
        return typeContext;
    }

    public BillFieldInfoManager getBillFieldInfo() {
        if (billFieldInfoManager == null) {
            billFieldInfoManager = BillFieldInfoManager.create();
        }
        return  billFieldInfoManager;
    }

    public BillDataSource getBillDataSource() {
        // Built on first call over the shared bill field info manager, which is itself created
        // here if no earlier call made it.
        if (billDataSource == null) {
            billDataSource = new BillDataSource(getBillFieldInfo());
        }
        return billDataSource;
    }

    /**
     * The map is returned live, so callers update the per-type counts in place.
     */
    public Map<String, Integer> getSeqMap() {
        return seqMap;
    }

    public WriteOffParamManager getWfParam() {
        return wfParamManager;
    }

    public String getWfMode() {
        // The numeric codes match the letters written into logs: "1" flow, "2" manual, "3" auto.
        // Any other request class yields an empty string.
        if (reqParam instanceof FlowWriteOffReqParam) {
            return "1";
        } else if (reqParam instanceof ManualWriteOffReqParam) {
            return "2";
        } else if (reqParam instanceof ManualAutoWfReqParam) {
            return "3";
        }
        return "";
    }

    /**
     * 获取插件工厂
     */
    public PluginFactory getPluginFactory() {
        // Created lazily with this context. Every WriteOffTypeContext delegates to it, so one
        // factory serves the whole run.
        if (pluginFactory == null) {
            pluginFactory = new PluginFactory(this);
        }
        return pluginFactory;
    }
}
