/*
 * Declares calls for managing a set of ignored classes: adding or removing one or many, replacing
 * or clearing the set, and querying it.
 */
package analytics2;

import java.util.List;

public interface TrackCallbacks {

    boolean isIgnoringAll();
    void ignoreClass(Class<?> cls);
    void clearIgnoredClasses();
    boolean isClassIgnored(Class<?> cls);
    void addIgnoredClasses(List<Class<?>> list);
    void unignoreClass(Class<?> cls);
    void removeIgnoredFragment(Class<?> cls);
    void ignoreClasses(List<Class<?>> list);
    void setIgnoredClasses(List<Class<?>> list);
}
