/*
 * Gives the app a final, empty subclass of BaseComponent; every behaviour comes from the parent.
 */
package app.base2;

import com.ld.base.arch.base.android.BaseComponent;

public final class BaseApp extends BaseComponent {
}
