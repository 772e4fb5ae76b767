/*
 * Decides for each file whether the logo chooser lists it: folders always, so the user can browse,
 * and other files only by their extension.
 */
package settings;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the image files ImageIO can read in the logo chooser.
 */
final class ImageFileFilter extends FileFilter {

    @Override
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        for (String suffix : ImageIO.getReaderFileSuffixes()) {
            // The text after the last dot is matched case-insensitively, so Logo.PNG matches a png
            // suffix and archive.tar.gz is judged by gz.
            if (name.substring(dot + 1).equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "Images";
    }
}
