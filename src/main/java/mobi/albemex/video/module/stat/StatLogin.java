/*
 * Records login page visits and login method choices as a single LOGIN event whose "type" string
 * tells them apart. Type "0" means the login page was entered; "1" to "4" mean WeChat, Weibo, QQ
 * and phone login. Each call passes a count of 1 and true, as StatApp does, whereas the search and
 * video helpers use the shorter onEvent overload.
 */
package mobi.albemex.video.module.stat;

import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.module.stat.core.HFStats;

public class StatLogin {

    /**
     * 进入登录页面
     */
    public static void statLoginActivity() {
        Map<String, Object> event = new HashMap<>(1);
        // The type codes are strings, not numbers, and must stay distinct across the five methods,
        // or two actions would be recorded as one.
        event.put("type", "0");
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.LOGIN, event, 1, true);
    }

    /**
     * 微信登录
     */
    public static void statLoginWechat() {
        Map<String, Object> event = new HashMap<>(1);
        event.put("type", "1");
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.LOGIN, event, 1, true);
    }

    /**
     * 微博登录
     */
    public static void statLoginWeibo() {
        Map<String, Object> event = new HashMap<>(1);
        event.put("type", "2");
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.LOGIN, event, 1, true);
    }

    /**
     * QQ登录
     */
    public static void statLoginQQ() {
        Map<String, Object> event = new HashMap<>(1);
        event.put("type", "3");
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.LOGIN, event, 1, true);
    }

    /**
     * phone登录
     */
    public static void statLoginPhone() {
        Map<String, Object> event = new HashMap<>(1);
        event.put("type", "4");
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.LOGIN, event, 1, true);
    }

}
