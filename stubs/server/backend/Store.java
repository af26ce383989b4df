// Stand-in for the app's backend, which can't be had here: its data, kept in memory and loaded from
// server-data/seed.json and server-data/files/ on the class path (admin/reset loads them again).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/** Users, tokens, videos, comments, likes, follows, favourites, files, statistics and settings. */
final class Store {
    static final class User {
        long uid;
        String mobile = "", nickname = "", avatar = "", signature = "", sex = "", birthday = "", city = "";
    }

    static final class Video {
        long id, uid, width, height, duration, created, watch;
        String cover = "", video = "", des = "", province = "", city = "";
        int open;
        final List<String> tags = new ArrayList<>();
    }

    static final class Comment {
        long id, vid, uid, toUid, created;
        String content = "";
    }

    /** Pairs (a, b) in the order they were made: follower/followee, uid/vid, uid/comment id. */
    static final class Rel {
        private final LinkedHashSet<String> pairs = new LinkedHashSet<>();

        boolean add(long a, long b) {
            return pairs.add(a + ":" + b);
        }

        boolean remove(long a, long b) {
            return pairs.remove(a + ":" + b);
        }

        boolean has(long a, long b) {
            return pairs.contains(a + ":" + b);
        }

        /** Every b paired with a, the newest pair first. */
        List<Long> of(long a) {
            return side(a, 0);
        }

        /** Every a paired with b, the newest pair first. */
        List<Long> to(long b) {
            return side(b, 1);
        }

        void drop(long id, boolean right) {
            pairs.removeIf(p -> Long.parseLong(p.split(":")[right ? 1 : 0]) == id);
        }

        private List<Long> side(long id, int which) {
            List<Long> out = new ArrayList<>();
            for (String p : pairs) {
                String[] ab = p.split(":");
                if (Long.parseLong(ab[which]) == id) {
                    out.add(0, Long.parseLong(ab[1 - which]));
                }
            }
            return out;
        }
    }

    final String base;
    final Random random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Long> uploadTokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final TreeMap<Long, Video> videos = new TreeMap<>();
    final TreeMap<Long, Comment> comments = new TreeMap<>();
    final Rel follows = new Rel();
    final Rel videoLikes = new Rel();
    final Rel commentLikes = new Rel();
    final Rel favors = new Rel();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, String>> stats = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final List<Map<String, String>> channels = new ArrayList<>();
    final List<Map<String, Object>> cloud = new ArrayList<>();
    final Map<String, Object> upgrade = new LinkedHashMap<>();
    long nextUid, nextVid, nextCid;

    Store(String base) {
        this.base = base;
        reset();
    }

    static long nowMs() {
        return Instant.now().toEpochMilli();
    }

    static long nowSec() {
        return nowMs() / 1000;
    }

    /** Drops everything and loads the seed again. */
    void reset() {
        for (Object o : new Object[]{users, tokens, uploadTokens, smsCodes, videos, comments, files, upgrade}) {
            ((Map<?, ?>) o).clear();
        }
        for (List<?> l : List.of(stats, reports, channels, cloud)) {
            l.clear();
        }
        for (Rel r : List.of(follows, videoLikes, commentLikes, favors)) {
            r.pairs.clear();
        }
        JsonObject seed = JsonParser.parseString(new String(resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = BackendServer.GSON.fromJson(o, User.class);
            users.put(u.uid, u);
            tokens.put(o.get("token").getAsString(), u.uid);
        }
        long now = nowSec();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = BackendServer.GSON.fromJson(o, Video.class);
            v.created = now - o.get("ago").getAsLong();
            v.watch = o.get("watch_num").getAsLong();
            videos.put(v.id, v);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonArray a = e.getAsJsonArray();
            Comment c = new Comment();
            c.id = comments.size() + 1;
            c.vid = a.get(0).getAsLong();
            c.uid = a.get(1).getAsLong();
            c.toUid = a.get(2).getAsLong();
            c.content = a.get(3).getAsString();
            c.created = now - a.get(4).getAsLong();
            comments.put(c.id, c);
        }
        pairs(seed, "follows", follows);
        pairs(seed, "video_likes", videoLikes);
        pairs(seed, "comment_likes", commentLikes);
        pairs(seed, "favors", favors);
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            Map<String, String> channel = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(kv -> channel.put(kv.getKey(), kv.getValue().getAsString()));
            channels.add(channel);
        }
        for (JsonElement e : seed.getAsJsonArray("cloud")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", o.get("type").getAsInt());
            JsonElement value = o.get("value");
            if (value.isJsonObject()) {
                JsonObject v = value.getAsJsonObject().deepCopy();
                v.addProperty("cover_url", url(v.get("cover_url").getAsString()));
                value = v;
            }
            item.put("value", value.isJsonPrimitive() ? value.getAsString() : value.toString());
            cloud.add(item);
        }
        seed.getAsJsonObject("upgrade").entrySet().forEach(kv -> upgrade.put(kv.getKey(),
                kv.getValue().getAsJsonPrimitive().isNumber() ? (Object) kv.getValue().getAsInt() : kv.getValue().getAsString()));
        for (JsonElement e : seed.getAsJsonArray("files")) {
            files.put(e.getAsString(), resource("files/" + e.getAsString()));
        }
        nextUid = users.keySet().stream().mapToLong(Long::longValue).max().orElse(1000) + 1;
        nextVid = videos.isEmpty() ? 1 : videos.lastKey() + 1;
        nextCid = comments.isEmpty() ? 1 : comments.lastKey() + 1;
    }

    private static void pairs(JsonObject seed, String name, Rel rel) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            rel.add(e.getAsJsonArray().get(0).getAsLong(), e.getAsJsonArray().get(1).getAsLong());
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/server-data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing seed resource server-data/" + name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A stored key (or files/key) as the URL that serves it; full URLs and "" stay as they are. */
    String url(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key == null ? "" : key;
        }
        return base + (key.startsWith("files/") ? "" : "files/") + key;
    }

    String randomHex() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    String newToken(long uid) {
        String token = randomHex();
        tokens.put(token, uid);
        return token;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    int likes(Video v) {
        return videoLikes.to(v.id).size();
    }

    int replies(Video v) {
        return (int) comments.values().stream().filter(c -> c.vid == v.id).count();
    }

    /** Takes a video and what hangs on it away. */
    void deleteVideo(long vid) {
        videos.remove(vid);
        comments.values().removeIf(c -> {
            if (c.vid == vid) {
                commentLikes.drop(c.id, true);
            }
            return c.vid == vid;
        });
        videoLikes.drop(vid, true);
        favors.drop(vid, true);
    }
}
