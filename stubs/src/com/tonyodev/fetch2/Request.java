// Stand-in for Fetch2 (com.tonyodev.fetch2), which is not served.
// What to download (url) and where to keep it (file).
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}
