// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which is not served.
// Connect and read timeouts for the downloads.
package com.downloader;

public class PRDownloaderConfig {
    int readTimeout = 20000;
    int connectTimeout = 20000;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setReadTimeout(int readTimeout) {
            config.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Returns the builder's own config, so later setters still change it; PRDownloader builds
         * a new one.
         */
        public PRDownloaderConfig build() {
            return config;
        }
    }
}
