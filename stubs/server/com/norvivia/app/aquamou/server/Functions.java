package com.norvivia.app.aquamou.server;

import com.norvivia.app.aquamou.server.AppServer.Endpoint;
import com.norvivia.app.aquamou.server.AppServer.Json;
import com.norvivia.app.aquamou.server.AppServer.Request;
import com.norvivia.app.aquamou.server.AppServer.Upload;
import com.norvivia.app.aquamou.server.Store.Row;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * functions.php of the stand-in for the app's PHP server (see AppServer): posts, uploads, comments,
 * likes, channels (groups, tabs, plans, events, members), church pages, the marketplace, hymn
 * translations and edits, Bible sync and church finder.
 */
class Functions {
    private final Store db;

    Functions(Store db) {
        this.db = db;
    }

    Map<String, Endpoint> endpoints() {
        Map<String, Endpoint> m = new HashMap<>();
        // ---- posts ----
        m.put("gallery", this::gallery);
        m.put("upload", this::upload);
        m.put("delete", r -> db.table("attachments").removeIf(a -> a.s("id").equals(r.p("imageid"))) ? "OK" : "File not found");
        m.put("publishdraft", r -> {
            Row p = db.find("posts", r.p("albumid"));
            if (p == null) return "Post not found";
            p.with("draft", "false").with("date", Store.now());
            if (!r.p("groupid").isEmpty()) p.with("groupid", r.p("groupid"));
            return "OK";
        });
        m.put("getpostidfromalbumid", r -> db.find("posts", r.p("albumid")) == null ? "" : r.p("albumid"));
        m.put("getpost", r -> {
            List<Object> out = new ArrayList<>();
            Row p = db.find("posts", r.p("id"));
            if (p != null) out.add(db.postJson(p, r.p("myid")));
            return Json.write(out);
        });
        m.put("deletepost", r -> {
            String id = r.p("postid");
            db.table("comments").removeIf(c -> c.s("postid").equals(id));
            db.table("attachments").removeIf(a -> a.s("postid").equals(id));
            db.likes.remove(id);
            return db.delete("posts", id) ? "OK" : "Post not found";
        });
        m.put("setpostlevel", r -> update("posts", r.p("postid"), "level", r.p("level")));
        m.put("edittopic", r -> update("posts", r.p("id"), "title", r.p("title")));
        m.put("reportpost", r -> {
            if (db.find("posts", r.p("postid")) == null) return "Post not found";
            db.insert("reports", new Row().with("postid", r.p("postid")).with("userid", r.p("myid")));
            return "Thank you. This post has been reported.";
        });
        m.put("updatepostview", r -> {
            db.set(db.views, r.p("postid")).add(r.p("myid"));
            return "OK";
        });
        m.put("updatesharecount", r -> {
            Row p = db.find("posts", r.p("postid"));
            if (p == null) return "Post not found";
            p.with("shares", String.valueOf(Store_int(p.s("shares")) + 1));
            return "OK";
        });
        m.put("post", this::sharePost);
        m.put("like", r -> {
            String d = r.query.getOrDefault("degree", "0");
            db.likes.computeIfAbsent(r.p("postid"), k -> new HashMap<>()).put(r.p("myid"), d);
            Row p = db.find("posts", r.p("postid"));
            if (p != null) db.notify(p.s("userid"), r.p("myid"), "New reaction",
                    db.fullName(db.user(r.p("myid"))) + " reacted to your post", "like", p.s("id"), p.s("groupid"));
            return "OK";
        });
        m.put("unlike", r -> {
            db.likes.computeIfAbsent(r.p("postid"), k -> new HashMap<>()).remove(r.p("myid"));
            return "OK";
        });
        m.put("likeobject", r -> {
            db.likes.computeIfAbsent(r.p("objectid"), k -> new HashMap<>()).put(r.p("myid"), "0");
            return "OK";
        });
        m.put("unlikeobject", r -> {
            db.likes.computeIfAbsent(r.p("objectid"), k -> new HashMap<>()).remove(r.p("myid"));
            return "OK";
        });
        m.put("getvideosocials", r -> {
            String id = r.p("postid");
            return Json.write(Store.Json0.map("likes", db.likeCount(id, null),
                    "comments", String.valueOf(db.commentCount(id)),
                    "liked", db.likes.getOrDefault(id, Map.of()).containsKey(r.p("myid")) ? "true" : "false"));
        });
        m.put("notifyuser", r -> {
            if (r.flag("isgroup")) { // a channel conversation: kept for the channel, its members notified
                Row channel = db.find("groups", r.p("groupid"));
                if (channel == null) return "Channel not found";
                for (String member : db.set(db.members, channel.s("id")))
                    db.notify(member, r.p("myid"), r.p("title"), r.p("message"), "notification", "", channel.s("id"));
                db.insert("messages", new Row().with("groupid", channel.s("id")).with("senderid", r.p("myid"))
                        .with("message", r.p("message")).with("status", "0"));
                return "Message sent";
            }
            if (db.user(r.p("userid")) == null) return "User not found";
            db.notify(r.p("userid"), r.p("myid"), r.p("title"), r.p("message"), "notification", "", "");
            db.insert("messages", new Row().with("userid", r.p("userid")).with("senderid", r.p("myid"))
                    .with("message", r.p("message")).with("status", "0"));
            return "Message sent";
        });
        m.put("getvodpath", r -> r.base());
        m.put("getaudioad", r -> "");
        m.put("getvideoad", r -> "");
        m.put("getstaticad", r -> "");
        m.put("getadverts", r -> "[]");
        m.put("setvideoadviewed", r -> "OK");
        m.put("getcustomercareline", r -> "");
        m.put("update", r -> "false");
        m.put("uploadprofile", r -> {
            Row u = db.user(r.p("id"));
            if (u == null || r.files.isEmpty()) return "Upload failed";
            u.with("image", db.saveFile(r.files.get(0)));
            return u.s("image");
        });
        m.put("getrefcode", r -> {
            Row ref = db.insert("references", new Row().with("userid", r.p("userid")).with("status", "pending"));
            return "REF" + ref.s("id") + "U" + r.p("userid");
        });

        // ---- comments ----
        m.put("readcomments", r -> readComments(r, false));
        m.put("readobjectcomments", r -> readComments(r, true));
        m.put("getcomment", this::getComment);
        m.put("getobjectcomments", this::getComment);
        m.put("comment", r -> addComment(r, false));
        m.put("objectcomment", r -> addComment(r, true));
        m.put("editcomment", this::editComment);
        m.put("editobjectcomment", this::editComment);
        m.put("deletecomment", this::deleteComment);
        m.put("deleteobjectcomment", this::deleteComment);

        // ---- channels ----
        m.put("newgroup", this::saveGroup);
        m.put("editgroup", this::saveGroup);
        m.put("getgroup", r -> {
            Row g = db.find("groups", r.p("id"));
            return Json.write(g == null ? List.of() : List.of(db.groupJson(g, r.p("myid"))));
        });
        m.put("mygroups", r -> {
            String me = r.has("all") ? r.p("all") : r.p("myid");
            return Json.write(db.groupsJson(db.where("groups", g -> db.set(db.members, g.s("id")).contains(me)
                    || db.isAdmin(g.s("id"), me)), r.p("myid")));
        });
        m.put("randomgroups", r -> Json.write(db.groupsJson(db.where("groups", g -> !g.s("public").equals("false")
                && !db.set(db.members, g.s("id")).contains(r.p("myid"))), r.p("myid"))));
        m.put("schoolgroups", r -> {
            boolean church = r.query.containsKey("ischurch");
            String conf = r.p("conference_id");
            return Json.write(db.groupsJson(db.where("groups", g -> (!church || g.s("grouptype").equalsIgnoreCase("CHURCH"))
                    && (conf.isEmpty() || g.s("conference_id").equals(conf))), r.p("myid")));
        });
        m.put("getdepartment", r -> Json.write(db.groupsJson(db.where("groups", g -> g.s("category").equals(r.p("id"))), r.p("myid"))));
        m.put("getchannelcategories", r -> {
            List<Object> out = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (Row g : db.table("groups"))
                if (!g.s("category").isEmpty() && seen.add(g.s("category")))
                    out.add(Store.Json0.map("id", g.s("category"), "name", g.s("category"), "image", g.s("image")));
            return Json.write(out);
        });
        m.put("addmember", r -> {
            Row g = db.find("groups", r.p("groupid"));
            if (g == null || db.user(r.p("userid")) == null) return "Channel or member not found";
            db.set(db.members, g.s("id")).add(r.p("userid"));
            db.notify(r.p("userid"), g.s("userid"), g.s("name"), "You were added to " + g.s("name"), "group", "", g.s("id"));
            return db.fullName(db.user(r.p("userid"))) + " is now a member of " + g.s("name");
        });
        m.put("removemember", r -> db.set(db.members, r.p("groupid")).remove(r.p("userid")) ? "OK" : "Not a member");
        m.put("addadmin", r -> {
            if (db.find("groups", r.p("groupid")) == null) return "Channel not found";
            db.set(db.admins, r.p("groupid")).add(r.p("userid"));
            return "OK";
        });
        m.put("removeadmin", r -> db.set(db.admins, r.p("groupid")).remove(r.p("userid")) ? "OK" : "Not an admin");
        m.put("groupmembers", r -> Json.write(usersOf(db.set(db.members, r.p("id")))));
        m.put("groupadmins", r -> Json.write(usersOf(db.set(db.admins, r.p("id")))));
        m.put("updatechanneltype", r -> update("groups", r.p("groupid"), "grouptype", r.p("type")));
        m.put("putchannellive", r -> update("groups", r.p("groupid"), "live", r.p("state")));
        m.put("setonlyadmincanpost", r -> update("groups", r.p("groupid"), "onlyadmincanpost", "true"));
        m.put("unsetonlyadmincanpost", r -> update("groups", r.p("groupid"), "onlyadmincanpost", "false"));
        m.put("approvechannel", r -> update("groups", r.p("groupid"), "approvalstatus", "approved"));
        m.put("hidechannel", r -> update("groups", r.p("groupid"), "approvalstatus", "hidden"));
        m.put("editgroupimage", r -> groupFile(r, "groupid", "image"));
        m.put("uploadpreview", r -> groupFile(r, "groupid", "previewimage"));
        m.put("addtab", r -> {
            if (db.find("groups", r.p("groupid")) == null) return "Channel not found";
            db.insert("tabs", new Row().with("groupid", r.p("groupid")).with("tab_name", r.p("name"))
                    .with("level", "0").with("visible", "true"));
            return "OK";
        });
        m.put("edittab", r -> update("tabs", r.p("tabid"), "tab_name", r.p("name")));
        m.put("changetabvisibility", r -> update("tabs", r.p("tabid"), "visible", r.p("visible")));
        m.put("settablevel", r -> update("tabs", r.p("tabid"), "level", r.p("level")));
        m.put("deletetab", r -> db.delete("tabs", r.p("tabid")) ? "OK" : "Tab not found");
        m.put("loadtab", r -> {
            List<Object> out = new ArrayList<>();
            for (Row p : db.whereNewest("posts", p -> p.s("groupid").equals(r.p("groupid"))
                    && p.s("tab").equals(r.p("tabid")) && !p.s("draft").equals("true")))
                out.add(db.postJson(p, r.p("myid")));
            return Json.write(out);
        });
        m.put("groupcurriculum", r -> {
            List<Object> out = new ArrayList<>();
            for (Row t : db.where("tabs", t -> t.s("groupid").equals(r.p("groupid"))))
                out.add(Store.Json0.map("id", t.s("id"), "title", t.s("tab_name")));
            return Json.write(out);
        });
        m.put("addpaymentplan", r -> {
            if (db.find("groups", r.p("groupid")) == null) return "Channel not found";
            db.insert("plans", new Row().with("groupid", r.p("groupid")).with("amount", r.p("amount"))
                    .with("duration", r.p("duration")).with("level", "0"));
            return "OK";
        });
        m.put("editpayment", r -> {
            Row p = db.find("plans", r.p("id"));
            if (p == null) return "Plan not found";
            p.with("amount", r.p("amount")).with("duration", r.p("duration"));
            return "OK";
        });
        m.put("setpaymentlevel", r -> update("plans", r.p("id"), "level", r.p("level")));
        m.put("deletepayment", r -> db.delete("plans", r.p("id")) ? "OK" : "Plan not found");
        // A free period is a trial: like payments, it is never granted here.
        m.put("getfreeperiod", r -> "0");
        m.put("activatefreeperiod", r -> "No free period is available for this channel");
        m.put("can_watch", r -> {
            Row g = db.find("groups", r.p("groupid"));
            if (g == null) return "Channel not found";
            Row p = db.find("posts", r.p("postid"));
            String closed = db.closedReason(g, p == null ? "" : p.s("userid"), r.p("myid"));
            return closed.isEmpty() ? "OK" : closed;
        });
        m.put("certificate", this::certificate);
        m.put("viewevents", r -> {
            Row g = db.find("groups", r.p("groupid"));
            List<Object> out = new ArrayList<>();
            for (Row e : db.where("events", e -> e.s("groupid").equals(r.p("groupid")))) out.add(eventJson(e, g));
            return Json.write(out);
        });
        m.put("newevent", this::saveEvent);
        m.put("editevent", this::saveEvent);
        m.put("deleteevent", r -> db.delete("events", r.p("id")) ? "OK" : "Event not found");

        // ---- church pages ----
        m.put("getchurchalbum", r -> {
            List<Object> out = new ArrayList<>();
            for (Row a : db.where("albums", a -> a.s("groupid").equals(r.p("groupid")))) {
                List<Row> photos = db.where("photos", p -> p.s("albumid").equals(a.s("id")));
                out.add(Store.Json0.map("id", a.s("id"), "title", a.s("name"),
                        "preview", photos.isEmpty() ? "" : photos.get(0).s("path")));
            }
            return Json.write(out);
        });
        m.put("getchurchphotos", r -> {
            List<Object> out = new ArrayList<>();
            for (Row p : db.where("photos", p -> p.s("albumid").equals(r.p("albumid"))))
                out.add(Store.Json0.map("id", p.s("id"), "path", p.s("path"), "image", p.s("path")));
            return Json.write(out);
        });
        m.put("createsnap", r -> db.insert("albums", new Row().with("groupid", r.p("groupid"))
                .with("name", r.p("name")).with("userid", r.p("myid"))).s("id"));
        m.put("editchurchalbum", r -> {
            Row a = db.find("albums", r.p("albumid"));
            if (a == null) return "Album not found";
            a.with("name", r.p("name"));
            return a.s("id");
        });
        m.put("uploadsnap", r -> {
            if (db.find("albums", r.p("snapid")) == null || r.files.isEmpty()) return "Upload failed";
            db.insert("photos", new Row().with("albumid", r.p("snapid")).with("path", db.saveFile(r.files.get(0))));
            return "OK";
        });
        m.put("deletechurchimage", r -> db.table("photos").removeIf(p -> p.s("id").equals(r.p("image"))
                || p.s("path").equals(r.p("image"))) ? "OK" : "Image not found");
        m.put("deletechurchalbum", r -> {
            db.table("photos").removeIf(p -> p.s("albumid").equals(r.p("albumid")));
            return db.delete("albums", r.p("albumid")) ? "OK" : "Album not found";
        });
        m.put("newprayerrequest", r -> {
            Row g = db.find("groups", r.p("groupid"));
            if (g == null) return "Church not found";
            db.insert("prayers", new Row().with("groupid", r.p("groupid")).with("userid", r.p("myid"))
                    .with("description", r.p("description")).with("status", "0"));
            db.notify(g.s("userid"), r.p("myid"), "Prayer request", "New prayer request for " + g.s("name"),
                    "prayer", "", g.s("id"));
            return "Your prayer request has been sent";
        });
        m.put("getprayerrequests", r -> {
            List<Object> out = new ArrayList<>();
            for (Row p : Store.page(db.whereNewest("prayers", p -> p.s("groupid").equals(r.p("groupid"))),
                    r.i("position", 0), r.i("maximum", 20))) {
                Row u = db.user(p.s("userid"));
                Row j = new Row();
                j.putAll(db.userJson(u));
                j.with("id", p.s("id")).with("userid", p.s("userid")).with("date", p.s("date"))
                        .with("description", Store.b64(p.s("description"))).with("status", p.s("status"));
                out.add(j);
            }
            return Json.write(out);
        });
        m.put("updaterequeststatus", r -> update("prayers", r.p("pid"), "status", r.p("status")));
        m.put("updatelocation", r -> update("groups", r.p("id"), "location", r.p("location")));
        m.put("setchurchaccountnumber", r -> update("groups", r.p("id"), "account", r.p("account")));
        m.put("getchurchaccountnumbers", r -> {
            Row g = db.find("groups", r.p("groupid"));
            return Json.write(g == null || g.s("account").isEmpty() ? List.of() : List.of(Store.Json0.map("account", g.s("account"))));
        });
        m.put("getaccountnumbers", r -> "");
        m.put("newexco", r -> {
            if (db.find("groups", r.p("groupid")) == null) return "Church not found";
            db.insert("excos", new Row().with("groupid", r.p("groupid")).with("name", r.p("name"))
                    .with("phone", r.p("phone")).with("role", r.p("role")).with("image", ""));
            return "OK";
        });
        m.put("editexco", r -> {
            Row e = db.find("excos", r.p("id"));
            if (e == null) return "Officer not found";
            e.with("name", r.p("name")).with("phone", r.p("phone")).with("role", r.p("role"));
            return "OK";
        });
        m.put("deleteexco", r -> db.delete("excos", r.p("id")) ? "OK" : "Officer not found");
        m.put("excoimage", r -> {
            Row e = db.find("excos", r.p("id"));
            if (e == null || r.files.isEmpty()) return "Upload failed";
            e.with("image", db.saveFile(r.files.get(0)));
            return "OK";
        });
        m.put("pastorsimage", r -> groupFile(r, "id", "pastorimage"));
        m.put("pastormessage", r -> {
            Row g = db.find("groups", r.p("id"));
            if (g == null) return "Church not found";
            g.with("pastormessage", r.p("message"));
            if (!r.files.isEmpty()) g.with("pastorimage", db.saveFile(r.files.get(0)));
            return "OK";
        });
        m.put("churchtheme", r -> {
            Row g = db.find("groups", r.p("id"));
            if (g == null) return "Church not found";
            g.with("theme", r.p("theme"));
            if (!r.files.isEmpty()) g.with("themeimage", db.saveFile(r.files.get(0)));
            return "OK";
        });
        m.put("getchurchdivisions", r -> listNamed("divisions", d -> true, r));
        m.put("newchurchdivision", r -> named("divisions", new Row().with("name", r.p("name"))));
        m.put("editchurchdivision", r -> update("divisions", r.p("id"), "name", r.p("name")));
        m.put("getunions", r -> listNamed("unions", u -> u.s("division_id").equals(r.p("division_id")), r));
        m.put("addunion", r -> named("unions", new Row().with("name", r.p("name")).with("division_id", r.p("division_id"))));
        m.put("editunion", r -> {
            Row u = db.find("unions", r.p("id"));
            if (u == null) return "Union not found";
            u.with("name", r.p("name")).with("division_id", r.p("division_id"));
            return "OK";
        });
        m.put("getconferences", r -> listNamed("conferences", c -> c.s("union_id").equals(r.p("union_id")), r));
        m.put("addconference", r -> named("conferences", new Row().with("name", r.p("name")).with("union_id", r.p("union_id"))));
        m.put("editconference", r -> {
            Row c = db.find("conferences", r.p("id"));
            if (c == null) return "Conference not found";
            c.with("name", r.p("name")).with("union_id", r.p("union_id"));
            return "OK";
        });
        m.put("findchurch", this::findChurch);
        m.put("addchurch", r -> {
            db.insert("churches", new Row().with("name", r.p("name")).with("address", r.p("address"))
                    .with("latitude", r.p("latitude")).with("longitude", r.p("longitude")));
            return "OK";
        });
        m.put("editchurch", r -> {
            Row c = db.find("churches", r.p("id"));
            if (c == null) return "Church not found";
            c.with("name", r.p("name")).with("address", r.p("address")).with("latitude", r.p("latitude"))
                    .with("longitude", r.p("longitude"));
            return "OK";
        });

        // ---- marketplace ----
        m.put("getbusinesscategories", r -> {
            List<Object> out = new ArrayList<>();
            for (Row c : db.table("categories")) {
                List<Object> subs = new ArrayList<>();
                for (Row s : db.where("subcategories", s -> s.s("catid").equals(c.s("id"))))
                    subs.add(Store.Json0.map("id", s.s("id"), "name", s.s("name"), "catid", c.s("id")));
                out.add(new Row().with("id", c.s("id")).with("name", c.s("name")).with("image", c.s("image"))
                        .with("subcategory", subs));
            }
            return Json.write(out);
        });
        // The server's operator marks a member a shop owner (nothing in the app does); sent as "shopowner".
        m.put("markshopowner", r -> {
            Row u = db.user(r.p("userid"));
            if (u == null) return "User not found";
            u.with("shopowner", "true");
            return "OK";
        });
        // The server's operator adds the top categories (nothing in the app does); answers the category's id.
        m.put("newbusinesscategories", r -> db.insert("categories", new Row().with("name", r.p("name"))
                .with("image", r.p("image"))).s("id"));
        m.put("newbusinesssubcategories", r -> {
            if (db.find("categories", r.p("catid")) == null) return "Category not found";
            db.insert("subcategories", new Row().with("name", r.p("name")).with("catid", r.p("catid")));
            return "OK";
        });
        m.put("editbusinesssubcategories", r -> update("subcategories", r.p("id"), "name", r.p("newname")));
        m.put("deletebusinesssubcategories", r -> db.delete("subcategories", r.p("id")) ? "OK" : "Not found");
        m.put("newbusinessad", r -> saveAd(r, null));
        m.put("editbusinessad", r -> {
            Row ad = db.find("ads", r.p("adid"));
            return ad == null ? "Ad not found" : saveAd(r, ad);
        });
        m.put("uploadadimages", r -> {
            String adId = r.has("albumid") ? r.p("albumid") : r.p("id");
            if (db.find("ads", adId) == null || r.files.isEmpty()) return "Upload failed";
            db.insert("adimages", new Row().with("adid", adId).with("image", db.saveFile(r.files.get(0))));
            return "OK";
        });
        m.put("deleteadimage", r -> db.delete("adimages", r.p("imageid")) ? "OK" : "Image not found");
        m.put("gettrendingads", r -> ads(db.whereNewest("ads", a -> inMarket(a, r)), r.p("myid"), true));
        m.put("getads", r -> ads(db.whereNewest("ads", a -> inMarket(a, r) && (a.s("subcat_id").equals(r.p("categoryid"))
                || catOf(a).equals(r.p("categoryid")))), r.p("myid"), false));
        m.put("findads", r -> {
            String q = r.p("query").toLowerCase();
            return ads(db.whereNewest("ads", a -> inMarket(a, r) && (a.s("title").toLowerCase().contains(q)
                    || a.s("desc").toLowerCase().contains(q))), r.p("myid"), false);
        });
        m.put("getmyads", r -> ads(db.whereNewest("ads", a -> a.s("userid").equals(r.p("myid"))
                && (r.p("groupid").isEmpty() || a.s("groupid").equals(r.p("groupid")))), r.p("myid"), false));
        m.put("gettheseads", r -> {
            String ids = r.p("ids");
            return ads(db.whereNewest("ads", a -> ids.contains("'" + a.s("id") + "'")), r.p("myid"), false);
        });
        m.put("getsimilarads", r -> {
            Row ad = db.find("ads", r.p("ad"));
            String sub = ad == null ? r.p("categoryid") : ad.s("subcat_id");
            return ads(db.whereNewest("ads", a -> inMarket(a, r) && a.s("subcat_id").equals(sub)
                    && !a.s("id").equals(r.p("ad"))), r.p("myid"), false);
        });
        m.put("updateadviewcount", r -> {
            Row ad = db.find("ads", r.p("ad"));
            if (ad == null) return "[]";
            ad.with("views", String.valueOf(Store_int(ad.s("views")) + 1));
            return ads(List.of(ad), r.p("myid"), false);
        });
        m.put("getad", r -> {
            Row ad = db.find("ads", r.p("id"));
            return ads(ad == null ? List.of() : List.of(ad), r.p("myid"), false);
        });
        m.put("getBusinessNotificationCount", r -> String.valueOf(adNotifications(r).stream()
                .filter(n -> n.s("status").equals("0")).count()));
        m.put("getAllAdNotifications", r -> {
            List<Object> out = new ArrayList<>();
            for (Row n : adNotifications(r)) out.add(db.notificationJson(n));
            return Json.write(out);
        });

        // ---- hymnal, Bible, study guide ----
        m.put("gettranslations", r -> {
            List<Object> out = new ArrayList<>();
            for (Row t : db.table("translations")) {
                Row j = new Row();
                j.putAll(db.userJson(db.user(t.s("userid"))));
                j.putAll(t);
                out.add(j);
            }
            return Json.write(out);
        });
        m.put("uploadhymntranslation", r -> {
            if (r.files.isEmpty()) return "No file received";
            db.insert("translations", new Row().with("name", r.p("name")).with("description", r.p("desc"))
                    .with("userid", r.p("id")).with("path", db.saveFile(r.files.get(0)))
                    .with("has_hymn", "true").with("download_count", "0"));
            return "OK";
        });
        m.put("edithymntranslationfile", r -> {
            Row t = db.find("translations", r.p("id"));
            if (t == null || r.files.isEmpty()) return "Upload failed";
            t.with("path", db.saveFile(r.files.get(0)));
            return "OK";
        });
        m.put("edithymnal", r -> {
            Row t = db.find("translations", r.p("id"));
            if (t == null) return "Translation not found";
            t.with("name", r.p("name")).with("description", r.p("desc"));
            return "OK";
        });
        m.put("deletehymnal", r -> db.delete("translations", r.p("id")) ? "OK" : "Translation not found");
        m.put("updateinstallationcount", r -> {
            Row t = db.find("translations", r.p("id"));
            if (t == null) return "Translation not found";
            t.with("download_count", String.valueOf(Store_int(t.s("download_count")) + 1));
            return "OK";
        });
        m.put("gethymnupdate", r -> {
            List<Row> found = db.whereNewest("hymnupdates", h -> h.s("hymntype").equals(r.p("hymntype"))
                    && h.s("hymnnumber").equals(r.p("hymnnumber")));
            if (found.isEmpty()) return "";
            Row j = new Row();
            j.putAll(db.userJson(db.user(found.get(0).s("userid"))));
            j.with("id", found.get(0).s("id")).with("processhymn", Store.b64(found.get(0).s("hymntext")))
                    .with("hymntype", r.p("hymntype")).with("hymnnumber", r.p("hymnnumber"));
            return Json.write(List.of(j));
        });
        m.put("savehymnupdate", r -> {
            db.insert("hymnupdates", new Row().with("hymntype", r.p("hymntype")).with("hymnnumber", r.p("hymnnumber"))
                    .with("hymntext", r.p("hymntext")).with("userid", r.p("myid")));
            return "OK";
        });
        m.put("sync_highlights", r -> {
            db.insert("highlights", new Row().with("userid", r.p("myid")).with("data", r.p("data")));
            return "OK";
        });
        m.put("sync_comments", r -> {
            db.insert("biblecomments", new Row().with("userid", r.p("myid")).with("data", r.p("data")));
            return "OK";
        });
        m.put("checkssgaudio", r -> db.file("sabbathschoolquarterly/audio/" + r.p("quarter") + "/" + r.p("date") + ".mp3") != null ? "OK" : "NO");
        return m;
    }

