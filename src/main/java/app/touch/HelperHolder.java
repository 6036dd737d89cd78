/*
 * Gives callers a helper typed as the concrete TouchHelper subtype.
 */
package app.touch;

import app.helper.TouchHelper;

public interface HelperHolder<T extends TouchHelper> {
    public T getHelper();
}
