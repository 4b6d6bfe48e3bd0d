/*
 * Holds a path and an int time; outside code can set them only through the two-argument
 * constructor because both setters are private, and the no-argument constructor leaves path null
 * and time 0.
 */
package com.bravivex.carcorder.bean;

public class medioBean {


    public medioBean() {
    }


    private void setPath(String path) {
        this.path = path;
    }

    private String path;


    private int time;


    private void setTime(int time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public int getTime() {
        return time;
    }

    public medioBean(String path, int time) {
        this.path = path;
        this.time = time;

    }
}
