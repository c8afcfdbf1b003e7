/*
 * fastStart makes one pass over the top-level atoms and records each atom's type, start and size.
 * It then either copies the file unchanged, or reads moov into memory, rewrites its chunk offsets
 * with shiftChunkOffsets and streams every atom out with copyRange, writing moov just before the
 * first mdat. The shift is moov's size, because media bytes between the first mdat and moov's old
 * place now start that much later. Malformed structure raises QtFastStartException, and read or
 * write failures raise IOException. The input is opened read-only and closed by
 * try-with-resources.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Writes a "fast start" copy of an MP4/QuickTime file: the moov atom (the index) is moved in front
 * of the media data, so a player can start before the whole file has arrived. The chunk offsets in
 * the index (stco/co64) are moved by the size of the index.
 */
public class QtFastStart {

    /**
     * Raised for a structure that cannot be rewritten: a bad atom size, no moov, a moov over
     * Integer.MAX_VALUE bytes, a compressed moov, or a stco offset overflow.
     */
    public static class QtFastStartException extends Exception {
        public QtFastStartException(String message) {
            super(message);
        }
    }

    /**
     * The position and full size of one top-level atom in the input, header included.
     */
    private static final class Atom {
        final String type;
        final long start;
        final long size;

        Atom(String type, long start, long size) {
            this.type = type;
            this.start = start;
            this.size = size;
        }
    }

    /**
     * A file whose moov already comes before its mdat is copied unchanged.
     */
    public static void fastStart(File in, File out) throws QtFastStartException, IOException {
        ArrayList<Atom> atoms = new ArrayList<>();
        Atom moov = null;
        // An index into atoms, not a byte offset. It stays -1 until the first mdat is seen.
        int firstMdat = -1;
        try (RandomAccessFile file = new RandomAccessFile(in, "r")) {
            long length = file.length();
            long position = 0;
            // Each header is a 4-byte big-endian size followed by a 4-byte type. When fewer than 8
            // bytes remain, the scan ends, and those bytes are not recorded as an atom.
            while (position + 8 <= length) {
                file.seek(position);
                // The mask reads the size as unsigned, so 0x80000000 gives 2147483648 rather than
                // a negative number.
                long size = file.readInt() & 0xFFFFFFFFL;
                byte[] name = new byte[4];
                file.readFully(name);
                String type = new String(name, StandardCharsets.ISO_8859_1);
                // Size 1 means a 64-bit size follows the type, and size 0 means the atom runs to
                // the end of the file.
                if (size == 1)
                    size = file.readLong();
                else if (size == 0)
                    size = length - position;
                // A size below 8 is rejected so that position always advances and the loop cannot
                // stall.
                if (size < 8 || position + size > length)
                    throw new QtFastStartException("Bad atom size of " + type + " at " + position);
                Atom atom = new Atom(type, position, size);
                if (type.equals("moov"))
                    moov = atom;
                else if (type.equals("mdat") && firstMdat < 0)
                    firstMdat = atoms.size();
                atoms.add(atom);
                position += size;
            }
            if (moov == null)
                throw new QtFastStartException("No moov atom");
            // If moov is already ahead of the first mdat, or there is no mdat at all, nothing is
            // moved and the input is copied byte for byte.
            if (firstMdat < 0 || atoms.indexOf(moov) < firstMdat) {
                copy(in, out);
                return;
            }
            if (moov.size > Integer.MAX_VALUE)
                throw new QtFastStartException("moov atom too large");
            byte[] moovData = new byte[(int) moov.size];
            file.seek(moov.start);
            file.readFully(moovData);
            ByteBuffer buffer = ByteBuffer.wrap(moovData);
            // The scan starts at moov's own header, so the moov case below descends into it. For
            // example, with a 4000-byte moov, chunk offset 48 becomes 4048.
            shiftChunkOffsets(buffer, 0, moovData.length, moov.size);

            try (OutputStream output = new FileOutputStream(out)) {
                for (int i = 0; i < atoms.size(); i++) {
                    Atom atom = atoms.get(i);
                    // moov is written right before the first mdat and skipped at its old place, so
                    // the output is the same length as the input.
                    if (i == firstMdat)
                        output.write(moovData);
                    if (atom != moov)
                        copyRange(file, atom.start, atom.size, output);
                }
            }
        }
    }

