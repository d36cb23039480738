/*
 * Provides localized short labels for the write-off module. Each static method loads a string by
 * key from the mpscmm-mscommon-writeoff resource project. The two labels with a {0} slot,
 * extFilter and mainField, pass their value as the trailing loadKDString argument rather than
 * using String.format.
 */
package kd.mpscmm.mscommon.writeoff.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * 名词多语
 * 
 *
 */

public class NounLang {

	/**
	 * 扩展插件过滤【{0}】
	 * 
	 * @return String
	 */
	public static String extFilter(Class<?> clazz) {
		// clazz.getSimpleName() supplies {0}, so only the class name without its package appears.
		// A null clazz throws NullPointerException.
		return ResManager.loadKDString("扩展插件过滤【{0}】", "extFilter", "mpscmm-mscommon-writeoff", clazz.getSimpleName());
	}

	/**
	 * 手工页面过滤
	 * 
	 * @return String
	 */
	public static String manualFilter() {
		return ResManager.loadKDString("手工页面过滤", "manualFilter", "mpscmm-mscommon-writeoff");
	}

	/**
	 * 联查核销配置
	 * 
	 * @return String
	 */
	public static String trackWFBaseData() {
		return ResManager.loadKDString("联查核销配置", "trackWFBaseData", "mpscmm-mscommon-writeoff");
	}

	/**
	 * 单据id，分录id
	 * 
	 * @return String
	 */
	public static String idAndEntryId() {
		return ResManager.loadKDString("单据id，分录id", "idAndEntryId", "mpscmm-mscommon-writeoff");
	}

	/**
	 * 业务单据id，业务单据分录id
	 * 
	 * @return String
	 */
	public static String bizIdAndBizEntryId() {
		return ResManager.loadKDString("业务单据id，业务单据分录id", "bizIdAndBizEntryId", "mpscmm-mscommon-writeoff");
	}

	/**
	 * 关联关系
	 * 
	 * @return String
	 */
	public static String botpLink() {
		return ResManager.loadKDString("关联关系", "botpLink", "mpscmm-mscommon-writeoff");
	}

	/**
	 * 核销主字段({0})
	 * 
	 * @return String
	 */
	public static String mainField(String key) {
		// key fills {0} exactly as given.
		return ResManager.loadKDString("核销主字段({0})", "mainField", "mpscmm-mscommon-writeoff", key);
	}

	/**
	 * 批量查询
	 * 
	 * @return String
	 */
	public static String hintQuery() {
		return ResManager.loadKDString("批量查询", "hintQuery", "mpscmm-mscommon-writeoff");
	}
}
