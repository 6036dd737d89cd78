/*
 * String keys under which response caching headers are stored.
 */
package app.net;

public class CacheHeaders {
    public static final String EXPIRES_HEADER = "expires";// 缓存过期时间
    public static final String CACHE_CONTROL_HEADER = "cache-control"; // 缓存控制
}
