/*
 * Three ways a refresh footer can be shown: default behaviour, always shown, or always hidden.
 */
package mobi.albemex.video.views.refreshlistview;

/**
 * PullToRefreshFooter的显示类型    （枚举类）
 * 可选择默认模式，强制显示，强制隐藏即不显示
 */
public enum FooterVisibleType
{
    DEFAULT_NORMAL, FORCE_SHOW, FORCE_HIDDEN;
}
