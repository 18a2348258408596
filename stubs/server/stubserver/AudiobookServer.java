/*
 * Stand-in for the audiobook server behind ApiServices (GET/POST service.php?action=NAME, each
 * answer in the {statusCode, message, data} envelope that ResultApi reads, 301 when a login is
 * needed) and for the wallpaper server of the library's retrofit demo (WallPagerService). Books,
 * categories, slides, the demo user and the wallpapers come from /stubserver/seed.json; users,
 * sessions, collections, feedback and points are kept in memory. Chapter audio and covers are
 * generated here and served at absolute URLs of this server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the audiobook app and the wallpaper demo from memory over loopback HTTP. The constructor
 * reads /stubserver/seed.json, turns it into categories, books and users, then opens handlers for
 * service.php, chapter audio, covers and wallpapers. Each service.php request is decoded into a
 * parameter map and a session hash from the skyuc_sessionhash cookie. It is then answered under a
 * lock on this object, because the user, session and counter maps are plain collections shared by
 * the pool threads. Audio bytes and pictures are produced on request, and pictures are cached by
 * key, so the same URL always gives the same bytes.
 */
public class AudiobookServer {

    /**
     * Number of items per page for every paged list (see page).
     */
    private static final int PAGE_SIZE = 5;
    private static final String JSON = "application/json;charset=utf-8";
    /**
     * Book status value that index_lian filters on.
     */
    private static final String STATUS_LIAN = "连载";
    /**
     * Book status value that index_over with type 1 filters on.
     */
    private static final String STATUS_OVER = "完结";
    /**
     * Actions that dereference the session user; service answers 301 for them before the switch
     * when no session matches, so their cases never see a null user.
     */
    private static final Set<String> LOGIN_ACTIONS = new HashSet<>(Arrays.asList("operateCollection",
            "getCollectionList", "addFeedBack", "getFeedBack", "getPlayRecord", "decUserPoint"));
    /**
     * Group 1 is the book's show_id and group 2 the chapter number, e.g. /audio/3_2.mp3 gives 3
     * and 2.
     */
    private static final Pattern AUDIO = Pattern.compile("/audio/(\\d+)_(\\d+)\\.mp3");
    private static final Pattern COVER = Pattern.compile("/cover/(\\d+)\\.png");
    /**
     * Either side may be empty: "bytes=-500" is a suffix range and "bytes=100-" runs to the end.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject mSeed;
    /**
     * Keyed by show_id in seed order, which filter, bookList and others keep in their results.
     */
    private final Map<String, JsonObject> mBooks = new LinkedHashMap<>();
    private final JsonArray mCategories = new JsonArray();
    /**
     * Maps each sub-category id to its top category id, so bookList can match a top category
     * through its children.
     */
    private final Map<String, String> mParentCats = new HashMap<>();
    /**
     * Keyed by user name; register refuses a name already here.
     */
    private final Map<String, User> mUsers = new HashMap<>();
    /**
     * Keyed by session hash; a user may hold several hashes, one per login, until each is logged
     * out.
     */
    private final Map<String, User> mSessions = new HashMap<>();
    /**
     * A concurrent map because image handlers run outside the lock that handleService takes.
     */
    private final Map<String, byte[]> mImages = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final HttpServer mServer;
    private final String mBaseUrl;
    /**
     * Incremented before use, so the first user gets id 1.
     */
    private int mLastUserId;
    /**
     * Shared by user messages and the seeded replies, so their msg_id values never collide.
     */
    private int mLastMsgId;

    /**
     * A registered user: the UserInfo fields as sent, and what the server keeps for the user.
     */
    private static class User {
        /**
         * The same object is returned by login and register, so fields added by startSession also
         * show in later answers.
         */
        JsonObject info;
        final List<String> collections = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        /**
         * Play records in the shape getPlayRecord returns as-is.
         */
        final JsonArray records = new JsonArray();
    }

