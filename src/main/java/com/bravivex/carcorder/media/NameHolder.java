/*
 * Holds one mutable name string, set in the constructor and changeable through setName.
 */
package com.bravivex.carcorder.media;

public class NameHolder {
    private String                  name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
