package io.bridarel.util.internet;

/**
 * An endpoint and whether its answers are stored in, and read back from, the cache.
 */
public class MyUrl {
    public static int DEFAULT_NO_CACHE = 0;
    public static int DEFAULT_CACHE_WITH_POST = 1;
    // HttpUtil compares the retrieve flag with DEFAULT_CACHE_WITH_POST, so both keep one value.
    public static int DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST = DEFAULT_CACHE_WITH_POST;

    private String url;
    private int defaultCache;
    private int defaultRetrieveFromCache;

    public MyUrl(String url) {
        this(url, DEFAULT_NO_CACHE, DEFAULT_NO_CACHE);
    }

    public MyUrl(String url, int defaultCache, int defaultRetrieveFromCache) {
        this.url = url;
        this.defaultCache = defaultCache;
        this.defaultRetrieveFromCache = defaultRetrieveFromCache;
    }

    public String getUrl() { return url; }

    public int getDefaultCache() { return defaultCache; }

    public int getDefaultRetrieveFromCache() { return defaultRetrieveFromCache; }
}
