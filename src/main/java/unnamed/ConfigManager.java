package unnamed;

import java.util.ArrayList;

/**
 * The older version's list loader for tips and to-dos, read from the cache or the server the way
 * ImageRequestManager loads the program's lists (images, listeners and the int cache are
 * ImageRequestManager's).
 */
public class ConfigManager {
    private static ConfigManager instance = null;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();
        return instance;
    }

    /**
     * Either cache-only or network-only. A page of tips is cached only when saveCache is set and
     * it is not empty.
     */
    public InCommonResult loadTips(String url, boolean fromCache, boolean saveCache,
            boolean[] hasNext) throws Exception {
        InCommonResult result = new InCommonResult();
        HttpRequestManager requestManager = HttpRequestManager.getInstance();
        String json = null;
        if (fromCache) {
            LazyImage lazy = ImageRequestManager.getInstance().getCacheEntry(url);
            if (lazy != null)
                json = lazy.getString();
        } else {
            json = requestManager.requestString(url, false);
        }
        ServerResponse response = requestManager.parseResult(url, json);
        result.response = response;
        if (response.isCode100()) {
            ArrayList tips = TipItem.listFromJson(response.getBody(), hasNext);
            if (tips != null && tips.size() > 0 && saveCache) {
                CacheManager.getInstance().putBytes(url, json.getBytes());
            }
            result.items = tips;
        }
        return result;
    }
}