    // ---- helpers ----

    static int Store_int(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String update(String table, String id, String key, String value) {
        Row row = db.find(table, id);
        if (row == null) return "Not found";
        row.with(key, value);
        return "OK";
    }

    private List<Object> usersOf(Set<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) if (db.user(id) != null) out.add(db.userJson(db.user(id)));
        return out;
    }

    private String listNamed(String table, java.util.function.Predicate<Row> test, Request r) {
        List<Object> out = new ArrayList<>();
        for (Row x : Store.page(db.where(table, test), r.i("position", 0), 1000))
            out.add(Store.Json0.map("id", x.s("id"), "name", x.s("name")));
        return Json.write(out);
    }

    private String named(String table, Row row) {
        if (row.s("name").trim().isEmpty()) return "Enter a name";
        db.insert(table, row);
        return "OK";
    }

    private String groupFile(Request r, String idKey, String column) {
        Row g = db.find("groups", r.p(idKey));
        if (g == null || r.files.isEmpty()) return "Upload failed";
        g.with(column, db.saveFile(r.files.get(0)));
        return "OK";
    }

    // ---- posts ----

    /** Creates or edits a post (its album). Replies OK|<album id>. */
    private String gallery(Request r) {
        Row p = r.has("postid") ? db.find("posts", r.p("postid")) : r.flag("edit") ? db.find("posts", r.p("id")) : null;
        String draft = r.p("draft");
        if (p == null) {
            if (db.user(r.p("myid")) == null) return "Please log in to post";
            p = db.insert("posts", new Row().with("userid", r.p("myid")).with("draft", draft.equals("true") ? "true" : "false"));
        } else if (draft.equals("save")) {
            p.with("draft", "false");
        }
        p.with("title", r.has("title") ? r.p("title") : r.p("name")).with("name", r.p("name")).with("data", r.p("data"))
                .with("groupid", r.p("groupid")).with("tab", r.p("tab")).with("type", r.p("type"))
                .with("is_anon", r.p("is_anon")).with("live", r.p("live")).with("paymenttype", r.p("paymenttype"));
        return "OK|" + p.s("id");
    }

