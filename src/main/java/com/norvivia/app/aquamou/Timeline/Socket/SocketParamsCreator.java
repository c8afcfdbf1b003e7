/*
 * Fluent builder that collects key/value SocketParams in order; getParams returns that same list,
 * which Message turns into JSON.
 */
package com.norvivia.app.aquamou.Timeline.Socket;

import java.util.ArrayList;

public class SocketParamsCreator {
    ArrayList<SocketParams> socketParams = new ArrayList<>();

    public SocketParamsCreator add(String key, String value) {
        socketParams.add(new SocketParams(key, value));
        return this;
    }

    public ArrayList<SocketParams> getParams() {
        return socketParams;
    }
}