    /**
     * Walks the atoms between start and end; descends into the containers that lead to the sample
     * tables.
     */
    private static void shiftChunkOffsets(ByteBuffer buffer, int start, int end, long shift) throws QtFastStartException {
        // Uses the same header layout as fastStart, but reads from the buffer. start and end are
        // byte indexes in the moov copy, and a size-0 atom extends to the end of the enclosing
        // range.
        int position = start;
        while (position + 8 <= end) {
            long size = buffer.getInt(position) & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            for (int i = 0; i < 4; i++)
                name[i] = buffer.get(position + 4 + i);
            String type = new String(name, StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1) {
                size = buffer.getLong(position + 8);
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            // header counts the extended size field, so an atom with a 64-bit size that is smaller
            // than 16 bytes is rejected.
            if (size < header || position + size > end)
                throw new QtFastStartException("Bad atom size of " + type + " inside moov");
            int atomEnd = (int) (position + size);
            // Atom types not listed here are stepped over unchanged.
            switch (type) {
                case "cmov":
                    throw new QtFastStartException("Compressed moov atoms are not supported");
                case "moov":
                case "trak":
                case "mdia":
                case "minf":
                case "stbl":
                    // Children begin after this atom's header and end at its end, which bounds the
                    // recursion.
                    shiftChunkOffsets(buffer, position + header, atomEnd, shift);
                    break;
                case "stco": {
                    // Skips the 4-byte version and flags field to reach the entry count, which is
                    // followed by 4-byte entries.
                    int count = buffer.getInt(position + header + 4);
                    int entry = position + header + 8;
                    for (int i = 0; i < count; i++, entry += 4) {
                        long offset = (buffer.getInt(entry) & 0xFFFFFFFFL) + shift;
                        // stco stores 32-bit unsigned offsets, so a shifted value above 0xFFFFFFFF
                        // stops the rewrite instead of wrapping.
                        if (offset > 0xFFFFFFFFL)
                            throw new QtFastStartException("Chunk offset does not fit in stco");
                        buffer.putInt(entry, (int) offset);
                    }
                    break;
                }
                case "co64": {
                    // Same layout as stco, but with 8-byte entries that are shifted without a
                    // range check.
                    int count = buffer.getInt(position + header + 4);
                    int entry = position + header + 8;
                    for (int i = 0; i < count; i++, entry += 8)
                        buffer.putLong(entry, buffer.getLong(entry) + shift);
                    break;
                }
            }
            // Moves on to the next sibling atom.
            position = atomEnd;
        }
    }

    /**
     * Copies exactly size bytes from start in 64 KiB chunks. An early end of file raises
     * IOException rather than writing a truncated atom.
     */
    private static void copyRange(RandomAccessFile file, long start, long size, OutputStream output) throws IOException {
        byte[] chunk = new byte[64 * 1024];
        file.seek(start);
        long left = size;
        while (left > 0) {
            int read = file.read(chunk, 0, (int) Math.min(chunk.length, left));
            if (read < 0)
                throw new IOException("Unexpected end of file");
            output.write(chunk, 0, read);
            left -= read;
        }
    }

    /**
     * A plain streaming copy for the case where nothing moves. The loop ends when read returns -1
     * at end of stream.
     */
    private static void copy(File in, File out) throws IOException {
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
            byte[] chunk = new byte[64 * 1024];
            int read;
            while ((read = input.read(chunk)) > 0)
                output.write(chunk, 0, read);
        }
    }
}
