/*
 * Keeps every table as a list of Row maps keyed by column name, with ids taken from one counter
 * that tables and uploaded file names share. Side maps hold likes, members, admins, views, live
 * followers and reset codes. Lookups scan the lists in insert order, so whereNewest simply
 * reverses that order. The json methods turn rows into the maps the handlers write out, joining
 * users, groups, attachments, likes and comments. closedReason decides from fees, admins and
 * subscriptions whether newsJson includes a post's content and what postJson reports as access.
 */
package com.norvivia.app.aquamou.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * In-memory tables of the stand-in server (part of the stand-in for the app's PHP server, see AppServer),
 * and the JSON shapes the app's parsers read (User, News, Post, Comment, Group, ...).
 */
class Store {

    /** One stored record: text columns by name. */
    static class Row extends LinkedHashMap<String, Object> {
        String s(String key) {
            Object v = get(key);
            return v == null ? "" : v.toString();
        }

        Row with(String key, Object value) {
            put(key, value == null ? "" : value);
            return this;
        }
    }

    private long lastId = 0;
    final Map<String, List<Row>> tables = new HashMap<>();
    /** post or object id -> (user id -> reaction degree). */
    final Map<String, Map<String, String>> likes = new HashMap<>();
    /** group id -> member ids, group id -> admin ids. */
    final Map<String, Set<String>> members = new HashMap<>();
    final Map<String, Set<String>> admins = new HashMap<>();
    /** post id -> ids of users who viewed it. */
    final Map<String, Set<String>> views = new HashMap<>();
    /** post id -> ids of users following its live session. */
    final Map<String, Set<String>> live = new HashMap<>();
    final Map<String, byte[]> files = new TreeMap<>();
    final Map<String, String> resetCodes = new HashMap<>();

    /** Forgets all that was posted; the files stay and ids go on counting. */
    void clear() {
        tables.clear();
        likes.clear();
        members.clear();
        admins.clear();
        views.clear();
        live.clear();
        resetCodes.clear();
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    List<Row> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Row insert(String table, Row row) {
        row.put("id", newId());
        row.putIfAbsent("date", now());
        table(table).add(row);
        return row;
    }

    Row find(String table, String id) {
        for (Row r : table(table)) if (r.s("id").equals(id)) return r;
        return null;
    }

    List<Row> where(String table, Predicate<Row> test) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(table)) if (test.test(r)) out.add(r);
        return out;
    }

    /** Newest first. */
    List<Row> whereNewest(String table, Predicate<Row> test) {
        List<Row> out = where(table, test);
        java.util.Collections.reverse(out);
        return out;
    }

    boolean delete(String table, String id) {
        return table(table).removeIf(r -> r.s("id").equals(id));
    }

    static <T> List<T> page(List<T> all, int position, int maximum) {
        if (maximum <= 0) maximum = 20;
        if (position < 0) position = 0;
        if (position >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(position, Math.min(all.size(), position + maximum)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String b64(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    static String unb64(String text) {
        try {
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    // ---- files ----

    String saveFile(AppServer.Upload up) {
        String base = up.fileName.isEmpty() ? "file" : up.fileName.substring(up.fileName.lastIndexOf('/') + 1);
        String name = newId() + "_" + base.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, up.data);
        return name;
    }

    byte[] file(String name) {
        return files.get(name);
    }

    /** The file whose stored name is the longest tail of the request path (uploads are stored by bare name). */
    byte[] fileAt(String path) {
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            byte[] f = files.get(String.join("/", java.util.Arrays.copyOfRange(parts, i, parts.length)));
            if (f != null) return f;
        }
        return null;
    }

    /** Names of the files directly inside a folder (e.g. "sabbathschoolquarterly/bibles/"). */
    List<String> fileNames(String prefix) {
        List<String> out = new ArrayList<>();
        for (String k : files.keySet())
            if (k.startsWith(prefix) && k.indexOf('/', prefix.length()) < 0) out.add(k.substring(prefix.length()));
        return out;
    }

    static String fileType(String name) {
        String n = name.toLowerCase();
        if (n.matches(".*\\.(jpe?g|png|gif|webp|bmp)$")) return "IMAGE";
        if (n.matches(".*\\.(mp4|3gp|mkv|webm|mov)$")) return "VIDEO";
        if (n.matches(".*\\.(mp3|m4a|aac|wav|ogg|amr)$")) return "AUDIO";
        if (n.endsWith(".zip")) return "ZIP";
        return "DOCUMENT";
    }

    // ---- users ----

    Row user(String id) {
        return find("users", id);
    }

    String fullName(Row u) {
        return u == null ? "" : (u.s("firstname") + " " + u.s("lastname")).trim();
    }

    Map<String, Object> userJson(Row u) {
        Row j = new Row();
        if (u == null) return j;
        j.with("id", u.s("id")).with("userid", u.s("id")).with("user_id", u.s("id"))
                .with("firstname", u.s("firstname")).with("lastname", u.s("lastname"))
                .with("fullname", fullName(u)).with("name", fullName(u))
                .with("username", u.s("username").isEmpty() ? u.s("firstname") : u.s("username"))
                .with("email", u.s("email")).with("phone", u.s("phone")).with("phonenumber", u.s("phone"))
                .with("image", u.s("image")).with("photo", u.s("image"))
                .with("role", u.s("approle")).with("accounttype", u.s("accounttype")).with("type", u.s("type")).with("country", u.s("country"))
                .with("referrer", u.s("referral")).with("referral", u.s("referral"))
                .with("refid", u.s("referral"))
                .with("balance", u.s("balance").isEmpty() ? "0" : u.s("balance"))
                .with("lastseen", u.s("lastseen")).with("state", u.s("state")).with("date", u.s("date"))
                .with("shopowner", u.s("shopowner").isEmpty() ? "false" : u.s("shopowner"));
        return j;
    }

    List<Object> usersJson(Collection<Row> users) {
        List<Object> out = new ArrayList<>();
        for (Row u : users) out.add(userJson(u));
        return out;
    }

    // ---- notifications ----

    void notify(String toUser, String fromUser, String title, String message, String type, String postid, String groupid) {
        if (toUser.isEmpty() || toUser.equals(fromUser)) return;
        Row from = user(fromUser);
        insert("notifications", new Row().with("userid", toUser).with("senderid", fromUser)
                .with("sendername", fullName(from)).with("senderimage", from == null ? "" : from.s("image"))
                .with("title", title).with("message", message).with("type", type)
                .with("postid", postid).with("groupid", groupid).with("status", "0")
                .with("firstname", from == null ? "" : from.s("firstname")).with("lastname", from == null ? "" : from.s("lastname")));
    }

    Map<String, Object> notificationJson(Row n) {
        Row j = new Row();
        j.putAll(n);
        j.with("time", n.s("date")).with("seen", n.s("status")).with("read", n.s("status"))
                .with("objectid", n.s("postid"))
                .with("data", Json0.map("type", n.s("type"), "postid", n.s("postid"), "senderid", n.s("senderid"),
                        "groupid", n.s("groupid")));
        return j;
    }

    // ---- posts ----

    String likeCount(String id, String degree) {
        int n = 0;
        for (String d : likes.getOrDefault(id, Map.of()).values()) if (degree == null || d.equals(degree)) n++;
        return String.valueOf(n);
    }

    /** Comments on a post, or on an object such as a study lesson (objectid). */
    int commentCount(String postid) {
        return where("comments", c -> c.s("postid").equals(postid) && c.s("objectid").isEmpty()
                || c.s("objectid").equals(postid)).size();
    }

    List<Row> attachments(String postid) {
        return where("attachments", a -> a.s("postid").equals(postid));
    }

    List<Object> attachmentsJson(String postid) {
        List<Object> out = new ArrayList<>();
        for (Row a : attachments(postid)) {
            out.add(new Row().with("id", a.s("id")).with("type", a.s("type")).with("image", a.s("image"))
                    .with("snapshot", a.s("snapshot")).with("file_size", a.s("file_size"))
                    .with("video_length", a.s("video_length")).with("file_name", a.s("file_name"))
                    .with("photo", a.s("image")).with("text", "")
                    .with("likes", likeCount(a.s("id"), null)).with("comments", "0")
                    .with("isLiked", likes.getOrDefault(a.s("id"), Map.of()).isEmpty() ? "0" : "1"));
        }
        return out;
    }

    /** A stored file's full URL on the host the app asked (base, e.g. http://127.0.0.1:8080/). */
    static String url(String base, String name) {
        return name.isEmpty() ? "" : base + name;
    }

    /** The News shape (feed rows, getcontent); base is the app's host, for full image URLs. */
    Map<String, Object> newsJson(Row p, String myid, String base) {
        Row author = user(p.s("userid"));
        Row group = find("groups", p.s("groupid"));
        String id = p.s("id");
        List<Row> atts = attachments(id);
        Map<String, String> myLike = likes.getOrDefault(id, Map.of());
        List<Row> comments = whereNewest("comments", c -> c.s("postid").equals(id) && c.s("objectid").isEmpty());
        Row last = comments.isEmpty() ? null : comments.get(0);
        Row j = new Row();
        boolean anon = p.s("is_anon").equalsIgnoreCase("true");
        String closed = closedReason(group, p.s("userid"), myid);
        j.with("id", id).with("albumid", id).with("title", p.s("title"))
                .with("excerpt", b64(excerpt(p.s("data"))))
                .with("date", p.s("date")).with("time", p.s("date"))
                .with("userid", p.s("userid")).with("poster", anon ? "Anonymous" : fullName(author))
                .with("postimage", anon || author == null ? "" : url(base, author.s("image")))
                .with("subtitle", group == null ? "" : group.s("name"))
                .with("groupid", p.s("groupid")).with("tab_id", p.s("tab"))
                .with("image", atts.isEmpty() ? "" : url(base, atts.get(0).s("image")))
                .with("attachmentype", atts.isEmpty() ? "" : atts.get(0).s("type"))
                .with("attachmentcount", String.valueOf(atts.size()))
                .with("likes", likeCount(id, "0")).with("dislikes", likeCount(id, "1"))
                .with("awesomes", likeCount(id, "2"))
                .with("liked", myLike.containsKey(myid) ? "true" : "false")
                .with("degree", myLike.getOrDefault(myid, "-1"))
                .with("comments", String.valueOf(comments.size()))
                .with("comment_preview", last == null ? "" : last.s("content"))
                .with("preview_userid", last == null ? "" : last.s("userid"))
                .with("preview_label", last == null ? "" : b64(fullName(user(last.s("userid")))))
                .with("preview_image", last == null || user(last.s("userid")) == null ? "" : user(last.s("userid")).s("image"))
                .with("views", String.valueOf(set(views, id).size()))
                .with("share_count", p.s("shares").isEmpty() ? "0" : p.s("shares"))
                .with("isgroup", p.s("groupid").isEmpty() ? "false" : "true")
                .with("is_school", "false").with("accessible", closed.isEmpty() ? "true" : "false")
                .with("reason", closed).with("monitor", "false")
                .with("isquestion", p.s("type").equalsIgnoreCase("MCQ") ? "true" : "false")
                .with("mcq_count", "0")
                .with("isshare", p.s("type").equals("SHARE") ? "true" : "false").with("sharetext", b64(p.s("sharetext")))
                .with("sharername", fullName(author)).with("sharerid", p.s("userid"))
                .with("share_dest_groupname", group == null ? "" : group.s("name")).with("share_dest_groupid", p.s("groupid"))
                .with("attachments", attachmentsJson(id));
        if (closed.isEmpty()) { // a member who may not open the post gets its title, excerpt and the reason
            j.with("content", b64(p.s("data"))).with("rawdata", p.s("data"));
        }
        return j;
    }

    /** A post's excerpt: its first 200 characters. */
    static String excerpt(String text) {
        return text.length() <= 200 ? text : text.substring(0, 200) + "...";
    }

    /** The Post shape (getpost). */
    Map<String, Object> postJson(Row p, String myid) {
        Row author = user(p.s("userid"));
        Row group = find("groups", p.s("groupid"));
        String id = p.s("id");
        Map<String, String> myLike = likes.getOrDefault(id, Map.of());
        List<Row> atts = attachments(id);
        Row j = new Row();
        j.with("id", id).with("realid", id).with("albumid", id).with("albumname", p.s("title"))
                .with("post", b64(p.s("data"))).with("content", b64(p.s("data")))
                .with("title", b64(p.s("title"))).with("type", p.s("type"))
                .with("image", atts.isEmpty() ? "" : atts.get(0).s("image"))
                .with("time", p.s("date")).with("level", p.s("level").isEmpty() ? "0" : p.s("level"))
                .with("sendername", fullName(author)).with("senderimage", author == null ? "" : author.s("image"))
                .with("username", author == null ? "" : author.s("username")).with("senderid", p.s("userid"))
                .with("role", author == null ? "" : author.s("approle")).with("owner", p.s("userid"))
                .with("ownerid", p.s("userid"))
                .with("likes", likeCount(id, null)).with("isLiked", myLike.containsKey(myid) ? "1" : "0")
                .with("comments", String.valueOf(commentCount(id)))
                .with("sharecount", p.s("shares").isEmpty() ? "0" : p.s("shares"))
                .with("views", String.valueOf(set(views, id).size()))
                .with("isviewed", set(views, id).contains(myid) ? "true" : "false")
                .with("live", p.s("live").isEmpty() ? "false" : p.s("live"))
                .with("grouptab", tabName(p.s("tab")))
                .with("article_access", closedReason(group, p.s("userid"), myid).isEmpty() ? "true" : "false")
                .with("draft", p.s("draft"))
                .with("album", attachmentsJson(id));
        if (group != null) {
            j.with("groupid", group.s("id")).with("groupname", group.s("name")).with("groupimage", group.s("image"))
                    .with("groupadmin", group.s("userid")).with("admins", adminsJson(group.s("id")))
                    .with("allow_anon", group.s("allow_anon")).with("summaryview", group.s("summaryview"))
                    .with("is_sequential", group.s("sequential")).with("allow_preview", group.s("preview"))
                    .with("article_fee", group.s("articlefee")).with("lesson_fee", group.s("lessonfee"))
                    .with("expiration", expiration(group.s("id"), myid)).with("isPostAccessible", j.s("article_access"));
        }
        return j;
    }

    String tabName(String tabid) {
        Row t = find("tabs", tabid);
        return t == null ? "" : t.s("tab_name");
    }

    Map<String, Object> commentJson(Row c, String myid) {
        Row u = user(c.s("userid"));
        String id = c.s("id");
        List<Row> replies = where("comments", r -> r.s("objectid").equals(id));
        boolean anon = c.s("is_anon").equalsIgnoreCase("true");
        Row j = new Row();
        j.with("id", id).with("content", c.s("content")).with("time", c.s("date")).with("postid", c.s("postid"))
                .with("senderid", c.s("userid")).with("sendername", anon ? "Anonymous" : fullName(u))
                .with("senderimage", anon || u == null ? "" : u.s("image"))
                .with("username", u == null ? "" : u.s("username"))
                .with("type", c.s("type")).with("path", c.s("path")).with("snapshot", c.s("snapshot"))
                .with("subcommentcount", String.valueOf(replies.size()))
                .with("subcommentlikes", likeCount(id, null))
                .with("subcommentliked", likes.getOrDefault(id, Map.of()).containsKey(myid) ? "true" : "false")
                .with("following", "false").with("ingroupname", c.s("ingroupname")).with("is_anon", c.s("is_anon"))
                .with("advert", "false");
        return j;
    }

    // ---- groups ----

    List<Object> adminsJson(String groupid) {
        List<Object> out = new ArrayList<>();
        for (String a : set(admins, groupid)) out.add(Json0.map("user_id", a));
        return out;
    }

    /** Subscription end date for a member of a paid channel: only what a payment or free period granted. */
    String expiration(String groupid, String userid) {
        for (Row s : where("subscriptions", s -> s.s("groupid").equals(groupid) && s.s("userid").equals(userid)))
            return s.s("expiration");
        return "";
    }

    /**
     * Why the member may not read a post of the channel (can_watch's words), or "" when they may: its author, a
     * channel admin, a channel without a lesson or article fee, or a subscription that runs past today.
     */
    String closedReason(Row g, String authorId, String myid) {
        if (g == null || authorId.equals(myid) || isAdmin(g.s("id"), myid)) return "";
        if (Functions.Store_int(g.s("lessonfee")) <= 0 && Functions.Store_int(g.s("articlefee")) <= 0) return "";
        String exp = expiration(g.s("id"), myid);
        return !exp.isEmpty() && LocalDate.parse(exp).isAfter(LocalDate.now()) ? ""
                : "Subscribe to " + g.s("name") + " to watch this video";
    }

    Map<String, Object> groupJson(Row g, String myid) {
        String id = g.s("id");
        List<Object> tabs = new ArrayList<>();
        for (Row t : where("tabs", t -> t.s("groupid").equals(id)))
            tabs.add(new Row().with("id", t.s("id")).with("tab_name", t.s("tab_name"))
                    .with("level", t.s("level").isEmpty() ? "0" : t.s("level"))
                    .with("visible", t.s("visible").isEmpty() ? "true" : t.s("visible")));
        List<Object> plans = new ArrayList<>();
        for (Row pl : where("plans", pl -> pl.s("groupid").equals(id))) plans.add(pl);
        List<Object> someMembers = new ArrayList<>();
        for (String m : set(members, id)) someMembers.add(userJson(user(m)));
        boolean member = set(members, id).contains(myid);
        int posts = where("posts", p -> p.s("groupid").equals(id) && !p.s("draft").equals("true")).size();
        double fee = 0;
        try {
            fee = Double.parseDouble(g.s("lessonfee"));
        } catch (NumberFormatException ignored) {
        }
        Row j = new Row();
        j.with("id", id).with("groupid", id).with("name", g.s("name")).with("image", g.s("image"))
                .with("userid", g.s("userid")).with("purpose", g.s("objective")).with("preview", g.s("previewimage"))
                .with("long_desc", g.s("long_desc")).with("short_desc", g.s("short_desc"))
                .with("subscription_message", g.s("subscribe_message")).with("category", g.s("category"))
                .with("rating", "0").with("rated", "false").with("admins", adminsJson(id))
                .with("phone", g.s("phone")).with("free_period", g.s("freeperiod").isEmpty() ? "0" : g.s("freeperiod"))
                .with("progress", "0").with("show_tabs", g.s("showtabs")).with("usetabs", g.s("usetabs"))
                .with("is_sequential", g.s("sequential")).with("allow_preview", g.s("preview"))
                .with("summaryview", g.s("summaryview")).with("public", g.s("public"))
                .with("onlyadmincanpost", g.s("onlyadmincanpost")).with("comingsoon", "false").with("folder", "false")
                .with("monitor_progress", g.s("monitor_progress")).with("allow_anon", g.s("allow_anon"))
                .with("allowbonus", g.s("allowbonus")).with("posts", String.valueOf(posts))
                .with("members", someMembers).with("tabs", tabs).with("plans", plans)
                .with("expiration", expiration(id, myid)).with("article_fee", g.s("articlefee"))
                .with("grouptype", g.s("grouptype").isEmpty() ? "NORMAL" : g.s("grouptype"))
                .with("lesson_fee", g.s("lessonfee")).with("aboutadmin", g.s("aboutadmin"))
                .with("state", g.s("live").equals("true") ? "online" : "offline").with("live", g.s("live"))
                .with("require_subscription", fee > 0 ? "true" : "false").with("offline_message", g.s("offline_message"))
                .with("count", String.valueOf(set(members, id).size())).with("address", g.s("address"))
                .with("approvalstatus", g.s("approvalstatus")).with("theme", g.s("theme"))
                .with("location", g.s("location")).with("account", g.s("account"))
                .with("status", member ? List.of(Json0.map("userid", myid)) : List.of());
        return j;
    }

    List<Object> groupsJson(Collection<Row> groups, String myid) {
        List<Object> out = new ArrayList<>();
        for (Row g : groups) out.add(groupJson(g, myid));
        return out;
    }

    boolean isAdmin(String groupid, String userid) {
        Row g = find("groups", groupid);
        return (g != null && g.s("userid").equals(userid)) || set(admins, groupid).contains(userid);
    }

    /** Small map builder for nested JSON objects. */
    static class Json0 {
        static Map<String, Object> map(String... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
            return m;
        }
    }
}
