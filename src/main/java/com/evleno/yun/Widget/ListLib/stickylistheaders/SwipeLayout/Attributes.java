/*
 * Holds a two-value Mode enum, Single or Multiple.
 */
package com.evleno.yun.Widget.ListLib.stickylistheaders.SwipeLayout;

public class Attributes {

    public enum Mode {
        Single,
        Multiple
    }

}
