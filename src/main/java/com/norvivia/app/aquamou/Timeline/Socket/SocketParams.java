package com.norvivia.app.aquamou.Timeline.Socket;

/**
 * One key/value pair of a socket message. Message and LiveMessage turn a list of these into the
 * message's JSON.
 */
public class SocketParams {
    private final String key;
    private final String value;

    public SocketParams(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
