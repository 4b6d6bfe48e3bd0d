/*
 * An immutable value handed to UNTool.sendIOCtrlMsg. Only the type has a getter, so sid, data and
 * dataSize are visible only through toString, which is what that method logs.
 */
package com.meltelin.un.tool.domain;

/**
 * One IOCtrl command for the device: the session it goes to, the command type and its payload
 * (dataSize bytes of data; data may be null when dataSize is 0).
 */
public class IOCtrlMessage {
    private final int sid;
    private final int ioCtrlType;
    private final byte[] data;
    private final int dataSize;

    public IOCtrlMessage(int sid, int ioCtrlType, byte[] data, int dataSize) {
        this.sid = sid;
        this.ioCtrlType = ioCtrlType;
        this.data = data;
        this.dataSize = dataSize;
    }

    public int getIOCtrlType() {
        return ioCtrlType;
    }

    @Override
    public String toString() {
        // The payload bytes are never printed, only their count and whether the array is null.
        return "IOCtrlMessage [sid=" + sid + ", type=" + ioCtrlType + ", size=" + dataSize
                + (data == null ? ", no data" : "") + "]";
    }
}
