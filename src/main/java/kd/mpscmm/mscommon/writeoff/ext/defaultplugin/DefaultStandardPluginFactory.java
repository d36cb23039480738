/*
 * Gathers the built-in write-off extensions into lists by role (matching, filtering, write-back,
 * strategy, pre-write-off checks and write-off handling) and wraps the platform's PluginProxy for
 * each role's extension point. Every list getter builds a new array of new plugin instances on
 * each call and passes it to CommonUtils.getPlugins. Each proxy getter calls PluginProxy.create
 * with the role's interface and a fixed extension-point name. Four proxy getters take a default
 * plugin, while the write-back and strategy proxies are created without one. Some classes serve
 * more than one role: ArOriginalWFRecordWriteOffPlugin and FinArSaloutWfRecordWriteOffPlugin
 * appear as both match and write-off plugins, and SalContractWriteOffPlugin and
 * SalOrderWriteOffPlugin appear as both check and write-off plugins.
 */
package kd.mpscmm.mscommon.writeoff.ext.defaultplugin;

import java.util.List;

import kd.bos.extplugin.PluginProxy;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin.ArOriginalWFRecordWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin.ArRevVerifyWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin.BusRedBlueVerifyWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin.FiBOTPLinkMatcherNewPlugin;
import kd.mpscmm.mscommon.writeoff.ext.fi.arap.plugin.FinArSaloutWfRecordWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.MateralWriteOffStrategy;
import kd.mpscmm.mscommon.writeoff.ext.scmc.PurOmWriteOffStrategy;
import kd.mpscmm.mscommon.writeoff.ext.scmc.agency.plugin.AgencyWFPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.agency.plugin.ReturnAgencyWFPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.ActualShareMatchPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.BOTPLinkMatcherNewPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.EstShareMatchPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.FeeShareBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.FeeShareInvokeCalPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.KITWriteOffCheckPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.KITWriteOffGeneratePlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.MdcOmCmpWriteBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.MdcOminWriteBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.PurWriteOffInvokeCalPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.RevcfRedWriteBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.SaleWriteOffInvokeCalPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.SctmWriteBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.WriteBackBillByPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.WriteBackMainBillPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.cal.plugin.WriteOffDealRecordCommomCalPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.feeshare.FeeShareExpenseItemFilter;
import kd.mpscmm.mscommon.writeoff.ext.scmc.feeshare.FeeShareStrategy;
import kd.mpscmm.mscommon.writeoff.ext.scmc.material.WriteOffDealCalMaterialPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.receivematch.plugin.SalContractWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.scmc.receivematch.plugin.SalOrderWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.CktsScqyWriteOffCheckPlugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.CktsScqyWriteOffStrategy;
import kd.mpscmm.mscommon.writeoff.ext.taxc.CktsThreeBillWriteOffCheckPlugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.CktsThreeBillWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.CktsThreeBillWriteOffStrategy;
import kd.mpscmm.mscommon.writeoff.ext.taxc.HxResultFormplugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.MatchRulePlugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.TcvatMatchRulePlugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.TcvatWfWriteOffPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IFilterPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IKdtxWfPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IMatchPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffCheckPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffStrategyPlugin;

public class DefaultStandardPluginFactory {
    /**
     * Built-in matchers cover share allocation, BOTP link matching on both the finance and
     * supply-chain sides, receivable record write-off, and tax match rules. New objects are made
     * on every call, so no state is shared between calls.
     */
    public static List<IMatchPlugin> getMatchPlugin(){
        return CommonUtils.getPlugins(new IMatchPlugin[]{
                new ActualShareMatchPlugin(),
                new FiBOTPLinkMatcherNewPlugin(),
                new ArOriginalWFRecordWriteOffPlugin(),
                new BOTPLinkMatcherNewPlugin(),
                new EstShareMatchPlugin(),
                new FinArSaloutWfRecordWriteOffPlugin(),
                new MatchRulePlugin(),
                new TcvatMatchRulePlugin(),
        });
    }
    /**
     * There is a single built-in filter: the fee-share expense-item filter.
     */
    public static List<IFilterPlugin> getFilterPlugin(){
        return CommonUtils.getPlugins(new IFilterPlugin[]{
                new FeeShareExpenseItemFilter()
        });
    }
    /**
     * The write-back plugins listed here update source bills after a write-off. They cover
     * outsourcing, red revenue confirmation, contract, generic, fee-share and main-bill cases.
     */
    public static List<IKdtxWfPlugin> getKDTXWfPlugin(){
        return CommonUtils.getPlugins(new IKdtxWfPlugin[]{
                new MdcOmCmpWriteBackBillByPlugin(),
                new MdcOminWriteBackBillByPlugin(),
                new RevcfRedWriteBackBillByPlugin(),
                new SctmWriteBackBillByPlugin(),
                new WriteBackBillByPlugin(),
                new FeeShareBackBillByPlugin(),
                new WriteBackMainBillPlugin()
        });
    }
    /**
     * Built-in strategy plugins cover the two tax-refund write-off types, fee share, material and
     * purchase outsourcing.
     */
    public static List<IWriteOffStrategyPlugin> getWriteOffStartegyPlugin(){
        return CommonUtils.getPlugins(new IWriteOffStrategyPlugin[]{
                new CktsScqyWriteOffStrategy(),
                new CktsThreeBillWriteOffStrategy(),
                new FeeShareStrategy(),
                new MateralWriteOffStrategy(),
                new PurOmWriteOffStrategy()
        });
    }

