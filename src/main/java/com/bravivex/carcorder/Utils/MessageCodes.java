/*
 * Holds plain int constants: the message codes that SocketClient posts to a Handler, plus numbered
 * mode, index, state, type, level, option, position, selection, status and flag values. Many names
 * share a value across groups; INDEX_9, LEVEL_9 and MSG_DEVICE_EVENT are all 9. A receiver can
 * therefore tell codes apart only by knowing which group a value came from.
 */
package com.bravivex.carcorder.Utils;

public class MessageCodes {

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;
    public static final int INDEX_9 = 9;
    /**
     * Every DEFAULT_ constant is 0, the same as its group's zero value, such as INDEX_0 or
     * STATE_OFF.
     */
    public static final int DEFAULT_INDEX = 0;
    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_STATE = 0;
    public static final int DEFAULT_TYPE = 0;
    public static final int DEFAULT_LEVEL = 0;
    public static final int DEFAULT_OPTION = 0;
    public static final int DEFAULT_POSITION = 0;
    public static final int DEFAULT_SELECTION = 0;
    public static final int DEFAULT_STATUS = 0;
    public static final int DEFAULT_FLAG = 0;
    public static final int TYPE_0 = 0;
    public static final int NO_VALUE = 0;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int MSG_0 = 0;
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    public static final int MSG_4 = 4;
    public static final int MSG_5 = 5;
    public static final int MSG_6 = 6;
    public static final int MSG_7 = 7;
    public static final int MSG_8 = 8;
    /**
     * SocketClient sends this for event 1090 with status 0 or 1, and for event 5002 with status 1
     * just before MSG_EVENT_5002_ON.
     */
    public static final int MSG_DEVICE_EVENT = 9;
    public static final int MSG_10 = 10;
    public static final int MSG_11 = 11;
    public static final int MSG_12 = 12;
    public static final int MSG_13 = 13;
    public static final int MSG_14 = 14;
    public static final int MSG_15 = 15;
    /**
     * SocketClient maps event 5001 with status 0 to MSG_EVENT_5001_OK and any other status to
     * MSG_EVENT_5001_FAILED.
     */
    public static final int MSG_EVENT_5001_FAILED = 16;
    public static final int MSG_EVENT_5001_OK = 17;
    /**
     * Event 5002 with status 1 gives MSG_EVENT_5002_ON, and with status 0 gives
     * MSG_EVENT_5002_OFF; other statuses send nothing.
     */
    public static final int MSG_EVENT_5002_ON = 66;
    public static final int MSG_EVENT_5002_OFF = 67;
    /**
     * Sent both for event 5003 with status -1 and from SocketClient's receive-error path. One code
     * therefore covers a failure the device reports and a broken or unparsable stream.
     */
    public static final int MSG_SOCKET_ERROR = 68;
    /**
     * Sent for event 5003 with status 0.
     */
    public static final int MSG_EVENT_5003_OK = 69;
    public static final int MODE_0 = 0;

    public static final int FLAG_1 = 1;
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_11 = 11;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int POSITION_0 = 0;
    public static final int POSITION_1 = 1;
    public static final int POSITION_2 = 2;
    public static final int SELECTION_0 = 0;
    public static final int SELECTION_1 = 1;
    public static final int SELECTION_2 = 2;
    public static final int FLAG_0 = 0;
}
