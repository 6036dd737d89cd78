/*
 * Holds the URL, body parameters, headers and timeouts for one request, which HttpClient reads
 * through the getters. getBody turns the parameters into JSON on every call. Both timeouts start
 * at -1, meaning unset, and their setters reject negative values, so -1 cannot be set again later.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Http请求,提供各种请求参数的获取和设置
 */
public class HttpRequest {
    public String url;
    public Map<String, Object> params;
    /**
     * In milliseconds; -1 tells HttpClient to leave the connection's default in place.
     */
    public int connectTimeout;
    public int readTimeout;
    public Map<String, Object> headers;

    /**
     * params stays null until setParams is called.
     */
    public HttpRequest(String url){
        this.url = url;
        connectTimeout = -1;
        readTimeout = -1;
        headers = new HashMap<String, Object>();
    }

    public HttpRequest(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
        connectTimeout = -1;
        readTimeout = -1;
        headers = new HashMap<String, Object>();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Rebuilt from params on every call, so changes made to the map after construction appear in
     * the next body.
     */
    public String getBody() {
        return HttpClient.toJson(params);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Object getHeader(String k) {
        return headers.get(k);
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置连接超时
     *
     * @param timeout 连接超时时间，单位毫秒
     */
    public void setConnectTimeout(int timeout) {
        // Zero is allowed and reaches the connection unchanged.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }

        this.connectTimeout = timeout;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * 设置读取超时
     *
     * @param timeout 读取超时时间，单位毫秒
     */
    public void setReadTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }

        this.readTimeout = timeout;
    }

    /**
     * 设置请求包头
     *
     * @param headers 请求包头
     */
    public void setHeaders(Map<String, Object> headers) {
        // Replaces the map itself; passing null makes addHeader, setUserAgent and getHeader throw
        // NullPointerException.
        this.headers = headers;
    }

    /**
     * 添加请求包头
     *
     * @param key 键
     * @param value 值
     */
    public void addHeader(String key, String value) {
        // Overwrites any value already stored under the same key.
        this.headers.put(key, value);
    }

    /**
     * 设置UserAgent
     *
     * @param userAgent UserAgent
     */
    public void setUserAgent(String userAgent) {
        // Stored as an ordinary header, so postForm sends it through applyHeaders but postJson
        // does not.
        this.headers.put("User-Agent", userAgent);
    }
}
