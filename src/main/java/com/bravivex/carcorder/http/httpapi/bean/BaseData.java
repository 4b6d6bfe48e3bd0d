/*
 * Gson fills code and msg from reply fields of the same names. A reply with no code field leaves
 * it at 0, which the callers treat as an error.
 */
package com.bravivex.carcorder.http.httpapi.bean;

/**
 * The envelope every backend reply carries: code 1 means success, any other code an error that
 * msg describes. The beans add their data field to it.
 */
public class BaseData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
