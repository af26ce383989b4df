/*
 * Carries one login request from the login dialog to LoginManagerActivity: a login-type code from
 * the TYPE_LOGIN_ constants and, for phone login, the mobile number and verification code; it is
 * Serializable so it can travel as an Intent extra.
 */
package mobi.albemex.video.module.login;

import java.io.Serializable;

/**
 * Description:登录所需的数据
 */

public class LoginBean implements Serializable {
    //登录类型
    public static final int TYPE_LOGIN_PHONE = 0;

    public static final int TYPE_LOGIN_WECHAT = 1;

    public static final int TYPE_LOGIN_QQ = 2;

    public static final int TYPE_LOGIN_WEIBO = 3;

    public int mLoginType;
    //手机登录的登录信息
    public String mPhoneNumberStr;
    public String mAuthorCodeStr;

    @Override
    public String toString() {
        return "LoginBean{" +
                "mLoginType=" + mLoginType +
                ", mPhoneNumberStr='" + mPhoneNumberStr + '\'' +
                ", mAuthorCodeStr='" + mAuthorCodeStr + '\'' +
                '}';
    }
}