    /** A file added to a post album (android-upload-service, multipart). */
    private String upload(Request r) {
        Row p = db.find("posts", r.p("albumid"));
        if (p == null) return "Post not found";
        if (r.files.isEmpty()) return "No file received";
        Upload f = r.files.get(0);
        String name = db.saveFile(f);
        String original = r.p("image").isEmpty() ? f.fileName : r.p("image");
        db.insert("attachments", new Row().with("postid", p.s("id")).with("image", name)
                .with("type", Store.fileType(original)).with("file_name", original)
                .with("file_size", String.valueOf(f.data.length)).with("snapshot", r.p("snapshot"))
                .with("video_length", r.p("videotime")));
        return "OK";
    }

    /** Shares a post (type SHARE) or posts plain text to the timeline or a group. */
    private String sharePost(Request r) {
        if (db.user(r.p("myid")) == null) return "Please log in to post";
        // A share sends the shared post's id as its content: the new post carries that post's title and text.
        Row shared = r.p("type").equals("SHARE") ? db.find("posts", r.p("content")) : null;
        Row p = db.insert("posts", new Row().with("userid", r.p("myid")).with("draft", "false")
                .with("title", shared == null ? r.p("title") : shared.s("title"))
                .with("data", shared == null ? r.p("content") : shared.s("data")).with("sharetext", r.p("sharetext"))
                .with("groupid", r.p("groupid")).with("type", r.p("type")).with("attachment", r.p("attachment")));
        return "OK|" + p.s("id");
    }

