/*
 * Declares lifecycle callbacks a component receives (start, pause, resume, stop, close), plus
 * visibility, active and enabled toggles and access to a possibly null Session.
 */
package callback;

import annotations.Nullable2;

import session.Session;

public interface LifecycleListener {
    void start();
    void finish2();
    void refresh();
    void resume();
    void stop();
    void close();
    void setActive(boolean isActive);
    @Nullable2
    Session getSession();
    void pause();
    void flush();
    void setVisible(boolean isVisible);
    void open();
    void setEnabled(boolean enabled);
}
