// Stand-in for Fetch2 (com.tonyodev.fetch2), which is not served.
// What to download (url).
package com.tonyodev.fetch2;

public class Request {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
