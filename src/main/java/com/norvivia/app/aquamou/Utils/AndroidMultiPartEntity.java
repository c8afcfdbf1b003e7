package com.norvivia.app.aquamou.Utils;

/**
 * Holds the progress callback of a transfer; FileDownloader reports the bytes moved through it.
 */
public class AndroidMultiPartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }
}