    // ---- comments ----

    private String readComments(Request r, boolean object) {
        String target = object ? r.p("postid") : r.p("postid");
        List<Row> all = object
                ? db.where("comments", c -> c.s("objectid").equals(target))
                : db.where("comments", c -> c.s("postid").equals(target) && c.s("objectid").isEmpty());
        if (!r.flag("reverse")) java.util.Collections.reverse(all);
        int min = r.i("minimum", -1);
        if (min >= 0) all.removeIf(c -> Integer.parseInt(c.s("id")) < min);
        List<Object> out = new ArrayList<>();
        for (Row c : Store.page(all, r.i("position", 0), r.i("maximum", 20))) out.add(db.commentJson(c, r.p("myid")));
        return Json.write(out);
    }

    private String getComment(Request r) {
        Row c = db.find("comments", r.p("id"));
        return Json.write(c == null ? List.of() : List.of(db.commentJson(c, r.p("myid"))));
    }

    private String addComment(Request r, boolean object) {
        if (db.user(r.p("myid")) == null) return "Please log in to comment";
        String content = r.p("content");
        if (!r.flag("base64")) content = Store.b64(content);
        Row c = new Row().with("postid", r.p("postid")).with("userid", r.p("myid")).with("content", content)
                .with("is_anon", r.p("is_anon")).with("ingroupname", r.p("ingroupname"))
                .with("objectid", object ? r.p("objectid") : "").with("type", "TEXT").with("path", "")
                .with("snapshot", r.p("snapshot"));
        if (!r.files.isEmpty()) {
            Upload f = r.files.get(0);
            String original = r.has("attachment") ? r.p("attachment") : f.fileName;
            c.with("path", db.saveFile(f))
                    .with("type", r.has("attachmenttype") ? r.p("attachmenttype") : Store.fileType(original));
        }
        db.insert("comments", c);
        Row post = db.find("posts", r.p("postid"));
        String who = db.fullName(db.user(r.p("myid")));
        if (object) {
            Row parent = db.find("comments", r.p("objectid"));
            String owner = r.has("ownerid") ? r.p("ownerid") : parent == null ? "" : parent.s("userid");
            db.notify(owner, r.p("myid"), "New reply", who + " replied to your comment", "comment", r.p("postid"), "");
        } else if (post != null) {
            db.notify(post.s("userid"), r.p("myid"), "New comment", who + " commented on your post", "comment",
                    post.s("id"), post.s("groupid"));
        }
        return Json.write(List.of(db.commentJson(c, r.p("myid"))));
    }

