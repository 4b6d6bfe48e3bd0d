/*
 * Carries one event value: the int constructor sets typ, the Boolean constructor sets istyp, and
 * the exit and isDev values are set later through setters; anything not set reads as false or 0.
 */
package com.bravivex.carcorder.bean;

public class EventbusTyp {
    private boolean istyp;
    private int typ ;

    public EventbusTyp() {
    }

    //退出程序
    public boolean getExit() {
        return isExitMain;
    }

    private boolean isExitMain;

    public int getIsDev() {
        return isDev;
    }

    private int isDev;

    public int getTyp() {
        return typ;
    }

    public boolean getisTyp() {
        return istyp;
    }

    public void setExit(boolean isExitMain) {
        this.isExitMain = isExitMain;
    }

    public void setIsDev(int isDev) {
        this.isDev = isDev;
    }

    public EventbusTyp(int typ) {
        this.typ = typ;
    }

    /**
     * Unboxing the Boolean argument throws NullPointerException when null is passed.
     */
    public EventbusTyp(Boolean istyp) {
        this.istyp = istyp;
    }
}
