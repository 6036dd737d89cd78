/*
 * Declares one hundred concrete dialog stub activities, P0 through P99, each an empty subclass of
 * this abstract class and so of StubActivity. All behaviour comes from StubActivity; each subclass
 * adds only its own class, and with it its own component name, so each stub process index can have
 * a dialog stub of its own. The number in a name is the plain decimal index with no padding.
 */
package me.kang.virtual.stub;

/**
 * Stub of the dialog-themed activities of a hosted app, one per stub process
 * (app.log.StubNames.getStubDialogActivityName).
 */
public abstract class StubDialogActivity extends StubActivity {

    /**
     * Because StubDialogActivity is abstract, only the nested classes can be created as
     * activities. P0 is index 0, and its binary name is
     * me.kang.virtual.stub.StubDialogActivity$P0, with a dollar sign, which is the form a name
     * must take when the class is looked up by reflection or given as a component class name.
     */
    public static class P0 extends StubDialogActivity {
    }

    /**
     * Each stub is a public static nested class with the implicit public no-argument constructor,
     * so it holds no outer instance and the framework can instantiate it as an activity.
     */
    public static class P1 extends StubDialogActivity {
    }

    public static class P2 extends StubDialogActivity {
    }

    public static class P3 extends StubDialogActivity {
    }

    public static class P4 extends StubDialogActivity {
    }

    public static class P5 extends StubDialogActivity {
    }

    public static class P6 extends StubDialogActivity {
    }

    public static class P7 extends StubDialogActivity {
    }

    public static class P8 extends StubDialogActivity {
    }

    public static class P9 extends StubDialogActivity {
    }

    /**
     * From P10 on the suffix has two digits, so a name built as P followed by the index gives P10,
     * not P010.
     */
    public static class P10 extends StubDialogActivity {
    }

    public static class P11 extends StubDialogActivity {
    }

    public static class P12 extends StubDialogActivity {
    }

    public static class P13 extends StubDialogActivity {
    }

    public static class P14 extends StubDialogActivity {
    }

    public static class P15 extends StubDialogActivity {
    }

    public static class P16 extends StubDialogActivity {
    }

    public static class P17 extends StubDialogActivity {
    }

    public static class P18 extends StubDialogActivity {
    }

    public static class P19 extends StubDialogActivity {
    }

    public static class P20 extends StubDialogActivity {
    }

    public static class P21 extends StubDialogActivity {
    }

    public static class P22 extends StubDialogActivity {
    }

    public static class P23 extends StubDialogActivity {
    }

    public static class P24 extends StubDialogActivity {
    }

    public static class P25 extends StubDialogActivity {
    }

    public static class P26 extends StubDialogActivity {
    }

    public static class P27 extends StubDialogActivity {
    }

    public static class P28 extends StubDialogActivity {
    }

    public static class P29 extends StubDialogActivity {
    }

    public static class P30 extends StubDialogActivity {
    }

    public static class P31 extends StubDialogActivity {
    }

    public static class P32 extends StubDialogActivity {
    }

    public static class P33 extends StubDialogActivity {
    }

    public static class P34 extends StubDialogActivity {
    }

    public static class P35 extends StubDialogActivity {
    }

    public static class P36 extends StubDialogActivity {
    }

    public static class P37 extends StubDialogActivity {
    }

    public static class P38 extends StubDialogActivity {
    }

    public static class P39 extends StubDialogActivity {
    }

    public static class P40 extends StubDialogActivity {
    }

    public static class P41 extends StubDialogActivity {
    }

    public static class P42 extends StubDialogActivity {
    }

    public static class P43 extends StubDialogActivity {
    }

    public static class P44 extends StubDialogActivity {
    }

    public static class P45 extends StubDialogActivity {
    }

    public static class P46 extends StubDialogActivity {
    }

    public static class P47 extends StubDialogActivity {
    }

    public static class P48 extends StubDialogActivity {
    }

    public static class P49 extends StubDialogActivity {
    }

    /**
     * Like every stub here, P50 has no body; behaviour meant for one dialog stub has to go into
     * StubActivity or StubDialogActivity, and from there it reaches all one hundred.
     */
    public static class P50 extends StubDialogActivity {
    }

    public static class P51 extends StubDialogActivity {
    }

    public static class P52 extends StubDialogActivity {
    }

    public static class P53 extends StubDialogActivity {
    }

    public static class P54 extends StubDialogActivity {
    }

    public static class P55 extends StubDialogActivity {
    }

    public static class P56 extends StubDialogActivity {
    }

    public static class P57 extends StubDialogActivity {
    }

    public static class P58 extends StubDialogActivity {
    }

    public static class P59 extends StubDialogActivity {
    }

    public static class P60 extends StubDialogActivity {
    }

    public static class P61 extends StubDialogActivity {
    }

    public static class P62 extends StubDialogActivity {
    }

    public static class P63 extends StubDialogActivity {
    }

    public static class P64 extends StubDialogActivity {
    }

    public static class P65 extends StubDialogActivity {
    }

    public static class P66 extends StubDialogActivity {
    }

    public static class P67 extends StubDialogActivity {
    }

    public static class P68 extends StubDialogActivity {
    }

    public static class P69 extends StubDialogActivity {
    }

    public static class P70 extends StubDialogActivity {
    }

    public static class P71 extends StubDialogActivity {
    }

    public static class P72 extends StubDialogActivity {
    }

    public static class P73 extends StubDialogActivity {
    }

    public static class P74 extends StubDialogActivity {
    }

    public static class P75 extends StubDialogActivity {
    }

    public static class P76 extends StubDialogActivity {
    }

    public static class P77 extends StubDialogActivity {
    }

    public static class P78 extends StubDialogActivity {
    }

    public static class P79 extends StubDialogActivity {
    }

    public static class P80 extends StubDialogActivity {
    }

    public static class P81 extends StubDialogActivity {
    }

    public static class P82 extends StubDialogActivity {
    }

    public static class P83 extends StubDialogActivity {
    }

    public static class P84 extends StubDialogActivity {
    }

    public static class P85 extends StubDialogActivity {
    }

    public static class P86 extends StubDialogActivity {
    }

    public static class P87 extends StubDialogActivity {
    }

    public static class P88 extends StubDialogActivity {
    }

    public static class P89 extends StubDialogActivity {
    }

    public static class P90 extends StubDialogActivity {
    }

    public static class P91 extends StubDialogActivity {
    }

    public static class P92 extends StubDialogActivity {
    }

    public static class P93 extends StubDialogActivity {
    }

    public static class P94 extends StubDialogActivity {
    }

    public static class P95 extends StubDialogActivity {
    }

    public static class P96 extends StubDialogActivity {
    }

    public static class P97 extends StubDialogActivity {
    }

    public static class P98 extends StubDialogActivity {
    }

    /**
     * P99 is the highest index declared; an index below 0 or of 100 or more names no class here,
     * so a lookup of StubDialogActivity$P100 fails with ClassNotFoundException.
     */
    public static class P99 extends StubDialogActivity {
    }
}