    private AudiobookServer(int port) throws IOException {
        // Port 0 lets the system pick a free port; the address is loopback only.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Uses the port actually bound, so it is right when 0 was asked for; it must be set before
        // loadSeed, which writes it into thumbs and records.
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        try (Reader reader = new InputStreamReader(AudiobookServer.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8)) {
            mSeed = new JsonParser().parse(reader).getAsJsonObject();
        }
        loadSeed();
        mServer.createContext("/service.php", this::handleService);
        mServer.createContext("/audio/", this::handleAudio);
        mServer.createContext("/cover/", this::handleCover);
        // The wallpaper list is sent exactly as it sits in the seed, with no envelope.
        mServer.createContext("/feedbackCloud/spController/getScreenProtectPic.do",
                ex -> send(ex, 200, JSON, mGson.toJson(mSeed.get("wallpapers")).getBytes(StandardCharsets.UTF_8)));
        mServer.createContext("/feedbackCloud/spController/ShowImg.do", this::handleWallImage);
        // The cached pool lets requests run at once, which is why handleService synchronizes and
        // mImages is concurrent.
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /**
     * Wraps the checked IOException from binding the port or reading the seed so callers need no
     * throws clause.
     */
    public static AudiobookServer start(int port) {
        try {
            return new AudiobookServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes at once without waiting for open exchanges; the pool is then shut
        // down so its threads end.
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) {
        // With no argument, port 0 picks a free port, and the line printed below tells which one.
        AudiobookServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("AudiobookServer port " + server.port() + " " + server.baseUrl());
    }

    private void loadSeed() {
        for (JsonElement e : mSeed.getAsJsonArray("categories")) {
            JsonObject seedCat = e.getAsJsonObject();
            // Top categories get parent "0" and their position as sort_order, e.g. the third
            // seeded category gets "2".
            JsonObject cat = category(seedCat, "0", mCategories.size());
            JsonArray sons = new JsonArray();
            for (JsonElement s : seedCat.getAsJsonArray("son_cats")) {
                sons.add(category(s.getAsJsonObject(), str(cat, "cat_id"), sons.size()));
                // Sub-category ids must be unique across parents, since a later entry replaces the
                // earlier one.
                mParentCats.put(str(s.getAsJsonObject(), "cat_id"), str(cat, "cat_id"));
            }
            cat.add("son_cats", sons);
            mCategories.add(cat);
        }
        for (JsonElement e : mSeed.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            // Thumbs are absolute URLs on this server, served by handleCover.
            book.addProperty("thumb", mBaseUrl + "cover/" + str(book, "show_id") + ".png");
            // The keywords value joins title, director and actor with commas, e.g. "T,D,A".
            book.addProperty("keywords", str(book, "title") + "," + str(book, "director") + "," + str(book, "actor"));
            mBooks.put(str(book, "show_id"), book);
        }
        for (JsonElement e : mSeed.getAsJsonArray("users")) {
            JsonObject seedUser = e.getAsJsonObject();
            // Seeded users go through addUser like registered ones, so they get a fresh id and
            // salted hash; the seed's point fields then overwrite the zero defaults.
            User user = addUser(str(seedUser, "user_name"), str(seedUser, "password"), str(seedUser, "email"));
            for (String key : new String[]{"user_point", "pay_point", "user_money"}) {
                user.info.add(key, seedUser.get(key));
            }
            for (JsonElement id : seedUser.getAsJsonArray("collections")) {
                user.collections.add(id.getAsString());
            }
            for (JsonElement m : seedUser.getAsJsonArray("feedback")) {
                JsonObject seedMsg = m.getAsJsonObject();
                // Seeded messages keep their seed time instead of the current time.
                JsonObject msg = message(user, seedMsg.get("msg_type").getAsInt(), str(seedMsg, "msg_title"),
                        str(seedMsg, "msg_content"), "", seedMsg.get("msg_time").getAsLong());
                JsonObject reply = new JsonObject();
                // The reply takes the next message id, so a seeded message with id 1 gets a reply
                // with id 2.
                reply.addProperty("msg_id", String.valueOf(++mLastMsgId));
                reply.addProperty("user_name", "客服");
                reply.add("msg_type", msg.get("msg_type"));
                reply.addProperty("msg_title", "回复：" + str(msg, "msg_title"));
                reply.addProperty("msg_content", str(seedMsg, "reply"));
                // msg_time is in seconds, so the reply lands one hour after the message.
                reply.addProperty("msg_time", msg.get("msg_time").getAsLong() + 3600);
                reply.add("parent_id", msg.get("msg_id"));
                msg.add("mMessageReply", reply);
            }
            for (JsonElement r : seedUser.getAsJsonArray("records")) {
                JsonObject seedRecord = r.getAsJsonObject();
                // Every record's show_id must name a seeded book, or the get calls below fail on
                // null.
                JsonObject book = mBooks.get(str(seedRecord, "show_id"));
                JsonObject record = new JsonObject();
                // Record ids count from "1" per user.
                record.addProperty("id", String.valueOf(user.records.size() + 1));
                record.add("user_id", user.info.get("user_id"));
                record.add("mov_id", book.get("show_id"));
                record.addProperty("url_id", str(seedRecord, "n"));
                record.addProperty("title", str(book, "title") + " 第" + str(seedRecord, "n") + "集");
                record.addProperty("counts", str(book, "chapters"));
                record.addProperty("player", "mp3");
                record.addProperty("host", mBaseUrl);
                record.add("minute", seedRecord.get("minute"));
                record.add("time", seedRecord.get("time"));
                user.records.add(record);
            }
        }
    }

    private static JsonObject category(JsonObject seedCat, String parentId, int order) {
        JsonObject cat = new JsonObject();
        cat.add("cat_id", seedCat.get("cat_id"));
        cat.add("cat_name", seedCat.get("cat_name"));
        cat.add("keywords", seedCat.get("cat_name"));
        cat.add("cat_desc", seedCat.get("cat_name"));
        cat.addProperty("parent_id", parentId);
        cat.addProperty("sort_order", String.valueOf(order));
        cat.addProperty("is_show", "1");
        cat.addProperty("show_in_nav", "1");
        cat.addProperty("style", "");
        return cat;
    }

    // ---------------------------------------------------------------- service.php

    private void handleService(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        String json;
        // Every service action reads or changes the shared maps and counters, so one lock on this
        // object runs them one at a time; sending happens after the lock is released.
        synchronized (this) {
            json = mGson.toJson(service(params.get("action"), params, session(ex)));
        }
        send(ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject service(String action, Map<String, String> p, String session) {
        // A hash unknown to mSessions, for instance one already logged out, counts as no login.
        User user = session == null ? null : mSessions.get(session);
        if (action == null) {
            action = "";
        }
        if (LOGIN_ACTIONS.contains(action) && user == null) {
            return answer(301, "请先登录", null);
        }
        switch (action) {
            case "index":
                return answer(200, "", homeData());
            case "index_lian":
                // The page parameter is 0-based here and defaults to 0, unlike getFeedBack.
                return answer(200, "", novels(page(filter(STATUS_LIAN), intParam(p, "page", 0))));
            case "index_over":
                return indexOver(intParam(p, "type", 0), intParam(p, "page", 0));
            case "getCategory":
                return answer(200, "", mCategories);
            case "getBookList":
                // The sort parameter is passed as the search word, and it is used only when
                // category is 0 or missing.
                return answer(200, "", novels(page(bookList(intParam(p, "category", 0), p.get("sort")),
                        intParam(p, "page", 0))));
            case "getBookDetail":
                JsonObject book = mBooks.get(p.get("book_id"));
                // A logged-out caller still gets the detail, with is_collected 0.
                return book == null ? answer(400, "书籍不存在", null) : answer(200, "", detail(book, user));
            case "login":
                return login(p.get("username"), p.get("password"));
            case "register":
                return register(p.get("username"), p.get("password"), p.get("email"));
            case "findPassword":
                User found = mUsers.get(p.get("username"));
                // The email must match case-insensitively; nothing is sent, and only the message
                // claims it was.
                if (found == null || p.get("email") == null || !p.get("email").equalsIgnoreCase(str(found.info, "email"))) {
                    return answer(400, "用户名与邮箱不匹配", null);
                }
                return answer(200, "重置密码的邮件已发送到 " + p.get("email"), null);
            case "logout":
                // Answers 200 even with no cookie or an unknown hash.
                if (session != null) {
                    mSessions.remove(session);
                }
                return answer(200, "退出成功", null);
            case "cuiGengN":
                int movId = intParam(p, "mov_id", 0);
                // A missing or non-numeric mov_id falls back to 0 and is refused like a negative
                // one.
                return movId <= 0 ? answer(400, "参数错误", null) : answer(200, "已为第" + movId + "集催更，我们会尽快更新", null);
            case "operateCollection":
                return operateCollection(user, p.get("book_id"), intParam(p, "operate", 0));
            case "getCollectionList":
                List<JsonObject> collected = new ArrayList<>();
                for (String id : user.collections) {
                    // Ids are kept newest first because operateCollection inserts at the front.
                    collected.add(mBooks.get(id));
                }
                return answer(200, "", novels(collected));
            case "addFeedBack":
                return addFeedBack(user, intParam(p, "msg_type", -1), p.get("msg_title"), p.get("msg_content"),
                        p.get("message_img"));
            case "getFeedBack":
                return getFeedBack(user, intParam(p, "msg_type", -1), intParam(p, "page", 1));
            case "getPlayRecord":
                return answer(200, "", user.records);
            case "decUserPoint":
                int point = intParam(p, "point", -1);
                // Points are stored as strings, and Gson's getAsInt parses them.
                int have = user.info.get("user_point").getAsInt();
                if (point < 0) {
                    return answer(400, "参数错误", null);
                } else if (have < point) {
                    return answer(400, "听币不足", null);
                }
                user.info.addProperty("user_point", String.valueOf(have - point));
                return answer(200, "已扣除" + point + "听币", null);
            default:
                // Also the answer for a request with no action, which became "" above.
                return answer(400, "未知的操作", null);
        }
    }

    private JsonObject answer(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("statusCode", code);
        result.addProperty("message", message);
        // With null data the key is omitted rather than sent as JSON null.
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    private JsonObject homeData() {
        JsonArray slides = new JsonArray();
        for (JsonElement e : mSeed.getAsJsonArray("slides")) {
            JsonObject slide = new JsonObject();
            // Unlike book thumbs, slide images are paths relative to the base URL.
            slide.addProperty("img", "cover/" + e.getAsString() + ".png");
            slide.addProperty("link", "show-" + e.getAsString() + ".html");
            slide.addProperty("show_id", e.getAsString());
            slides.add(slide);
        }
        List<JsonObject> recommend = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray("recommend")) {
            recommend.add(mBooks.get(e.getAsString()));
        }
        JsonObject data = new JsonObject();
        data.add("slide", slides);
        // subList takes the first eight entries, so the seed must hold at least eight books, and
        // at least four for "new" below.
        data.add("hot", homeItems(sorted("click_count").subList(0, 8)));
        data.add("recommend", homeItems(recommend));
        data.add("new", homeItems(sorted("ctime").subList(0, 4)));
        return data;
    }

    /**
     * Type 1 gives books with the finished status, type 2 the most clicked first, and type 3 the
     * newest first; any other type gets a 400.
     */
    private JsonObject indexOver(int type, int page) {
        if (type == 1) {
            return answer(200, "", novels(page(filter(STATUS_OVER), page)));
        } else if (type == 2) {
            return answer(200, "", novels(page(sorted("click_count"), page)));
        } else if (type == 3) {
            return answer(200, "", novels(page(sorted("ctime"), page)));
        }
        return answer(400, "参数错误", null);
    }

    /**
     * Books of a category (a sub-category, or a top one with all of its sub-categories); with no
     * category the books whose title, author or actor hold the word (all books for no word).
     */
    private List<JsonObject> bookList(int category, String word) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : mBooks.values()) {
            String catId = str(book, "cat_id");
            // A category of 5 matches books whose cat_id is "5" and books in any sub-category
            // whose parent is "5"; with category 0 a null word lets every book through.
            if (category != 0 ? String.valueOf(category).equals(catId) || String.valueOf(category).equals(mParentCats.get(catId))
                    : word == null || str(book, "title").contains(word) || str(book, "director").contains(word)
                    || str(book, "actor").contains(word)) {
                list.add(book);
            }
        }
        return list;
    }

    private JsonObject detail(JsonObject book, User user) {
        String id = str(book, "show_id");
        JsonObject detail = novel(book);
        // Starts from the list shape and adds the fields only the detail screen reads.
        for (String key : new String[]{"cat_id", "description", "click_count"}) {
            detail.add(key, book.get(key));
        }
        detail.add("image", book.get("thumb"));
        detail.add("detail", book.get("description"));
        detail.add("add_time", book.get("ctime"));
        detail.add("pubdate", book.get("ctime"));
        detail.addProperty("is_show", "1");
        detail.addProperty("points", "0");
        detail.addProperty("lang", "普通话");
        detail.addProperty("is_collected", user != null && user.collections.contains(id) ? 1 : 0);
        int count = book.get("chapters").getAsInt();
        JsonArray paid = book.getAsJsonArray("paid");
        JsonArray chapters = new JsonArray();
        for (int n = 1; n <= count; n++) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("l_id", n);
            // paid holds [first paid chapter, price]; with [11, 5], chapters 1 to 10 cost 0 and
            // chapters 11 and up cost 5.
            chapter.addProperty("l_point", paid != null && n >= paid.get(0).getAsInt() ? paid.get(1).getAsInt() : 0);
            chapter.addProperty("l_title", "第" + n + "集");
            // The chapter URL is sent encoded, and handleAudio serves the decoded path.
            chapter.addProperty("l_url", encodeUrl(mBaseUrl + "audio/" + id + "_" + n + ".mp3"));
            chapters.add(chapter);
        }
        detail.add("data", chapters);
        // Lists other books by the same director and by the same actor; the book itself is left
        // out.
        detail.add("director_books", novels(others(book, "director")));
        detail.add("actor_books", novels(others(book, "actor")));
        return detail;
    }

    /**
     * The inverse of Util.getEncodeUrl: Base64 twice, then the last character moved to the front.
     */
    static String encodeUrl(String url) {
        Base64.Encoder encoder = Base64.getEncoder();
        // The second pass encodes the bytes of the first Base64 text; "abc" gives "YWJj" and then
        // "WVdKag==".
        String s = encoder.encodeToString(encoder.encode(url.getBytes(StandardCharsets.UTF_8)));
        // Rotates the last character to the front, so "WVdKag==" becomes "=WVdKag=".
        return s.charAt(s.length() - 1) + s.substring(0, s.length() - 1);
    }

    private JsonObject login(String name, String password) {
        User user = name == null ? null : mUsers.get(name);
        // The stored password is md5 of the password followed by the user's salt, so the same
        // hashing is repeated here before comparing.
        if (user == null || password == null || !str(user.info, "password").equals(md5(password + str(user.info, "salt")))) {
            return answer(400, "用户名或密码错误", null);
        }
        return answer(200, "登录成功", startSession(user));
    }

    private JsonObject register(String name, String password, String email) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return answer(400, "用户名和密码不能为空", null);
        } else if (mUsers.containsKey(name)) {
            return answer(400, "该用户名已被注册", null);
        }
        // A successful register also logs in, returning the new user's info with a session hash.
        return answer(200, "注册成功", startSession(addUser(name, password, email == null ? "" : email)));
    }

    private User addUser(String name, String password, String email) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // Six characters of a random UUID serve as the salt, so equal passwords store different
        // hashes.
        String salt = UUID.randomUUID().toString().substring(0, 6);
        User user = new User();
        user.info = new JsonObject();
        user.info.addProperty("user_id", String.valueOf(++mLastUserId));
        user.info.addProperty("user_name", name);
        user.info.addProperty("email", email);
        user.info.addProperty("salt", salt);
        user.info.addProperty("password", md5(password + salt));
        user.info.addProperty("reg_time", now);
        user.info.addProperty("lastvisit", now);
        user.info.addProperty("lastactivity", now);
        user.info.addProperty("last_ip", "127.0.0.1");
        user.info.addProperty("visit_count", "0");
        user.info.addProperty("user_point", "0");
        user.info.addProperty("pay_point", "0");
        user.info.addProperty("user_money", "0.00");
        // These fields default to "0" as strings, in the same form the seeded numbers take.
        for (String key : new String[]{"user_rank", "usertype", "is_validated", "gender", "flag", "minute", "unit_date"}) {
            user.info.addProperty(key, "0");
        }
        for (String key : new String[]{"msn", "qq", "phone", "alias", "firstname", "referrer", "birthday"}) {
            user.info.addProperty(key, "");
        }
        mUsers.put(name, user);
        return user;
    }

    private JsonObject startSession(User user) {
        // A 32-character hex hash; the app sends it back in the skyuc_sessionhash cookie.
        String hash = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(hash, user);
        // Only the newest hash is written to info, while older ones stay valid in mSessions.
        user.info.addProperty("skyuc_sessionhash", hash);
        // Counts logins, starting from the "0" set by addUser.
        user.info.addProperty("visit_count", String.valueOf(user.info.get("visit_count").getAsInt() + 1));
        user.info.addProperty("lastvisit", String.valueOf(System.currentTimeMillis() / 1000));
        // Counts are taken at login, so later collection changes show only after the next login.
        user.info.addProperty("total_collections", String.valueOf(user.collections.size()));
        user.info.addProperty("playcount", String.valueOf(user.records.size()));
        return user.info;
    }

    private JsonObject operateCollection(User user, String bookId, int operate) {
        // An unknown book is refused before the operate value is checked.
        if (!mBooks.containsKey(bookId)) {
            return answer(400, "书籍不存在", null);
        } else if (operate == 1) {
            if (!user.collections.contains(bookId)) {
                // Inserted at the front so the list reads newest first, and a second add of the
                // same book changes nothing.
                user.collections.add(0, bookId);
            }
            return answer(200, "收藏成功", null);
        } else if (operate == 2) {
            // Removing a book that is not in the list still answers success.
            user.collections.remove(bookId);
            return answer(200, "取消收藏成功", null);
        }
        return answer(400, "参数错误", null);
    }

    private JsonObject addFeedBack(User user, int type, String title, String content, String img) {
        // Only types 0 to 3 are taken, and a missing type defaults to -1, which is refused.
        if (type < 0 || type > 3) {
            return answer(400, "留言类型错误", null);
        } else if (title == null || title.isEmpty() || content == null || content.isEmpty()) {
            return answer(400, "标题和内容不能为空", null);
        }
        // Time is in seconds, the same unit as the seeded messages.
        message(user, type, title, content, img == null ? "" : img, System.currentTimeMillis() / 1000);
        return answer(200, "提交成功", null);
    }

    private JsonObject message(User user, int type, String title, String content, String img, long time) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_id", String.valueOf(++mLastMsgId));
        msg.add("user_id", user.info.get("user_id"));
        msg.add("user_name", user.info.get("user_name"));
        msg.add("user_email", user.info.get("email"));
        // Stored as a string so getFeedBack can compare it with String.valueOf of the requested
        // type.
        msg.addProperty("msg_type", String.valueOf(type));
        msg.addProperty("msg_title", title);
        msg.addProperty("msg_content", content);
        msg.addProperty("msg_time", time);
        msg.addProperty("message_img", img);
        msg.addProperty("msg_area", "");
        // Parent 0 marks a top-level message; seeded replies hang under mMessageReply with the
        // message's id as parent.
        msg.addProperty("parent_id", "0");
        user.messages.add(msg);
        return msg;
    }

    private JsonObject getFeedBack(User user, int type, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject msg : user.messages) {
            if (String.valueOf(type).equals(str(msg, "msg_type"))) {
                list.add(msg);
            }
        }
        // Orders by time, then id, and reverses the whole order, so the newest message comes first
        // and equal times put the higher id first.
        list.sort(Comparator.comparingLong((JsonObject msg) -> msg.get("msg_time").getAsLong())
                .thenComparingInt(msg -> msg.get("msg_id").getAsInt()).reversed());
        JsonArray array = new JsonArray();
        // This action's page is 1-based, so page 1, the default, maps to page 0.
        for (JsonObject msg : page(list, page - 1)) {
            array.add(msg);
        }
        return answer(200, "", array);
    }

    // ---------------------------------------------------------------- book lists

    private List<JsonObject> filter(String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : mBooks.values()) {
            if (status.equals(str(book, "status"))) {
                list.add(book);
            }
        }
        return list;
    }

    /**
     * All books, the highest value of the numeric field first.
     */
    private List<JsonObject> sorted(String key) {
        List<JsonObject> list = new ArrayList<>(mBooks.values());
        // Every book needs a numeric value for the key, since an absent one becomes "" and fails
        // to parse.
        list.sort(Comparator.comparingLong((JsonObject book) -> Long.parseLong(str(book, key))).reversed());
        return list;
    }

    private List<JsonObject> others(JsonObject book, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : mBooks.values()) {
            // Compares by reference to skip the book itself, and matches equal strings for the
            // key, including two empty ones.
            if (other != book && str(other, key).equals(str(book, key))) {
                list.add(other);
            }
        }
        return list;
    }

    /**
     * The 0-based page of the list; past the end an empty list.
     */
    private static List<JsonObject> page(List<JsonObject> list, int page) {
        // With PAGE_SIZE 5 and 12 books, page 2 gives from 10 and returns the last 2 books, and
        // page 3 gives from 15, past the end, and returns an empty list.
        int from = page * PAGE_SIZE;
        if (page < 0 || from >= list.size()) {
            return Collections.emptyList();
        }
        // Returns a view of the list, not a copy.
        return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    private static JsonObject novel(JsonObject book) {
        JsonObject novel = new JsonObject();
        // These eight keys form the book shape used by every list answer and by the start of
        // detail.
        for (String key : new String[]{"show_id", "title", "status", "thumb", "ctime", "actor", "director", "keywords"}) {
            novel.add(key, book.get(key));
        }
        return novel;
    }

    private static JsonArray novels(List<JsonObject> books) {
        JsonArray array = new JsonArray();
        for (JsonObject book : books) {
            array.add(novel(book));
        }
        return array;
    }

    private static JsonArray homeItems(List<JsonObject> books) {
        JsonArray array = new JsonArray();
        for (JsonObject book : books) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"show_id", "title", "thumb", "status"}) {
                item.add(key, book.get(key));
            }
            array.add(item);
        }
        return array;
    }

    // ---------------------------------------------------------------- audio and images

    private void handleAudio(HttpExchange ex) throws IOException {
        Matcher m = AUDIO.matcher(ex.getRequestURI().getPath());
        // The match is checked first, so group(2) below is read only after a successful match.
        JsonObject book = m.matches() ? mBooks.get(m.group(1)) : null;
        int n = book == null ? 0 : Integer.parseInt(m.group(2));
        if (book == null || n < 1 || n > book.get("chapters").getAsInt()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A few tens of KB, the same bytes for the same chapter on every run.
        int id = Integer.parseInt(m.group(1));
        // The length runs from 20480 to 40959 bytes. For book 3 chapter 2, 23757 + 209458 =
        // 233215, which mod 20480 is 7935, giving 28415 bytes.
        byte[] audio = new byte[20 * 1024 + (id * 7919 + n * 104729) % (20 * 1024)];
        // A seed made of book id and chapter makes the noise repeat exactly, so range requests on
        // separate connections fit together.
        new Random(id * 100000L + n).nextBytes(audio);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : RANGE.matcher(range.trim());
        // A missing, unparsable or empty "bytes=-" range falls back to the whole body with 200.
        if (r == null || !r.matches() || r.group(1).isEmpty() && r.group(2).isEmpty()) {
            send(ex, 200, "audio/mpeg", audio);
            return;
        }
        int len = audio.length;
        long from;
        long to;
        if (r.group(1).isEmpty()) {
            // Suffix form: on 28415 bytes, "bytes=-500" gives 27915 to 28414, and a suffix longer
            // than the file starts at 0.
            from = Math.max(0, len - Long.parseLong(r.group(2)));
            to = len - 1;
        } else {
            from = Long.parseLong(r.group(1));
            // An end past the file is clipped to the last byte, so "bytes=100-99999" gives 100 to
            // 28414.
            to = r.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(r.group(2)), len - 1);
        }
        // A start at or past the length, or after the end, gets 416 with the total length, e.g.
        // "bytes=30000-" on 28415 bytes.
        if (from >= len || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        // The range ends are inclusive, hence the + 1 for copyOfRange's exclusive end.
        send(ex, 206, "audio/mpeg", Arrays.copyOfRange(audio, (int) from, (int) to + 1));
    }

    private void handleCover(HttpExchange ex) throws IOException {
        Matcher m = COVER.matcher(ex.getRequestURI().getPath());
        if (!m.matches() || !mBooks.containsKey(m.group(1))) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int id = Integer.parseInt(m.group(1));
        // The hue steps by 0.13 per id, so nearby books get visibly different colours; each cover
        // is 90 by 120.
        send(ex, 200, "image/png", image("cover/" + id, 90, 120, Color.HSBtoRGB(id * 0.13f, 0.5f, 0.8f), "png"));
    }

    private void handleWallImage(HttpExchange ex) throws IOException {
        Map<String, String> params = params(ex);
        JsonArray wallpapers = mSeed.getAsJsonArray("wallpapers");
        for (int i = 0; i < wallpapers.size(); i++) {
            JsonObject pic = wallpapers.get(i).getAsJsonObject();
            if (str(pic, "pic_id").equals(params.get("pic_id"))) {
                // Any pic_ext other than png gives a JPEG.
                String format = "png".equals(params.get("pic_ext")) ? "png" : "jpg";
                send(ex, 200, "image/" + ("png".equals(format) ? "png" : "jpeg"),
                        image("wall/" + i + format, 160, 90, Color.HSBtoRGB(0.55f + i * 0.2f, 0.4f, 0.7f), format));
                return;
            }
        }
        // Also the answer when pic_id is missing.
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A solid-colour picture, made once per key.
     */
    private byte[] image(String key, int width, int height, int rgb, String format) {
        // Concurrent callers may build the same picture, but the map keeps one entry per key and
        // later calls reuse it.
        return mImages.computeIfAbsent(key, k -> {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // All pixels are filled with one colour and written in one setRGB call instead of
            // pixel by pixel.
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, rgb);
            img.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, format, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---------------------------------------------------------------- http helpers

    /**
     * The query parameters and, for a form post, the form fields (UTF-8).
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            // Body fields are parsed after the query, so a field sent in both places keeps the
            // body's value.
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no "=" becomes a name with value "", e.g. "a=1&b" gives a="1" and b="".
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * The skyuc_sessionhash of the Cookie header, or null.
     */
    private static String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String cookie : cookies) {
                for (String pair : cookie.split(";")) {
                    // Splitting at the first "=" only keeps any "=" inside the value; for "a=1;
                    // skyuc_sessionhash=xyz", the result is xyz.
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && "skyuc_sessionhash".equals(kv[0])) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HEAD the real length is put in the header and the body dropped, since a HEAD answer
        // carries no body.
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            body = new byte[0];
        }
        // HttpExchange takes -1 as no body, so an empty body, such as the 416 answer, is sent
        // without one.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns 0 or -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int intParam(Map<String, String> params, String name, int def) {
        try {
            // A missing parameter gives null, and the NullPointerException from trim is caught
            // like a NumberFormatException, so both return the default; " 2 " parses as 2.
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        // Missing and JSON-null fields both read as "", which lets callers compare or concatenate
        // without null checks.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, giving the usual 32-character MD5
                // text.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen and is not
            // declared to callers.
            throw new IllegalStateException(e);
        }
    }
}
