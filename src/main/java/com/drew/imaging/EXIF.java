/*
 * Static helpers used around photo files: they split names, copy and recursively delete files,
 * format numbers as zero-padded or grouped text, derive a key from a directory path, and read an
 * image's pixel size or capture date. The class holds no state, and its private constructor keeps
 * it from being instantiated.
 */
package com.drew.imaging;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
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
public final class EXIF {

    private EXIF() {
    }

    /** The extension of a file name, without the dot; "" when there is none. */
    public static String getExtension(String name) {
        // The check dot > 0 makes a name that only starts with a dot, such as ".cfg", count as
        // having no extension. For "a.tar.gz" the result is "gz".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /** The file name without its extension. */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The same rule as getExtension: "a.tar.gz" gives "a.tar", and ".cfg" is returned whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Deletes a file, or a directory with all it holds. Returns whether it is gone. */
    public static boolean deleteDirectory(File file) {
        // listFiles gives null for a plain file, so only directories recurse. Children go first
        // because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null)
            for (int i = 0; i < children.length; i++)
                deleteDirectory(children[i]);
        // A file that is already gone also counts as deleted, so calling this twice still returns
        // true.
        return file.delete() || !file.exists();
    }

    /** The text without the leading "LRT_" prefix of sequence names. */
    public static String stripLrtPrefix(String text) {
        return text.startsWith("LRT_") ? text.substring(4) : text;
    }

    /** Copies src to dst, replacing dst. */
    public static void copyFile(File src, File dst) throws IOException {
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The number with leading zeros up to the given width. */
    public static String padWithZeros(int n, int width) {
        StringBuilder sb = new StringBuilder(Integer.toString(n));
        // A number already as wide as width or wider comes back unchanged: padWithZeros(7, 3) is
        // "007", and padWithZeros(123, 2) is "123".
        while (sb.length() < width)
            sb.insert(0, '0');
        return sb.toString();
    }

    /** A licence number for display: its digits in groups of four, e.g. "12-3456-7890". */
    public static String formatSerialNumber(long value) {
        StringBuilder sb = new StringBuilder(Long.toString(value));
        // Hyphens are inserted from the right, every four characters. For 1234567890, i=6 gives
        // "123456-7890", then i=2 gives "12-3456-7890". The digit check keeps a hyphen from
        // following a minus sign, so -1234 stays as it is.
        for (int i = sb.length() - 4; i > 0 && Character.isDigit(sb.charAt(i - 1)); i -= 4)
            sb.insert(i, '-');
        return sb.toString();
    }

    /** The key under which data of a directory is kept: the hex hash of its path. */
    public static String getFolderKey(String dirPath) {
        // String.hashCode can be negative. toHexString prints it unsigned, so the key is at most
        // eight lowercase hex digits with no sign.
        return Integer.toHexString(dirPath.hashCode());
    }

    /** The size of an image, read from its header; null when no reader knows the file. */
    public static Dimension getImageSize(File file) {
        ImageInputStream in = null;
        try {
            in = ImageIO.createImageInputStream(file);
            if (in == null)
                return null;
            // Only the first reader that claims the stream is tried.
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                return null;
            ImageReader reader = readers.next();
            try {
                // Input is set forward-only with metadata ignored, because only the first image's
                // width and height are needed.
                reader.setInput(in, true, true);
                return new Dimension(reader.getWidth(0), reader.getHeight(0));
            } finally {
                // The reader is released here, before the outer finally closes the stream it was
                // reading.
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
     * The capture date (EXIF DateTimeOriginal, else DateTime) of a photo, read with exiftool;
     * null when the file has none.
     */
    public static Date getCaptureDate(File file) {
        // Each argument goes on its own line, and -execute ends the command. With -s3, only bare
        // values are printed and a missing tag prints nothing, so ModifyDate becomes the first
        // line when DateTimeOriginal is absent.
        String dates = app.api.ExifTool.getInstance()
                .execute("-s3\n-DateTimeOriginal\n-ModifyDate\n" + file.getPath() + "\n-execute\n").trim();
        try {
            // Only the first line is parsed, and parse ignores trailing text after the seconds.
            // Empty output raises a ParseException, which gives null. The time is read in the
            // default time zone.
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(dates.split("\\r?\\n")[0].trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
