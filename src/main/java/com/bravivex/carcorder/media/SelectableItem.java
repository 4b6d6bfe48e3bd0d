/*
 * Serializable, so an item can be put into a Bundle or Intent with all four of its fields.
 */
package com.bravivex.carcorder.media;

import java.io.Serializable;

/**
 * One entry of a SelectionList: a name with a selected flag. SelectionList reads and writes the
 * fields directly.
 */
public class SelectableItem implements Serializable {
    /**
     * These fields are package-private so that code in this package can read and change them
     * without accessors.
     */
    String name;
    boolean selected;
    long capMod;
    long crtTime;

    public SelectableItem(String name, boolean selected, long capMod, long crtTime) {
        this.name = name;
        this.selected = selected;
        this.capMod = capMod;
        this.crtTime = crtTime;
    }

    /**
     * Exact, case-sensitive comparison; SelectionList.toggle compares ignoring case instead.
     */
    public boolean matches(String name) {
        // name must not be null, or this call throws. matches(null) returns false.
        return this.name.equals(name);
    }
}
