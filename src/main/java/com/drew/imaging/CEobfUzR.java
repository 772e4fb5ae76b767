package com.drew.imaging;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * File helpers: names, copying, deleting, image size and capture date.
 */
public final class CEobfUzR {

    private CEobfUzR() {
    }

    /** The extension of a file name, without the dot; "" when there is none. */
    public static String Cr4IADPa(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /** The file name without its extension. */
    public static String CEobfUzR(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Deletes a file, or a directory with all it holds. Returns whether it is gone. */
    public static boolean xV0u8SnE(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (int i = 0; i < children.length; i++)
                xV0u8SnE(children[i]);
        return file.delete() || !file.exists();
    }

    /** The text without the leading "LRT_" prefix of sequence names. */
    public static String xV0u8SnE(String text) {
        return text.startsWith("LRT_") ? text.substring(4) : text;
    }

    /** Copies src to dst, replacing dst. */
    public static void kTd3pbeh(File src, File dst) throws IOException {
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The number with leading zeros up to the given width. */
    public static String kTd3pbeh(int n, int width) {
        StringBuilder sb = new StringBuilder(Integer.toString(n));
        while (sb.length() < width)
            sb.insert(0, '0');
        return sb.toString();
    }

    /** A licence number for display: its digits in groups of four, e.g. "12-3456-7890". */
    public static String SQDtkIp(long value) {
        StringBuilder sb = new StringBuilder(Long.toString(value));
        for (int i = sb.length() - 4; i > 0 && Character.isDigit(sb.charAt(i - 1)); i -= 4)
            sb.insert(i, '-');
        return sb.toString();
    }

    /** The key under which data of a directory is kept: the hex hash of its path. */
    public static String R1E73h1z(String dirPath) {
        return Integer.toHexString(dirPath.hashCode());
    }

    /** The size of an image, read from its header; null when no reader knows the file. */
    public static Dimension lkVnr5G(File file) {
        ImageInputStream in = null;
        try {
            in = ImageIO.createImageInputStream(file);
            if (in == null)
                return null;
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                return null;
            ImageReader reader = readers.next();
            try {
                reader.setInput(in, true, true);
                return new Dimension(reader.getWidth(0), reader.getHeight(0));
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * The capture date (EXIF DateTimeOriginal, else DateTime) of a JPEG or TIFF file; null when
     * the file has none.
     */
    public static Date Cr4IADPa(File file) {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            long base = tiffStart(in);
            if (base < 0)
                return null;
            in.seek(base);
            boolean le = in.readUnsignedShort() == 0x4949;
            in.skipBytes(2);
            long ifd0 = base + u32(in, le);
            long exif = findTag(in, le, ifd0, 0x8769);
            String date = null;
            if (exif >= 0)
                date = readDate(in, le, findTag(in, le, base + u32(in, le), 0x9003), base);
            if (date == null)
                date = readDate(in, le, findTag(in, le, ifd0, 0x0132), base);
            return date == null ? null : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(date);
        } catch (IOException e) {
            return null;
        } catch (ParseException e) {
            return null;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }
        }
    }

    /** Where the TIFF header starts: 0 in a TIFF file, inside the Exif APP1 segment of a JPEG. */
    private static long tiffStart(RandomAccessFile in) throws IOException {
        int magic = in.readUnsignedShort();
        if (magic == 0x4949 || magic == 0x4D4D)
            return 0;
        if (magic != 0xFFD8)
            return -1;
        while (true) {
            int marker = in.readUnsignedShort();
            if (marker == 0xFFDA || marker == 0xFFD9 || (marker & 0xFF00) != 0xFF00)
                return -1;
            long start = in.getFilePointer();
            int length = in.readUnsignedShort();
            if (marker == 0xFFE1 && in.readInt() == 0x45786966 && in.readUnsignedShort() == 0)
                return start + 8;
            in.seek(start + length);
        }
    }

    /**
     * Looks for a tag in the IFD at ifd. Returns the entry's value field position, and leaves
     * the file there; -1 when the IFD lacks the tag.
     */
    private static long findTag(RandomAccessFile in, boolean le, long ifd, int tag) throws IOException {
        if (ifd < 0)
            return -1;
        in.seek(ifd);
        int count = u16(in, le);
        for (int i = 0; i < count; i++) {
            long entry = ifd + 2 + 12L * i;
            in.seek(entry);
            if (u16(in, le) == tag) {
                in.seek(entry + 8);
                return entry + 8;
            }
        }
        return -1;
    }

    /** Reads the 19 characters "yyyy:MM:dd HH:mm:ss" an ASCII entry points at. */
    private static String readDate(RandomAccessFile in, boolean le, long valueField, long base) throws IOException {
        if (valueField < 0)
            return null;
        in.seek(valueField);
        in.seek(base + u32(in, le));
        byte[] b = new byte[19];
        in.readFully(b);
        return new String(b, "US-ASCII");
    }

    private static int u16(RandomAccessFile in, boolean le) throws IOException {
        int v = in.readUnsignedShort();
        return le ? ((v & 0xFF) << 8) | (v >> 8) : v;
    }

    private static long u32(RandomAccessFile in, boolean le) throws IOException {
        long v = in.readInt() & 0xFFFFFFFFL;
        return le ? Long.reverseBytes(v) >>> 32 : v;
    }
}
