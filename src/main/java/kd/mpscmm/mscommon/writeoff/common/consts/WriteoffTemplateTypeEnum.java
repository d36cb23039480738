/*
 * The three layouts a write-off template can take, as constants.
 */
package kd.mpscmm.mscommon.writeoff.common.consts;

public enum WriteoffTemplateTypeEnum {
    TEMPLATE_LEFT_RIGHT, TEMPLATE_UP_DOWN, TEMPLATE_MAIN_ASSIST
}
