/*
 * Maps each endpoint name to a handler that reads the request's parameters, reads or changes rows
 * in the shared Store, and returns plain text or JSON. byLogin finds an account by phone or
 * case-insensitive e-mail, and sign-up, edit, login, phone update and both reset calls use it to
 * look up accounts or reject duplicates. A password reset keeps a six-digit code per user in
 * Store.resetCodes between its two calls. readMessages returns either one thread or one newest row
 * per conversation, paged by position and maximum.
 */
package com.norvivia.app.aquamou.server;

import com.norvivia.app.aquamou.server.AppServer.Endpoint;
import com.norvivia.app.aquamou.server.AppServer.Json;
import com.norvivia.app.aquamou.server.AppServer.Request;
import com.norvivia.app.aquamou.server.Store.Row;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * schoolfunctions.php of the stand-in for the app's PHP server (see AppServer): accounts (sign-up, login,
 * profile, password reset), notifications, messages, member search, referrals and coin transfers.
 */
class SchoolFunctions {
    private final Store db;
    private final SecureRandom random = new SecureRandom();

    SchoolFunctions(Store db) {
        this.db = db;
    }

    Map<String, Endpoint> endpoints() {
        Map<String, Endpoint> m = new HashMap<>();
        m.put("newstudent", this::newStudent);
        m.put("editstudent", this::editStudent);
        m.put("login", this::login);
        m.put("getuser", r -> {
            Row u = db.user(r.p("id"));
            return Json.write(u == null ? List.of() : List.of(db.userJson(u)));
        });
        m.put("resetpassword", r -> {
            Row u = byLogin(r.p("id"));
            if (u == null) return "No account uses " + r.p("id");
            String code = String.format("%06d", random.nextInt(1_000_000));
            db.resetCodes.put(u.s("id"), code);
            // Stands in for the e-mail the real server sends.
            System.out.println("Password reset code for " + r.p("id") + ": " + code);
            return "OK|" + (u.s("email").isEmpty() ? u.s("phone") : u.s("email"));
        });
        m.put("effectresetpassword", r -> {
            Row u = byLogin(r.p("email"));
            if (u == null || !r.p("code").equals(db.resetCodes.get(u.s("id")))) return "The code is not correct";
            if (r.p("password").isEmpty()) return "Enter a new password";
            db.resetCodes.remove(u.s("id"));
            u.with("password", r.p("password"));
            return "OK";
        });
        m.put("changestudentpassword", r -> {
            Row u = db.user(r.p("student_id"));
            if (u == null) return "Member not found";
            u.with("password", r.p("password"));
            return "Password changed";
        });
        m.put("updatephone", r -> {
            Row u = db.user(r.p("user_id"));
            if (u == null) return "Member not found";
            if (byLogin(r.p("phone")) != null && byLogin(r.p("phone")) != u) return "That phone number is already in use";
            u.with("phone", r.p("phone"));
            return "OK";
        });
        m.put("updatejid", r -> setColumn(r.p("id"), "jid", r.p("jid")));
        m.put("setlastseen", r -> setColumn(r.p("id"), "lastseen", Store.now()));
        m.put("sendemail", r -> {
            db.insert("emails", new Row().with("to", r.p("email")).with("subject", r.p("subject"))
                    .with("message", r.p("message")).with("name", r.p("name")));
            return "OK";
        });

        // ---- notifications ----
        m.put("getAllNotifications", r -> {
            List<Object> out = new ArrayList<>();
            for (Row n : db.whereNewest("notifications", n -> n.s("userid").equals(r.p("myid")) && !n.s("type").equals("ad")))
                out.add(db.notificationJson(n));
            return Json.write(out);
        });
        m.put("getNotificationCount", r -> String.valueOf(db.where("notifications", n -> n.s("userid").equals(r.p("myid"))
                && n.s("status").equals("0")).size()));
        m.put("attendtonotification", r -> {
            Row n = db.find("notifications", r.p("notificationid"));
            if (n == null || !n.s("userid").equals(r.p("userid"))) return "Notification not found";
            n.with("status", "1");
            return "OK";
        });
        m.put("attendtoallnotification", r -> {
            for (Row n : db.where("notifications", n -> n.s("userid").equals(r.p("userid")))) n.with("status", "1");
            return "OK";
        });

        // ---- messages ----
        m.put("readmsgnew", this::readMessages);
        m.put("delmsg", r -> db.delete("messages", r.p("id")) ? "Message deleted" : "Message not found");
        m.put("unreadmsgcount", r -> String.valueOf(db.where("messages", x -> x.s("userid").equals(r.p("myid"))
                && x.s("status").equals("0")).size()));
        m.put("countvideoviews", r -> {
            db.set(db.views, r.p("videoid")).add(r.p("myid"));
            return "OK";
        });

        // ---- members ----
        m.put("getschool", r -> "[]");
        m.put("findstudent", r -> {
            String q = r.p("query").toLowerCase();
            String group = r.p("group");
            List<Row> found = db.where("users", u -> (db.fullName(u).toLowerCase().contains(q)
                    || u.s("email").toLowerCase().contains(q) || u.s("phone").contains(q))
                    && (group.isEmpty() || db.set(db.members, group).contains(u.s("id"))));
            return Json.write(db.usersJson(found));
        });
        m.put("getrefs", r -> Json.write(db.usersJson(db.where("users", u -> u.s("referral").equals(r.p("myid"))))));
        m.put("getwithdrawaldetails", r -> {
            Row u = db.user(r.p("myid"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("balance", u == null || u.s("balance").isEmpty() ? "0" : u.s("balance"));
            out.put("referrals", String.valueOf(db.where("users", x -> x.s("referral").equals(r.p("myid"))).size()));
            return Json.write(out);
        });
        // Payment paths: nothing here is ever paid, so a PIN, a transfer or a subscription never goes through.
        m.put("subscribeviapin", r -> "The PIN " + r.p("code") + " is not valid");
        m.put("transfercoins", r -> {
            Row u = db.user(r.p("userid"));
            int balance = u == null ? 0 : Functions.Store_int(u.s("balance"));
            int amount = Functions.Store_int(r.p("amount"));
            if (db.user(r.p("beneficiary")) == null) return "Beneficiary not found";
            if (amount <= 0 || amount > balance) return "Insufficient balance";
            u.with("balance", String.valueOf(balance - amount));
            Row b = db.user(r.p("beneficiary"));
            b.with("balance", String.valueOf(Functions.Store_int(b.s("balance")) + amount));
            return "OK";
        });
        m.put("subscribetogroup", r -> "Insufficient balance");
        m.put("setgroupoffline", r -> groupState(r, "false"));
        m.put("setgrouponline", r -> groupState(r, "true"));
        return m;
    }

    private String groupState(Request r, String live) {
        Row g = db.find("groups", r.p("id"));
        if (g == null) return "Channel not found";
        g.with("live", live).with("offline_message", r.p("msg"));
        return "OK";
    }

    private Row byLogin(String phoneOrEmail) {
        String k = phoneOrEmail.trim();
        if (k.isEmpty()) return null;
        for (Row u : db.table("users"))
            if (u.s("phone").equals(k) || u.s("email").equalsIgnoreCase(k)) return u;
        return null;
    }

    private String setColumn(String userId, String key, String value) {
        Row u = db.user(userId);
        if (u == null) return "Member not found";
        u.with(key, value);
        return "OK";
    }

    private String newStudent(Request r) {
        String email = r.p("email").trim(), phone = r.p("phone").trim();
        if (r.p("firstname").trim().isEmpty()) return "Enter your first name";
        if (email.isEmpty() && phone.isEmpty()) return "Enter your e-mail or phone number";
        if (r.p("password").isEmpty()) return "Enter a password";
        if (byLogin(email) != null) return "An account already uses " + email;
        if (byLogin(phone) != null) return "An account already uses " + phone;
        db.insert("users", new Row().with("firstname", r.p("firstname").trim()).with("lastname", r.p("lastname").trim())
                .with("email", email).with("phone", phone).with("password", r.p("password"))
                .with("accounttype", r.p("role")).with("referral", r.p("referral")).with("image", "").with("balance", "0")
                .with("username", r.p("firstname").trim()));
        return "OK";
    }

    private String editStudent(Request r) {
        Row u = db.user(r.p("id"));
        if (u == null) return "Member not found";
        String email = r.p("email").trim(), phone = r.p("phone").trim();
        Row other = byLogin(email);
        if (other != null && other != u) return "An account already uses " + email;
        other = byLogin(phone);
        if (other != null && other != u) return "An account already uses " + phone;
        for (String k : new String[]{"firstname", "lastname", "referral"})
            if (r.has(k)) u.with(k, r.p(k).trim());
        if (r.has("role")) u.with("accounttype", r.p("role"));
        if (!email.isEmpty()) u.with("email", email);
        if (!phone.isEmpty()) u.with("phone", phone);
        if (!r.p("password").isEmpty()) u.with("password", r.p("password"));
        return "OK";
    }

    private String login(Request r) {
        Row u = byLogin(r.p("phone"));
        if (u == null) u = byLogin(r.p("email"));
        if (u == null || !u.s("password").equals(r.p("password"))) return "Incorrect login details";
        u.with("lastseen", Store.now());
        Map<String, Object> j = db.userJson(u);
        if (r.flag("loadgroups")) {
            String id = u.s("id");
            j.put("groups", db.groupsJson(db.where("groups", g -> db.set(db.members, g.s("id")).contains(id)
                    || db.isAdmin(g.s("id"), id)), id));
        }
        return Json.write(j);
    }

    /**
     * One row per conversation: the latest message between myid and each counterpart, or in each of myid's
     * channels (the channel in place of the counterpart). With a "userid" (the chat screen), every message
     * between the two, oldest first, also in the fields Message reads; with "isgroup", every message of the
     * channel "groupid".
     */
    private String readMessages(Request r) {
        String me = r.p("myid");
        if (!r.p("userid").isEmpty() || r.flag("isgroup")) {
            String other = r.p("userid"), channel = r.flag("isgroup") ? r.p("groupid") : "";
            List<Row> chat = new ArrayList<>(db.where("messages", x -> channel.isEmpty()
                    ? x.s("userid").equals(me) && x.s("senderid").equals(other) || x.s("userid").equals(other) && x.s("senderid").equals(me)
                    : x.s("groupid").equals(channel)));
            List<Object> out = new ArrayList<>();
            for (Row x : chat) {
                Row sender = db.user(x.s("senderid"));
                if (x.s("userid").equals(me)) x.with("status", "1");
                out.add(new Row().with("id", x.s("id")).with("message", Store.b64(x.s("message"))).with("date", x.s("date"))
                        .with("group_id", channel).with("isgroup", String.valueOf(!channel.isEmpty())).with("sender_id", x.s("senderid"))
                        .with("attachmenttype", "").with("attachmentname", "")
                        .with("firstname", sender == null ? "" : sender.s("firstname"))
                        .with("lastname", sender == null ? "" : sender.s("lastname"))
                        .with("photo", sender == null ? "" : sender.s("image")).with("userid", x.s("userid")));
            }
            return Json.write(out);
        }
        Map<String, Row> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (Row x : db.whereNewest("messages", x -> x.s("groupid").isEmpty() ? x.s("userid").equals(me) || x.s("senderid").equals(me)
                : db.set(db.members, x.s("groupid")).contains(me) || db.isAdmin(x.s("groupid"), me))) {
            String other = !x.s("groupid").isEmpty() ? x.s("groupid") : x.s("userid").equals(me) ? x.s("senderid") : x.s("userid");
            latest.putIfAbsent(other, x);
            if (x.s("userid").equals(me) && x.s("status").equals("0")) unread.merge(other, 1, Integer::sum);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Row> e : Store.page(new ArrayList<>(latest.entrySet()), r.i("position", 0), r.i("maximum", 20))) {
            Row x = e.getValue();
            Row sender = db.user(x.s("senderid")), to = db.user(x.s("userid")), channel = db.find("groups", x.s("groupid"));
            if (channel != null) to = new Row().with("id", channel.s("id")).with("firstname", channel.s("name")).with("image", channel.s("image"));
            out.add(new Row().with("id", x.s("id")).with("message", Store.b64(x.s("message"))).with("status", x.s("status"))
                    .with("isgroup", String.valueOf(channel != null)).with("group_id", x.s("groupid"))
                    .with("unread", String.valueOf(unread.getOrDefault(e.getKey(), 0)))
                    .with("isserver", "false").with("islive", "false").with("date", x.s("date"))
                    .with("senderid", x.s("senderid")).with("sendername", db.fullName(sender))
                    .with("senderimage", sender == null ? "" : sender.s("image"))
                    .with("userid", channel != null ? channel.s("id") : x.s("userid")).with("username", db.fullName(to))
                    .with("userimage", to == null ? "" : to.s("image")));
        }
        return Json.write(out);
    }
}
