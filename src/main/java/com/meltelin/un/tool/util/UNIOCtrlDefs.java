/*
 * Packs command payloads into fixed-size little-endian byte arrays and unpacks reply payloads from
 * them. The two private helpers set the byte order, so every struct agrees on it. Builders are
 * static and return a new array of exactly getTotalSize bytes. Reply types parse in their
 * constructors, reading at fixed offsets.
 */
package com.meltelin.un.tool.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload layouts of the IOCtrl commands and replies the settings pages use. Every field is a
 * little-endian 32-bit int.
 */
public class UNIOCtrlDefs {

    /**
     * Set command: one int value.
     */
    public static class AW_cdr_set_cmd {
        public static byte[] combindContent(int value) {
            // allocate zero-fills the buffer and putInt fills all four bytes, so value 1 becomes
            // 01 00 00 00.
            return buffer(getTotalSize()).putInt(value).array();
        }

        public static int getTotalSize() {
            return 4;
        }
    }

    /**
     * Time set: year, month (1-12), day, hour (0-23), minute, second.
     */
    public static class AW_cdr_set_time {
        public static byte[] combindContent(int year, int month, int day, int hour, int minute, int second) {
            // Six ints at offsets 0, 4, 8, 12, 16 and 20 fill the 24 bytes exactly. A seventh put
            // would throw BufferOverflowException.
            return buffer(getTotalSize()).putInt(year).putInt(month).putInt(day)
                    .putInt(hour).putInt(minute).putInt(second).array();
        }

        public static int getTotalSize() {
            return 24;
        }
    }

    /**
     * Reply to a set command: value 0 means success.
     */
    public static class AW_cdr_cmd_resp {
        public int value;

        public AW_cdr_cmd_resp(byte[] data) {
            // An absolute read of the first four bytes, whatever the array's length. A shorter
            // array throws IndexOutOfBoundsException.
            value = wrap(data).getInt(0);
        }
    }

    /**
     * TF card capacity reply: remaining space, then total space, both in MB.
     */
    public static class AW_cdr_tf_capacity {
        public long remain;
        public long total;

        public AW_cdr_tf_capacity(byte[] data) {
            ByteBuffer buf = wrap(data);
            // Both values are read as signed 32-bit ints and widened to long, so data needs at
            // least 8 bytes and each field holds at most Integer.MAX_VALUE.
            remain = buf.getInt(0);
            total = buf.getInt(4);
        }
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer wrap(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
