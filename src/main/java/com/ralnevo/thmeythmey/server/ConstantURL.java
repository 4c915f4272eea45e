/*
 * Holds the server base address and the API-relative endpoint paths as compile-time constants, so
 * they can also be used inside annotation values. Each path is the API prefix followed by a JSON
 * resource name and carries no leading slash.
 */
package com.ralnevo.thmeythmey.server;

public class ConstantURL {
    public static final String SERVER = "https://app.newsportal.example/mobile/";

    /**
     * The trailing slash here and the one in SERVER let plain concatenation work, e.g. SERVER +
     * URL_GET_BANNER ends in "/mobile/api/v04/getBanners.json".
     */
    public static final String API = "api/v04/";

    public static final String URL_GET_HOME = API + "getHomeUpdate.json";

    public static final String URL_GET_ARTICLE = API + "getArticleUpdate.json";

    public static final String URL_GET_ARTICLE_MORE = API + "getMoreArticle.json";

    public static final String URL_GET_BANNER = API + "getBanners.json";

    public static final String URL_REGISTER_TOKEN = API + "registerTokenAndroid.json";

    public static final String URL_UN_REGISTER_TOKEN = API + "unregisterTokenAndroid.json";

    public static final String URL_COUNT_VISITOR = API + "goClickedDailyVisitor.json";

    public static final String URL_GET_ARTICLE_BY_ID = API + "getArticleById.json";
}
