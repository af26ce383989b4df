/*
 * Reports typed keyword searches and hot-word clicks to HFStats as separate events, each carrying
 * the keyword under the same "keyword" key.
 */
package mobi.albemex.video.module.stat;

import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.module.stat.core.HFStats;

public class StatSearch {

    /**
     * 搜索关键词
     */
    public static void statSearchKey(String keyword) {
        Map<String, Object> event = new HashMap<>(1);
        event.put("keyword", keyword);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.SEARCH_KEY_WORD, event);
    }

    /**
     * 搜索热门关键词
     */
    public static void statClickhotword(String keyword) {
        Map<String, Object> event = new HashMap<>(1);
        event.put("keyword", keyword);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.SEARCH_CLICK_HOTWORD, event);
    }
}
