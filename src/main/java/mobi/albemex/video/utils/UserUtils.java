/*
 * Keeps the signed-in user's profile and token in the default SharedPreferences through
 * SharedPreferencesUtil, always with the application Context from VideoApplication. One lazily
 * created instance exposes a getter and setter per field; setUserLoginBean fills them from a login
 * result, exit blanks them, and isLogin checks the stored id and token. updateNetwork sends
 * profile edits to the server and, on success, saves some of the edited fields locally, posts an
 * event and reports to an optional listener.
 */
package mobi.albemex.video.utils;

import android.text.TextUtils;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;

public class UserUtils {

    /**
     * Created once by getInstance; the class holds no other state, since every value is read from
     * preferences on each call.
     */
    private static UserUtils mInstance;

    private UserUtils() {
    }

    /**
     * Double-checked creation: the lock is taken only while mInstance is still null.
     */
    public static UserUtils getInstance() {
        if (null == mInstance) {
            synchronized (UserUtils.class) {
                if (null == mInstance) {
                    mInstance = new UserUtils();
                }
            }
        }
        return mInstance;
    }

    /*
     * 是否登陆
     */
    public boolean isLogin() {
        // Both the user id and the token must be non-empty; after exit both are blank, so this
        // returns false.
        if (!TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(GetToken())) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        // A missing key reads as an empty string, so callers get that rather than null before
        // login.
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_UID, "");
    }


    /**
     * 设置用户id
     */
    public void setUserId(String uid) {
        SharedPreferencesUtil.setString(VideoApplication.instance(), SharedPreferencesUtil.USER_UID,
            uid);
    }


    /**
     * 设置昵称
     */
    public void setNickname(String nickname) {
        SharedPreferencesUtil.setString(VideoApplication.instance(), SharedPreferencesUtil.USER_NICKNAME,
            nickname);
    }

    /**
     * 获取昵称
     */
    public String getNickname() {
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_NICKNAME, "");
    }


    /**
     * 获取头像
     */
    public String getAvatar() {
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_AVATAR, "");
    }


    /**
     * 设置头像
     */
    public void setAvatar(String avatar) {
        SharedPreferencesUtil.setString(VideoApplication.instance(), SharedPreferencesUtil.USER_AVATAR,
            avatar);
    }


    /**
     * 设置签名
     */
    public void setSignature(String signature) {
        SharedPreferencesUtil.setString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_SIGNATURE, signature);
    }

    /**
     * 获取签名
     */
    public String getSignature() {
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_SIGNATURE, "");
    }

    /**
     * 设置性别
     */
    public void setSex(String sex) {
        SharedPreferencesUtil.setString(VideoApplication.instance(), SharedPreferencesUtil.USER_SEX,
            sex);
    }

    /**
     * 获取性别
     */
    public String getSex() {
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_SEX, "");
    }

    /**
     * 设置生日
     */
    public void setBirthday(String birthday) {
        SharedPreferencesUtil.setString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_BIRTHDAY, birthday);
    }

    /**
     * 获取生日
     */
    public String getBirthday() {
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_BIRTHDAY, "");
    }

    /**
     * 设置所在地
     */
    public void setCity(String city) {
        SharedPreferencesUtil
            .setString(VideoApplication.instance(), SharedPreferencesUtil.USER_CITY, city);
    }

    /**
     * 获取所在地
     */
    public String getCity() {
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_CITY, "");
    }

    /**
     * 设置粉丝数
     */
    public void setFans(long fans) {
        // Stored as a long; the getter falls back to 0 when the key is absent.
        SharedPreferencesUtil.setLong(VideoApplication.instance(), SharedPreferencesUtil.USER_FANS,
            fans);
    }

    /**
     * 获取粉丝数
     */
    public long getFans() {
        return SharedPreferencesUtil.getLong(VideoApplication.instance(),
            SharedPreferencesUtil.USER_FANS, 0L);
    }

    /**
     * 设置关注数
     */
    public void setFocus(long focus) {
        SharedPreferencesUtil.setLong(VideoApplication.instance(), SharedPreferencesUtil.USER_FOCUS,
            focus);
    }

    /**
     * 获取关注数
     */
    public long getFocus() {
        return SharedPreferencesUtil.getLong(VideoApplication.instance(),
            SharedPreferencesUtil.USER_FOCUS, 0L);
    }


    public void SetToken(String str_token) {
        SharedPreferencesUtil.setString(VideoApplication.instance(), SharedPreferencesUtil.USER_TOKEN_KEY,
            str_token);
    }

    public String GetToken() {
        return SharedPreferencesUtil.getString(VideoApplication.instance(),
            SharedPreferencesUtil.USER_TOKEN_KEY, "");
    }

    /**
     * Copies a login result into preferences; a null bean changes nothing.
     */
    public void setUserLoginBean(LoginMobileBean data) {
        if (data != null) {
            // An empty token keeps the one already stored, while the other fields are overwritten
            // with whatever the bean holds.
            if (!TextUtils.isEmpty(data.token)) {
                UserUtils.getInstance().SetToken(data.token);
            }
            UserUtils.getInstance().setAvatar(data.avatar);
            UserUtils.getInstance().setBirthday(data.birthday);
            UserUtils.getInstance().setCity(data.city);
            UserUtils.getInstance().setSex(data.sex);
            UserUtils.getInstance().setNickname(data.nickname);
            UserUtils.getInstance().setSignature(data.signature);
            // uid is stored as its String.valueOf text.
            UserUtils.getInstance().setUserId(String.valueOf(data.uid));
            UserUtils.getInstance().setFans(data.fans);
            UserUtils.getInstance().setFocus(data.follows);
        }
    }

    /**
     * 退出登录 清空用户数据
     */
    public void exit() {
        // Blanks each field instead of removing keys: strings become empty and counts 0, which
        // makes isLogin return false.
        setUserId("");
        setNickname("");
        setAvatar("");
        setSignature("");
        setSex("");
        setBirthday("");
        setCity("");
        SetToken("");
        setFocus(0);
        setFans(0);
    }

    public void updateNetwork(final LoginMobileBean loginMobileBean) {
        // Variant without a listener; the callback skips listener calls when it is null.
        updateNetwork(loginMobileBean, null);
    }

    public void updateNetwork(final LoginMobileBean loginMobileBean,
        final OnUpdateUserDataListener onUpdateUserDataListener) {
        // The request goes out through LoginRequest.ModifyUserData with this listener;
        // loginMobileBean must not be null, as the success callback reads its fields.
        HfModelRequestListenerABS<HfBaseBean> hfBaseBeanHfModelRequestListenerABS =
            new HfModelRequestListenerABS<HfBaseBean>() {
                @Override
                public void onResponse(HfBaseBean baseBean) {
                    // 更新数据
                    if (!TextUtils.isEmpty(loginMobileBean.sex)) {
                        // Only non-empty sex, birthday, city and avatar values are saved; empty
                        // ones leave the stored value unchanged, and nickname and signature are
                        // not saved by this callback.
                        UserUtils.getInstance().setSex(loginMobileBean.sex);
                    }
                    if (!TextUtils.isEmpty(loginMobileBean.birthday)) {
                        UserUtils.getInstance().setBirthday(loginMobileBean.birthday);
                    }
                    if (!TextUtils.isEmpty(loginMobileBean.city)) {
                        UserUtils.getInstance().setCity(loginMobileBean.city);
                    }
                    if (!TextUtils.isEmpty(loginMobileBean.avatar)) {
                        UserUtils.getInstance().setAvatar(loginMobileBean.avatar);
                    }

                    // 通知个人信息已更新
                    EventBusManager.getInstance()
                        .post(new EventObj(36884));
                    // The event with code 36884 is posted after the fields are saved, so receivers
                    // read the updated values; this toast uses the application Context, so it is
                    // dropped if the callback runs off the main thread.
                    ToastUtils.showToast(VideoApplication.instance(), "修改成功");
                    if (null != onUpdateUserDataListener) {
                        onUpdateUserDataListener.updateSuccess();
                    }

                }

                @Override
                public void onFailure(HttpError error, int status, String message,
                    HfBaseBean sBaseBean) {
                    // Shows the server message, or a fallback text when it is empty, then reports
                    // failure to the listener if one was given.
                    ToastUtils.showToast(VideoApplication.instance(),
                        TextUtils.isEmpty(message) ? "修改失败，请稍后重试" : message);
                    if (null != onUpdateUserDataListener) {
                        onUpdateUserDataListener.updateFailed();
                    }
                }
            };
        LoginRequest.ModifyUserData(hfBaseBeanHfModelRequestListenerABS, loginMobileBean);
    }



    /**
     * Optional callback for updateNetwork, called after the toast on success or on failure.
     */
    public interface OnUpdateUserDataListener {

        void updateSuccess();//刷新成功

        void updateFailed();//刷新失败

    }


}
