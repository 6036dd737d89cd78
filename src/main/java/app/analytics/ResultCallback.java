/*
 * Receives one result of type T from an asynchronous operation.
 */
package app.analytics;

public interface ResultCallback<T> {
    void callback(T result);
}
