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
 * incometracker.php of the stand-in for the app's PHP server (see AppServer): the referral dashboard,
 * referred members, help topics and transaction approval. No payment is ever verified here, so a
 * transaction is never approved.
 */
class IncomeTracker {
    private final Store db;

    IncomeTracker(Store db) {
        this.db = db;
    }

    Map<String, Endpoint> endpoints() {
        Map<String, Endpoint> m = new HashMap<>();
        m.put("approvetransaction", r -> {
            db.insert("transactions", new Row().with("userid", r.p("userid")).with("description", r.p("description"))
                    .with("productid", r.p("productid")).with("units", r.p("units")).with("reference", r.p("reference"))
                    .with("amount", r.p("amount")).with("status", "unpaid"));
            return "Payment " + r.p("reference") + " could not be verified";
        });
        m.put("getdashboard", r -> {
            Row u = db.user(r.p("myid"));
            Map<String, Object> out = new HashMap<>();
            out.put("balance", u == null || u.s("balance").isEmpty() ? "0" : u.s("balance"));
            out.put("students", String.valueOf(referred(r.p("myid"), "").size()));
            return Json.write(out);
        });
        m.put("getmystudents", r -> Json.write(db.usersJson(Store.page(referred(r.p("myid"), ""),
                r.i("position", 0), r.i("maximum", 20)))));
        m.put("findstudents", r -> Json.write(db.usersJson(Store.page(referred(r.p("myid"), r.p("query").toLowerCase()),
                r.i("position", 0), r.i("maximum", 20)))));
        m.put("updateref", r -> {
            Row u = db.user(r.p("myid"));
            if (u == null) return "Member not found";
            if (db.user(r.p("refid")) == null) return "No member has the id " + r.p("refid");
            u.with("referral", r.p("refid"));
            return "OK";
        });
        m.put("changeownerpassword", r -> {
            Row u = db.user(r.p("userid"));
            if (u == null) return "Member not found";
            u.with("password", r.p("password"));
            return "OK";
        });
        m.put("gethelp", r -> {
            List<Object> out = new ArrayList<>();
            for (Row h : db.table("help"))
                out.add(Store.Json0.map("id", h.s("id"), "title", h.s("title"), "body", h.s("body")));
            return Json.write(out);
        });
        // The server's operator adds help topics (nothing in the app does); answers the topic's id.
        m.put("addhelp", r -> db.insert("help", new Row().with("title", r.p("title")).with("body", r.p("body"))).s("id"));
        return m;
    }

    private List<Row> referred(String myid, String query) {
        return db.where("users", u -> u.s("referral").equals(myid) && (query.isEmpty()
                || db.fullName(u).toLowerCase().contains(query) || u.s("email").toLowerCase().contains(query)
                || u.s("phone").contains(query)));
    }
}
