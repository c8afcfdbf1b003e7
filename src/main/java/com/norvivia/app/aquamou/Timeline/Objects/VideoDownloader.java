/*
 * Encrypts video files in place and decrypts them to a shared output file, each on an AsyncTask,
 * using ciphers from VideoStreamingServer. Both tasks stream the source through a
 * CipherOutputStream in 1 MB chunks and publish a percentage, which onProgressUpdate passes to the
 * progress listener. Encryption writes a ".fuf" sibling and then swaps it into the original's
 * name. Decryption writes to a fixed file in a public external-storage folder, named from fName,
 * which every decrypt task rewrites. Both drop a .NOMEDIA file into the output folder, which tells
 * Android's media scanner to skip that folder.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.os.AsyncTask;
import android.os.Environment;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.streamingplayer.VideoStreamingServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.CipherOutputStream;

public class VideoDownloader {

    static VideoDownloader videoDownloader;

    /**
     * Created on the first call and reused for every later call.
     */
    public static VideoDownloader getInstance() {
        if (videoDownloader == null) {
            videoDownloader = new VideoDownloader();
        }
        return videoDownloader;
    }


    /**
     * Decrypts with no progress reporting.
     */
    public void decryptFile(File file, OnActionCompleteListener onActionCompleteListener){
        decryptFile(file,onActionCompleteListener,new OnStreamProgressChangedListener() {
            @Override
            public void onProgressChanged(int i) {

            }

            @Override
            public void onProgressCompleted() {

            }
        });
    }

    public void decryptFile(File file, OnActionCompleteListener onActionCompleteListener , OnStreamProgressChangedListener onProgressListener){

        Thread thread =new Thread(()->{
            HttpDecryptAsyncTask vd = new HttpDecryptAsyncTask(file, onActionCompleteListener,onProgressListener);
            vd.execute(file.getAbsolutePath());
        });
       // run() executes the lambda on the calling thread, so the task is created and execute is
       // called from the caller's thread; the copying itself runs in the AsyncTask's
       // doInBackground.
       thread.run();

    }

    /**
     * Encrypts in place: when done, the file's own path holds the encrypted bytes, or after a
     * failure the file as it was.
     */
    public void encryptFile(File file, OnActionCompleteListener onEncrypted) {
        HttpEncryptAsyncTask vd = new HttpEncryptAsyncTask(file,onEncrypted);
        vd.execute(file.getAbsolutePath());
    }

    /**
     * Shared by all decrypt tasks. Each task's constructor resets it to ".inf" plus a dot and the
     * source's extension, so two tasks for files with the same extension write the same output
     * file.
     */
    public static String fName = ".inf";

    /**
     * createNewFile leaves an existing marker untouched, and a failure to create it is ignored;
     * nothing happens if the parent is not a directory.
     */
    private void createNoMedia(File encryptedFile) {
        File directory = encryptedFile.getParentFile();
        if (directory.isDirectory()) {
            File nomedia = new File(directory, ".NOMEDIA");
            try {
                nomedia.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    private class HttpDecryptAsyncTask extends AsyncTask<String, String, String> {
        String originalFile;
        String decryptPath;
        OnActionCompleteListener onActionCompleteListener;
        OnStreamProgressChangedListener onProgressListener;

        public HttpDecryptAsyncTask(File file, OnActionCompleteListener onEncrypted) {
            this(file, onEncrypted, new OnStreamProgressChangedListener() {
                @Override
                public void onProgressChanged(int i) {

                }

                @Override
                public void onProgressCompleted() {

                }
            });
        }

        public HttpDecryptAsyncTask(File file, OnActionCompleteListener onEncrypted, OnStreamProgressChangedListener onProgressListener) {
            fName = ".inf";
            // For a source whose extracted extension is mp4, the name becomes ".inf.mp4"; the
            // output path is fixed here, before the task runs.
            fName += "." + FileManager.extractRelevantExtension(file.getAbsolutePath());
            decryptPath = new File(Environment.getExternalStoragePublicDirectory("E-LEARNING.NG"), fName).getAbsolutePath();
            this.onActionCompleteListener = onEncrypted;
            this.onProgressListener = onProgressListener;
        }

        @Override
        protected String doInBackground(String... strings) {
            originalFile = strings[0];
            writeCipher(strings[0]);
            // Returns the source path; onPostExecute ignores this value and reports decryptPath.
            return strings[0];
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The percentage travels as a String because the task's progress type is String.
            onProgressListener.onProgressChanged(Global.getIntegerValue(values[0]));
        }

        /**
         * Always returns ""; success or failure shows only in whether a file remains at
         * decryptPath.
         */
        public String writeCipher(String originalPath)  {
            File decryptFile = new File(decryptPath);

            if (!decryptFile.exists()) {
                try {
                    decryptFile.createNewFile();
                } catch (Exception e) {
                }
            }

            try {
                InputStream is = new FileInputStream(originalPath);
                long totalLength = new File(originalPath).length();
                byte[] buffer = new byte[1024 * 1024];
                OutputStream os = new CipherOutputStream(new FileOutputStream(decryptPath), VideoStreamingServer.getCipher());
                int count = 0;
                int n = 0;
                while (-1 != (n = is.read(buffer))) {
                    os.write(buffer, 0, n);
                    count += n;
                    // Gives the percent done so far: a 3 MB source read in 1 MB chunks publishes
                    // 33, 66 and 100. For an empty source, the first read returns -1, so the
                    // division by its zero length never runs.
                    publishProgress(String.valueOf((int) ((count * 100L) / totalLength)));
                }
                // Closing the CipherOutputStream writes the cipher's final block, so the output is
                // complete only after this call.
                os.close();
                is.close();

            }catch (Exception e){
                // Nothing is left at the decrypt path, so no earlier or partial output is played.
                decryptFile.delete();
            }


            return "";
        }

        /**
         * Runs even when writing failed; the decrypt path then holds no file.
         */
        @Override
        protected void onPostExecute(String s) {
            createNoMedia(new File(decryptPath));
            onActionCompleteListener.onComplete(decryptPath);
        }
    }

    private class HttpEncryptAsyncTask extends AsyncTask<String, String, String> {
        String originalFile;
        String encryptPath;
        OnStreamProgressChangedListener onProgressListener;
        OnActionCompleteListener onEncrypted;

        public HttpEncryptAsyncTask(File file, OnActionCompleteListener onEncrypted) {
            this(file, onEncrypted, new OnStreamProgressChangedListener() {
                @Override
                public void onProgressChanged(int i) {

                }

                @Override
                public void onProgressCompleted() {

                }
            });
        }

        public HttpEncryptAsyncTask(File file, OnActionCompleteListener onEncrypted, OnStreamProgressChangedListener onProgressListener) {
            // The encrypted copy is written next to the original, under its name plus ".fuf",
            // until onPostExecute swaps it in.
            encryptPath = file.getAbsolutePath() + ".fuf";
            this.onEncrypted = onEncrypted;
            this.onProgressListener = onProgressListener;
        }

        @Override
        protected String doInBackground(String... strings) {
            originalFile = strings[0];
            return writeCipher(strings[0]);
        }

        /**
         * "" when the whole file was encrypted, null when it failed.
         */
        public String writeCipher(String originalPath) {

            File encryptFile = new File(encryptPath);

            if (!encryptFile.exists()) {
                try {
                    encryptFile.createNewFile();
                } catch (Exception e) {
                }
            }
            try {
                InputStream is = new FileInputStream(originalPath);
                long totalLength = new File(originalPath).length();
                byte[] buffer = new byte[1024 * 1024];
                // Same chunked copy as decryption, but with the encrypting cipher.
                OutputStream os = new CipherOutputStream(new FileOutputStream(encryptPath), VideoStreamingServer.getEncCipher());
                int count = 0;
                int n = 0;
                while (-1 != (n = is.read(buffer))) {
                    os.write(buffer, 0, n);
                    count += n;
                    publishProgress(String.valueOf((int) ((count * 100L) / totalLength)));
                }
                os.close();
                is.close();
            } catch (Exception e) {
                return null;
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // The original is deleted first so that the encrypted copy can take its name. After a
            // failed encryption the original stays and the partial copy goes.
            if (s != null) {
                new File(originalFile).delete();
                new File(encryptPath).renameTo(new File(originalFile));
            } else {
                new File(encryptPath).delete();
            }
            // encryptPath is in the same folder as the original, so the marker lands beside the
            // encrypted file.
            createNoMedia(new File(encryptPath));
            onEncrypted.onComplete(encryptPath);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // encryptFile uses the two-argument constructor, so here the listener is the no-op one
            // it supplies.
            onProgressListener.onProgressChanged(Global.getIntegerValue(values[0]));
        }
    }


}
