/*
 * Builds localized names for write-off task steps: the record-generation extension, bill
 * write-back per database route, plugin execution and automatic bill generation. Each loads a
 * template from the mpscmm-mscommon-writeoff resource project and, where it has a %s slot, fills
 * it with String.format. Write-back names first pass through translateDBRoute, which maps a
 * database route code to a localized database name.
 */
package kd.mpscmm.mscommon.writeoff.lang;

import kd.bos.dataentity.resource.ResManager;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IKdtxWfPlugin;

public class TaskLang {
	/**
	 * 核销记录生成后自定义扩展
	 * 
	 * @return String
	 */
	public static String generateRecord() {
		return ResManager.loadKDString("核销记录生成后自定义扩展", "generateRecord", "mpscmm-mscommon-writeoff");
	}

	/**
	 * 单据反写-【%s】
	 * 
	 * @param dBRout 数据库路由
	 * @return String
	 */
	public static String writeBack(String dBRout) {
		// The route is translated before formatting. For example, writeBack("fi") gives
		// 单据反写-【财务库】. For a route outside the known codes, dbAlias is null and String.format
		// prints it as the text null.
		String dbAlias = translateDBRoute(dBRout);
		return String.format(ResManager.loadKDString("单据反写-【%s】", "writeBack", "mpscmm-mscommon-writeoff"), dbAlias);
	}

	/**
	 * 数据库路由对应的显示名称，未知路由返回null
	 * 
	 * @param dBRout 数据库路由
	 * @return String
	 */
	private static String translateDBRoute(String dBRout) {
		// A switch on a String throws NullPointerException when dBRout is null. Matching is exact
		// and case-sensitive, so "SCM" falls through to the final return null.
		switch (dBRout) {
		case "scm":
			return ResManager.loadKDString("供应链库", "dbscm", "mpscmm-mscommon-writeoff");
		case "fi":
			return ResManager.loadKDString("财务库", "dbfi", "mpscmm-mscommon-writeoff");
		case "cal":
			return ResManager.loadKDString("存货核算库", "dbcal", "mpscmm-mscommon-writeoff");
		case "phm":
			return ResManager.loadKDString("制造云库", "dbphm", "mpscmm-mscommon-writeoff");
		case "drp":
			return ResManager.loadKDString("渠道库", "dbdrp", "mpscmm-mscommon-writeoff");
		case "qmc":
			return ResManager.loadKDString("质量云", "dbqmc", "mpscmm-mscommon-writeoff");
		case "icc":
			return ResManager.loadKDString("协同库", "dbicc", "mpscmm-mscommon-writeoff");
		case "taxc":
			return ResManager.loadKDString("税务库", "dbtaxc", "mpscmm-mscommon-writeoff");
		}
		return null;
	}

	/**
	 * 执行插件-【%s】
	 * 
	 * @return String
	 */
	public static String executePlugin(Class<? extends IKdtxWfPlugin> clazz) {
		// Only the simple class name is shown, without its package.
		return String.format(ResManager.loadKDString("执行插件-【%s】", "executePlugin", "mpscmm-mscommon-writeoff"),
				clazz.getSimpleName());
	}

	/**
	 * 自动生成单据-【%s】
	 * 
	 * @return String
	 */
	public static String autoGenerateBill(String alias) {
		return String.format(ResManager.loadKDString("自动生成单据-【%s】", "autoGenerateBill", "mpscmm-mscommon-writeoff"), alias);
	}
}
