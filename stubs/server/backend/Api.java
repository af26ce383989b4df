// Stand-in for the app's backend, which can't be had here: the app's calls (user/*, follow/*, video/*, channel/*),
// each answer computed from the Store and the request. Field names follow the app's response beans.
package backend;

import backend.BackendServer.Req;
import backend.Store.Comment;
import backend.Store.User;
import backend.Store.Video;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class Api {
    /** A refused call: its code and msg go into the envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object call(Store s, Req r);
    }

    static final int NOT_LOGGED_IN = 101, BAD_PARAM = 102, NOT_FOUND = 103, ALREADY_LIKED = 104, FORBIDDEN = 105,
            LOGIN_EXPIRED = 106, WRONG_CODE = 1004;

    /** Lower-case path -> call. */
    static final Map<String, Route> ROUTES = new HashMap<>();

    private static void route(String path, Route r) {
        ROUTES.put(path.toLowerCase(), r);
    }

    private Api() {
    }

    // ---- helpers ----

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static long num(String s, long otherwise) {
        try {
            return Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The caller: the token cookie where sent, else (when allowed) the uid field. */
    private static User caller(Store s, Req r, boolean uidField) {
        if (r.token != null) {
            Long uid = s.tokens.get(r.token);
            return uid == null ? null : s.users.get(uid);
        }
        return uidField ? s.users.get(num(r.param("uid"), -1)) : null;
    }

    private static User login(Store s, Req r) {
        User u = caller(s, r, true);
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, "please log in");
        }
        return u;
    }

    private static User user(Store s, String uid) {
        User u = s.users.get(num(uid, -1));
        if (u == null) {
            throw new Fail(NOT_FOUND, "no such user");
        }
        return u;
    }

    private static Video video(Store s, String vid) {
        Video v = s.videos.get(num(vid, -1));
        if (v == null) {
            throw new Fail(NOT_FOUND, "the video was deleted");
        }
        return v;
    }

    private static long uidOf(User u) {
        return u == null ? -1 : u.uid;
    }

    /** A slice [from, from + size) of a list, clamped. */
    private static <T> List<T> slice(List<T> all, long from, long size) {
        int a = (int) Math.max(0, Math.min(from, all.size()));
        return new ArrayList<>(all.subList(a, (int) Math.min(all.size(), a + Math.max(0, size))));
    }

    // ---- views, named as the response beans name their fields ----

    private static Map<String, Object> videoView(Store s, Video v, User me) {
        User a = s.users.get(v.uid);
        return obj("id", String.valueOf(v.id), "uid", v.uid, "cover", s.url(v.cover), "play_url", s.url(v.video),
                "description", v.des, "duration", v.duration, "watch_num", v.watch, "heart_num", s.likes(v),
                "reply_num", s.replies(v), "is_heart", s.videoLikes.has(uidOf(me), v.id) ? 1 : 0,
                "is_favor", s.favors.has(uidOf(me), v.id), "video_width", v.width, "video_height", v.height,
                "create_time", v.created, "user_info", obj("uid", String.valueOf(v.uid),
                        "nickname", a == null ? "" : a.nickname, "avatar", a == null ? "" : s.url(a.avatar),
                        "is_follow", s.follows.has(uidOf(me), v.uid) ? 1 : 0));
    }

    private static List<Object> videoViews(Store s, List<Video> list, User me) {
        return list.stream().map(v -> videoView(s, v, me)).collect(Collectors.toList());
    }

    /** SubscribeBeans.UserInfo: uid as a number. */
    private static Map<String, Object> userInfo(Store s, User u, User me) {
        return obj("uid", u.uid, "nickname", u.nickname, "avatar", s.url(u.avatar), "signature", u.signature,
                "followed", s.follows.has(uidOf(me), u.uid));
    }

    /** LoginMobileBean. */
    private static Map<String, Object> loginView(Store s, User u, String token, boolean isNew) {
        return obj("uid", u.uid, "token", token, "nickname", u.nickname, "avatar", s.url(u.avatar),
                "signature", u.signature, "sex", u.sex, "birthday", u.birthday, "city", u.city,
                "fans", (long) s.follows.to(u.uid).size(), "follows", (long) s.follows.of(u.uid).size(), "isnew", isNew);
    }

    private static Map<String, Object> commentView(Store s, Comment c, User me) {
        User a = s.users.get(c.uid);
        User to = s.users.get(c.toUid);
        return obj("id", String.valueOf(c.id), "uid", String.valueOf(c.uid), "vid", String.valueOf(c.vid),
                "content", c.content, "create_time", c.created, "to_uid", c.toUid == 0 ? "" : String.valueOf(c.toUid),
                "to_nickname", to == null ? "" : to.nickname, "has_like", s.commentLikes.has(uidOf(me), c.id),
                "heart_num", s.commentLikes.to(c.id).size(), "UserSimple",
                obj("nickname", a == null ? "" : a.nickname, "avatar", a == null ? "" : s.url(a.avatar)));
    }

    /** Videos newest first, paged by the last id shown (pagelastobj); hasnextpage 1 while older ones remain. */
    private static Map<String, Object> cursorPage(Store s, List<Video> newestFirst, Req r, int defaultSize, User me) {
        long last = num(r.param("offset"), 0);
        List<Video> rest = newestFirst.stream().filter(v -> last <= 0 || v.id < last).collect(Collectors.toList());
        List<Video> page = slice(rest, 0, num(r.param("size"), defaultSize));
        boolean more = rest.size() > page.size();
        return obj("videos", videoViews(s, page, me), "hasnextpage", more ? 1 : 0,
                "pagelastobj", page.isEmpty() ? r.param("offset") : String.valueOf(page.get(page.size() - 1).id));
    }

    private static List<Video> newestFirst(Store s) {
        return new ArrayList<>(s.videos.descendingMap().values());
    }

    private static Map<String, Object> userPage(Store s, List<Long> uids, Req r, String field, User me) {
        long from = num(r.param("offset"), 0);
        List<Long> page = slice(uids, from, num(r.param("size"), 20));
        List<Object> views = new ArrayList<>();
        for (Long uid : page) {
            if (s.users.containsKey(uid)) {
                views.add(userInfo(s, s.users.get(uid), me));
            }
        }
        long next = Math.max(0, from) + page.size();
        return obj(field, views, "more", next < uids.size(), "offset", String.valueOf(next));
    }

    /** Compares dotted version strings by their numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    static {
        // ---- user/* ----
        route("user/sendCode", (s, r) -> {
            String mobile = r.param("mobile");
            if (!mobile.matches("\\+?\\d{5,15}")) {
                throw new Fail(BAD_PARAM, "bad mobile number");
            }
            String code = String.valueOf(1000 + s.random.nextInt(999000));
            s.smsCodes.put(mobile, code);
            System.setProperty("app.server.sms." + mobile, code);
            System.out.println("sms code for " + mobile + ": " + code);
            return obj();
        });
        Route byCode = (s, r) -> {
            String mobile = r.param("mobile");
            String code = s.smsCodes.get(mobile);
            if (code == null || !code.equals(r.param("code"))) {
                throw new Fail(WRONG_CODE, "wrong or expired code");
            }
            s.smsCodes.remove(mobile);
            User u = s.byMobile(mobile);
            boolean isNew = u == null;
            if (isNew) {
                u = new User();
                u.uid = s.nextUid++;
                u.mobile = mobile;
                u.nickname = "user" + mobile.substring(Math.max(0, mobile.length() - 4));
                s.users.put(u.uid, u);
            }
            if (!r.param("nickname").isEmpty()) {
                u.nickname = r.param("nickname");
            }
            if (!r.param("sex").isEmpty()) {
                u.sex = r.param("sex");
            }
            if (!r.param("avatar_key").isEmpty()) {
                u.avatar = r.param("avatar_key");
            }
            return loginView(s, u, s.newToken(u.uid), isNew);
        };
        route("user/loginByMobile", byCode);
        route("user/register", byCode);
        route("user/fastLogin", (s, r) -> {
            User u = caller(s, r, false);
            if (u == null) {
                throw new Fail(LOGIN_EXPIRED, "login expired, please log in again");
            }
            return obj("token", s.newToken(u.uid));
        });
        route("user/GetProfile", (s, r) -> {
            User u = caller(s, r, false);
            if (u == null) {
                throw new Fail(NOT_LOGGED_IN, "please log in");
            }
            return loginView(s, u, r.token, false);
        });
        route("user/ModUser", (s, r) -> {
            User u = login(s, r);
            String nickname = r.param("nickname");
            if (r.params.containsKey("nickname") && nickname.isEmpty()) {
                throw new Fail(BAD_PARAM, "the nickname is empty");
            }
            u.nickname = nickname.isEmpty() ? u.nickname : nickname;
            u.signature = r.params.containsKey("signature") ? r.param("signature") : u.signature;
            u.city = r.param("city").isEmpty() ? u.city : r.param("city");
            u.birthday = r.param("birthday").isEmpty() ? u.birthday : r.param("birthday");
            u.sex = r.param("sex").isEmpty() ? u.sex : r.param("sex");
            u.avatar = r.param("avatar_key").isEmpty() ? u.avatar : r.param("avatar_key");
            return loginView(s, u, r.token == null ? "" : r.token, false);
        });
        route("user/ModUserAvatar", (s, r) -> {
            User u = login(s, r);
            if (!s.files.containsKey(r.param("key"))) {
                throw new Fail(NOT_FOUND, "the image was not uploaded");
            }
            u.avatar = r.param("key");
            return obj("avatar", s.url(u.avatar));
        });
        route("user/GetUserInfo", (s, r) -> {
            User u = user(s, r.param("uid"));
            User me = caller(s, r, false);
            return obj("uid", String.valueOf(u.uid), "nickname", u.nickname, "avatar", s.url(u.avatar),
                    "signature", u.signature, "follows", s.follows.of(u.uid).size(), "fans", s.follows.to(u.uid).size(),
                    "followed", s.follows.has(uidOf(me), u.uid));
        });
        route("user/GetRecommends", (s, r) -> {
            User me = caller(s, r, true);
            List<Long> uids = s.users.values().stream()
                    .filter(u -> u.uid != uidOf(me) && !s.follows.has(uidOf(me), u.uid))
                    .sorted(Comparator.comparingInt((User u) -> -s.follows.to(u.uid).size()).thenComparingLong(u -> u.uid))
                    .map(u -> u.uid).collect(Collectors.toList());
            return userPage(s, uids, r, "users", me);
        });

        // ---- follow/* ----
        route("follow/AddFollow", (s, r) -> {
            User me = login(s, r);
            List<User> targets = new ArrayList<>();
            for (String fid : r.param("fid").split(",")) {
                targets.add(user(s, fid.trim()));
                if (targets.get(targets.size() - 1).uid == me.uid) {
                    throw new Fail(BAD_PARAM, "you can't follow yourself");
                }
            }
            targets.forEach(u -> s.follows.add(me.uid, u.uid));
            return obj("follows", s.follows.of(me.uid).size());
        });
        route("follow/CancelFollow", (s, r) -> {
            User me = login(s, r);
            for (String fid : r.param("fid").split(",")) {
                s.follows.remove(me.uid, user(s, fid.trim()).uid);
            }
            return obj("follows", s.follows.of(me.uid).size());
        });
        route("follow/GetFollows", (s, r) -> {
            User me = caller(s, r, false);
            User u = r.param("uid").isEmpty() && me != null ? me : user(s, r.param("uid"));
            return userPage(s, s.follows.of(u.uid), r, "follows", me);
        });
        route("follow/GetFans", (s, r) -> {
            User me = caller(s, r, false);
            User u = r.param("uid").isEmpty() && me != null ? me : user(s, r.param("uid"));
            return userPage(s, s.follows.to(u.uid), r, "fans", me);
        });

        // ---- video/*: feeds ----
        route("video/GetVideoRecommendList", (s, r) -> {
            User me = caller(s, r, true);
            long min = num(r.param("min"), 0);
            long max = num(r.param("max"), 0);
            long size = num(r.param("size"), 10);
            List<Video> page;
            if (r.param("dir").equalsIgnoreCase("top") && max > 0) {
                // the oldest ones above max first, so repeated refreshes leave no gap; shown newest first
                List<Video> newer = new ArrayList<>(s.videos.tailMap(max, false).values());
                page = slice(newer, 0, size);
                java.util.Collections.reverse(page);
                min = min > 0 ? min : page.isEmpty() ? max : page.get(page.size() - 1).id;
                max = page.isEmpty() ? max : page.get(0).id;
            } else {
                List<Video> older = new ArrayList<>((min > 0 ? s.videos.headMap(min, false) : s.videos).descendingMap().values());
                page = slice(older, 0, size);
                if (!page.isEmpty()) {
                    max = min > 0 && max > 0 ? max : page.get(0).id;
                    min = page.get(page.size() - 1).id;
                }
            }
            boolean more = min > 0 && !s.videos.headMap(min, false).isEmpty();
            return obj("videos", videoViews(s, page, me), "min", min, "max", max, "more", more);
        });
        route("video/GetNewVideoRecommendCount", (s, r) ->
                obj("count", (long) s.videos.tailMap(num(r.param("max"), 0), false).size(), "delay", 180L));
        route("video/GetVideoNewList", (s, r) -> cursorPage(s, newestFirst(s), r, 10, caller(s, r, true)));
        route("video/GetMySubscribeVideoList", (s, r) -> {
            User me = login(s, r);
            Set<Long> followed = new LinkedHashSet<>(s.follows.of(me.uid));
            List<Video> list = newestFirst(s).stream().filter(v -> followed.contains(v.uid)).collect(Collectors.toList());
            return cursorPage(s, list, r, 10, me);
        });
        route("video/GetMyVideoList", (s, r) -> {
            User me = caller(s, r, true);
            User u = r.param("otherUid").isEmpty() ? login(s, r) : user(s, r.param("otherUid"));
            List<Video> list = newestFirst(s).stream().filter(v -> v.uid == u.uid).collect(Collectors.toList());
            return cursorPage(s, list, r, 30, me);
        });
        route("video/GetVideoDetailInfo", (s, r) -> obj("video", videoView(s, video(s, r.param("vid")), caller(s, r, true))));
        route("video/GetVideoRecommendListByVid", (s, r) -> {
            Video v = video(s, r.param("vid"));
            List<Video> related = newestFirst(s).stream().filter(o -> o.id != v.id)
                    .sorted(Comparator.comparingLong((Video o) -> -(o.tags.stream().filter(v.tags::contains).count() * 2
                            + (o.uid == v.uid ? 1 : 0)))).limit(20).collect(Collectors.toList());
            long min = related.stream().mapToLong(o -> o.id).min().orElse(0);
            long max = related.stream().mapToLong(o -> o.id).max().orElse(0);
            return obj("videos", videoViews(s, related, caller(s, r, true)), "min", min, "max", max, "more", false);
        });
        route("video/GetVideoTag", (s, r) -> obj("tags", video(s, r.param("vid")).tags.stream()
                .map(t -> obj("name", t)).collect(Collectors.toList())));
        route("video/GetVideoSearchList", (s, r) -> {
            String[] terms = r.param("keyword").toLowerCase().split("\\s+");
            if (r.param("keyword").isEmpty()) {
                throw new Fail(BAD_PARAM, "enter a keyword");
            }
            List<Video> found = newestFirst(s).stream().filter(v -> {
                for (String t : terms) {
                    if (!v.des.toLowerCase().contains(t) && v.tags.stream().noneMatch(g -> g.toLowerCase().contains(t))) {
                        return false;
                    }
                }
                return true;
            }).collect(Collectors.toList());
            long from = num(r.param("offset"), 0);
            List<Video> page = slice(found, from, num(r.param("size"), 10));
            long next = Math.max(0, from) + page.size();
            return obj("videos", videoViews(s, page, caller(s, r, true)), "offset", next, "more", next < found.size());
        });
        route("video/GetVideoSearchHotWord", (s, r) -> {
            // tags weighted by the watches and likes of their videos; titles of the most watched fill up to 10
            Map<String, Long> score = new TreeMap<>();
            for (Video v : s.videos.values()) {
                for (String t : v.tags) {
                    score.merge(t, 1 + v.watch + s.likes(v), Long::sum);
                }
            }
            List<String> words = score.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                    .map(Map.Entry::getKey).collect(Collectors.toCollection(ArrayList::new));
            s.videos.values().stream().sorted(Comparator.comparingLong((Video v) -> -v.watch))
                    .map(v -> v.des).filter(d -> !d.isEmpty() && !words.contains(d)).forEach(words::add);
            List<Object> hot = new ArrayList<>();
            for (String w : slice(words, 0, 10)) {
                hot.add(obj("word", w, "isfirst", hot.isEmpty()));
            }
            return obj("hotwords", hot);
        });
        route("video/GetVideoAd", (s, r) -> obj("ads", List.of(), "hasnextpage", 0, "pagelastobj", ""));

        // ---- video/*: actions ----
        route("video/AddHeart", (s, r) -> {
            User me = login(s, r);
            Video v = video(s, r.param("vid"));
            if (r.param("of_type").equals("0")) {
                s.videoLikes.remove(me.uid, v.id);
            } else if (!s.videoLikes.add(me.uid, v.id)) {
                throw new Fail(ALREADY_LIKED, "already liked");
            }
            return obj("heart_num", s.likes(v));
        });
        route("video/ReplyLike", (s, r) -> {
            User me = login(s, r);
            Comment c = s.comments.get(num(r.param("rid"), -1));
            if (c == null) {
                throw new Fail(NOT_FOUND, "the comment was deleted");
            }
            if (r.param("of_type").equals("0")) {
                s.commentLikes.remove(me.uid, c.id);
            } else if (!s.commentLikes.add(me.uid, c.id)) {
                throw new Fail(ALREADY_LIKED, "already liked");
            }
            return obj("heart_num", s.commentLikes.to(c.id).size());
        });
        route("video/AddReply", (s, r) -> {
            User me = login(s, r);
            Video v = video(s, r.param("vid"));
            if (r.param("content").isEmpty()) {
                throw new Fail(BAD_PARAM, "the comment is empty");
            }
            Comment c = new Comment();
            c.id = s.nextCid++;
            c.vid = v.id;
            c.uid = me.uid;
            c.toUid = s.users.containsKey(num(r.param("to_uid"), 0)) ? num(r.param("to_uid"), 0) : 0;
            c.content = r.param("content");
            c.created = Store.nowSec();
            s.comments.put(c.id, c);
            return commentView(s, c, me);
        });
        route("video/GetReplyList", (s, r) -> {
            Video v = video(s, r.param("vid"));
            User me = caller(s, r, true);
            long start = num(r.param("startId"), 0);
            List<Comment> all = s.comments.descendingMap().values().stream().filter(c -> c.vid == v.id)
                    .collect(Collectors.toList());
            List<Comment> page = slice(all.stream().filter(c -> start <= 0 || c.id < start)
                    .collect(Collectors.toList()), 0, num(r.param("size"), 10));
            // hot: on the first page, up to 3 liked comments, the most liked first
            List<Comment> hot = start > 0 ? List.of() : all.stream().filter(c -> !s.commentLikes.to(c.id).isEmpty())
                    .sorted(Comparator.comparingInt((Comment c) -> -s.commentLikes.to(c.id).size())).limit(3)
                    .collect(Collectors.toList());
            return obj("hot", hot.stream().map(c -> commentView(s, c, me)).collect(Collectors.toList()),
                    "all", page.stream().map(c -> commentView(s, c, me)).collect(Collectors.toList()));
        });
        route("video/DeleteReply", (s, r) -> {
            User me = login(s, r);
            Comment c = s.comments.get(num(r.param("rid"), -1));
            if (c == null) {
                throw new Fail(NOT_FOUND, "the comment was deleted");
            }
            Video v = s.videos.get(c.vid);
            if (c.uid != me.uid && (v == null || v.uid != me.uid)) {
                throw new Fail(FORBIDDEN, "not your comment");
            }
            s.comments.remove(c.id);
            s.commentLikes.drop(c.id, true);
            return obj();
        });
        route("video/DeleteVideo", (s, r) -> {
            User me = login(s, r);
            List<Video> gone = new ArrayList<>();
            for (String vid : r.param("vids").split(",")) {
                Video v = video(s, vid.trim());
                if (v.uid != me.uid) {
                    throw new Fail(FORBIDDEN, "not your video");
                }
                gone.add(v);
            }
            gone.forEach(v -> s.deleteVideo(v.id));
            return obj();
        });
        route("video/AddReport", (s, r) -> {
            Map<String, String> report = new TreeMap<>(r.params);
            report.put("reporter", String.valueOf(uidOf(caller(s, r, true))));
            s.reports.add(report);
            return obj();
        });
        route("video/CreateVideo", (s, r) -> {
            User me = login(s, r);
            for (String key : List.of("url_cover", "url_video")) {
                if (!s.files.containsKey(r.param(key))) {
                    throw new Fail(NOT_FOUND, "the file " + key + " was not uploaded");
                }
            }
            Video v = new Video();
            v.id = s.nextVid++;
            v.uid = me.uid;
            v.cover = r.param("url_cover");
            v.video = r.param("url_video");
            v.width = num(r.param("width"), 0);
            v.height = num(r.param("height"), 0);
            v.duration = num(r.param("duration"), 0);
            v.des = r.param("des");
            v.province = r.param("province");
            v.city = r.param("city");
            v.open = (int) num(r.param("is_open"), 0);
            v.created = Store.nowSec();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("#([^#\\s]+)").matcher(v.des);
            while (m.find()) {
                v.tags.add(m.group(1));
            }
            s.videos.put(v.id, v);
            return obj("video", videoView(s, v, me));
        });
        route("video/AddWatchVideo", (s, r) -> {
            Video v = video(s, r.param("vid"));
            v.watch++;
            return obj("watch_num", v.watch);
        });

        // ---- favourites ----
        route("video/AddFavor", (s, r) -> {
            User me = login(s, r);
            s.favors.add(me.uid, video(s, r.param("vid")).id);
            return obj("is_favor", true);
        });
        route("video/CancelFavor", (s, r) -> {
            User me = login(s, r);
            s.favors.remove(me.uid, video(s, r.param("vid")).id);
            return obj("is_favor", false);
        });

        // ---- settings: upload tokens, cloud config, upgrade ----
        route("video/GetQiNiuToken", (s, r) -> {
            User me = login(s, r);
            String cover = "up-" + s.randomHex();
            String video = "up-" + s.randomHex();
            s.uploadTokens.put(cover, me.uid);
            s.uploadTokens.put(video, me.uid);
            return obj("cover", cover, "video", video);
        });
        route("video/GetCloud", (s, r) -> obj("cloudList", s.cloud));
        route("video/CheckUpdate", (s, r) -> {
            Map<String, Object> answer = new LinkedHashMap<>(s.upgrade);
            String mine = r.param("version");
            String latest = String.valueOf(answer.get("version"));
            if (!mine.isEmpty() && compareVersions(mine, latest) >= 0) {
                answer.put("upgradeurl", "");
            }
            answer.put("upgradeurl", s.url(String.valueOf(answer.get("upgradeurl"))));
            return answer;
        });

        // ---- channel/* (the older request layer) ----
        route("channel/getTopicList", (s, r) -> {
            // one topic per tag, the newest video's cover as its image
            Map<String, Video> byTag = new LinkedHashMap<>();
            newestFirst(s).forEach(v -> v.tags.forEach(t -> byTag.putIfAbsent(t, v)));
            List<Map<String, Object>> topics = new ArrayList<>();
            byTag.forEach((tag, v) -> topics.add(obj("id", String.valueOf(topics.size() + 1), "title", tag,
                    "url", "", "image", s.url(v.cover), "addtime", String.valueOf(v.created), "status", "1",
                    "sort", String.valueOf(topics.size() + 1))));
            long from = num(r.param("offset"), 0);
            List<Map<String, Object>> page = slice(topics, from, num(r.param("size"), 10));
            long next = Math.max(0, from) + page.size();
            return obj("topic_list", page, "more", next < topics.size(), "offset", String.valueOf(next));
        });
        route("channel/getLabelList", (s, r) -> {
            List<Object> labels = new ArrayList<>();
            for (Map<String, String> c : s.channels) {
                labels.add(obj("id", c.get("cid"), "cname", c.get("cname"), "image", s.url(c.get("image")),
                        "addtime", "", "sort", String.valueOf(labels.size() + 1), "cid", c.get("cid")));
            }
            return obj("channel_list", labels, "more", false, "offset", String.valueOf(labels.size()));
        });

        // ---- statistics and test controls ----
        route("stat/report", (s, r) -> {
            s.stats.add(new TreeMap<>(r.params));
            return obj();
        });
        route("admin/upgrade", (s, r) -> {
            for (String k : List.of("version", "upgradeurl", "upgradetip")) {
                if (r.params.containsKey(k)) {
                    s.upgrade.put(k, r.param(k));
                }
            }
            if (r.files.containsKey("file")) {
                // multipart: the package itself, served at upgradeurl (a key; default upgrade.apk)
                String key = r.param("upgradeurl").isEmpty() ? "upgrade.apk" : r.param("upgradeurl");
                s.files.put(key, r.files.get("file"));
                s.upgrade.put("upgradeurl", key);
            }
            if (r.params.containsKey("is_force")) {
                s.upgrade.put("is_force", (int) num(r.param("is_force"), 0));
            }
            return s.upgrade;
        });
        route("admin/reset", (s, r) -> {
            s.reset();
            return obj();
        });
    }
}
