/*
 * Groups fifteen member-less marker annotations as nested types of one holder class. None declares
 * a target or retention, so each takes Java's defaults: CLASS retention, kept in class files but
 * not readable by reflection.
 */
package app.annotation2;

public class AnnotationHolder {
    public @interface AttrMarker {
    }

    public @interface BindingMarker {
    }

    public @interface ClassMarker {
    }

    public @interface DataMarker {
    }

    public @interface EntryMarker {
    }

    public @interface FieldMarker {
    }

    public @interface GroupMarker {
    }

    public @interface HookMarker {
    }

    public @interface IndexMarker {
    }

    public @interface JoinMarker {
    }

    public @interface KeyMarker {
    }

    public @interface NameMarker {
    }

    public @interface OptionMarker {
    }

    public @interface TypeMarker {
    }

    public @interface ValueMarker {
    }
}