    private String editComment(Request r) {
        Row c = db.find("comments", r.p("commentid"));
        if (c == null) return "Comment not found";
        if (!c.s("userid").equals(r.p("myid"))) return "You can only edit your own comment";
        c.with("content", Store.b64(r.p("content")));
        return "OK";
    }

    private String deleteComment(Request r) {
        Row c = db.find("comments", r.p("commentid"));
        if (c == null) return "Comment not found";
        db.table("comments").removeIf(x -> x.s("objectid").equals(c.s("id")));
        db.delete("comments", c.s("id"));
        return "OK";
    }

    // ---- channels ----

    private String saveGroup(Request r) {
        boolean isNew = r.query.containsKey("newgroup");
        Row g;
        if (isNew) {
            String owner = r.has("myid") ? r.p("myid") : r.p("id");
            if (db.user(owner) == null) return "Please log in to create a channel";
            if (r.p("name").trim().isEmpty()) return "Enter a name for the channel";
            g = db.insert("groups", new Row().with("userid", owner).with("grouptype", "NORMAL").with("live", "false")
                    .with("approvalstatus", "pending"));
            db.set(db.members, g.s("id")).add(owner);
        } else {
            g = db.find("groups", r.p("groupid"));
            if (g == null) return "Channel not found";
        }
        String[][] columns = {{"name", "name"}, {"phone", "phone"},
                {"articlefee", "articlefee"}, {"lessonfee", "lessonfee"}, {"freeperiod", "freeperiod"},
                {"objective", "objective"}, {"address", "address"}, {"aboutadmin", "aboutadmin"},
                {"showtabs", "showtabs"}, {"public", "public"}, {"allow_anon", "allow_anon"},
                {"allowbonus", "allowbonus"}, {"monitor_progress", "monitor_progress"}, {"sequential", "sequential"},
                {"usetabs", "usetabs"}, {"preview", "preview"}, {"summaryview", "summaryview"},
                {"onlyadmincanpost", "onlyadmincanpost"}, {"subscribe_message", "subscribe_message"}};
        for (String[] c : columns) if (r.has(c[0])) g.with(c[1], r.p(c[0]));
        // The form sends the descriptions plain; the photo edit sends back the Base64 texts it was given.
        for (String desc : new String[]{"short_desc", "long_desc"})
            if (r.has(desc)) g.with(desc, r.files.isEmpty() ? Store.b64(r.p(desc)) : r.p(desc));
        if (!r.files.isEmpty()) g.with("image", db.saveFile(r.files.get(0)));
        return isNew ? g.s("name") + " was created|" + g.s("id") : "OK";
    }

