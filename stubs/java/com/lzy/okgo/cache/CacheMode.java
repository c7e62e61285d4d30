// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.cache;

/** How a request uses the file cache. */
public enum CacheMode {
    /** No cache (the default). */
    NO_CACHE,
    /** Store each successful body; when the request fails, hand an unexpired stored body to onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE
}
