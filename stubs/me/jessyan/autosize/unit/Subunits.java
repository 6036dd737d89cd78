// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: only the members this app calls.
package me.jessyan.autosize.unit;

/** Secondary layout unit used for adaptation. */
public enum Subunits {
    NONE,
    MM
}
