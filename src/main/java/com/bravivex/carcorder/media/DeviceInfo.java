/*
 * Holds the connection details and the last known settings of one recorder device as plain mutable
 * fields, with no validation or synchronization. The constructor fills in the wifi identity and
 * the firmware version and gives the cloud id and connection password their starting values. Every
 * other field starts at its initializer and changes only through its setter. The state field uses
 * the STATE_ constants, while the other int settings are raw codes that the class stores and
 * returns without interpreting them. toString gives a one-line dump of the connection fields and
 * the core recording fields.
 */
package com.bravivex.carcorder.media;

public class DeviceInfo {
    /**
     * The four state codes are distinct, and STATE_ERROR is the only negative one; setState does
     * not check that a stored value is one of them.
     */
    public static final int     STATE_DISCONNECTED  = 0; // 未连接。
    public static final int     STATE_CONNECTED     = 1; // 已连接。
    public static final int     STATE_BUSY          = 2; // 忙。
    public static final int     STATE_ERROR         = -1; // 错误。

    /**
     * The constructor gives this connection password to every new instance; setPassword replaces
     * it for that instance without changing this constant.
     */
    public static final String  DEFAULT_PASSWORD    = "12345";

    /**
     * The constructor sets this to the empty string rather than leaving it null.
     */
    private String              uid;                 // 云识别号
    private String              password;            // 设备连接密码
    /**
     * The wifi name and wifi password come from the constructor and can be replaced through
     * setSsid and setSsidPassword.
     */
    private String              ssid;                // 设备wifi名
    private String              ssidPassword;        // 设备wifi密码
    /**
     * This field has no initializer, so it reads 0 until setSid is called.
     */
    private int                 sid;

    /**
     * The constructor does not set these, so ip stays null and port stays 0 until their setters
     * run.
     */
    private String              ip;
    private int                 port;

    private int                 state               = STATE_DISCONNECTED; // 设备连接默认为未连接

    /**
     * setMode stores whatever it is given; mode is the only field declared before firmwareVersion
     * that toString leaves out.
     */
    private int                 mode                = 0;
    /**
     * photoQuality, exposure, bootRecord, watermark and devType are the settings here with
     * non-zero starting values (2, 3, 1, 1 and 1). A fresh instance reports these values until the
     * setters overwrite them.
     */
    private int                 recordQuality       = 0;                  // 录像分辨率
    private int                 recordDuration      = 0;                  // 录像时长
    private int                 photoQuality        = 2;                  // 拍照质量
    private int                 whiteBalance        = 0;                  // 白平衡
    private int                 exposure            = 3;                  // 曝光
    private int                 bootRecord          = 1;                  // 开机自动录像
    private int                 recordSound         = 0;                  // 录像声音
    private int                 language            = 0;                  // 语言
    private int                 watermark           = 1;                  // 时间水印
    private int                 recordSwitch        = 0;                  // 循环录像
    private int                 devType             = 1;                  // 设备型号
    private String              firmwareVersion;

