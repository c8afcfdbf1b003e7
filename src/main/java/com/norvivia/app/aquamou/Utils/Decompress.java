/*
 * Reads entries from a zip file at a fixed path. It can count entries, read one entry by name as
 * text or bytes, or check that an entry exists. It can also walk all file entries, passing each
 * one's text and a running percentage to a listener. The constructor only creates the _location
 * directory if it is missing. The counting and walking methods each open their own stream, log any
 * error and never rethrow it.
 */
package com.norvivia.app.aquamou.Utils;

import android.util.Log;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {


    /**
     * Holds the text of the last entry iterate read and keeps it after the walk ends.
     */
    String data = "[]";
    /**
     * Counts the file entries handed to the listener during the current iterate call and is reset
     * at its start.
     */
    int counter = 0;
    private String _zipFile;
    private String _location;

    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // The empty suffix makes _location itself the directory that is created.
        _dirChecker("");

    }

    /**
     * Counts every entry, directories included, unlike _fileCount, and returns 0 on any error such
     * as a missing file.
     */
    public int getDataCount() {
        Log.d("xxxxxx", "zip exisits " + new File(_zipFile).exists());


        ZipInputStream zin = null;
        try {

            FileInputStream fin = new FileInputStream(_zipFile);
            zin = new ZipInputStream(fin);
            int count = 0;


            while (zin.getNextEntry() != null) {


                count++;

                zin.closeEntry();
            }

            zin.close();

            return count;

        } catch (Exception e) {

            Log.d("xxxxxx", "error zip " + e.toString());
            return 0;
        } finally {
            _closeQuietly(zin);
        }
    }


    /*
     * used when reading single file
     * */
    public String readFile(String filename) {

        // The bytes are decoded with the platform default charset.
        return new String(ZipUtil.unpackEntry(new File(_zipFile), filename));
    }

    public void iterate(FileReadListener listener) {

        counter = 0;

        // A separate first pass gets the file count so each step can report a percentage.
        int count = _fileCount();

        File file = new File(_zipFile);

        Log.d("xxxxxx", "zip exisits " + file.exists()+">data count>>"+count);

        ZipInputStream zin = null;
        try {

            FileInputStream fin = new FileInputStream(_zipFile);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;


            // skips directory entries and stops at the end of the archive
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    zin.closeEntry();
                    continue;
                }


                // Each entry's content is unpacked again by name from the archive file; zin only
                // supplies the entry names.
                data = new String(ZipUtil.unpackEntry(file, ze.getName()));



                counter++;

                // With 4 file entries the listener sees 25, 50, 75 and 100; with 3 it sees 33, 66
                // and 100.
                int progress=(counter *100) / count;

                Log.d("xxxxxx", "zip reads " +ze.getName()+counter);

                // The listener runs on the calling thread; anything it throws ends the walk and is
                // only logged.
                listener.isFileRead(ze.getName(), data, progress);



                zin.closeEntry();

            }



            Log.d("xxxxxx", "about to close zip "+counter);



            zin.close();

        } catch (Exception e) {

            Log.d("xxxxxx", "error zip " + e.toString());
        } finally {
            _closeQuietly(zin);
        }


    }

    /*
     * This will accept zip entry
     * string and return it as byte
     * array. This array can now be
     * converted to a stream or image
     * so you can access the items
     * within the zip archive.
     * */
    public byte[] readFileAsByteArray(String path) {

        File file = new File(_zipFile);

        return ZipUtil.unpackEntry(file, path);
    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Counts only non-directory entries, the same set iterate reports, so the last progress value
     * is 100.
     */
    private int _fileCount() {
        int count = 0;
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(_zipFile));
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (!ze.isDirectory()) {
                    count++;
                }
                zin.closeEntry();
            }
        } catch (Exception e) {
            Log.d("xxxxxx", "error zip " + e.toString());
            return 0;
        } finally {
            _closeQuietly(zin);
        }
        return count;
    }

    /**
     * Any exception from close is ignored.
     */
    private void _closeQuietly(ZipInputStream zin) {
        if (zin != null) {
            try {
                zin.close();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean containsFile(String entry) {
        File file = new File(_zipFile);
        return ZipUtil.containsEntry(file, entry);
    }

    /**
     * Receives the entry name, its decoded text and the percentage of file entries read so far.
     */
    public interface FileReadListener {

        void isFileRead(String file, String result, int progress);
    }

}