    /** A member's certificate of the channel: a picture naming both, kept with the request and served. */
    private String certificate(Request r) throws IOException {
        Row g = db.find("groups", r.p("groupid")), u = db.user(r.p("myid"));
        if (g == null || u == null) return "Channel or member not found";
        if (!db.set(db.members, g.s("id")).contains(u.s("id"))) return "Join " + g.s("name") + " to get its certificate";
        BufferedImage picture = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = picture.createGraphics();
        pen.setColor(Color.WHITE);
        pen.fillRect(0, 0, 600, 300);
        pen.setColor(Color.BLACK);
        pen.drawString("Certificate: " + db.fullName(u) + " followed " + g.s("name") + " (" + Store.now() + ")", 30, 150);
        pen.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        String file = db.saveFile(new Upload("certificate", "certificate.png", png.toByteArray()));
        db.insert("certificates", new Row().with("userid", u.s("id")).with("groupid", g.s("id")).with("file", file));
        return "OK|" + r.base() + file;
    }

    private Map<String, Object> eventJson(Row e, Row g) {
        return new Row().with("id", e.s("id")).with("date", e.s("eventdate")).with("title", e.s("event"))
                .with("group_name", g == null ? "" : g.s("name")).with("groupid", e.s("groupid"))
                .with("description", e.s("description"));
    }

