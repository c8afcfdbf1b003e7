package com.norvivia.app.aquamou.server;

import com.norvivia.app.aquamou.server.AppServer.Endpoint;
import com.norvivia.app.aquamou.server.AppServer.Json;
import com.norvivia.app.aquamou.server.AppServer.Request;
import com.norvivia.app.aquamou.server.Store.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * timelinefunction2.php (the feed, channel and profile post lists, single posts) and timelinefunction.php
 * (church pages) of the stand-in for the app's PHP server (see AppServer).
 */
class TimelineFunctions {
    private final Store db;

    TimelineFunctions(Store db) {
        this.db = db;
    }

    Map<String, Endpoint> endpoints() {
        Map<String, Endpoint> m = new HashMap<>();
        m.put("loadposts", this::loadPosts);
        m.put("getcontent", r -> {
            Row p = db.find("posts", r.p("id"));
            return Json.write(p == null ? List.of() : List.of(db.newsJson(p, r.p("myid"), r.base())));
        });
        m.put("suggestions", r -> {
            List<Object> out = new ArrayList<>();
            for (Row p : Store.page(db.whereNewest("posts", p -> !p.s("draft").equals("true")
                    && !p.s("id").equals(r.p("news"))), 0, 5)) out.add(db.newsJson(p, r.p("myid"), r.base()));
            return Json.write(out);
        });
        return m;
    }

    Map<String, Endpoint> churchEndpoints() {
        Map<String, Endpoint> m = new HashMap<>();
        m.put("loadchurch", this::loadChurch);
        return m;
    }

    /** Pages of posts, newest first, as one "news" section: the feed, a channel (tab), a profile or my drafts. */
    private String loadPosts(Request r) {
        String me = r.p("myid");
        List<Row> posts;
        if (r.flag("draft")) {
            posts = db.whereNewest("posts", p -> p.s("draft").equals("true") && p.s("userid").equals(me));
        } else if (r.has("profileid")) {
            posts = db.whereNewest("posts", p -> !p.s("draft").equals("true") && p.s("userid").equals(r.p("profileid")));
        } else if (!r.p("groupid").isEmpty()) {
            String tab = r.p("tabid");
            posts = db.whereNewest("posts", p -> !p.s("draft").equals("true") && p.s("groupid").equals(r.p("groupid"))
                    && (tab.isEmpty() || p.s("tab").equals(tab)));
        } else {
            posts = db.whereNewest("posts", p -> !p.s("draft").equals("true") && visibleInFeed(p, me));
        }
        List<Object> news = new ArrayList<>();
        for (Row p : Store.page(posts, r.i("position", 0), r.i("maximum", 10))) news.add(db.newsJson(p, me, r.base()));
        List<Object> out = new ArrayList<>();
        if (r.flag("events") && r.i("position", 0) == 0) {
            List<Object> events = new ArrayList<>();
            for (Row e : db.where("events", e -> db.set(db.members, e.s("groupid")).contains(me))) {
                Row g = db.find("groups", e.s("groupid"));
                events.add(Store.Json0.map("id", e.s("id"), "date", e.s("eventdate"), "title", e.s("event"),
                        "group_name", g == null ? "" : g.s("name"), "description", e.s("description")));
            }
            if (!events.isEmpty()) out.add(section("events", "Upcoming events", events, ""));
        }
        if (!news.isEmpty()) out.add(section("news", "", news, ""));
        return Json.write(out);
    }

    private boolean visibleInFeed(Row p, String me) {
        if (p.s("groupid").isEmpty()) return true;
        Row g = db.find("groups", p.s("groupid"));
        return g == null || !g.s("public").equals("false") || db.set(db.members, g.s("id")).contains(me)
                || db.isAdmin(g.s("id"), me);
    }

    private Map<String, Object> section(String type, String title, List<Object> data, String id) {
        return new Row().with("title", title).with("type", type).with("data", data).with("subtitle", "")
                .with("image", "").with("id", id);
    }

    private Map<String, Object> section(String type, String title, List<Object> data, String subtitle, String image, String id) {
        return new Row().with("title", title).with("type", type).with("data", data).with("subtitle", subtitle)
                .with("image", image).with("id", id);
    }

    /** The rows of a church page, built from what the church's admins stored. */
    private String loadChurch(Request r) {
        String gid = r.p("group_id"), me = r.p("myid");
        Row g = db.find("groups", gid);
        List<Object> out = new ArrayList<>();
        if (g == null) return Json.write(out);
        out.add(section("welcome", g.s("name"), new ArrayList<>(), g.s("short_desc"), g.s("theme"), gid));
        out.add(section("pastor_message", "Pastor's message", new ArrayList<>(), Store.b64(g.s("pastormessage")),
                g.s("pastorimage"), gid));
        List<Object> photos = new ArrayList<>(), albums = new ArrayList<>();
        for (Row a : db.where("albums", a -> a.s("groupid").equals(gid))) {
            List<Row> ps = db.where("photos", p -> p.s("albumid").equals(a.s("id")));
            albums.add(Store.Json0.map("id", a.s("id"), "title", a.s("name"), "preview", ps.isEmpty() ? "" : ps.get(0).s("path")));
            for (Row p : ps)
                photos.add(new Row().with("id", p.s("id")).with("image", p.s("path")).with("photo", p.s("path"))
                        .with("text", "").with("likes", db.likeCount(p.s("id"), null)).with("comments", "0")
                        .with("isLiked", db.likes.getOrDefault(p.s("id"), Map.of()).containsKey(me) ? "1" : "0"));
        }
        out.add(section("church_gallery", "Gallery", photos, ""));
        out.add(section("church_slider", g.s("name"), photos, Store.unb64(g.s("short_desc")), "", gid));
        out.add(section("church_album", "Albums", albums, ""));
        List<Object> events = new ArrayList<>();
        for (Row e : db.where("events", e -> e.s("groupid").equals(gid)))
            events.add(Store.Json0.map("id", e.s("id"), "date", e.s("eventdate"), "title", e.s("event"),
                    "group_name", g.s("name"), "description", e.s("description")));
        out.add(section("events", "Events", events, ""));
        List<Object> officers = new ArrayList<>();
        for (Row e : db.where("excos", e -> e.s("groupid").equals(gid)))
            officers.add(Store.Json0.map("id", e.s("id"), "name", e.s("name"), "phone", e.s("phone"),
                    "role", e.s("role"), "position", e.s("role"), "image", e.s("image")));
        out.add(section("church_officers", "Church officers", officers, ""));
        for (Row t : db.where("tabs", t -> t.s("groupid").equals(gid) && !t.s("visible").equals("false"))) {
            List<Object> news = new ArrayList<>();
            for (Row p : Store.page(db.whereNewest("posts", p -> p.s("groupid").equals(gid) && p.s("tab").equals(t.s("id"))
                    && !p.s("draft").equals("true")), 0, 5)) {
                Map<String, Object> item = db.newsJson(p, me, r.base());
                item.put("title", Store.b64(p.s("title"))); // the church page decodes its section titles
                news.add(item);
            }
            out.add(section("church_info", t.s("tab_name"), news, "", "", t.s("id")));
        }
        out.add(section("church_footer", g.s("phone"), new ArrayList<>(), g.s("address"), g.s("location"), gid));
        out.add(section("church_donation", g.s("account"), new ArrayList<>(), g.s("account"), "", gid));
        return Json.write(out);
    }
}
