/*
 * An immutable reply holder. getData returns the stored array itself, so changing that array
 * changes what later readers get. Callers parse it with the UNIOCtrlDefs reply constructors.
 */
package com.meltelin.un.tool.domain;

/**
 * One IOCtrl reply from the device: its type (the command type + 1, e.g. 40978 answers 40977)
 * and its raw payload, read with the UNIOCtrlDefs structs.
 */
public class IOCtrlReturnMsg {
    private final int ioCtrlType;
    private final byte[] data;

    public IOCtrlReturnMsg(int ioCtrlType, byte[] data) {
        this.ioCtrlType = ioCtrlType;
        this.data = data;
    }

    public int getIOCTRLType() {
        return ioCtrlType;
    }

    public byte[] getData() {
        return data;
    }
}