    private String saveEvent(Request r) {
        Row e = r.has("id") ? db.find("events", r.p("id")) : null;
        if (e == null) {
            if (db.find("groups", r.p("groupid")) == null) return "Channel not found";
            e = db.insert("events", new Row().with("groupid", r.p("groupid")));
        }
        e.with("event", r.p("event")).with("eventdate", normaliseDate(r.p("date"))).with("description", r.p("description"));
        for (String m : db.set(db.members, e.s("groupid")))
            db.notify(m, "", r.p("event"), "New event: " + r.p("event"), "event", "", e.s("groupid"));
        return "OK";
    }

    /** "2024-3-7 9:5:00" -> "2024-03-07 09:05:00". */
    static String normaliseDate(String d) {
        try {
            String[] dt = d.trim().split(" ");
            String[] ymd = dt[0].split("-");
            String[] hms = dt.length > 1 ? dt[1].split(":") : new String[]{"0", "0", "0"};
            return String.format("%04d-%02d-%02d %02d:%02d:%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
                    Integer.parseInt(ymd[2]), Integer.parseInt(hms[0]), Integer.parseInt(hms[1]),
                    hms.length > 2 ? Integer.parseInt(hms[2]) : 0);
        } catch (Exception ex) {
            return d;
        }
    }

    private String findChurch(Request r) {
        List<Object> out = new ArrayList<>();
        String q = r.p("query").toLowerCase();
        List<Row> found = new ArrayList<>(db.where("churches", c -> q.isEmpty() || c.s("name").toLowerCase().contains(q)
                || c.s("address").toLowerCase().contains(q)));
        if (q.isEmpty() && r.has("latitude")) {
            double lat = Double.parseDouble(r.p("latitude")), lon = Double.parseDouble(r.p("longitude"));
            found.sort((a, b) -> Double.compare(dist(a, lat, lon), dist(b, lat, lon)));
        }
        for (Row c : found)
            out.add(Store.Json0.map("id", c.s("id"), "name", c.s("name"), "address", c.s("address"),
                    "latitude", c.s("latitude"), "longitude", c.s("longitude")));
        return Json.write(out);
    }

