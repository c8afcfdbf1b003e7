package zip;

import java.io.File;

/**
 * Reads single entries of a zip file; hands on to zt-zip's ZipUtil.
 */
public class ZipUtil {

    /** The bytes of the named entry, or null when the zip has no such entry. */
    public static byte[] unpackEntry(File zip, String name) {
        return org.zeroturnaround.zip.ZipUtil.unpackEntry(zip, name);
    }

    public static boolean containsEntry(File zip, String name) {
        return org.zeroturnaround.zip.ZipUtil.containsEntry(zip, name);
    }
}
