/*
 * Parses the JSON in the data parameter, builds one reply row carrying the type, post, group and
 * sender ids and the sender's name and image, then fills its message by type. Depending on the
 * type, it stores a comment, tracks the per-post follower sets in Store.live, moves or reads a
 * post's slide, or lists the live channels; the reply row is written back as JSON.
 */
package com.norvivia.app.aquamou.server;

import com.norvivia.app.aquamou.server.AppServer.Json;
import com.norvivia.app.aquamou.server.AppServer.Request;
import com.norvivia.app.aquamou.server.Store.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * livefunctions.php of the stand-in for the app's PHP server (see AppServer): the live-session messages
 * the app POSTs as data=<json> (comments, viewer count, slide position, live channels, subscriptions),
 * each answered with one LiveMessage JSON object.
 */
class LiveFunctions {
    private final Store db;

    LiveFunctions(Store db) {
        this.db = db;
    }

    @SuppressWarnings("unchecked")
    String handle(Request r) {
        Map<String, Object> in = (Map<String, Object>) Json.parse(r.p("data"));
        String type = str(in, "type"), postid = str(in, "postid"), groupid = str(in, "groupid"), me = str(in, "myid");
        Row u = db.user(me);
        Row out = new Row().with("type", type).with("postid", postid).with("groupid", groupid).with("uid", str(in, "uid"))
                .with("senderid", me).with("username", db.fullName(u)).with("image", u == null ? "" : u.s("image"))
                .with("color", "");
        switch (type) {
            case "comment": {
                String message;
                if (str(in, "saved").equals("true")) {
                    message = str(in, "content");
                } else {
                    Row c = db.insert("comments", new Row().with("postid", postid).with("userid", me)
                            .with("content", Store.b64(str(in, "content"))).with("objectid", "").with("type", "TEXT"));
                    message = Json.write(List.of(db.commentJson(c, me)));
                }
                out.with("message", message.replace("\"", "&quot;"));
                break;
            }
            case "subscribe":
                db.set(db.live, postid).add(me);
                out.with("message", String.valueOf(db.set(db.live, postid).size()));
                break;
            case "unsubscribe":
                db.set(db.live, postid).remove(me);
                out.with("message", String.valueOf(db.set(db.live, postid).size()));
                break;
            case "unregister":
                for (String k : db.live.keySet()) db.set(db.live, k).remove(me);
                out.with("message", "OK");
                break;
            case "count":
                out.with("message", String.valueOf(db.set(db.live, postid).size()));
                break;
            case "moveslide": {
                Row p = db.find("posts", postid);
                if (p != null) p.with("slide", str(in, "position"));
                out.with("message", str(in, "position"));
                break;
            }
            case "refreshslide": {
                Row p = db.find("posts", postid);
                out.with("message", p == null || p.s("slide").isEmpty() ? "0" : p.s("slide"));
                break;
            }
            case "all_live": {
                List<Object> live = new ArrayList<>();
                for (Row g : db.where("groups", g -> g.s("live").equals("true"))) {
                    List<Row> posts = db.whereNewest("posts", p -> p.s("groupid").equals(g.s("id")) && p.s("live").equals("true"));
                    live.add(Store.Json0.map("gid", g.s("id"), "name", g.s("name"), "image", g.s("image"),
                            "live_title", posts.isEmpty() ? "" : posts.get(0).s("title")));
                }
                out.with("data", live).with("message", String.valueOf(live.size()));
                break;
            }
            default:
                out.with("message", "Unknown message type");
        }
        return Json.write(out);
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v.toString();
    }
}