    /**
     * Starts at 0 and changes only through setLastUpdate; the class attaches no unit or clock to
     * it.
     */
    private long                lastUpdate          = 0;
    /**
     * A long, so values above Integer.MAX_VALUE (2147483647) fit; storage is a separate int and is
     * not derived from freeSpace or totalSpace.
     */
    private long                freeSpace           = 0;
    private int                 storage             = 0;
    /**
     * These picture settings, like every field declared after firmwareVersion, start at 0 and are
     * not included in toString.
     */
    private int                 flashMode           = 0; // 闪光灯模式
    private int                 volume              = 0; // 音量
    private int                 brightness          = 0; // 亮度
    private int                 contrast            = 0; // 对比度
    private int                 resolution          = 0; // 分辨率
    private int                 bitrate             = 0; // 码流
    private int                 zoom                = 0;// 缩放
    private int                 angle               = 0;// 视角
    private int                 hdr                 = 0;// 宽动态
    /**
     * Total size of the card, the counterpart of freeSpace; 0 means no card. Set only through
     * setTotalSpace.
     */
    private long                totalSpace          = 0;
    /**
     * Recording and capture options, each a raw int code that the class stores and returns without
     * checking its range.
     */
    private int                 recordDelayTime     = 0; // 延时录像
    private int                 slowRecordVideoSize = 0; // 慢放录像
    private int                 recordItem4Value    = 0;
    private int                 photoResolution     = 0; // 拍照分辨率
    private int                 captureTiming       = 0; // 定时拍照
    private int                 captureAuto         = 0; // 自动拍照
    private int                 captureTrajectory   = 0; // 运动轨迹
    private int                 screenProtection    = 0; // 屏幕保护
    private int                 light               = 0; // 闪烁
    /**
     * Toggle states of the settings rows they are named after (0 off, 1 on).
     */
    private int                 settingItem2Value   = 0;
    private int                 settingItem4Value   = 0;
    private int                 settingItem8Value   = 0;
    private int                 settingItem9Value   = 0;

    /**
     * Only the wifi name, wifi password and firmware version come from the caller, and they are
     * stored as given with no null check. uid starts as the empty string and password as
     * DEFAULT_PASSWORD. Every other field keeps its initializer, so state is STATE_DISCONNECTED.
     */
    public DeviceInfo(String ssid, String ssidPassword, String firmwareVersion) {
        this.ssid = ssid;
        this.ssidPassword = ssidPassword;
        this.firmwareVersion = firmwareVersion;
        this.uid = "";
        this.password = DEFAULT_PASSWORD;
    }

    public String getSsidPassword() {
        return ssidPassword;
    }

