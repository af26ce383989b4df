/*
 * Single-letter codes for a user's sex: "M", "F", and "N" for unknown.
 */
package mobi.albemex.video.module.mine;

/**
 * 定义性别的常量
 */
public class SexConstants {

    public static final String SEX_BOY = "M";

    public static final String SEX_GIRL = "F";

    public static final String SEX_UNKNOWN = "N";
}
