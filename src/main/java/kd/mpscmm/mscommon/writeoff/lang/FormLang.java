/*
 * Supplies the localized prompt and error texts for the write-off forms and their configuration
 * checks. Each static method loads a string by key from the mpscmm-mscommon-writeoff resource
 * project, with the Chinese text as the default. The class holds no state, so the methods can be
 * called in any order. Messages with parameters are built in one of two ways: most load a template
 * with no arguments and fill its %s or positional %1$s slots with String.format, while a few pass
 * values to loadKDString for {0} slots. Arguments carrying metadata or bill data are read for
 * their display name or name field, so they must not be null.
 */
package kd.mpscmm.mscommon.writeoff.lang;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.sdk.mpscmm.mscommon.writeoff.params.WriteOffObjectBase;

/**
 * KDTX通用核销表单多语
 * 
 *
 */
public class FormLang {
	/**
	 * 核销类别不存在，请先输入核销类别参数。
	 * @return String
	 */
	public static String witeOffTypeNotExist() {
		// Loaded with an empty argument array, so the result is the resource text for key
		// witeOffTypeNotExist with nothing substituted.
		return ResManager.loadKDString("核销类别不存在，请先输入核销类别参数。", "witeOffTypeNotExist", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 本次核销数据
	 * @return String
	 */
	public static Object curWriteOffNumber() {
		// Declared to return Object, but the value is the String from loadKDString, so callers
		// that need a String must cast it or call toString.
		return ResManager.loadKDString("本次核销数据", "curWriteOffNumber", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 请先选择核销类别。
	 * @return String
	 */
	public static String plsSelectWriteOffType() {
		return ResManager.loadKDString("请先选择核销类别。", "MsModGeneratePlugin_0", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 请先在界面绑定的菜单中维护核销类别分组参数。
	 * @return String
	 */
	public static String plsBindWriteOffTypeGroup() {
		return ResManager.loadKDString("请先在界面绑定的菜单中维护核销类别分组参数。", "plsBindWriteOffTypeGroup", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 未找到界面配置的核销类别分组。
	 * @return String
	 */
	public static String notFindWriteOffTypeGroup() {
		return ResManager.loadKDString("未找到界面配置的核销类别分组。", "notFindWriteOffTypeGroup", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 未核销数据
	 * @return String
	 */
	public static Object noWriteOffNumber() {
		return ResManager.loadKDString("未核销数据", "noWriteOffNumber", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * Chooses between two messages by list size only. An empty list gives the no-snapshot-added
	 * text under key noneSnapshot, and any other list gives the success text. The elements are
	 * never inspected, and a null list throws NullPointerException.
	 */
	public static String addSnapshotSucess(List<WriteOffObjectBase> addObjs) {
		if (addObjs.isEmpty()) {
			return ResManager.loadKDString("没有添加核销快照。", "noneSnapshot", "mpscmm-mscommon-writeoff", new Object[0]);
		}
		return ResManager.loadKDString("添加核销快照成功。", "addSnapshotSucess", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 单据不存在。
	 * @return String
	 */
	public static String billNotExist() {
		return ResManager.loadKDString("单据不存在。", "billNotExist", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 请录入“分摊权重”为“分母”的“分摊依据单据”。
	 * @return String
	 */
	public static String plsInsertShareBillDenominator() {
		return ResManager.loadKDString("请录入“分摊权重”为“分母”的“分摊依据单据”。", "plsInsertShareBillDenominator", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 当前分录未开启 “参与核销”无法设置完全核销字段。
	 * @return String
	 */
	public static String wfBillIsNotInvolved() {
		return ResManager.loadKDString("当前分录未开启 “参与核销”无法设置完全核销字段。", "wfBillIsNotInvolved",
				"mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * %1$s【%2$s】已被禁用，无法启用该数据。
	 * @param property         代码入参
	 * @param dataValue 代码入参
	 * @return String
	 */
	public static String dataNotEnable(IDataEntityProperty property, String dataValue) {
		// The template is loaded first and String.format fills it. The positional %1$s and %2$s
		// let a translation reorder the property's display name (in the current locale, via
		// getLocaleValue) and dataValue. For example, a property shown as 物料 with dataValue M001
		// yields 物料【M001】已被禁用，无法启用该数据。
		return String.format(
				ResManager.loadKDString("%1$s【%2$s】已被禁用，无法启用该数据。", "dataNotEnable", "mpscmm-mscommon-writeoff", new Object[0]),
				property.getDisplayName().getLocaleValue(), dataValue);
	}

	/**
	 * %1$s【%2$s】引用了当前数据，无法禁用该数据。
	 * @param entityType         代码入参
	 * @param refDataNum 代码入参
	 * @return String
	 */
	public static String refDataEnable(MainEntityType entityType, String refDataNum) {
		// Follows the same pattern as dataNotEnable, with the entity type's localized display name
		// in %1$s and refDataNum in %2$s.
		return String.format(
				ResManager.loadKDString("%1$s【%2$s】引用了当前数据，无法禁用该数据。", "refDataEnable", "mpscmm-mscommon-writeoff", new Object[0]),
				entityType.getDisplayName().getLocaleValue(), refDataNum);
	}

	/**
	 * 不允许有两个“分摊主方”。
	 * @return String
	 */
	public static String notAllowMultMainShare() {
		return ResManager.loadKDString("不允许有两个“分摊主方”。", "notAllowMultMainShare", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 当前核销类别没有配置“分摊主方”。
	 * @return String
	 */
	public static String writeOffTypeNotConfigMainShare() {
		return ResManager.loadKDString("当前核销类别没有配置“分摊主方”。", "writeOffTypeNotConfigMainShare", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * 核销类别没有配置非分摊主方单据。
	 * @return String
	 */
	public static String witeOffTypeNotConfigShareBill() {
		return ResManager.loadKDString("核销类别没有配置非分摊主方单据。", "witeOffTypeNotConfigShareBill", "mpscmm-mscommon-writeoff",
				new Object[0]);
	}

	/**
	 * 分摊单据关联的分摊标准字段只能配置一行分摊权重为分子、一行分摊权重为分母的分录行。
	 * @return String
	 */
	public static String olnyOneDenomAndNumer() {
		return ResManager.loadKDString(
				"分摊单据关联的分摊标准字段只能配置一行分摊权重为分子、一行分摊权重为分母的分录行。",
				"olnyOneDenomAndNumer", "mpscmm-mscommon-writeoff", new Object[0]);
	}

	/**
	 * seq is an int formatted through %s, so it prints as a plain decimal: seq 3 gives
	 * 分摊标准前置条件第3行…. onlyOneNumerator below works the same way.
	 */
	public static String onlyOneDenominator(int seq) {
		return String.format(ResManager.loadKDString(
				"分摊标准前置条件第%s行，分摊单据关联的分摊标准字段只能有一行分摊权重为分母的分录行。",
				"onlyOneDenominator", "mpscmm-mscommon-writeoff", new Object[0]), seq);
	}

	public static String onlyOneNumerator(int seq) {
		return String.format(ResManager.loadKDString(
				"分摊标准前置条件第%s行，分摊单据关联的分摊标准字段只能有一行分摊权重为分子的分录行。",
				"onlyOneNumerator", "mpscmm-mscommon-writeoff", new Object[0]), seq);
	}

	/**
	 * 分摊标准前置条件第%s行，“条件过滤”不能为空。
	 * @param noneConfigSeqs 代码入参
	 * @return String
	 */
	public static String filterConditionNotAllowNull(List<Integer> noneConfigSeqs) {
		// List.toString gives text such as [2, 5], and stripping both brackets leaves 2, 5, so
		// several row numbers share the single %s slot. An empty list leaves the slot blank, and a
		// null list throws NullPointerException.
		return String.format(ResManager.loadKDString("分摊标准前置条件第%s行，“条件过滤”不能为空。",
				"filterConditionNotAllowNull", "mpscmm-mscommon-writeoff", new Object[0]),
				noneConfigSeqs.toString().replace("[", "").replace("]", ""));
	}

	/**
	 * 分摊标准第%s行分摊标准取值方式为 源单字段，请录入分摊标准字段
	 * @param seq 代码入参
	 * @return String
	 */
	public static String plsInsertFieldKey(int seq) {
		return String.format(
				ResManager.loadKDString("分摊标准第%s行分摊标准取值方式为 源单字段，请录入分摊标准字段", "plsInsertFieldKey",
						"mpscmm-mscommon-writeoff", new Object[0]),
				seq);
	}

	/**
	 * 分摊标准第%s行分摊标准取值方式为 动态字段，请录入动态字段
	 * @param seq 代码入参
	 * @return String
	 */
	public static String plsInsertPluginField(int seq) {
		return String.format(
				ResManager.loadKDString("分摊标准第%s行分摊标准取值方式为 动态字段，请录入动态字段", "plsInsertseqPluginField",
						"mpscmm-mscommon-writeoff", new Object[0]),
				seq);
	}

	/**
	 * 请配置分摊标准前置条件第%1$s行，%2$s到%3$s的匹配条件。
	 * @param seq         代码入参
	 * @param numBill 代码入参
	 * @param demBill 代码入参
	 * @return String
	 */
	public static String plsConfigSrcToTgtBillMatchEntry(int seq, DynamicObject numBill, DynamicObject demBill) {
		// numBill and demBill are read only for their name field, which fills %2$s and %3$s, with
		// seq in %1$s. A null bill throws NullPointerException.
		return String.format(
				ResManager.loadKDString("请配置分摊标准前置条件第%1$s行，%2$s到%3$s的匹配条件。", "plsInsertPluginField",
						"mpscmm-mscommon-writeoff", new Object[0]),
				seq, numBill.getString("name"), demBill.getString("name"));
	}

	/**
	 * 请录入分摊标准前置条件第%s行的“分摊分母单据匹配类型”。
	 * @param seq 代码入参
	 * @return String
	 */
	public static String plsInsertlineMatchType(int seq) {
		return String.format(ResManager.loadKDString("请录入分摊标准前置条件第%s行的“分摊分母单据匹配类型”。",
				"plsInsertlineMatchType", "mpscmm-mscommon-writeoff", new Object[0]), seq);
	}

	/**
	 * 当前核销方案未配置分摊规则
	 * @return String
	 */
	public static String schemeNotConfigShareRule() {
		return ResManager.loadKDString("当前核销方案未配置分摊规则", "schemeNotConfigShareRule", "mpscmm-mscommon-writeoff",
				new Object[0]);
	}

	/**
	 * 核销类型为分摊时，只能第一行开启分摊主方。
	 * @return String
	 */
	public static String writeOffTypeMustConfigFristLineMainShare() {
		return ResManager.loadKDString("核销类型为分摊时，只能第一行开启分摊主方。", "writeOffTypeMustConfigFristLineMainShare", "mpscmm-mscommon-writeoff",
                new Object[0]);
	}
	
	/**
	 * 核销类型为费用分摊时，只支持两方进行分摊。
	 * @return String
	 */
	public static String writeOffTypeOnlySupportTwoBill() {
		return ResManager.loadKDString("核销类型为费用分摊时，只支持两方进行分摊。", "writeOffTypeOnlySupportTwoBill", "mpscmm-mscommon-writeoff",
                new Object[0]);
	}

	/**
	 * 【核销类别】的【核销单据标识】分录第%s行为空，请检查并修改。
	 * @param seq 代码入参
	 * @return String
	 */
	public static String writeOffTypeAliasIsEmpty(int seq) {
		return String.format(
				ResManager.loadKDString("【核销类别】的【核销单据标识】分录第%s行为空，请检查并修改。", "writeOffTypeAliasIsEmpty",
						"mpscmm-mscommon-writeoff", new Object[0]),
				seq);
	}

	/**
	 * 费用分摊不支持{0}
	 * @param prop 代码入参
	 * @return String
	 */
	public static String feeShareNotSupport(IDataEntityProperty prop) {
		// Unlike the String.format methods, this passes the property's localized display name to
		// loadKDString itself, as the argument for the {0} slot.
		return ResManager.loadKDString("费用分摊不支持{0}", "feeShareNotSupport", "mpscmm-mscommon-writeoff",
				new Object[] { prop.getDisplayName().getLocaleValue() });
	}

	/**
	 * 请选择{0}分录行。
	 * @param entrydisplayName 代码入参
	 * @return String
	 */
	public static String plsParentEntrySelect(String entrydisplayName) {
		// entrydisplayName is passed unchanged as the {0} argument, with no null check.
		return ResManager.loadKDString("请选择{0}分录行。", "plsParentEntrySelect", "mpscmm-mscommon-writeoff",
				new Object[] { entrydisplayName });
	}

	/**
	 * 没有适用于当前单据的核销方案！
	 * @return String
	 */

	public static String notFitScheme() {
		return ResManager.loadKDString("没有适用于当前单据的核销方案！", "notFitScheme", "mpscmm-mscommon-writeoff", new Object[0]);
	}

}