    /**
     * Returns STATE_DISCONNECTED on a fresh instance; after setState it returns whatever int was
     * stored, whether or not it is a STATE_ constant.
     */
    public int getState() {
        return state;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns 0 until setFreeSpace is called; the value is never compared with totalSpace.
     */
    public long getFreeSpace() {
        return freeSpace;
    }

    /**
     * Returns the empty string on a fresh instance, and null only if setUid(null) was called.
     */
    public String getUid() {
        return uid;
    }

    public int getWatermark() {
        return watermark;
    }

    public int getWhiteBalance() {
        return whiteBalance;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    /**
     * Returns null until setIp is called, since the constructor does not set it.
     */
    public String getIp() {
    	return ip;
    }

    /**
     * Returns the constructor's value until setFirmwareVersion replaces it, and null if null was
     * passed.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Replaces the empty-string default; the format of the id is not checked.
     */
    public void setUid(String uid){
        this.uid = uid;
    }

    public void setPassword(String password) {
    	this.password = password;
    }

    /**
     * Returns DEFAULT_PASSWORD until setPassword is called on this instance.
     */
    public String getPassword() {
        return password;
    }
    
    public void setSsid(String ssid) {
    	this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
    
    public void setSsidPassword(String ssidPassword) {
    	this.ssidPassword= ssidPassword;
    }

    public int getBootRecord() {
        return bootRecord;
    }

    public void setBootRecord(int bootRecord) {
        this.bootRecord = bootRecord;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getHdr() {
        return hdr;
    }

    public void setHdr(int hdr) {
        this.hdr = hdr;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public void setAngle(int angle){
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getLanguage() {
        return language;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setPhotoQuality(int photoQuality) {
        this.photoQuality = photoQuality;
    }

    public int getPhotoQuality() {
        return photoQuality;
    }

    public void setPort(int port) {
    	this.port = port;
    }

    /**
     * Returns 0 until setPort is called; the constructor does not set it.
     */
    public int getPort() {
        return port;
    }
    
    public void setFlashMode(int flashMode) {
    	this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setRecordQuality(int recordQuality) {
        this.recordQuality = recordQuality;
    }

    public int getRecordQuality() {
        return recordQuality;
    }

    public void setRecordSound(int recordSound) {
        this.recordSound = recordSound;
    }

    public int getRecordSound() {
        return recordSound;
    }

    public void setRecordSwitch(int recordSwitch) {
        this.recordSwitch = recordSwitch;
    }

    public int getRecordSwitch() {
        return recordSwitch;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    public void setSid(int sid) {
    	this.sid = sid;
    }

    public int getSid() {
        return sid;
    }

    public void setVolume(int volume) {
    	this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * An int code kept separately from freeSpace and totalSpace; nothing in the class keeps the
     * three consistent.
     */
    public void setStorage(int storage) {
        this.storage = storage;
    }

    public int getStorage() {
        return storage;
    }

    public void setState(int state) {
    	this.state = state;
    }

    public void setMode(int mode) {
    	this.mode = mode;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    public void setWhiteBalance(int whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * Returns the last value given to setTotalSpace, or 0 on a fresh instance.
     */
    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public int getRecordDelayTime() {
        return recordDelayTime;
    }

    public void setRecordDelayTime(int recordDelayTime) {
        this.recordDelayTime = recordDelayTime;
    }

    public int getSlowRecordVideoSize() {
        return slowRecordVideoSize;
    }

    public void setSlowRecordVideoSize(int slowRecordVideoSize) {
        this.slowRecordVideoSize = slowRecordVideoSize;
    }

    public int getRecordItem4Value() {
        return recordItem4Value;
    }

    public int getPhotoResolution() {
        return photoResolution;
    }

    public void setPhotoResolution(int photoResolution) {
        this.photoResolution = photoResolution;
    }

    public int getCaptureTiming() {
        return captureTiming;
    }

    public void setCaptureTiming(int captureTiming) {
        this.captureTiming = captureTiming;
    }

    public int getCaptureAuto() {
        return captureAuto;
    }

    public void setCaptureAuto(int captureAuto) {
        this.captureAuto = captureAuto;
    }

    public int getCaptureTrajectory() {
        return captureTrajectory;
    }

    public void setCaptureTrajectory(int captureTrajectory) {
        this.captureTrajectory = captureTrajectory;
    }

    public void setScreenProtection(int screenProtection) {
        this.screenProtection = screenProtection;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getSettingItem2Value() {
        return settingItem2Value;
    }

    public void setSettingItem2Value(int settingItem2Value) {
        this.settingItem2Value = settingItem2Value;
    }

    public int getSettingItem4Value() {
        return settingItem4Value;
    }

    public void setSettingItem4Value(int settingItem4Value) {
        this.settingItem4Value = settingItem4Value;
    }

    public int getSettingItem8Value() {
        return settingItem8Value;
    }

    public void setSettingItem9Value(int settingItem9Value) {
        this.settingItem9Value = settingItem9Value;
    }

	/**
	 * Builds one line that starts with CCDevice and uses snake_case keys such as record_quality.
	 * It lists the connection fields, then the settings from recordQuality to devType, then
	 * firmware_version; mode and every field declared after firmwareVersion are left out. The wifi
	 * password appears under the key ssidpwd, and null strings print as null.
	 */
	@Override
	public String toString() {
		return "CCDevice [uid=" + uid + ", password=" + password + ", ssid=" + ssid + ", ssidpwd=" + ssidPassword +
				", sid=" + sid + ", ip=" + ip + ", port=" + port + ", state=" + state + ", record_quality=" + recordQuality +
				", record_duration=" + recordDuration + ", photo_quality=" + photoQuality + ", white_balance=" + whiteBalance +
				", exposure=" + exposure + ", boot_record=" + bootRecord + ", record_sound=" + recordSound + ", language=" + language +
				", watermark=" + watermark + ", record_switch=" + recordSwitch + ", dev_type=" + devType + ", firmware_version=" + firmwareVersion + "]";
	}

}
