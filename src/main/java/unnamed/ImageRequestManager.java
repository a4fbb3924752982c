/*
 * Wraps the HTTP client and the shared cache in a lazily created singleton that turns server calls
 * into typed result objects and also loads and caches bitmaps. Most fetch methods share one flow:
 * read the raw response text either from the cache, with no network call in that branch, or from
 * requestManager. They hand the text to requestManager.parseResult and store the ServerResponse on
 * the result. Only on an accepted code do they parse the body with a domain parser and, usually
 * behind a flag, write the raw text back to the cache. Cache keys are often the URL rewritten by a
 * ScreenUtil helper, and for some methods also suffixed with User.getUserIdQueryParam(), so a
 * later read must derive its key exactly as the writer did. Downloaded bitmaps are cached as raw
 * bytes, while local asset bitmaps go through an AssetsBitmapLoader locked on itself.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.qieke.basetype.Brand;
import com.quararex.qieke.basetype.CheckInData;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.DynamicData;
import com.quararex.qieke.basetype.DynamicDetail;
import com.quararex.qieke.basetype.EventInfo;
import com.quararex.qieke.basetype.ExchangePhone;
import com.quararex.qieke.basetype.FriendCount;
import com.quararex.qieke.basetype.FriendSpecial;
import com.quararex.qieke.basetype.LeaderBoard;
import com.quararex.qieke.basetype.Notice;
import com.quararex.qieke.basetype.OrderInfo;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.SearchTag;
import com.quararex.qieke.basetype.SpeType;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.SpecialEvent;
import com.quararex.qieke.basetype.SubSpecial;
import com.quararex.qieke.basetype.Tip;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.basetype.Venue;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every fetch method declares throws Exception and lets failures from the request or parsing layer
 * pass straight to the caller; cacheDynamicData is the only method that catches anything.
 */
public class ImageRequestManager {
    /**
     * Used as the log tag for the warnings written by decodeAndCacheBitmap and uploadUserIcon.
     */
    private static final String TAG = ImageRequestManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static ImageRequestManager instance = null;

    /**
     * Assigned only through setApplication and read only in loadBitmap's fallback decode of
     * blank_boy, so that path needs setApplication to have run first.
     */
    private Application application = null;
    private HttpRequestManager requestManager;
    private CacheManager cache;
    /**
     * Every access in this class sits inside synchronized(bitmapCache), with the loader itself as
     * the lock, so an acquire and a release never interleave.
     */
    private AssetsBitmapLoader bitmapCache;
    /**
     * Holds the observers added through addObserver; notifyChanged passes a cache key to it.
     */
    private ProgressObservable observable;

