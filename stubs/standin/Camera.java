/* Stand-in for the Wi-Fi dash camera (a device, not on this machine): answers the camera's
   protocol as the app uses it from the state it keeps. HTTP on
   DeviceUrls.HOST port 8082: get/set commands, the card's sunxi.db, files and thumbnails, the
   firmware push; TCP 9999: the keep-alive answered, events 5001 recording, 5002 card, 5003 sync
   (sent to each phone that connects) or exit, 1090 format done. Files can be held half sent, as
   over a slow link. Live RTSP video is the player stand-in's part. Start once per JVM with
   Camera.start(); the other public members are the test hooks. */
package standin;

import android.database.sqlite.SQLiteDatabase;

import com.bravivex.carcorder.Utils.DeviceUrls;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Camera {

    public static final String MODE = "V536";
    public static final String VERSION = "V1.0.0";

    /** Settings 1001..1012: the item ids of each menu (3031); a setting's status is an index. */
    private static final String[][] MENUS = {
            {"1080P", "720P"}, {"1 MINUTE", "2 MINUTES", "3 MINUTES"}, {"H264", "H265"},
            {"-2", "-1", "0", "+1", "+2"}, {"OFF", "ON"}, {"OFF", "LOW", "MIDDLE", "HIGH"},
            {"OFF", "1 MINUTE", "3 MINUTES"}, {"ENGLISH", "CHINESE SIMPLIFIED", "CHINESE TRADITIONAL"},
            {"OFF", "ON"}, {"LOW", "MIDDLE", "HIGH"}, {"OFF", "ON"}, {"50HZ", "60HZ"}};
    private static final String[] NAMES = {"Resolution", "Loop Recording", "Encoding", "Exposure",
            "Parking Monitor", "G-Sensor", "Screen Off", "Language", "Record Audio", "Volume",
            "Motion Detection", "Light Frequency", "Format", "Reset"};
    private static final int[] DEFAULTS = {0, 0, 0, 2, 0, 2, 0, 0, 1, 1, 0, 0};

    private static int[] settings;
    private static String ssid, password, date, time;
    private static boolean recording, cardIn, damageNextUpload, holdFiles, outOfReach;
    private static long recordSince;
    /** The card's files by path: {time in seconds, type, bytes}. */
    private static final Map<String, Object[]> files = new LinkedHashMap<>();
    private static byte[] firmware;
    private static String firmwareMd5;
    private static final List<Socket> phones = new ArrayList<>();

    static {
        reset();
    }

    private Camera() {
    }

    /**
     * Listens on ports 8082 and 9999 (once per JVM); this copy of the class answers from then on.
     */
    public static synchronized void start() {
        Listener.serve(DeviceUrls.HOST, 8082, Camera::serve);
        Listener.serve(DeviceUrls.HOST, 9999, Camera::phone);
    }

    /** Back to a fresh camera: factory settings, card in, not recording, no files, no firmware. */
    public static synchronized void reset() {
        holdFiles(false);
        outOfReach = false;
        factoryReset();
        recording = false;
        cardIn = true;
        files.clear();
        date = null;
        time = null;
        firmware = null;
        firmwareMd5 = null;
    }

    public static synchronized int setting(int cmd) {
        return settings[cmd - 1001];
    }

    public static synchronized boolean recording() {
        return recording;
    }

    public static synchronized long recordSeconds() {
        return recording ? (System.currentTimeMillis() - recordSince) / 1000 : 0;
    }

    public static synchronized String date() {
        return date;
    }

    public static synchronized String time() {
        return time;
    }

    public static synchronized String ssid() {
        return ssid;
    }

    public static synchronized String password() {
        return password;
    }

    public static synchronized String firmwareMd5() {
        return firmwareMd5;
    }

    /** The paths of the card's files of this type (MediaFile.type). */
    public static synchronized List<String> files(String type) {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Object[]> file : files.entrySet()) {
            if (file.getValue()[1].equals(type)) {
                paths.add(file.getKey());
            }
        }
        return paths;
    }

    /** The bytes of a card file, as GET <file> serves them. */
    public static synchronized byte[] data(String path) {
        return (byte[]) files.get(path)[2];
    }

    /** Puts a file of this type, made at this time (seconds), on the card; returns its path. */
    public static synchronized String addFile(String type, long seconds) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(seconds * 1000);
        String path = type.equals("photo_A") ? "/mnt/extsd/photo/F/" + stamp + "F.jpg"
                : type.equals("videoA_SOS") ? "/mnt/extsd/event/F/" + stamp + "F_SOS.ts"
                : "/mnt/extsd/" + type + "/F/" + stamp + "F.ts";
        byte[] data = new byte[64 * 1024];
        Arrays.fill(data, (byte) 0x47);
        if (type.equals("photo_A")) {
            data = jpeg(640, 360);
        }
        files.put(path, new Object[]{seconds, type, data});
        return path;
    }

    /** While held, a card file is sent half, and the rest once released (a download in progress). */
    public static synchronized void holdFiles(boolean hold) {
        holdFiles = hold;
        Camera.class.notifyAll();
    }

    private static synchronized boolean held(String path) {
        return holdFiles && files.containsKey(path);
    }

    private static synchronized void awaitRelease() throws InterruptedException {
        while (holdFiles) {
            Camera.class.wait();
        }
    }

    /** Out of reach, the camera answers no HTTP request: each connection closes unanswered. */
    public static synchronized void outOfReach(boolean out) {
        outOfReach = out;
    }

    private static synchronized boolean outOfReach() {
        return outOfReach;
    }

    /** The card goes in or out (5002); taking it out stops a recording. */
    public static void setCard(boolean in) {
        synchronized (Camera.class) {
            cardIn = in;
            if (!in && recording) {
                recording = false;
                event(5001, 0);
            }
        }
        event(5002, in ? 1 : 0);
    }

    /** The next firmware push arrives damaged, as over a bad link. */
    public static synchronized void damageNextUpload() {
        damageNextUpload = true;
    }

    /** Sends {"event":N,"status":S} to every phone connected on 9999 (5003 0 sync, -1 exit). */
    public static void event(int event, int status) {
        sendRaw("{\"event\":" + event + ",\"status\":" + status + "}");
    }

    /** Sends this text as one message to every connected phone. */
    public static void sendRaw(String text) {
        synchronized (phones) {
            for (Socket phone : new ArrayList<>(phones)) {
                send(phone, text);
            }
        }
    }

    /** The camera closes each phone's event connection (as when it powers off). */
    public static void hangUp() {
        synchronized (phones) {
            for (Socket phone : new ArrayList<>(phones)) {
                try {
                    phone.close();
                } catch (IOException e) {
                    // already gone
                }
            }
            phones.clear();
        }
    }

    private static void send(Socket phone, String text) {
        synchronized (phones) {
            try {
                phone.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
                phone.getOutputStream().flush();
                // The camera sends its events one at a time.
                Thread.sleep(100);
            } catch (Exception e) {
                phones.remove(phone);
            }
        }
    }

    private static void factoryReset() {
        settings = DEFAULTS.clone();
        ssid = MODE + "_CAM";
        password = "12345678";
    }

    /** A phone on the event port: asked to sync at once, each keep-alive answered. */
    private static void phone(Socket socket) {
        synchronized (phones) {
            phones.add(socket);
        }
        send(socket, "{\"event\":5003,\"status\":0}");
        try {
            byte[] buf = new byte[1024];
            for (int n = socket.getInputStream().read(buf); n > 0; n = socket.getInputStream().read(buf)) {
                if (new String(buf, 0, n, StandardCharsets.UTF_8).contains("4016")) {
                    send(socket, "{\"event\":4016,\"status\":0}");
                }
            }
        } catch (IOException e) {
            // the phone went
        }
        synchronized (phones) {
            phones.remove(socket);
        }
    }

    /** One HTTP request a connection. */
    private static void serve(Socket s) {
        try (Socket socket = s) {
            if (outOfReach()) {
                return;
            }
            Listener.Request request = new Listener.Request(socket);
            Map<String, String> query = new HashMap<>();
            for (String pair : request.query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
                }
            }
            Object answer = answer(request.path, query, request.body);
            byte[] data = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8) : (byte[]) answer;
            String status = answer == null ? "404 Not Found" : "200 OK";
            data = data == null ? new byte[0] : data;
            OutputStream out = socket.getOutputStream();
            Listener.head(out, status, answer instanceof String ? "application/json" : "application/octet-stream", data.length);
            int half = held(request.path) ? data.length / 2 : data.length;
            out.write(data, 0, half);
            out.flush();
            if (half < data.length) {
                awaitRelease();
                out.write(data, half, data.length - half);
                out.flush();
            }
        } catch (Exception e) {
            // the phone went
        }
    }

    private static synchronized Object answer(String path, Map<String, String> query, byte[] body) throws Exception {
        if (path.equals("/api/getdeviceinfo/")) {
            return get(Integer.parseInt(query.get("cmd")));
        }
        if (path.equals("/api/setdeviceinfo/")) {
            String par = query.get("par");
            return "{\"Value\":" + set(Integer.parseInt(query.get("cmd")), par == null ? -1 : Integer.parseInt(par), query.get("str"), body) + "}";
        }
        if (path.equals("/tmp/sqlite/sunxi.db")) {
            return cardIn ? database() : null;
        }
        for (Map.Entry<String, Object[]> file : files.entrySet()) {
            if (path.equals(file.getKey())) {
                return file.getValue()[2];
            }
            if (path.equals(file.getKey().substring(0, file.getKey().lastIndexOf('.')) + "_ths.jpg")) {
                return jpeg(160, 90);
            }
        }
        return null;
    }

    private static String get(int cmd) {
        switch (cmd) {
            case 2002:
                StringBuilder info = new StringBuilder();
                for (int i = 0; i < settings.length; i++) {
                    info.append(i == 0 ? "" : ",").append("{\"cmd\":").append(1001 + i).append(",\"status\":").append(settings[i]).append("}");
                }
                return "{\"device_id\":1,\"device_name\":\"" + MODE + "\",\"info\":[" + info + "],\"software\":\"" + VERSION + "\"}";
            case 2003:
                return "{\"RecodTime\":" + recordSeconds() + ",\"RecodLoop\":" + 60 * (settings[1] + 1) + "}";
            case 2004:
                return "{\"disk_status\":" + (cardIn ? 0 : 1) + "}";
            case 2005:
                return "{\"RecodStatus\":" + (recording ? 1 : 0) + "}";
            case 2006:
                return "{\"mode\":\"" + MODE + "\",\"firmware_verion\":\"" + VERSION + "\"}";
            case 3031:
                StringBuilder menu = new StringBuilder();
                for (int i = 0; i < NAMES.length; i++) {
                    menu.append(i == 0 ? "" : ",").append("{\"Cmd\":").append(1001 + i).append(",\"Name\":\"").append(NAMES[i]).append("\",\"MenuList\":[");
                    for (int j = 0; i < MENUS.length && j < MENUS[i].length; j++) {
                        menu.append(j == 0 ? "" : ",").append("{\"Id\":\"").append(MENUS[i][j]).append("\",\"Index\":").append(j).append("}");
                    }
                    menu.append("]}");
                }
                return "{\"Menu\":[" + menu + "]}";
            default:
                return null;
        }
    }

    /** Applies a set command; the reply's Value: 0 done, -1 refused. */
    private static int set(int cmd, int par, String str, byte[] body) throws Exception {
        switch (cmd) {
            case 1100:
                if (par == 1 && !recording && cardIn) {
                    recording = true;
                    recordSince = System.currentTimeMillis();
                } else if (par == 0 && recording) {
                    recording = false;
                    addFile("video_A", recordSince / 1000);
                }
                event(5001, recording ? 1 : 0);
                return recording == (par == 1) ? 0 : -1;
            case 1101:
                if (!cardIn) {
                    return -1;
                }
                addFile("photo_A", System.currentTimeMillis() / 1000);
                return 0;
            case 1013:
                if (!cardIn) {
                    return -1;
                }
                files.clear();
                event(1090, 0);
                return 0;
            case 1014:
                factoryReset();
                return 0;
            case 3003:
                ssid = str;
                return 0;
            case 3004:
                password = str;
                return 0;
            case 3005:
                date = str;
                return 0;
            case 3006:
                time = str;
                return 0;
            case 4003:
                return files.remove(str) != null ? 0 : -1;
            case 4004:
                if (damageNextUpload && body.length > 0) {
                    body[0] ^= 1;
                }
                damageNextUpload = false;
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    md5.append(String.format("%02x", b));
                }
                if (!cardIn || !md5.toString().equals(str)) {
                    return -1;
                }
                firmware = body;
                firmwareMd5 = str;
                return 0;
            default:
                if (cmd < 1001 || cmd > 1012 || par < 0 || par >= MENUS[cmd - 1001].length) {
                    return -1;
                }
                settings[cmd - 1001] = par;
                return 0;
        }
    }

    /** The card's sunxi.db: table MediaFile(file, time seconds, size bytes, type). */
    private static byte[] database() throws IOException {
        File file = File.createTempFile("sunxi", ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE MediaFile(file TEXT, time INTEGER, size INTEGER, type TEXT)");
        for (Map.Entry<String, Object[]> f : files.entrySet()) {
            db.execSQL("INSERT INTO MediaFile VALUES (?, ?, ?, ?)",
                    new Object[]{f.getKey(), f.getValue()[0], ((byte[]) f.getValue()[2]).length, f.getValue()[1]});
        }
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    private static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, 128).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