    /**
     * Check plugins are grouped here by role. Both sales-contract and sales-order plugins are
     * included, and the same classes are also listed among the write-off plugins below.
     */
    public static List<IWriteOffCheckPlugin> getWriteOffCheckPlugin(){
        return CommonUtils.getPlugins(new IWriteOffCheckPlugin[]{
                new CktsScqyWriteOffCheckPlugin(),
                new CktsThreeBillWriteOffCheckPlugin(),
                new SalContractWriteOffPlugin(),
                new SalOrderWriteOffPlugin(),
                new KITWriteOffCheckPlugin()
        });
    }

    /**
     * wfMode goes only to ArRevVerifyWriteOffPlugin and BusRedBlueVerifyWriteOffPlugin. The other
     * plugins are built with no arguments and so do not depend on the mode.
     */
    public static List<IWriteOffPlugin> getWriteOffPlugin(String wfMode){
        return CommonUtils.getPlugins(new IWriteOffPlugin[]{
                new AgencyWFPlugin(),
                new ArOriginalWFRecordWriteOffPlugin(),
                new ArRevVerifyWriteOffPlugin(wfMode),
                new BusRedBlueVerifyWriteOffPlugin(wfMode),
                new CktsThreeBillWriteOffPlugin(),
                new FeeShareInvokeCalPlugin(),
                new FinArSaloutWfRecordWriteOffPlugin(),
                new HxResultFormplugin(),
                new KITWriteOffGeneratePlugin(),
                new PurWriteOffInvokeCalPlugin(),
                new ReturnAgencyWFPlugin(),
                new SalContractWriteOffPlugin(),
                new SaleWriteOffInvokeCalPlugin(),
                new SalOrderWriteOffPlugin(),
                new TcvatWfWriteOffPlugin(),
                new WriteOffDealCalMaterialPlugin(),
                new WriteOffDealRecordCommomCalPlugin()
        });
    }

    /**
     * Combines the given default matcher with any extensions registered under
     * "SCMC_WRITEOFF_MATCH".
     */
    public static PluginProxy<IMatchPlugin> getMatchPluginProxy(IMatchPlugin defaultPlugin){
        return PluginProxy.create(defaultPlugin, IMatchPlugin.class,"SCMC_WRITEOFF_MATCH");
    }
    /**
     * Combines the given default filter with any extensions registered under
     * "SCMC_WRITEOFF_FILTER".
     */
    public static PluginProxy<IFilterPlugin> getFilterPluginProxy(IFilterPlugin defaultPlugin){
        return PluginProxy.create(defaultPlugin, IFilterPlugin.class,"SCMC_WRITEOFF_FILTER");
    }

    /**
     * Unlike the match, filter, check and write-off proxies, this one is created with no default
     * plugin. Calls go only to whatever is registered under "SCMC_WRITEOFF_KDTX".
     */
    public static PluginProxy<IKdtxWfPlugin> getKDTXWfPluginProxy(){
        return PluginProxy.create(IKdtxWfPlugin.class,"SCMC_WRITEOFF_KDTX");
    }

    /**
     * This proxy also has no default plugin, so it depends only on what is registered under
     * "SCMC_WRITEOFF_STRATEGY_PLUGIN".
     */
    public static PluginProxy<IWriteOffStrategyPlugin> getWriteOffStartegyPluginProxy(){
        return PluginProxy.create(IWriteOffStrategyPlugin.class,"SCMC_WRITEOFF_STRATEGY_PLUGIN");
    }

    /**
     * Combines the given default check plugin with any extensions registered under
     * "SCMC_WRITEOFF_CHECK".
     */
    public static PluginProxy<IWriteOffCheckPlugin> getWriteOffCheckPluginProxy(IWriteOffCheckPlugin defaultPlugin){
        return PluginProxy.create(defaultPlugin, IWriteOffCheckPlugin.class,"SCMC_WRITEOFF_CHECK");
    }

    /**
     * Combines the given default write-off plugin with any extensions registered under
     * "SCMC_WRITEOFF_COMMON_PLUGIN".
     */
    public static PluginProxy<IWriteOffPlugin> getWriteOffPluginProxy(IWriteOffPlugin defaultPlugin){
        return PluginProxy.create(defaultPlugin, IWriteOffPlugin.class,"SCMC_WRITEOFF_COMMON_PLUGIN");
    }
}