    /**
     * Takes the two shared singletons and decodes a fixed set of drawables into the cache before
     * any request, so later lookups by names such as "blank_boy" find an entry. Resources come
     * from QKApplication.getAppContext(), so the first getInstance call needs that context to
     * exist.
     */
    private ImageRequestManager() {
        requestManager = HttpRequestManager.getInstance();
        cache = CacheManager.getInstance();
        bitmapCache = new AssetsBitmapLoader();
        observable = new ProgressObservable();

        Resources res = QKApplication.getAppContext().getResources();
        // The two flags follow the order that putCache names keepInHeap and saveToDisk, so each
        // preloaded bitmap is stored with keepInHeap false and saveToDisk true.
        cache.putObject("blank_boy", BitmapFactory.decodeResource(res, R.drawable.blank_boy), false, true);
        cache.putObject("ic_poi_default", BitmapFactory.decodeResource(res, R.drawable.ic_poi_default), false, true);
        cache.putObject("ic_scoretype_1", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_1), false, true);
        cache.putObject("ic_scoretype_2", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_2), false, true);
        cache.putObject("ic_scoretype_3", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_3), false, true);
        cache.putObject("ic_scoretype_4", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_4), false, true);
        cache.putObject("ic_scoretype_5", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_5), false, true);
        cache.putObject("ic_scoretype_6", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_6), false, true);
        cache.putObject("ic_scoretype_7", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_7), false, true);
        cache.putObject("ic_scoretype_8", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_8), false, true);
        cache.putObject("ic_scoretype_10", BitmapFactory.decodeResource(res, R.drawable.ic_scoretype_10), false, true);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * managers, each decoding the drawables again.
     */
    public static synchronized ImageRequestManager getInstance() {
        if (instance == null)
            instance = new ImageRequestManager();
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Bitmap loadBitmap(String requestUrl, boolean useCache) {
        Bitmap bmp = null;
        if (requestUrl != null) {
            if (requestUrl.startsWith("http://")) {
                // With useCache, a cached entry that already holds a bitmap is returned. Otherwise
                // the bytes are downloaded, and this also happens every time useCache is false.
                // decodeAndCacheBitmap then stores the bytes, so even an uncached load refreshes
                // the cache entry.
                if (useCache) {
                    LazyImage lazy = cache.getObject(requestUrl);
                    if (lazy != null && lazy.getBitmap() != null)
                        bmp = lazy.getBitmap();
                    else {
                        byte[] imageBytes = requestManager.requestImageBytes(requestUrl);
                        bmp = decodeAndCacheBitmap(requestUrl, imageBytes);
                    }
                } else {
                    byte[] imageBytes = requestManager.requestImageBytes(requestUrl);
                    bmp = decodeAndCacheBitmap(requestUrl, imageBytes);
                }
            } else {
                // For a cache key, a missing entry yields null, while an entry without a bitmap
                // yields a newly decoded blank_boy drawable taken from the application resources,
                // not the copy preloaded by the constructor.
                LazyImage lazy = cache.getObject(requestUrl);
                if (lazy != null) {
                    bmp = lazy.getBitmap();
                    if (bmp == null)
                        bmp = BitmapFactory.decodeResource(application.getResources(),
                                R.drawable.blank_boy);
                }
            }
        }
        return bmp;
    }

    /**
     * A null or empty path returns null without touching the loader. recycleBitmap releases
     * through the same loader under the same lock.
     */
    public Bitmap loadLocalBitmap(Context context, String localBmpUrl) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(localBmpUrl)) {
            synchronized (bitmapCache) {
                bmp = bitmapCache.acquire(context, localBmpUrl);
            }
        }
        return bmp;
    }

    public void recycleBitmap(Object bmpKey) {
        synchronized (bitmapCache) {
            bitmapCache.release(bmpKey);
        }
    }

    /**
     * Caches the downloaded bytes under the URL, not the decoded Bitmap, and only when
     * BitmapFactory could decode them. Undecodable bytes are logged with the URL and dropped, and
     * null bytes return null without logging, so a later cached lookup never sees data that failed
     * here.
     */
    private Bitmap decodeAndCacheBitmap(String requestUrl, byte[] imageBytes) {
        Bitmap bmp = null;
        if (imageBytes != null) {
            bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (bmp != null) {
                cache.putBytes(requestUrl, imageBytes);
            } else {
                String who = requestUrl;
                String err = "BitmapFactory.decodeByteArray return null. requestURL=%s";
                Logger.getInstance().warn(TAG, String.format(err, who));
            }
        }
        return bmp;
    }

    /**
     * The cache key is the URL plus User.getUserIdQueryParam(), giving each user a separate entry,
     * while the network gets the bare URL. With getFromCache, a miss passes null to parseResult
     * rather than falling back to the network. Items are set, and the text saved when saveCache is
     * true, only if at least one POI parsed, so an empty page leaves items null and the cache
     * untouched.
     */
    public InCommonResult getPoiList(final String httpGetUrl, boolean getFromCache,
                                     boolean saveCache , boolean[] hasNext) throws Exception {
        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(httpGetUrl + User.getUserIdQueryParam());
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(httpGetUrl, false);
        }
        // Both branches parse the text the same way, so a cached entry must hold a complete server
        // response exactly as written by the save below.
        ServerResponse response = requestManager.parseResult(httpGetUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            JSONObject json = response.getBody();
            ArrayList<POI> poiList = POI.parsePoiPage(json,hasNext);
            if (poiList != null && poiList.size() > 0) {
                ArrayList<Object> itemList = new ArrayList<Object>(poiList.size());
                itemList.addAll(poiList);
                inComResult.items = itemList;
                if (saveCache) {
                    cache.putBytes(httpGetUrl + User.getUserIdQueryParam(), result.getBytes());
                }
            }
        }
        return inComResult;
    }

    /**
     * Reads the cache under the URL rewritten by ScreenUtil.replaceLocationInUrl with "%.2f" but
     * fetches the unrewritten URL, so two URLs that rewrite to the same text share one entry.
     * items takes the parsed list even when it is empty, and the text is saved whenever the parser
     * returned a list and saveCacheFlag is set.
     */
    public InCommonResult getSpecialList(final String httpGetUrl, boolean[] hasNext,
            boolean getFromCache, boolean saveCacheFlag) throws Exception {
        final InCommonResult inComResult = new InCommonResult();
        String result = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(httpGetUrl, "%.2f");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            ArrayList<Special> specialList = Special.parseList(jsonObj , hasNext);
            inComResult.items = specialList;
            if (specialList != null && saveCacheFlag) {
                cache.putBytes(requestUrl, result.getBytes());
            }
        }
        return inComResult;
    }

    /**
     * Same flow, "%.2f" key rewrite and saving rule as getSpecialList, with
     * SpecialEvent.parseEvents as the parser.
     */
    public InCommonResult getSpecialEventList(final String httpGetUrl, boolean[] hasNext,
            boolean getFromCache, boolean saveCacheFlag) throws Exception {
        final InCommonResult inComResult = new InCommonResult();
        String result = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(httpGetUrl, "%.2f");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            ArrayList<SpecialEvent> eventList = SpecialEvent.parseEvents(jsonObj, hasNext);
            inComResult.items = eventList;
            if (eventList != null && saveCacheFlag) {
                cache.putBytes(requestUrl, result.getBytes());
            }
        }
        return inComResult;
    }

    /**
     * The key is the bare URL, with no location rewrite or user suffix. The parsed SubSpecial is
     * placed in the venue field of a VenueInfo, and the text is cached only when it parsed to a
     * non-null object and saveCacheFlag is set.
     */
    public VenueInfo getSubSpecial(final String httpGetUrl, boolean getFromCache,
                                    boolean saveCacheFlag) throws Exception {
        VenueInfo venueInfo = new VenueInfo();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(httpGetUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, result);
        venueInfo.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            SubSpecial subSpecial = SubSpecial.fromJson(jsonObj);
            venueInfo.venue = subSpecial;

            if (subSpecial!= null) {
                if ( saveCacheFlag) {
                    cache.putBytes(httpGetUrl, result.getBytes());
                }
            }
        }
        return venueInfo;
    }

    /**
     * Builds a DetailResult from body.data: an optional poi, an optional main special, msg,
     * brandID, isAttention and an otherSpecials array. The key is the "%.2f" rewritten URL, and
     * the text is saved only when the main special parsed, so a response carrying only other
     * specials is never cached.
     */
    public DetailResult getSpecialDetail(final String httpGetUrl, boolean getFromCache,
            boolean saveCacheFlag) throws Exception {
        final DetailResult result = new DetailResult();
        String str = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(httpGetUrl, "%.2f");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            if (jsonObj != null) {
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj != null) {
                    // The poi is parsed before any special because the specials below take its id
                    // and name when their own poiId is missing.
                    JSONObject poiObj = dataObj.optJSONObject("poi");
                    if (poiObj != null) {
                        POI poi = POI.fromJson(poiObj);
                        if (poi != null) {
                            result.poi = poi;
                        }
                    }

                    JSONObject specialObj = dataObj.optJSONObject("special");
                    if (specialObj != null) {
                        Special special = Special.parseDetail(specialObj);
                        if (special != null) {
                            // A special whose poiId is 0 takes the poi's poiId and poiName; for
                            // example, a special sent with poiId 0 under a poi whose poiId is 42
                            // ends up with poiId 42. A nonzero poiId is kept as sent.
                            if (result.poi != null && special.poiId == 0) {
                                special.poiId = result.poi.poiId;
                                special.poiName = result.poi.poiName;
                            }
                            result.special = special;
                        }
                    }

                    // optString and optInt give an empty string and 0 for an absent key, so these
                    // three fields are always filled once data exists.
                    result.msg = dataObj.optString("msg");
                    result.brandId = dataObj.optInt("brandID");
                    result.attention = dataObj.optInt("isAttention");

                    // otherSpecials stays null unless the array exists with at least one element.
                    // Elements that are not objects or fail to parse are skipped, so the list can
                    // still end up empty.
                    JSONArray otherSpecials = dataObj.optJSONArray("otherSpecials");
                    if (otherSpecials != null && otherSpecials.length() > 0) {
                        result.otherSpecials = new ArrayList<Special>();
                        int count = otherSpecials.length();
                        for (int i = 0; i < count; i++) {
                            // specialObj is reused for each array element once the main special
                            // has been handled above.
                            specialObj = otherSpecials.optJSONObject(i);
                            if (specialObj != null) {
                                Special special = Special.parseDetail(specialObj);
                                if (special != null) {
                                    if (result.poi != null && special.poiId == 0) {
                                        special.poiId = result.poi.poiId;
                                        special.poiName = result.poi.poiName;
                                    }
                                    result.otherSpecials.add(special);
                                }
                            }
                        }
                    }

                    if (result.special != null && saveCacheFlag) {
                        cache.putBytes(requestUrl, str.getBytes());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Unlike getPoiList, the key here is the "%.2f" rewritten URL with no user suffix. Items are
     * set only for a non-empty page, yet the text is saved for any non-null parse, so an empty
     * page is cached and later read back with items null.
     */
    public InCommonResult getPoiListWithCache(final String httpGetUrl, boolean[] hasNext,
            boolean getFromCache, boolean saveCacheFlag) throws Exception {
        final InCommonResult inComResult = new InCommonResult();
        String result = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(httpGetUrl, "%.2f");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            JSONObject json = response.getBody();
            ArrayList<POI> poiList = POI.parsePoiPage(json , hasNext);
            if (poiList != null && poiList.size() > 0) {
                ArrayList<Object> itemList = new ArrayList<Object>(poiList.size());
                itemList.addAll(poiList);
                inComResult.items = itemList;
            }
            if (poiList != null && saveCacheFlag) {
                cache.putBytes(requestUrl, result.getBytes());
            }
        }
        return inComResult;
    }

    /**
     * Location-rewritten key with "%.2f"; the parser gets the body alone, with no paging flag.
     * items takes the list as parsed, and the text is cached whenever that list is non-null and
     * saveCacheFlag is set.
     */
    public InCommonResult getSearchTags(final String getUrl, boolean getFromCache,
            boolean saveCacheFlag) throws Exception {
        final InCommonResult inCommResult = new InCommonResult();
        String result = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(getUrl, "%.2f");
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(getUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(getUrl, result);
        inCommResult.response= response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            ArrayList<SearchTag> tagList = SearchTag.parseTags(jsonObj);
            inCommResult.items = tagList;
            if (tagList != null && saveCacheFlag) {
                cache.putBytes(requestUrl, result.getBytes());
            }
        }
        return inCommResult;
    }

    /**
     * Has the same parameters, "%.2f" key rewrite, parser and saving rule as getSpecialList.
     */
    public InCommonResult getSpecials(final String httpGetUrl, boolean[] hasNext,
            boolean getFromCache, boolean saveCacheFlag) throws Exception {
        final InCommonResult inCommResult = new InCommonResult();
        String result = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(httpGetUrl, "%.2f");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, result);
        inCommResult.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            ArrayList<Special> specialList = Special.parseList(jsonObj, hasNext);
            inCommResult.items = specialList;
            if (specialList != null && saveCacheFlag) {
                cache.putBytes(requestUrl, result.getBytes());
            }
        }
        return inCommResult;
    }

    /**
     * Loads the POI list together with the street location info.
     *
     * @param hasNext receives whether there is a next page
     */
    public PoiListResult getStreetInfo(final String httpGetUrl, boolean getFromCache,
            boolean saveCacheFlag, boolean[] hasNext) throws Exception {
        // The page flag is cleared first so that a failed or non-100 response reports no next
        // page; only the body's hasNext field can set it again below.
        if (null != hasNext)
            hasNext[0] = false;
        final PoiListResult result = new PoiListResult();
        String str = null;
        // This key uses "%.3f", not the "%.2f" of the list methods above, and getCachedStreetInfo
        // depends on this method deriving it the same way when it replays a stored URL.
        String requestUrl = ScreenUtil.replaceLocationInUrl(httpGetUrl, "%.3f");

        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }

        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            // pois is assigned in the same statement that keeps a local reference for the caching
            // check below.
            ArrayList<POI> poiList = result.pois = POI.parsePoiList(response.getBody());
            ShareInfo2 streetInfo = null;
            JSONObject jsonObj = response.getBody();
            if (jsonObj == null) {
                Logger.getInstance().warn("Json", "streetFromJSONObj jsonObj is null");
            } else {
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj != null) {
                    JSONObject locObj = dataObj.optJSONObject("loc");
                    if (locObj != null) {
                        // The loc object is packed into ShareInfo2 fields whose names do not match
                        // their contents: id holds provinceID, title provinceName, type cityID,
                        // url cityName, level zoneID and text zoneName. Readers of shareInfo must
                        // use this mapping.
                        streetInfo = new ShareInfo2();
                        streetInfo.id = locObj.optInt("provinceID");
                        streetInfo.title = locObj.optString("provinceName");
                        streetInfo.type = locObj.optInt("cityID");
                        streetInfo.url = locObj.optString("cityName");
                        streetInfo.level = locObj.optInt("zoneID");
                        streetInfo.text = locObj.optString("zoneName");

                        ShareLink roadInfo = null;
                        JSONObject roadObj = locObj.optJSONObject("road");
                        if (roadObj != null) {
                            // The road object fills a ShareLink the same way: title is roadName,
                            // text is direction, imageUrl is distance and linkUrl is level, all
                            // read as strings.
                            roadInfo = new ShareLink();
                            roadInfo.title = roadObj.optString("roadName");
                            roadInfo.text = roadObj.optString("direction");
                            roadInfo.imageUrl = roadObj.optString("distance");
                            roadInfo.linkUrl = roadObj.optString("level");
                        }

                        streetInfo.shareInfo = roadInfo;
                    }
                }
            }
            result.shareInfo = streetInfo;
            // The text is cached if either the POI list or the street info parsed, so a response
            // with a loc but no POIs is still stored.
            if ((poiList != null || streetInfo != null) && saveCacheFlag) {
                cache.putBytes(requestUrl, str.getBytes());
                // remember the request url so getCachedStreetInfo() can reload it
                cache.putBytes("cache_for_poilist_url", httpGetUrl.getBytes());
            }

            if (hasNext != null) {
                if (result.response.getBody() != null) {
                    // Only a hasNext value of exactly 1 counts as a next page; a missing key gives
                    // optInt's 0 and so false.
                    hasNext[0] = result.response.getBody().optInt("hasNext") == 1;
                }
            }
        }

        return result;
    }

    /**
     * Replays the last URL stored by getStreetInfo, reading only from the cache, with saving off
     * and no page flag. Returns null when no URL was ever stored. When the URL is stored but its
     * response entry is not, getStreetInfo still runs and passes null text to parseResult.
     */
    public PoiListResult getCachedStreetInfo() throws Exception {
        LazyImage lazy = getCacheEntry("cache_for_poilist_url");
        return lazy == null ? null : getStreetInfo(lazy.getString(), true, false, null);
    }

    /**
     * Always fetches and never reads or writes the cache. On code 100, items is a non-null list
     * that is empty when nothing parsed, unlike several cached list methods that leave items null.
     */
    public InCommonResult getNearbyPois(final String httpGetUrl) throws Exception {
        InCommonResult result = new InCommonResult();
        final String str = requestManager.requestString(httpGetUrl, false);
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            ArrayList<POI> poiList = POI.parsePoiList(jsonObj);
            result.items = new ArrayList<Object>();
            if (poiList != null && poiList.size() > 0) {
                result.items.addAll(poiList);
            }
        }
        return result;
    }

    /**
     * Per-user key: the URL plus the user id param. Venue.parseFromJson gets the whole raw text
     * and the from argument, not the parsed body. The text is cached only when a venue parsed and
     * saveCache is set, and venue is assigned even when it is null.
     */
    public VenueDetail getVenue(final String httpGetUrl, int from, boolean getFromCache, boolean saveCache)
            throws Exception {
        VenueDetail result = new VenueDetail();
        String str = null;
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(httpGetUrl + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            Venue v = Venue.parseFromJson(from, str);
            if (v != null && saveCache) {
                cache.putBytes(httpGetUrl + User.getUserIdQueryParam(), str.getBytes());
            }
            result.venue = v;
        }
        return result;
    }

    /**
     * Bare-URL key. Saving depends only on saveCache and a code-100 response, not on how many
     * events parseEventList added.
     */
    public EventListResult getEventInfo(final String httpGetUrl, boolean getFromCache, boolean saveCache)
            throws Exception {
        EventListResult result = new EventListResult();
        String str = null;
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(httpGetUrl);
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            // Set to an empty list before parsing, so items is non-null on any code-100 response.
            // parseEventList reads the raw string.
            result.items = new ArrayList<EventInfo>();
            EventInfo.parseEventList(str, result);
            if (saveCache) {
                cache.putBytes(httpGetUrl, str.getBytes());
            }
        }
        return result;
    }

    /**
     * Picks the transport from the inputs. With jpegBytes it uploads the image with content as a
     * form parameter, even when content is null or empty. With no image but non-empty content it
     * posts content as a form field, and with neither it sends a plain request. The observer
     * reaches only the upload path.
     */
    public ApiResponse checkIn(String httpPostUrl, String content, byte[] jpegBytes, Observer observer)
            throws Exception {
        ApiResponse result = new ApiResponse();
        String json = null;
        if (jpegBytes != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("content", content);
            json = requestManager.uploadImageWithParams(httpPostUrl, params, jpegBytes, false,
                    observer);
        } else if (content != null && !content.equals("")) {
            List<SortableNameValuePair> nameValuePairs = new ArrayList<SortableNameValuePair>();
            nameValuePairs.add(new SortableNameValuePair("content", content));
            json = requestManager.postForm(httpPostUrl, nameValuePairs);
        } else {
            json = requestManager.requestString(httpPostUrl, false);
        }
        ServerResponse response = requestManager.parseResult(httpPostUrl, json);
        result.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            CheckInData checkInData = CheckInData.fromJson(jsonObj);
            result.data = checkInData;
        }
        return result;
    }

    /**
     * Accepts code 155 as well as 100 and parses the POI from body.data in both cases. poi is
     * assigned unconditionally, so any other code or a failed parse leaves it null. There is no
     * cache.
     */
    public PoiResult2 getPoiDetail(final String httpGetUrl) throws Exception {
        PoiResult2 poiResult = new PoiResult2();
        final String str = requestManager.requestString(httpGetUrl, false);
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        poiResult.response = response;
        POI poi = null;
        if (response != null && (response.isCode100() || response.isCode155())) {
            JSONObject jsonObj = response.getBody();
            if (jsonObj != null) {
                JSONObject dataObj = jsonObj.optJSONObject("data");
                poi = POI.fromJson(dataObj);
            }
        }
        poiResult.poi = poi;
        return poiResult;
    }

    /**
     * The key is the URL with its "full" parameter removed by ScreenUtil.removeUrlParam, plus the
     * user id param, so requests that differ only in that parameter share an entry; the network
     * still gets the full URL.
     */
    public DynamicDetailResult getDynamicDetail(final String httpGetUrl, boolean[] hasNext,
            boolean getFromCache, boolean saveCacheFlag) throws Exception {
        final DynamicDetailResult inCommResult = new DynamicDetailResult();
        String str = null;
        String requestUrl = ScreenUtil.removeUrlParam(httpGetUrl, "full");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl
                    + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }

        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        inCommResult.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject jsonObj = response.getBody();
            DynamicDetail detail = DynamicDetail.fromJSON(jsonObj, hasNext);
            if (detail != null && saveCacheFlag) {
                cache.putBytes(requestUrl
                        + User.getUserIdQueryParam(), str.getBytes());
            }
            inCommResult.detail = detail;
        }
        return inCommResult;
    }

    /**
     * Per-user key. The parsed CheckInUserList goes into data, and the text is cached when that
     * list is non-null and saveCache is set.
     */
    public HereUserListResult getRecommendList(final String httpGetUrl, boolean[] hasNext,
            boolean getFromCache, boolean saveCache) throws Exception {
        final HereUserListResult inCommResult = new HereUserListResult();
        String str = null;
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(httpGetUrl + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        inCommResult.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject jsonObj = response.getBody();
            CheckInUserList list = CheckInUserList.fromJson(jsonObj, hasNext);
            if (list != null && saveCache) {
                cache.putBytes(httpGetUrl + User.getUserIdQueryParam(), str.getBytes());
            }
            inCommResult.data = list;
        }
        return inCommResult;
    }

    /**
     * Per-user key. The text is cached whenever VenuePhotos.parseList returns a list, empty or
     * not, and saveCache is set.
     */
    public InCommonResult getVenuePhotoList(final String httpGetUrl, boolean getFromCache,
            boolean saveCache) throws Exception {
        final InCommonResult inCommResult = new InCommonResult();
        String str = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(httpGetUrl
                    + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        inCommResult.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject jsonObj = response.getBody();
            ArrayList<VenuePhotos> photos = VenuePhotos.parseList(jsonObj);
            if (photos != null && saveCache) {
                cache.putBytes(httpGetUrl
                        + User.getUserIdQueryParam(), str.getBytes());
            }
            inCommResult.items = photos;
        }
        return inCommResult;
    }

    /**
     * Same per-user key and saving rule as getVenuePhotoList, with Photo.parseList as the parser.
     */
    public InCommonResult getPhotoList(final String httpGetUrl, boolean getFromCache,
            boolean saveCache) throws Exception {
        final InCommonResult inCommResult = new InCommonResult();
        String str = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(httpGetUrl
                    + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        inCommResult.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject jsonObj = response.getBody();
            ArrayList<Photo> photos = Photo.parseList(jsonObj);
            if (photos != null && saveCache) {
                cache.putBytes(httpGetUrl
                        + User.getUserIdQueryParam(), str.getBytes());
            }
            inCommResult.items = photos;
        }
        return inCommResult;
    }

    /**
     * No cache. On code 100, lat and lng are read from body.data with optDouble, which gives NaN
     * for a missing or non-numeric value, so location can hold NaN coordinates. location stays
     * unset when data is absent.
     */
    public PoiResult getLatLng(final String httpGetUrl) throws Exception {
        final PoiResult result = new PoiResult();
        final String str = requestManager.requestString(httpGetUrl, false);
        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            // 获取成功
            final JSONObject jsonObj = response.getBody();
            final JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                final GeoPoint2 point = new GeoPoint2();
                point.lat = dataObj.optDouble("lat");
                point.lng = dataObj.optDouble("lng");
                result.location = point;
            }
        }
        return result;
    }

    /**
     * Returns an UploadResponse without setting response when the URL is null or the upload
     * returned no text; each case is logged. On code 100, the icon35 and icon100 strings are
     * copied from body.data.
     */
    public UploadResponse uploadUserIcon(final String httpPostUrl, byte[] jpegBytes, Observer observer)
            throws Exception {
        final UploadResponse result = new UploadResponse();
        if (httpPostUrl == null) {
            Logger.getInstance().warn(TAG, "null request in requestUploadUserIcon");
            return result;
        }
        final String str = requestManager.uploadImage(httpPostUrl, jpegBytes, true, observer);
        if (str == null) {
            Logger.getInstance().warn(TAG, "upload icon failed");
            return result;
        }
        final ServerResponse response = requestManager.parseResult(httpPostUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            // 获取成功
            final JSONObject jsonObj = response.getBody();
            final JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                result.icon35 = dataObj.optString("icon35");
                result.icon100 = dataObj.optString("icon100");
            }
        }
        return result;
    }

    /**
     * Forwards to the ProgressObservable that addObserver and removeObserver maintain.
     */
    public void notifyChanged(String cacheKey) {
        observable.notifyObservers(cacheKey);
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    /**
     * Most cached reads here go through this guard, which returns null for a null key instead of
     * passing it to CacheManager.getObject.
     */
    public LazyImage getCacheEntry(String cacheKey) {
        if (cacheKey == null) {
            return null;
        } else {
            return cache.getObject(cacheKey);
        }
    }

    /**
     * Passes the flags through unchanged, whereas the constructor, putIntCache and putStringCache
     * call CacheManager.putObject with fixed flag values.
     */
    public void putCache(String cacheKey, Object entry, boolean keepInHeap, boolean saveToDisk) {
        cache.putObject(cacheKey, entry, keepInHeap, saveToDisk);
    }

    /**
     * Calls only CacheManager.removeFromMemory; CacheManager.removeEntry is reached through
     * saveCacheFlag instead.
     */
    public void removeCacheEntry(String cacheKey) {
        cache.removeFromMemory(cacheKey);
    }

    /**
     * Forwards the key and the flag to CacheManager.removeEntry.
     */
    public void saveCacheFlag(String cachekey, boolean flag) {
        cache.removeEntry(cachekey, flag);
    }

    /**
     * Besides code 100, codes 149, 152, 104, 143 and 144 also have their body parsed into a User.
     * Only a code-100 response is cached, so a cached read only ever replays a successful fetch.
     * Per-user key.
     */
    public ActivateResult getUser(String httpGetUrl, boolean getFromCache, boolean saveCache)
            throws Exception {
        ActivateResult userResult = new ActivateResult();
        String str = null;
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(httpGetUrl + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }

        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        userResult.response = response;
        if (response != null
                && (response.isCode100() || response.isCode149() || response.isCode152()
                        || response.isCode104() || response.isCode143() || response.isCode144())) {
            // The User created here is replaced at once by parseUser's result. If that result is
            // null, userResult.user stays unset and nothing is cached.
            User user = new User();
            user = User.parseUser(response.getBody());
            if (user != null) {
                if (saveCache && response.isCode100()) {
                    cache.putBytes(httpGetUrl + User.getUserIdQueryParam(), str.getBytes());
                }
                userResult.user = user;
            }
        }
        return userResult;
    }

    /**
     * The key rounds the location with "%.1f", removes startTime and adds the user id param. This
     * method never writes that key, so a cached read finds only what was stored there elsewhere.
     * On code 100, data is parsed from the body with no save step.
     */
    public WorldWideResult getDynamicData(String httpGetUrl, boolean getFromCache) throws Exception {
        WorldWideResult okResult = new WorldWideResult();
        String str = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(httpGetUrl, "%.1f");
        requestUrl = ScreenUtil.removeUrlParam(requestUrl, "startTime");
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(requestUrl + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }

        final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        okResult.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject dataObj = response.getBody();
            okResult.data = DynamicData.fromJSON(dataObj);
        }
        return okResult;
    }

    /**
     * The key is the URL with its location parameters removed by ScreenUtil.removeLocationParams,
     * plus the user id param. That is the derivation cacheDynamicData uses when it writes, so for
     * the same URL this reads back what cacheDynamicData stored. It never writes the cache itself.
     */
    public WorldWideResult getDynamicDataByTime(String httpGetUrl, boolean getFromCache) throws Exception {

    	WorldWideResult okResult = new WorldWideResult();
    	String str = null;
    	String requestUrl = ScreenUtil.removeLocationParams(httpGetUrl);
    	if (getFromCache) {
    		LazyImage lazy = this.getCacheEntry(requestUrl + User.getUserIdQueryParam());
    		if (null != lazy)
    			str = lazy.getString();
    	} else
    		str = requestManager.requestString(httpGetUrl, false);

    	final ServerResponse response = requestManager.parseResult(httpGetUrl, str);
    	okResult.response = response;
    	if (response != null && response.isCode100()) {
    		final JSONObject dataObj = response.getBody();
    		okResult.data = DynamicData.fromJSON(dataObj);
    	}

    	return okResult;
    }

    /**
     * Does nothing for an empty list or for a result that lacks data or response. The
     * cached string is a complete response rebuilt from the given list and the new lastTime, so a
     * later cached read can parse it as if the server had sent it.
     */
    public void cacheDynamicData(Activity activity, String httpGetUrl, ArrayList<Dynamic> dynamicList, WorldWideResult newOKResult)
    {
    	if (null == dynamicList || dynamicList.size() <= 0
    			|| newOKResult == null || null == newOKResult.data
    			|| null == newOKResult.response)
    		return;

    	try {
    		String okStr = null;
    		// The items come from the caller's list, while lastTime comes from the new result's
    		// data.
    		JSONObject cacheJson = DynamicData.toJSON(dynamicList, newOKResult.data.lastTime);
    		// The data is wrapped in an envelope built from newOKResult.response; a null return
    		// skips the write.
    		okStr = ServerResponse.buildResponseJson(activity, newOKResult.response, cacheJson);
    		String requestUrl = ScreenUtil.removeLocationParams(httpGetUrl);
    		if (okStr != null) {
    			cache.putBytes(requestUrl + User.getUserIdQueryParam(), okStr.getBytes());
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

    /**
     * success is true exactly when parseResult produced a code-100 response; requestStatus simply
     * calls this method.
     */
    public ApiResult checkStatus(String httpPostUrl) throws Exception {
        ApiResult result = new ApiResult();
        String str;
        str = requestManager.requestString(httpPostUrl, false);
        final ServerResponse response = requestManager.parseResult(httpPostUrl, str);
        result.response = response;

        if (response != null && response.isCode100()) {
            result.success = true;
        } else {
            result.success = false;
        }
        return result;
    }

    /**
     * Posts the single form field name=value and reports success as code 100.
     */
    public ApiResult submitField(final String httpPostUrl, final String name, final String value)
            throws Exception {
        final ApiResult result = new ApiResult();
        final List<SortableNameValuePair> nameValuePairs = new ArrayList<SortableNameValuePair>();
        nameValuePairs.add(new SortableNameValuePair(name, value));
        final String str = requestManager.postForm(httpPostUrl, nameValuePairs);
        final ServerResponse response = requestManager.parseResult(httpPostUrl, str);
        result.response = response;

        if (response != null && response.isCode100()) {
            result.success = true;
        } else {
            result.success = false;
        }
        return result;
    }

    /**
     * Same as uploadDataWithObserver with no observer.
     */
    public ApiResult uploadData(String httpPostUrl , byte[] data) throws Exception {
        return uploadDataWithObserver(httpPostUrl, data, null);
    }

    /**
     * With data, the bytes are uploaded and the observer is passed along. With null data, a plain
     * request goes to the same URL and the observer is unused.
     */
    public ApiResult uploadDataWithObserver(String httpPostUrl , byte[] data , Observer observer) throws Exception{
        final ApiResult result = new ApiResult();
        String str ;

        if (data != null ) {
            str = requestManager.uploadImage(httpPostUrl, data, false, observer);
        } else {
            str = requestManager.requestString(httpPostUrl, false);
        }

        final ServerResponse response = requestManager.parseResult(httpPostUrl, str);
        result.response = response;

        if (response != null && response.isCode100()) {
            result.success = true;
        } else {
            result.success = false;
        }
        return result;
    }

    /**
     * Stores the number as its decimal string, with keepInHeap true and saveToDisk false by
     * putCache's flag names; a null key is ignored.
     */
    public void putIntCache(String cacheKey, int intValue) {
        if (cacheKey != null)
            cache.putObject(cacheKey, String.valueOf(intValue), true, false);
    }

    /**
     * Returns defaultValue for a null key or a missing entry. A present entry is parsed with
     * Integer.valueOf, which throws NumberFormatException when the text is not an int, for example
     * when putStringCache stored "abc" under the same key.
     */
    public int getIntCache(String cacheKey, int defaultValue) {
        int intValue = defaultValue;
        if (cacheKey != null) {
            LazyImage lazy = cache.getObject(cacheKey);
            if (lazy != null) {
                String valueStr = lazy.getString().toString();
                intValue = Integer.valueOf(valueStr);
            }
        }
        return intValue;
    }

    /**
     * Uses the same flags as putIntCache, and a null key is ignored.
     */
    public void putStringCache(String cacheKey, String strValue) {
        if (cacheKey != null) {
            cache.putObject(cacheKey, strValue, true, false);
        }
    }

    /**
     * Returns null for a null key or a missing entry, and the stored text otherwise.
     */
    public String getStringCache(String cacheKey) {
        String strValue = null;
        if (cacheKey != null) {
            LazyImage lazy = cache.getObject(cacheKey);
            if (lazy != null)
                strValue = lazy.getString().toString();
        }
        return strValue;
    }

    /**
     * The request is a form POST, but the cache key is the URL alone, so cached reads ignore
     * nameValues entirely. A fresh response is cached only when saveCache is set,
     * QKLocation.isCacheable approves the body, and both coordinates are nonzero.
     */
    public LocationResult getLocation(String uploadLocationUrl, List<SortableNameValuePair> nameValues,
            boolean getFromCache, boolean saveCache) throws Exception {
        LocationResult result = new LocationResult();
        String str = null;
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(uploadLocationUrl);
            if (null != lazy) {
                str = lazy.getString();
            }
        } else {
            str = requestManager.postForm(uploadLocationUrl, nameValues);
        }

        ServerResponse response = requestManager.parseResult(uploadLocationUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            result.location = QKLocation.parseLocation(response.getBody());

            boolean isCacheable = QKLocation.isCacheable(response.getBody());
            // A zero in either coordinate blocks caching; for example, latitude 31.2 with
            // longitude 0 is not stored.
            if (result.location.getLatitude() != 0
                    && result.location.getLongitude() != 0) {
                if (saveCache && isCacheable) {
                    cache.putBytes(uploadLocationUrl, str.getBytes());
                }
            }
        }

        return result;
    }

    /**
     * The key is the URL with its signalStrength parameter cut by ScreenUtil.cutUrlParam, so
     * readings that differ only in signal strength share one entry, while the request sends the
     * full URL. It caches under the same nonzero-coordinate rule as getLocation, but without an
     * isCacheable check.
     */
    public LocationResult getLocationBySignal(String uploadLocationUrl, boolean getFromCache, boolean saveCache)
            throws Exception {
        LocationResult result = new LocationResult();
        String cacheKey = ScreenUtil.cutUrlParam(uploadLocationUrl, "signalStrength");

        String str = null;
        if (getFromCache) {
            LazyImage lazy = this.getCacheEntry(cacheKey);
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(uploadLocationUrl , false);
        }

        ServerResponse response = requestManager.parseResult(uploadLocationUrl, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            result.location = QKLocation.parseLocation(response.getBody());
            if (result.location.getLatitude() != 0
                    && result.location.getLongitude() != 0) {
                if (saveCache) {
                    cache.putBytes(cacheKey, str.getBytes());
                }
            }
        }

        return result;
    }

    /**
     * No response code is checked. Any parsed response has data.url, data.v and data.desc copied
     * into marketUrl, versionName and releaseNotes. Its text is written back under the bare URL,
     * even when that text was just read from the same entry.
     */
    public VersionCheckResult getPicInfo(String httpGetUrl, boolean getFromCache) throws Exception {
        VersionCheckResult result = new VersionCheckResult();
        String str = null;
        LazyImage lazy;
        // falls back to the server when nothing is cached
        if (getFromCache && (lazy = this.getCacheEntry(httpGetUrl)) != null) {
            str = lazy.getString();
        } else {
            str = requestManager.requestString(httpGetUrl, false);
        }

        ServerResponse response = requestManager.parseResult(httpGetUrl, str);
        result.response = response;
        if (response != null) {
            JSONObject dataJson = response.getBody().optJSONObject("data");
            if (dataJson != null) {
                result.marketUrl = dataJson.optString("url");
                result.versionName = dataJson.optString("v");
                result.releaseNotes = dataJson.optString("desc");
            }
            cache.putBytes(httpGetUrl, str.getBytes());
        }

        return result;
    }

    /**
     * Posts data as the log form field and returns isCode100() of the parsed response directly.
     */
    public boolean sendLog(String sendLogUrl, String data) throws Exception {
        List<SortableNameValuePair> nameValuePairs = new ArrayList<SortableNameValuePair>();
        nameValuePairs.add(new SortableNameValuePair("log", data));
        String str = requestManager.postForm(sendLogUrl, nameValuePairs);
        ServerResponse response = requestManager.parseResult(sendLogUrl, str);
        return response.isCode100();
    }

    /**
     * Same as sendLog, but the form field is named data.
     */
    public boolean sendData(String sendLogUrl, String data) throws Exception {
        List<SortableNameValuePair> nameValuePairs = new ArrayList<SortableNameValuePair>();
        nameValuePairs.add(new SortableNameValuePair("data", data));
        String str = requestManager.postForm(sendLogUrl, nameValuePairs);
        ServerResponse response = requestManager.parseResult(sendLogUrl, str);
        return response.isCode100();
    }

    /**
     * Bare-URL key. The text is cached only when at least one POI parsed and needCache is set,
     * while items becomes a non-null list for any non-null parse, empty pages included.
     */
    public InCommonResult getPoiListChecked(String getPoiDiningUrl, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {
        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(getPoiDiningUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(getPoiDiningUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(getPoiDiningUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            // This empty list is replaced by the parser's return value on the next statement; the
            // lists created the same way in the methods below are likewise replaced.
            ArrayList<POI> poiList = new ArrayList<POI>();

            poiList = POI.parsePoiPage(response.getBody(), hasNext);

            if (poiList != null && poiList.size() > 0 && needCache) {
                cache.putBytes(getPoiDiningUrl, result.getBytes());
            }

            if (null != poiList) {
                inComResult.items = new ArrayList<Object>();
                inComResult.items.addAll(poiList);
            }
        }

        return inComResult;
    }

    /**
     * Bare-URL key. Only a non-empty list of Dynamic entries is cached, and items takes the
     * parser's result as returned, null included.
     */
    public InCommonResult getDynamicList(String getPoiDiningUrl, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(getPoiDiningUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(getPoiDiningUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(getPoiDiningUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {

            ArrayList<Dynamic> itemList = new ArrayList<Dynamic>();
            JSONObject json = response.getBody();
            itemList = Dynamic.checkInListFromJSON(json, hasNext);

            if (itemList != null && itemList.size() > 0 && needCache) {
                cache.putBytes(getPoiDiningUrl, result.getBytes());
            }
            inComResult.items = itemList;
        }
        return inComResult;
    }

    /**
     * Same bare-URL flow as getDynamicList, with Tip.listFromJson as the parser.
     */
    public InCommonResult getTipList(String getTipUrl, boolean getFromCache, boolean needCache,
            boolean[] hasNext) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(getTipUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(getTipUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(getTipUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {

            ArrayList<Tip> tipList = new ArrayList<Tip>();
            JSONObject json = response.getBody();
            tipList = Tip.listFromJson(json, hasNext);
            if (tipList != null && tipList.size() > 0 && needCache) {
                cache.putBytes(getTipUrl, result.getBytes());
            }
            inComResult.items = tipList;
        }
        return inComResult;
    }

    /**
     * Same bare-URL flow as getDynamicList, with LeaderBoard.parseList as the parser.
     */
    public InCommonResult getLeaderBoard(String getLeaderBoardUrl, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(getLeaderBoardUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(getLeaderBoardUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(getLeaderBoardUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            ArrayList<LeaderBoard> itemList = new ArrayList<LeaderBoard>();
            JSONObject json = response.getBody();
            itemList = LeaderBoard.parseList(json, hasNext);
            if (itemList != null && itemList.size() > 0 && needCache) {
                cache.putBytes(getLeaderBoardUrl, result.getBytes());
            }
            inComResult.items = itemList;

        }
        return inComResult;
    }

    /**
     * Per-user key. Only a non-empty user list is cached when needCache is set, and items takes
     * the parsed list as returned.
     */
    public InCommonResult getUserList(String getLeaderBoardUrl, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {
        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(getLeaderBoardUrl
                    + User.getUserIdQueryParam());
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(getLeaderBoardUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(getLeaderBoardUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            ArrayList<User> itemList = new ArrayList<User>();
            JSONObject json = response.getBody();
            itemList = User.parseUserList(json, hasNext);
            if (itemList != null && itemList.size() > 0 && needCache) {
                cache.putBytes(getLeaderBoardUrl
                        + User.getUserIdQueryParam(), result.getBytes());
            }
            inComResult.items = itemList;

        }
        return inComResult;
    }

    /**
     * Per-user key. A non-empty list is cached when needCache is set, and items is filled only
     * when the parser returned a list, so a null parse leaves items null.
     */
    public InCommonResult getMsgGroupList(String msgGroupListUrl, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(msgGroupListUrl
                    + User.getUserIdQueryParam());
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(msgGroupListUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(msgGroupListUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {

            ArrayList<MsgGroup> msgGroups = new ArrayList<MsgGroup>();
            JSONObject json = response.getBody();
            msgGroups = MsgGroup.parseList(json, hasNext);

            if (msgGroups != null && msgGroups.size() > 0 && needCache) {
                cache.putBytes(msgGroupListUrl
                        + User.getUserIdQueryParam(), result.getBytes());
            }

            if (null != msgGroups) {
                inComResult.items = new ArrayList<Object>();
                inComResult.items.addAll(msgGroups);
            }
        }
        return inComResult;
    }

    /**
     * Same per-user key and rules as getMsgGroupList, with Comment2.parseList as the parser.
     */
    public InCommonResult getCommentList(String commentListUrl, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(commentListUrl
                    + User.getUserIdQueryParam());
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(commentListUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(commentListUrl, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            ArrayList<Comment2> comments = new ArrayList<Comment2>();
            JSONObject json = response.getBody();
            comments = Comment2.parseList(json, hasNext);
            if (comments != null && comments.size() > 0 && needCache) {
                cache.putBytes(commentListUrl
                        + User.getUserIdQueryParam(), result.getBytes());
            }

            if (null != comments) {
                inComResult.items = new ArrayList<Object>();
                inComResult.items.addAll(comments);
            }
        }
        return inComResult;
    }

    /**
     * Same per-user key and rules as getMsgGroupList, with Brand.listFromJson as the parser.
     */
    public InCommonResult getBrandList(String getBrandListUrl, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(getBrandListUrl
                    + User.getUserIdQueryParam());
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(getBrandListUrl, false);
        }
        final ServerResponse response = requestManager.parseResult(getBrandListUrl, result);
        inComResult.response = response;

        if (response != null && response.isCode100()) {
            ArrayList<Brand> brands = new ArrayList<Brand>();

            JSONObject json = response.getBody();
            brands = Brand.listFromJson(json, hasNext);

            if (brands != null && brands.size() > 0 && needCache) {
                cache.putBytes(getBrandListUrl
                        + User.getUserIdQueryParam(), result.getBytes());
            }

            if (null != brands) {
                inComResult.items = new ArrayList<Object>();
                inComResult.items.addAll(brands);
            }
        }

        return inComResult;
    }

    /**
     * Reads and writes the fixed key "my_special_list", whatever the url, so only one such list is
     * kept and a cached read returns it for any URL. It is saved whenever needCache is set on code
     * 100, even if the parser returned null.
     */
    public InCommonResult getMySpecialList(String url, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry("my_special_list");
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(url, false);
        }
        final ServerResponse response = requestManager.parseResult(url, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {
            ArrayList<Special> mySpecial = null;

            JSONObject json = response.getBody();
            mySpecial = Special.parseList(json, hasNext);

            inComResult.items = mySpecial;

            if (needCache) {
                cache.putBytes("my_special_list", result.getBytes());
            }
        }
        return inComResult;
    }

    /**
     * The key is the URL rewritten with "%.1f". There is no save flag: every Brand that parses
     * from body.data rewrites the cache entry, including when the text came from that same entry.
     */
    public BrandDetailResult getBrandDetail(String url, boolean getFromCache) throws Exception {

        BrandDetailResult brandDetailResult = new BrandDetailResult();
        String result = null;

        String requestUrl = ScreenUtil.replaceLocationInUrl(url, "%.1f");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(url, false);
        }

        final ServerResponse response = requestManager.parseResult(url, result);
        brandDetailResult.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonData = response.getBody();
            if (jsonData != null) {
                JSONObject jsonObj = jsonData.optJSONObject("data");
                if (jsonObj != null) {
                    Brand brand = Brand.fromJson(jsonObj);
                    brandDetailResult.brand = brand;
                    if (brand != null) {
                        cache.putBytes(requestUrl, result.getBytes());
                    }
                }
            }
        }
        return brandDetailResult;
    }

    /**
     * The key is the URL rewritten with "%.1f". items stays null for an empty type list, but any
     * non-null list is still cached when needCache is set.
     */
    public InCommonResult getSpeTypes(String url, boolean getFromCache,
            boolean needCache) throws Exception {

        InCommonResult inComResult = new InCommonResult();
        String result = null;
        String requestUrl = ScreenUtil.replaceLocationInUrl(url, "%.1f");
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(requestUrl);
            if (null != lazy)
                result = lazy.getString();
        } else {
            result = requestManager.requestString(url, false);
        }
        final ServerResponse response = requestManager.parseResult(url, result);
        inComResult.response = response;
        if (response != null && response.isCode100()) {

            ArrayList<SpeType> speTypes = null;

            JSONObject json = response.getBody();
            speTypes = SpeType.parseTypeList(json);
            if (speTypes != null && speTypes.size() > 0) {
                inComResult.items = speTypes;
            }
            if (speTypes != null && needCache) {
                cache.putBytes(requestUrl, result.getBytes());
            }
        }
        return inComResult;
    }

    public ApiResult requestStatus(final String requestUrl) throws Exception {
        return this.checkStatus(requestUrl);
    }

    /**
     * There is no code check. "a" and "b" are read from "data" on any parsed response and go to
     * cellUpdateCount and wifiUpdateCount, and missing keys give 0.
     */
    public LaunchResult getCounts(final String requestUrl) throws Exception {
        // No cache; the network is called on every call.
        LaunchResult result = new LaunchResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null) {
            final JSONObject jsonObj = response.getBody();
            final JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                int a = dataObj.optInt("a");
                int b = dataObj.optInt("b");
                result.cellUpdateCount = a;
                result.wifiUpdateCount = b;
            }
        }
        return result;
    }

    /**
     * Reads token and errorCode from body.data without checking the response code, so an error
     * response still fills them when it has those keys. Missing keys give empty strings.
     */
    public ResponseResult getToken(final String requestUrl) throws Exception {
        ResponseResult result = new ResponseResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        JSONObject jsonObj = result.response.getBody();
        if (jsonObj != null) {
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                result.token = dataObj.optString("token");
                result.code = dataObj.optString("errorCode");
            }
        }
        return result;
    }

    /**
     * No cache. Only a code-100 body with data.orderInfo yields an order; any other shape leaves
     * it unset.
     */
    public OrderInfoResult getOrderInfo(final String requestUrl) throws Exception {
        OrderInfoResult result = new OrderInfoResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            if (jsonObj != null) {
                JSONObject jsonData = jsonObj.optJSONObject("data");
                if (jsonData != null) {
                    JSONObject jsonOrder = jsonData.optJSONObject("orderInfo");
                    if (jsonOrder != null) {
                        result.order = OrderInfo.fromJson(jsonOrder);
                    }
                }
            }
        }
        return result;
    }

    /**
     * No cache. On code 100, the users from UserInfo.parseUsers are copied into a new items list.
     */
    public InCommonResult getMessages(final String requestUrl) throws Exception {
        InCommonResult result = new InCommonResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            JSONObject json = response.getBody();
            ArrayList<UserInfo> itemList = new ArrayList<UserInfo>();
            itemList = UserInfo.parseUsers(json);
            result.items = new ArrayList<Object>();
            result.items.addAll(itemList);
        }
        return result;
    }

    /**
     * No cache; the network is called on every call.
     */
    public QueryResult getFriendCount(final String requestUrl) throws Exception {
        QueryResult result = new QueryResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            ArrayList<UserInfo> friendList = new ArrayList<UserInfo>();
            JSONObject jsonObj = response.getBody();
            friendList = UserInfo.parseRnaUsers(jsonObj);
            // users stays null when no users parsed. friendCount is read from the body either
            // way.
            if (friendList != null && friendList.size() > 0) {
                result.users = new ArrayList<Object>();
                result.users.addAll(friendList);
            }
            result.friendCount = FriendCount.channelFromJSON(jsonObj);
        }
        return result;
    }

    /**
     * No cache. On code 100, the parsed bind infos are copied into a new items list.
     */
    public InCommonResult getBindInfos(final String requestUrl) throws Exception {
        InCommonResult result = new InCommonResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            ArrayList<BindInfo> bindList = new ArrayList<BindInfo>();
            JSONObject jsonObj = response.getBody();
            bindList = BindInfo.listFromJson(jsonObj);
            result.items = new ArrayList<Object>();
            result.items.addAll(bindList);
        }
        return result;
    }

    /**
     * No cache. The map created first is replaced by ExchangePhone.mapFromJSON's result, whose
     * keys that parser chooses.
     */
    public ExhResult getExchangePhone(final String requestUrl) throws Exception {
        ExhResult result = new ExhResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            Map<String, ExchangePhone> map = new HashMap<String, ExchangePhone>();
            map = ExchangePhone.mapFromJSON(response.getBody());
            result.data = map;
        }
        return result;
    }

    /**
     * The three counters go into fields with different names: cmtNew goes to count, msgNew to
     * totalCount and sysNew to newCount. counts stays null unless data.userCount is present, and
     * missing counters give 0.
     */
    public MsgCountResult getUserCount(final String uri) throws Exception {
        final MsgCountResult result = new MsgCountResult();
        String str = requestManager.requestString(uri, false);
        final ServerResponse response = requestManager.parseResult(uri, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            // 获取成功
            final JSONObject jsonObj = response.getBody();
            CountHolder ch = null;
            if (jsonObj != null) {
                final JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj != null) {
                    JSONObject ucObj = dataObj.optJSONObject("userCount");
                    if (ucObj != null) {
                        ch = new CountHolder();
                        ch.count = ucObj.optInt("cmtNew");
                        ch.totalCount = ucObj.optInt("msgNew");
                        ch.newCount = ucObj.optInt("sysNew");
                    }
                }
            }

            result.counts = ch;
        }
        return result;
    }

    /**
     * No cache. On code 100, data takes Notice.parseList's result as returned.
     */
    public EntryResult getNotices(final String requestUrl) throws Exception {
        EntryResult result = new EntryResult();
        final String s = requestManager.requestString(requestUrl, false);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            ArrayList<Notice> notices = Notice.parseList(jsonObj);
            result.data = notices;
        }
        return result;
    }

    /**
     * Parses the raw text itself instead of calling parseResult, so the result carries no
     * ServerResponse. Nothing is read unless status equals OK, compared without case, and only the
     * first route and its first leg are used.
     */
    public RouteResult getRoute(String requestUrl) throws Exception {
        RouteResult result = new RouteResult();
        String response = requestManager.requestString(requestUrl, false);
        // All newlines and every space are removed before parsing, which also removes spaces
        // inside string values; for example, a distance text "3.2 km" comes back as "3.2km".
        response = response.replaceAll("\\n", "").replaceAll(" ", "");
        if (!TextUtils.isEmpty(response)) {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            if (status != null && status.equalsIgnoreCase("OK")) {
                JSONArray routes = json.optJSONArray("routes");
                if (routes != null && routes.length() > 0) {
                    // getJSONObject throws JSONException if the first element is not an object,
                    // unlike the opt calls around it.
                    JSONObject route = routes.getJSONObject(0);
                    JSONObject overviewPolyline = route.optJSONObject("overview_polyline");
                    if (overviewPolyline != null) {
                        String points = overviewPolyline.optString("points");
                        // An empty points string leaves encodedPoints unset.
                        if (!TextUtils.isEmpty(points)) {
                            result.encodedPoints = points;
                        }
                    }
                    JSONArray legs = route.optJSONArray("legs");
                    if (legs != null && legs.length() > 0) {
                        JSONObject leg = legs.getJSONObject(0);
                        JSONObject distance = leg.optJSONObject("distance");
                        if (distance != null) {
                            result.distance = distance.optString("text");
                        }
                        JSONObject duration = leg.optJSONObject("duration");
                        if (duration != null) {
                            result.duration = duration.optString("text");
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Per-user key. The parsed FriendCount goes into data, and the text is cached when it is
     * non-null and needCache is set.
     */
    public ChannelResult getFriendCountDetail(String url, boolean getFromCache,
            boolean needCache) throws Exception {
        ChannelResult result = new ChannelResult();
        String str = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(url + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(url, false);
        }

        final ServerResponse response = requestManager.parseResult(url, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject jsonObj = response.getBody();
            final FriendCount channel = FriendCount.fromJSON(jsonObj);
            if (channel != null && needCache) {
                cache.putBytes(url + User.getUserIdQueryParam(), str.getBytes());
            }
            result.data = channel;
        }
        return result;
    }

    /**
     * Bare-URL key. Besides the list, data.lastID and data.lastTime are copied into startId and
     * startTime, and each is 0 when absent. The text is cached when the list is non-null and
     * needCache is set.
     */
    public FriendSpecialResult getFriendSpecialsDetail(String url, boolean getFromCache,
            boolean needCache, boolean[] hasNext) throws Exception {
        FriendSpecialResult result = new FriendSpecialResult();
        String str = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(url);
            if (null != lazy) {
                str = lazy.getString();
            }
        } else {
            str = requestManager.requestString(url, false);
        }
        final ServerResponse response = requestManager.parseResult(url, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject jsonObj = response.getBody();
            result.list = FriendSpecial.parseList(response.getBody(), hasNext);
            if (jsonObj != null) {
                JSONObject dataJsonObj = jsonObj.optJSONObject("data");
                if (dataJsonObj != null) {
                    result.startId = dataJsonObj.optLong("lastID");
                    result.startTime = dataJsonObj.optLong("lastTime");
                }
            }
            if (null != result.list && needCache) {
                cache.putBytes(url, str.getBytes());
            }
        }

        return result;
    }

    /**
     * Posts the phone list as the contacts form field, with no cache. On code 100, items holds the
     * users parsed from the body.
     */
    public InCommonResult getContactFriends(final String requestUrl, String phoneList) throws Exception {
        InCommonResult result = new InCommonResult();
        final List<SortableNameValuePair> nameValuePairs = new ArrayList<SortableNameValuePair>();
        nameValuePairs.add(new SortableNameValuePair("contacts", phoneList));
        final String s = requestManager.postForm(requestUrl, nameValuePairs);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            ArrayList<UserInfo> friendList = new ArrayList<UserInfo>();
            JSONObject jsonObj = response.getBody();
            friendList = UserInfo.parseRnaUsers(jsonObj);
            result.items = new ArrayList<Object>();
            result.items.addAll(friendList);
        }
        return result;
    }

    /**
     * Posts the numbers as the targetMobiles form field, with no cache. On code 100, data holds
     * the SmsInviteInfo parsed from the body.
     */
    public InviteResponse getMobileInfo(final String requestUrl, String mobiles) throws Exception {
        InviteResponse result = new InviteResponse();
        final List<SortableNameValuePair> nameValuePairs = new ArrayList<SortableNameValuePair>();
        nameValuePairs.add(new SortableNameValuePair("targetMobiles", mobiles));
        final String s = requestManager.postForm(requestUrl, nameValuePairs);
        final ServerResponse response = requestManager.parseResult(requestUrl, s);
        result.response = response;
        if (response != null && response.isCode100()) {
            JSONObject jsonObj = response.getBody();
            final SmsInviteInfo smsInfo = SmsInviteInfo.fromJson(jsonObj);
            result.data = smsInfo;
        }
        return result;
    }

    /**
     * Per-user key, with no save flag. Any thread that parses is written back to the cache,
     * whether its text came from the network or from the cache.
     */
    public MessageListResult getMsgThread(String url, boolean getFromCache, boolean[] hasNext) throws Exception {
        MessageListResult result = new MessageListResult();
        String str = null;
        if (getFromCache) {
            final LazyImage lazy = this.getCacheEntry(url + User.getUserIdQueryParam());
            if (null != lazy)
                str = lazy.getString();
        } else {
            str = requestManager.requestString(url, false);
        }
        final ServerResponse response = requestManager.parseResult(url, str);
        result.response = response;
        if (response != null && response.isCode100()) {
            // Replaced by MsgThread.parse's result, which may be null; a null thread is neither
            // cached nor kept.
            MsgThread mt = new MsgThread();
            mt = MsgThread.parse(response.getBody(), hasNext);
            if (mt != null) {
                cache.putBytes(url + User.getUserIdQueryParam(), str.getBytes());
            }
            result.thread = mt;
        }

        return result;
    }


    /**
     * Posts the single form field key=value and reads cmtID from body.data on code 100.
     */
    public CommentResult getCommentId(String commentIdUrl, String key, String value) throws Exception {

        final CommentResult cii = new CommentResult();
        final List<SortableNameValuePair> nameValuePairs = new ArrayList<SortableNameValuePair>();
        nameValuePairs.add(new SortableNameValuePair(key, value));
        final String str = requestManager.postForm(commentIdUrl, nameValuePairs);
        final ServerResponse response = requestManager.parseResult(commentIdUrl, str);
        cii.response = response;
        if (response != null && response.isCode100()) {
            final JSONObject jsonObj = response.getBody();
            if (jsonObj != null) {
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj != null) {
                    int cmtId = dataObj.optInt("cmtID");
                    // Only a positive cmtID is stored. Zero, a negative value or a missing key
                    // leaves id at its default.
                    if (cmtId > 0) {
                        cii.id = cmtId;
                    }
                }
            }
        }

        return cii;

    }

}
