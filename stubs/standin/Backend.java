/* Stand-in for the app's backend server and its SMS gateway (the real server cannot be had here):
   an HTTP server on this machine, on the port of the "carcorder.backend" setting, that keeps
   users, sessions, SMS codes, zones, posts, comments, likes, follows, uploaded files, feedback and
   firmware records in memory and answers every call the app makes from that state, in the reply
   shapes of the app's beans ({"code":1,"msg":..,"data":..}; another code is an error that msg
   tells; -1 from a third-party login whose id is not bound). Uploaded files are served back at
   the URL the upload returned. Start it with Backend.start(); the static methods below it are its
   test hooks: the SMS code sent to a phone, the state to assert on, the users, files, posts and
   comments to start from, firmware to offer, and a server error for the next call. */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    public static class User {
        public final String id;
        public final String zoneId;
        public String phone = "";
        public String name;
        public String password = "";
        public String avatar = "";
        public String email = "";
        /** 0 while the account has no password of its own. */
        public int regzcid;
        public String googleId;
        /** "mwx" / "mqq" to {openid, nickname}. */
        public final Map<String, String[]> oauth = new LinkedHashMap<>();
        /** Ids of the users this one follows. */
        public final Set<String> following = new LinkedHashSet<>();

        User(String id, String zoneId, String name) {
            this.id = id;
            this.zoneId = zoneId;
            this.name = name;
        }
    }

    public static class StoredFile {
        public final int id;
        public final String owner;
        public final String name;
        public final byte[] bytes;

        StoredFile(int id, String owner, String name, byte[] bytes) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.bytes = bytes;
        }
    }

    public static class Post {
        public final String id;
        public final String uid;
        public final String title;
        public final String content;
        public final List<Integer> files;
        public final int thumb;
        public final long time;
        public final Set<String> likes = new LinkedHashSet<>();

        Post(String id, String uid, String title, String content, List<Integer> files, int thumb, long time) {
            this.id = id;
            this.uid = uid;
            this.title = title;
            this.content = content;
            this.files = files;
            this.thumb = thumb;
            this.time = time;
        }
    }

    public static class Comment {
        public final String id;
        public final String newsId;
        public final String uid;
        /** The comment replied to, or "" for a comment on the post. */
        public final String rid;
        public final String content;
        public final long time;

        Comment(String id, String newsId, String uid, String rid, String content, long time) {
            this.id = id;
            this.newsId = newsId;
            this.uid = uid;
            this.rid = rid;
            this.content = content;
            this.time = time;
        }
    }

    public static class Feedback {
        public final String uid;
        public final String content;
        public final String phone;
        public final List<Integer> images;

        Feedback(String uid, String content, String phone, List<Integer> images) {
            this.uid = uid;
            this.content = content;
            this.phone = phone;
            this.images = images;
        }
    }

    private static final class Firmware {
        final String version;
        final String note;
        final int file;

        Firmware(String version, String note, int file) {
            this.version = version;
            this.note = note;
            this.file = file;
        }
    }

    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> sessions = new LinkedHashMap<>();
    /** "login:" or "find:" and the phone, to the code sent for that use. */
    private static final Map<String, String> codes = new LinkedHashMap<>();
    private static final Map<String, String> lastCode = new LinkedHashMap<>();
    private static final Map<Integer, StoredFile> files = new LinkedHashMap<>();
    private static final Map<String, Post> posts = new LinkedHashMap<>();
    private static final Map<String, Comment> comments = new LinkedHashMap<>();
    private static final List<Feedback> feedbacks = new ArrayList<>();
    private static final Map<String, Firmware> firmware = new LinkedHashMap<>();
    private static int lastId;
    private static boolean failNext;

    private static String base;

    /**
     * Starts the server once per JVM; a later call only makes this copy of the class (Robolectric
     * loads one per sandbox), with its own state, the one that answers.
     */
    public static void start() {
        base = System.getProperty("carcorder.backend", "http://127.0.0.1:18086");
        Listener.serve(URI.create(base).getHost(), URI.create(base).getPort(), Backend::serve);
    }

    // ---- test hooks

    /** The next backend call fails with a server error. */
    public static synchronized void failNext() {
        failNext = true;
    }

    /** The last code the SMS gateway sent to this phone, or null. */
    public static synchronized String smsCode(String phone) {
        return lastCode.get(phone);
    }

    /** The user of this phone, or null. */
    public static synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User user(String id) {
        return users.get(id);
    }

    /** Registers a user with a phone and password, as a finished sign-up leaves one. */
    public static synchronized User addUser(String phone, String name, String password) {
        User u = newUser(name);
        u.phone = phone;
        u.password = password;
        u.regzcid = 1;
        return u;
    }

    /** Stores a file of this user's, as an upload leaves one. */
    public static synchronized StoredFile addFile(User owner, String name, byte[] bytes) {
        return store(owner.id, name, bytes);
    }

    /**
     * Adds a post by this user, as a finished publish leaves one: each name is a file of the
     * user's that holds the name's bytes ("clip.mp4" makes a video post).
     */
    public static synchronized Post addPost(User author, String content, String... fileNames) {
        StoredFile[] attached = new StoredFile[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {
            attached[i] = store(author.id, fileNames[i], fileNames[i].getBytes(StandardCharsets.UTF_8));
        }
        return addPost(author, content, attached);
    }

    /** Adds a post by this user with these stored files attached. */
    public static synchronized Post addPost(User author, String content, StoredFile... files) {
        List<Integer> attached = new ArrayList<>();
        for (StoredFile f : files) {
            attached.add(f.id);
        }
        String id = "" + (++lastId);
        Post p = new Post(id, author.id, author.name, content, attached, 0, System.currentTimeMillis() / 1000);
        posts.put(id, p);
        return p;
    }

    /** Adds this user's comment on the post, as a sent comment leaves one. */
    public static synchronized Comment addComment(User author, Post post, String content) {
        String id = "" + (++lastId);
        Comment c = new Comment(id, post.id, author.id, "", content, System.currentTimeMillis() / 1000);
        comments.put(id, c);
        return c;
    }

    public static synchronized StoredFile file(int id) {
        return files.get(id);
    }

    public static synchronized List<StoredFile> files() {
        return new ArrayList<>(files.values());
    }

    public static synchronized List<Post> posts() {
        return new ArrayList<>(posts.values());
    }

    public static synchronized List<Comment> comments() {
        return new ArrayList<>(comments.values());
    }

    public static synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Offers this firmware file to devices of this code whose version is older. */
    public static synchronized void addFirmware(String device, String version, String note, String fileName, byte[] bytes) {
        firmware.put(device, new Firmware(version, note, store(null, fileName, bytes).id));
    }

    /** Where the server serves a stored file. */
    public static synchronized String fileUrl(int id) {
        StoredFile f = files.get(id);
        return f == null ? "" : base + "/uploads/" + id + "/" + f.name;
    }

    // ---- the server

    /**
     * Answers one HTTP/1.1 request on the socket and closes it. Like the real server, it reads
     * the path with repeated slashes as one ("//index.php" is "/index.php").
     */
    private static void serve(Socket socket) {
        try {
            Listener.Request request = new Listener.Request(socket);
            String path = request.path.replaceAll("/+", "/");
            String status = "200 OK";
            String type = "application/json; charset=utf-8";
            byte[] out;
            synchronized (Backend.class) {
                if (path.startsWith("/uploads/")) {
                    String[] parts = path.split("/");
                    StoredFile f = parts.length > 2 && parts[2].matches("\\d+") ? files.get(Integer.parseInt(parts[2])) : null;
                    type = "application/octet-stream";
                    out = f == null ? new byte[0] : f.bytes;
                    status = f == null ? "404 Not Found" : status;
                } else if (path.endsWith("/index.php") && failNext) {
                    failNext = false;
                    status = "500 Internal Server Error";
                    out = new byte[0];
                } else if (path.endsWith("/index.php")) {
                    out = gson.toJson(route(new Req(request.query, request.headers.get("content-type"), request.body))).getBytes(StandardCharsets.UTF_8);
                } else {
                    status = "404 Not Found";
                    out = new byte[0];
                }
            }
            OutputStream os = socket.getOutputStream();
            Listener.head(os, status, type, out.length);
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A request's values: the query's, the url-encoded or multipart form's, and an uploaded file. */
    private static final class Req {
        final Map<String, List<String>> values = new LinkedHashMap<>();
        String fileName;
        byte[] fileBytes;

        Req(String query, String type, byte[] body) {
            parseEncoded(query);
            if (type == null) {
                return;
            }
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseEncoded(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9));
            }
        }

        String get(String name) {
            List<String> list = values.get(name);
            return list == null ? "" : list.get(0);
        }

        List<String> all(String name) {
            List<String> list = values.get(name);
            return list == null ? Collections.<String>emptyList() : list;
        }

        private void add(String name, String value) {
            if (!values.containsKey(name)) {
                values.put(name, new ArrayList<String>());
            }
            values.get(name).add(value);
        }

        private void parseEncoded(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    add(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, mark, 0);
            while (at >= 0 && at + mark.length + 1 < body.length && body[at + mark.length] != '-') {
                int headStart = at + mark.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, mark, headEnd);
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = headerValue(head, "name");
                String file = headerValue(head, "filename");
                if (file != null) {
                    fileName = file;
                    fileBytes = content;
                } else {
                    add(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String headerValue(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    private static Object route(Req r) {
        String call = r.get("s") + "/" + r.get("c") + "/" + (r.get("m").isEmpty() ? r.get("api_call_function") : r.get("m"));
        switch (call) {
            case "member/api/login_code":
                return sendCode("login:", r.get("id"));
            case "member/api/find_code":
                return userByPhone(r.get("value")) == null ? error("该手机号未注册") : sendCode("find:", r.get("value"));
            case "member/login/sms":
                return loginSms(r);
            case "member/login/index":
                return loginPassword(r);
            case "my/dl/":
                return loginThirdParty(r);
            case "my/dl/bangding":
                return bind(r);
            case "httpapi/google/index":
                return loginGoogle(r);
            case "member/login/find":
                return findPassword(r);
            case "zone/show/module_show":
                return zoneInfo(r);
            case "zone/show/fensiguanzhuliebiao":
                return fans(r);
            case "news/search/list_data":
                return newsList(r);
            case "news/show/module_show":
                return newsDetail(r);
            case "news/comment/output_comment":
                return commentList(r);
            case "httpapi//":
                return firmwareUpdate(r);
            default:
                break;
        }
        User me = users.get(sessions.get(r.get("api_auth_code")));
        if (me == null || !me.id.equals(r.get("api_auth_uid"))) {
            return error("请先登录");
        }
        switch (call) {
            case "member/api/cxpassword":
                return setPassword(me, r);
            case "member/account/index":
                return rename(me, r);
            case "member/account/avatar":
                return avatar(me, r);
            case "member/account/oauth_delete":
                return me.oauth.remove(r.get("name")) == null ? error("未绑定") : ok("解绑成功", null);
            case "api/file/upload":
                return upload(me, r);
            case "api/file/file_delete":
                return deleteFile(me, r);
            case "form/yonghufankui/post":
                return feedback(me, r);
            case "member/home/add":
                return addNews(me, r);
            case "member/home/del":
                return deleteNews(me, r);
            case "zan/home/digg":
                return like(me, r);
            case "zone/show/guanzhu":
                return follow(me, r);
            case "news/comment/post":
                return comment(me, r);
            case "news/comment/op":
                return deleteComment(me, r);
            default:
                return error("unknown call " + call);
        }
    }

    // ---- account

    private static Object sendCode(String use, String phone) {
        if (phone.isEmpty()) {
            return error("手机号不能为空");
        }
        // No SMS is sent here: the zero-padded six-digit code (42 gives "000042") is only kept,
        // under the use and phone for takeCode and under the phone alone for smsCode.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(use + phone, code);
        lastCode.put(phone, code);
        return ok("验证码已发送", null);
    }

    /** True once for the code last sent to the phone for this use. */
    private static boolean takeCode(String use, String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(use + phone))) {
            return false;
        }
        codes.remove(use + phone);
        return true;
    }

    private static Object loginSms(Req r) {
        String phone = r.get("data[phone]");
        if (!takeCode("login:", phone, r.get("sms"))) {
            return error("验证码不正确");
        }
        User u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone);
            u.phone = phone;
        }
        return login(u);
    }

    private static Object loginPassword(Req r) {
        String name = r.get("data[username]");
        for (User u : users.values()) {
            if ((u.phone.equals(name) || u.name.equals(name)) && !u.password.isEmpty() && u.password.equals(r.get("data[password]"))) {
                return login(u);
            }
        }
        return error("账号或密码不正确");
    }

    private static Object loginThirdParty(Req r) {
        User u = boundUser(r.get("oauth"), r.get("openid"));
        if (u == null) {
            Map<String, Object> reply = error("该账号未绑定手机号");
            reply.put("code", -1);
            return reply;
        }
        return login(u);
    }

    private static Object bind(Req r) {
        String oauth = r.get("oauth");
        String phone = r.get("phone");
        if (!oauth.equals("mwx") && !oauth.equals("mqq") || r.get("openid").isEmpty()) {
            return error("授权信息不完整");
        }
        if (!takeCode("login:", phone, r.get("sms"))) {
            return error("验证码不正确");
        }
        if (boundUser(oauth, r.get("openid")) != null) {
            return error("该账号已绑定");
        }
        User u = userByPhone(phone);
        if (u == null) {
            u = newUser(r.get("nickname"));
            u.phone = phone;
            u.avatar = r.get("avatarurl");
        }
        u.oauth.put(oauth, new String[]{r.get("openid"), r.get("nickname")});
        return login(u);
    }

    /** The app offers no bind step for Google: its first sign-in makes the account. */
    private static Object loginGoogle(Req r) {
        String googleId = r.get("google_id");
        if (googleId.isEmpty() || r.get("id_token").isEmpty()) {
            return error("Google 授权信息不完整");
        }
        for (User u : users.values()) {
            if (googleId.equals(u.googleId)) {
                return login(u);
            }
        }
        User u = newUser(r.get("email"));
        u.googleId = googleId;
        u.email = r.get("email");
        return login(u);
    }

    private static Object setPassword(User me, Req r) {
        String password = r.get("data[password2]");
        if (password.isEmpty()) {
            return error("密码不能为空");
        }
        me.password = password;
        me.regzcid = 1;
        return ok("密码设置成功", null);
    }

    private static Object findPassword(Req r) {
        String phone = r.get("data[value]");
        String password = r.get("data[password]");
        if (password.isEmpty()) {
            return error("密码不能为空");
        }
        if (!password.equals(r.get("data[password2]"))) {
            return error("两次密码输入不一致");
        }
        User u = userByPhone(phone);
        if (u == null || !takeCode("find:", phone, r.get("data[code]"))) {
            return error("验证码不正确");
        }
        u.password = password;
        u.regzcid = 1;
        return ok("密码修改成功", null);
    }

    private static Object rename(User me, Req r) {
        String name = r.get("data[name]");
        if (name.isEmpty()) {
            return error("名称不能为空");
        }
        me.name = name;
        return ok("修改成功", member(me));
    }

    private static Object avatar(User me, Req r) {
        String file = r.get("file");
        int comma = file.indexOf(',');
        if (!file.startsWith("data:image/") || comma < 0) {
            return error("头像格式不正确");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(file.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return error("头像格式不正确");
        }
        me.avatar = fileUrl(store(me.id, "avatar_" + me.id + ".png", bytes).id);
        return ok("上传成功", member(me));
    }

    private static Object upload(User me, Req r) {
        if (r.fileBytes == null) {
            return error("没有上传文件");
        }
        StoredFile f = store(me.id, r.fileName, r.fileBytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", f.id);
        data.put("url", fileUrl(f.id));
        return ok("上传成功", data);
    }

    private static Object deleteFile(User me, Req r) {
        StoredFile f = files.get(number(r.get("id")));
        if (f == null || !me.id.equals(f.owner)) {
            return error("文件不存在");
        }
        files.remove(f.id);
        return ok("删除成功", null);
    }

    private static Object feedback(User me, Req r) {
        if (r.get("data[title]").trim().isEmpty()) {
            return error("请填写反馈内容");
        }
        List<Integer> images = ownFiles(me, r.all("data[fankuitupian][id][]"));
        if (images == null) {
            return error("图片不存在");
        }
        feedbacks.add(new Feedback(me.id, r.get("data[title]"), r.get("data[lxdh]"), images));
        return ok("感谢您的反馈", null);
    }

    private static Object zoneInfo(Req r) {
        User u = userByZone(r.get("id"));
        if (u == null) {
            return error("空间不存在");
        }
        User viewer = users.get(r.get("userid"));
        int news = 0;
        for (Post p : posts.values()) {
            if (p.uid.equals(u.id)) {
                news++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", u.zoneId);
        data.put("author", u.name);
        data.put("headimg", u.avatar);
        data.put("guanzhu_total", "" + u.following.size());
        data.put("fensi_total", "" + fans(u).size());
        data.put("news_total", "" + news);
        int state = viewer != null && viewer.following.contains(u.id) ? 1 : 0;
        data.put("follow_state", state);
        data.put("sfgz", "" + state);
        return ok("", data);
    }

    private static Object firmwareUpdate(Req r) {
        Firmware f = firmware.get(r.get("device"));
        if (f == null || r.get("version").isEmpty() || compareVersions(f.version, r.get("version")) <= 0) {
            return error("已是最新版本");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", f.version);
        data.put("note", f.note);
        data.put("device", r.get("device"));
        data.put("packurl", fileUrl(f.file));
        return ok("", data);
    }

    // ---- community

    private static Object newsList(Req r) {
        int page = Math.max(1, number(r.get("page")));
        int size = Math.max(1, number(r.get("pagesize")));
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (r.get("uid").isEmpty() || p.uid.equals(r.get("uid"))) {
                list.add(0, p);
            }
        }
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            data.add(news(list.get(i), r.get("uidzan")));
        }
        return ok("", data);
    }

    private static Object newsDetail(Req r) {
        Post p = posts.get(r.get("id"));
        if (p == null) {
            return error("内容不存在");
        }
        // the detail gives its time as a date text, the list as Unix seconds
        Map<String, Object> n = news(p, r.get("uidzan"));
        n.put("updatetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(p.time * 1000)));
        return ok("", n);
    }

    private static Object commentList(Req r) {
        List<Object> data = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.newsId.equals(r.get("id")) && c.rid.isEmpty()) {
                Map<String, Object> item = comment(c);
                List<Object> replies = new ArrayList<>();
                for (Comment reply : comments.values()) {
                    if (reply.rid.equals(c.id)) {
                        replies.add(comment(reply));
                    }
                }
                item.put("rlist", replies);
                data.add(item);
            }
        }
        return ok("", data);
    }

    private static Object fans(Req r) {
        User u = userByZone(r.get("id"));
        if (u == null) {
            return error("空间不存在");
        }
        User viewer = users.get(r.get("duifang"));
        List<Object> fensi = new ArrayList<>();
        for (User f : fans(u)) {
            fensi.add(fan(f, viewer));
        }
        List<Object> guanzhu = new ArrayList<>();
        for (String id : u.following) {
            guanzhu.add(fan(users.get(id), viewer));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fensi", fensi);
        data.put("guanzhu", guanzhu);
        return ok("", data);
    }

    private static Object addNews(User me, Req r) {
        if (r.get("data[content]").trim().isEmpty()) {
            return error("内容不能为空");
        }
        List<Integer> attached = ownFiles(me, r.all("data[fujian][id][]"));
        int thumb = number(r.get("data[thumb]"));
        if (attached == null || attached.isEmpty() || thumb != 0 && files.get(thumb) == null) {
            return error("附件不存在");
        }
        String id = "" + (++lastId);
        posts.put(id, new Post(id, me.id, r.get("data[title]"), r.get("data[content]"), attached, thumb, System.currentTimeMillis() / 1000));
        return ok("发布成功", null);
    }

    private static Object deleteNews(User me, Req r) {
        Post p = posts.get(r.get("id"));
        if (p == null || !p.uid.equals(me.id)) {
            return error("不能删除该内容");
        }
        posts.remove(p.id);
        comments.values().removeIf(c -> c.newsId.equals(p.id));
        return ok("删除成功", null);
    }

    private static Object like(User me, Req r) {
        Post p = posts.get(r.get("id"));
        if (p == null) {
            return error("内容不存在");
        }
        if (p.likes.remove(me.id)) {
            return ok("已取消点赞", null);
        }
        p.likes.add(me.id);
        return ok("点赞成功", null);
    }

    private static Object follow(User me, Req r) {
        User u = userByZone(r.get("id"));
        if (u == null || u == me) {
            return error("不能关注该用户");
        }
        if (me.following.remove(u.id)) {
            return ok("已取消关注", null);
        }
        me.following.add(u.id);
        return ok("关注成功", null);
    }

    private static Object comment(User me, Req r) {
        Post p = posts.get(r.get("id"));
        String rid = r.get("rid");
        Comment to = comments.get(rid);
        if (p == null || !rid.isEmpty() && (to == null || !to.newsId.equals(p.id))) {
            return error("评论对象不存在");
        }
        if (r.get("content").trim().isEmpty()) {
            return error("评论内容不能为空");
        }
        String id = "" + (++lastId);
        // a reply to a reply joins the thread of the comment it answers
        comments.put(id, new Comment(id, p.id, me.id, to == null ? "" : to.rid.isEmpty() ? to.id : to.rid, r.get("content"), System.currentTimeMillis() / 1000));
        return ok("评论成功", null);
    }

    private static Object deleteComment(User me, Req r) {
        Comment c = comments.get(r.get("rid"));
        if (!r.get("t").equals("delete") || c == null || !c.newsId.equals(r.get("id")) || !c.uid.equals(me.id)) {
            return error("不能删除该评论");
        }
        comments.remove(c.id);
        comments.values().removeIf(reply -> reply.rid.equals(c.id));
        return ok("删除成功", null);
    }

    // ---- records and replies

    private static User newUser(String name) {
        String id = "" + (++lastId);
        User u = new User(id, "" + (++lastId), name);
        users.put(id, u);
        return u;
    }

    private static StoredFile store(String owner, String name, byte[] bytes) {
        StoredFile f = new StoredFile(++lastId, owner, name.replaceAll("[^A-Za-z0-9._-]", "_"), bytes);
        files.put(f.id, f);
        return f;
    }

    private static User boundUser(String oauth, String openid) {
        for (User u : users.values()) {
            String[] bound = u.oauth.get(oauth);
            if (bound != null && bound[0].equals(openid)) {
                return u;
            }
        }
        return null;
    }

    private static User userByZone(String zoneId) {
        for (User u : users.values()) {
            if (u.zoneId.equals(zoneId)) {
                return u;
            }
        }
        return null;
    }

    private static List<User> fans(User u) {
        List<User> list = new ArrayList<>();
        for (User f : users.values()) {
            if (f.following.contains(u.id)) {
                list.add(f);
            }
        }
        return list;
    }

    /** The ids as the user's own stored files, or null when one is not. */
    private static List<Integer> ownFiles(User me, List<String> ids) {
        List<Integer> list = new ArrayList<>();
        for (String id : ids) {
            StoredFile f = files.get(number(id));
            if (f == null || !me.id.equals(f.owner)) {
                return null;
            }
            list.add(f.id);
        }
        return list;
    }

    private static Map<String, Object> login(User u) {
        String token = new java.math.BigInteger(128, random).toString(16);
        sessions.put(token, u.id);
        List<Object> oauth = new ArrayList<>();
        for (Map.Entry<String, String[]> e : u.oauth.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("oauth", e.getKey());
            item.put("nickname", e.getValue()[1]);
            oauth.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("auth", token);
        data.put("zoneid", u.zoneId);
        data.put("member", member(u));
        data.put("oauth", oauth);
        return ok("登录成功", data);
    }

    private static Map<String, Object> member(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("uid", u.id);
        m.put("username", u.phone.isEmpty() ? u.name : u.phone);
        m.put("name", u.name);
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.put("avatar", u.avatar);
        m.put("regzcid", u.regzcid);
        return m;
    }

    private static Map<String, Object> news(Post p, String viewerId) {
        User author = users.get(p.uid);
        User viewer = users.get(viewerId);
        int count = 0;
        for (Comment c : comments.values()) {
            if (c.newsId.equals(p.id)) {
                count++;
            }
        }
        List<Object> fujian = new ArrayList<>();
        for (int i = 0; i < p.files.size(); i++) {
            StoredFile f = files.get(p.files.get(i));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("file", fileUrl(p.files.get(i)));
            item.put("title", "" + i);
            item.put("description", f == null ? "" : f.name);
            fujian.add(item);
        }
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", p.id);
        n.put("user_id", p.uid);
        n.put("uid", p.uid);
        n.put("zoneid", author.zoneId);
        n.put("name", author.name);
        n.put("avatar", author.avatar);
        n.put("headimg", author.avatar);
        n.put("title", p.title);
        n.put("content", p.content);
        n.put("thumb", p.thumb == 0 ? "" : fileUrl(p.thumb));
        n.put("fujian", fujian);
        n.put("support", "" + p.likes.size());
        n.put("comments", "" + count);
        n.put("zan", viewer != null && p.likes.contains(viewer.id) ? "1" : "0");
        n.put("follow_state", viewer != null && viewer.following.contains(p.uid) ? 1 : 0);
        n.put("updatetime", "" + p.time);
        return n;
    }

    private static Map<String, Object> comment(Comment c) {
        User author = users.get(c.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("user_id", c.uid);
        m.put("zoneid", author.zoneId);
        m.put("author", author.name);
        m.put("avatar", author.avatar);
        m.put("content", c.content);
        m.put("inputtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(c.time * 1000)));
        return m;
    }

    private static Map<String, Object> fan(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("headimg", u.avatar);
        m.put("userid", u.id);
        m.put("name", u.name);
        m.put("zoneid", u.zoneId);
        m.put("follow_state", viewer != null && viewer.following.contains(u.id) ? 1 : 0);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> error(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", msg);
        return reply;
    }

    /** Compares the runs of digits in turn: "V1.10" is newer than "V1.9". */
    private static int compareVersions(String a, String b) {
        Matcher ma = DIGITS.matcher(a);
        Matcher mb = DIGITS.matcher(b);
        while (true) {
            boolean moreA = ma.find();
            boolean moreB = mb.find();
            if (!moreA || !moreB) {
                return moreA ? 1 : moreB ? -1 : 0;
            }
            int c = new java.math.BigInteger(ma.group()).compareTo(new java.math.BigInteger(mb.group()));
            if (c != 0) {
                return c;
            }
        }
    }

    private static int number(String s) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }
}