    private static double dist(Row c, double lat, double lon) {
        try {
            double dl = Double.parseDouble(c.s("latitude")) - lat, dn = Double.parseDouble(c.s("longitude")) - lon;
            return dl * dl + dn * dn;
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    // ---- marketplace ----

    private String saveAd(Request r, Row ad) {
        if (db.user(r.p("userid")) == null) return "Please log in to post an ad";
        // An edit keeps the ad's channel: the edit screen sends an empty groupid.
        if (ad == null) ad = db.insert("ads", new Row().with("userid", r.p("userid")).with("views", "0")
                .with("groupid", r.p("groupid")));
        Row sub = db.find("subcategories", r.p("subcat_id"));
        ad.with("title", r.p("title")).with("desc", r.p("desc")).with("price", r.p("price"))
                .with("country", r.p("country")).with("region", r.p("region")).with("contact", r.p("contact"))
                .with("subcat_id", r.p("subcat_id"))
                .with("subcat_name", sub == null ? "" : sub.s("name"));
        return ad.s("id");
    }

    private String catOf(Row ad) {
        Row sub = db.find("subcategories", ad.s("subcat_id"));
        return sub == null ? "" : sub.s("catid");
    }

    private boolean inMarket(Row ad, Request r) {
        return (r.p("groupid").isEmpty() || ad.s("groupid").equals(r.p("groupid")))
                && (r.p("country").isEmpty() || ad.s("country").equals(r.p("country")));
    }

    private String ads(List<Row> list, String myid, boolean byViews) {
        List<Row> sorted = new ArrayList<>(list);
        if (byViews) sorted.sort((a, b) -> Store_int(b.s("views")) - Store_int(a.s("views")));
        List<Object> out = new ArrayList<>();
        for (Row a : sorted) {
            Row u = db.user(a.s("userid"));
            List<Object> images = new ArrayList<>();
            for (Row i : db.where("adimages", i -> i.s("adid").equals(a.s("id"))))
                images.add(Store.Json0.map("id", i.s("id"), "image", i.s("image"), "path", i.s("image")));
            out.add(new Row().with("id", a.s("id")).with("title", a.s("title")).with("desc", a.s("desc"))
                    .with("date", a.s("date")).with("price", a.s("price")).with("contact", a.s("contact"))
                    .with("country", a.s("country")).with("countryid", a.s("country")).with("region", a.s("region"))
                    .with("subcat_id", a.s("subcat_id")).with("subcat_name", a.s("subcat_name"))
                    .with("groupid", a.s("groupid")).with("views", a.s("views")).with("boosted", "false")
                    .with("images", images).with("name", db.fullName(u))
                    .with("username", u == null ? "" : u.s("username")).with("userid", a.s("userid"))
                    .with("phone", u == null ? "" : u.s("phone")));
        }
        return Json.write(out);
    }

    private List<Row> adNotifications(Request r) {
        return db.whereNewest("notifications", n -> n.s("userid").equals(r.p("myid")) && n.s("type").equals("ad")
                && (r.p("groupid").isEmpty() || n.s("groupid").equals(r.p("groupid"))));
    }
}
