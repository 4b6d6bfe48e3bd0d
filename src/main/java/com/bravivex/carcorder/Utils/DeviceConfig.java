/*
 * Keeps the dashcam's current settings in static fields that the whole app shares. loadFromJson
 * fills them from a device reply whose "info" array pairs a numeric cmd with a status.
 * setSettingValue updates one field using the same cmd codes, so the two switches must change
 * together when a setting is added. logDeviceInfo dumps the values after each load and logMenus
 * prints the menus array. setRecordStatus and isRecording share one flag that records whether the
 * camera is recording.
 */
package com.bravivex.carcorder.Utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfig {

    /**
     * One menu row. logMenus reads itemNames and itemIndexes with the same index, so the two
     * arrays must have equal length.
     */
    public static class SettingMenu {
        public int cmdId;
        public String menuName;
        public String[] itemNames;
        public int[] itemIndexes;
        public int selectedIndex;
    }

    /**
     * These defaults hold until loadFromJson succeeds. deviceName and software start as the text
     * "null", not as a null reference.
     */
    public static int deviceId = 0;
    public static String deviceName = "null";
    public static int recordResolution = 0;
    /**
     * Index that getRecordSeconds turns into seconds: 1 and 2 give longer clips, and any other
     * value gives 60 seconds.
     */
    public static int recordDuration = 0;
    public static int recordEncodeType = 0;
    public static int videoExposure = 0;
    public static int parkingMonitor = 0;
    public static int gsensorSensitivity = 0;
    public static int screenAutoOff = 0;
    public static int language = 0;
    public static int soundOnOff = 0;
    public static int soundLevel = 0;
    public static int motionDetection = 0;
    public static int lightFrequency = 0;
    /**
     * Read only by the older DevSettingFragment, whose menu puts them at 1005, 1006, 1007, 1009
     * and 1010. loadFromJson and setSettingValue never write them.
     */
    public static int photoResolution = 0;
    public static int capturePhotoWb = 0;
    public static int photoExposure = 0;
    public static int photoInterval = 0;
    public static int minimumGGAV = 0;
    public static String software = "null";
    /**
     * Starts null. logMenus dereferences it without a check, so it must be assigned before
     * logMenus is called.
     */
    public static SettingMenu menus[];

    /**
     * Needs the keys "device_id", "device_name", "info" and "software". A missing key or a
     * non-integer value throws JSONException, which is printed and swallowed: fields set so far
     * keep their new values and the rest stay unchanged. software is read and the log written only
     * after the loop, so a failure inside the loop also skips both.
     */
    public static void loadFromJson(JSONObject jsonObject) {
        try {
            deviceId = jsonObject.getInt("device_id");
            deviceName = jsonObject.getString("device_name");
            JSONArray dir_array = jsonObject.getJSONArray("info");
            // Each entry is an object with "cmd" and "status". A cmd outside 1001–1012 is ignored,
            // and a repeated cmd leaves the status of its last occurrence.
            for(int i = 0; i < dir_array.length(); i++){
                JSONObject dir_obj = dir_array.getJSONObject(i);
                int cmd = dir_obj.getInt("cmd");
                switch(cmd) {
                    case 1001://多媒体：分辨率
                        recordResolution = dir_obj.getInt("status");
                        break;
                    case 1002:
                        recordDuration = dir_obj.getInt("status");
                        break;
                    case 1003:
                        recordEncodeType = dir_obj.getInt("status");
                        break;
                    case 1004:
                        videoExposure = dir_obj.getInt("status");
                        break;
                    case 1005:
                        // A negative status is stored as 0, e.g. -1 becomes 0, so parkingMonitor
                        // is never negative after a load.
                        parkingMonitor = dir_obj.getInt("status") < 0 ? 0 : dir_obj.getInt("status");
                        break;
                    case 1006:
                        gsensorSensitivity = dir_obj.getInt("status");
                        break;
                    case 1007:
                        screenAutoOff = dir_obj.getInt("status");
                        break;
                    case 1008:
                        language = dir_obj.getInt("status");
                        break;
                    case 1009:
                        soundOnOff = dir_obj.getInt("status");
                        break;
                    case 1010:
                        soundLevel = dir_obj.getInt("status");
                        break;
                    case 1011:
                        motionDetection = dir_obj.getInt("status");
                        break;
                    case 1012:
                        lightFrequency = dir_obj.getInt("status");
                        break;
                    default:
                        break;
                }
            }
            software = jsonObject.getString("software");
            logDeviceInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the length of menus and of each entry's item list, then each item name with the index
     * stored at the same position.
     */
    public static void logMenus() {
        Log.e("V536", "printf setting menu result:");
        Log.e("V536", "---------------------main lengh:" + menus.length);
        for (int i = 0; i < menus.length; i++) {
            Log.e("V536", "---------------------sub lengh:" + menus[i].itemNames.length);
            Log.e("V536", "Cmd is " + menus[i].cmdId + " Name is " + menus[i].menuName);
            for (int j = 0; j < menus[i].itemNames.length; j++) {
                Log.e("V536", "item name is " + menus[i].itemNames[j]  + " index is " + menus[i].itemIndexes[j]);
            }
        }
    }

    /**
     * Maps the duration index to seconds: 1 gives 120, 2 gives 180, and 0, negative or unknown
     * indexes all fall back to 60.
     */
    public static int getRecordSeconds() {
        switch(recordDuration) {
            case 1:
                return 60 * 2;
            case 2:
                return 60 * 3;
            default:
                return 60;
        }
    }

    // Whether camera is recording or not
    public static boolean recordingFlag = false;

    /**
     * Returns the flag last set by setRecordStatus, which starts as false.
     */
    public static boolean isRecording() {
        return recordingFlag;
    }

    /**
     * Applies one changed setting with the same cmd codes as loadFromJson. status is stored as
     * given with no clamping, so a negative value for 1005 is kept, and unknown cmds are ignored.
     */
    public static void setSettingValue(int cmd, int status) {
        switch(cmd) {
            case 1001://多媒体：分辨率
                recordResolution = status;
                break;
            case 1002:
                recordDuration = status;
                break;
            case 1003:
                recordEncodeType = status;
                break;
            case 1004:
                videoExposure = status;
                break;
            case 1005:
                parkingMonitor = status;
                break;
            case 1006:
                gsensorSensitivity = status;
                break;
            case 1007:
                screenAutoOff = status;
                break;
            case 1008:
                language = status;
                break;
            case 1009:
                soundOnOff = status;
                break;
            case 1010:
                soundLevel = status;
                break;
            case 1011:
                motionDetection = status;
                break;
            case 1012:
                lightFrequency = status;
                break;
            default:
                break;
        }
    }

    /**
     * Logs each of the twelve setting fields plus id, name and software at error level under tag
     * V536, one line each. The photo fields, minimumGGAV and menus are not logged.
     */
    public static void logDeviceInfo() {
        Log.e("V536", "DEV INFO: DEVICE ID                           ---->" + deviceId);
        Log.e("V536", "DEV INFO: DEVICE NAME                         ---->" + deviceName);
        Log.e("V536", "DEV INFO: DEVICE RECORD RESOLUTION INDEX      ---->" + recordResolution);
        Log.e("V536", "DEV INFO: DEVICE RECORD DURATION INDEX        ---->" + recordDuration);
        Log.e("V536", "DEV INFO: DEVICE RECORD ENCODE TYPE INDEX     ---->" + recordEncodeType);
        Log.e("V536", "DEV INFO: DEVICE VIDEO EXPROTUION INDEX       ---->" + videoExposure);
        Log.e("V536", "DEV INFO: DEVICE PARKING MONITOR INDEX        ---->" + parkingMonitor);
        Log.e("V536", "DEV INFO: DEVICE GSENSOR SENSITIVITY INDEX    ---->" + gsensorSensitivity);
        Log.e("V536", "DEV INFO: DEVICE SCREEN AUTOOFF INDEX         ---->" + screenAutoOff);
        Log.e("V536", "DEV INFO: DEVICE LANGUAGE INDEX               ---->" + language);
        Log.e("V536", "DEV INFO: DEVICE RECORD SOUND ONOFF INDEX     ---->" + soundOnOff);
        Log.e("V536", "DEV INFO: DEVICE RECORD SOUND LEVEL INDEX     ---->" + soundLevel);
        Log.e("V536", "DEV INFO: DEVICE MOTION DETECTION ONOFF INDEX ---->" + motionDetection);
        Log.e("V536", "DEV INFO: DEVICE LIGHT FREQUENCY INDEX        ---->" + lightFrequency);
        Log.e("V536", "DEV INFO: DEVICE SOFTWARE                     ---->" + software);
    }

    /**
     * Logs the new value, then sets the flag that isRecording returns.
     */
    public static void setRecordStatus(boolean recordStatus) {
        Log.e("V536", "update record status flag to " + recordStatus);
        recordingFlag = recordStatus;
    }
}
