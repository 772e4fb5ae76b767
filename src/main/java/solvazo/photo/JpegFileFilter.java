package solvazo.photo;

import java.io.File;
import java.io.FileFilter;

public final class JpegFileFilter implements FileFilter {
    private static JpegFileFilter instance = null;
    
    /**
     * Accepts all files with the jpeg extensions.
     *
     * @param f the file
     * @return true, if the file has a jpeg extension
     */
    @Override
    public final boolean accept(File f) {
        
        // Hidden files starting with a dot are rejected even when they have a jpeg extension.
        if (f.getName().startsWith(".")) {
            return false;
        }
        // The match ignores case: "A.JPG" and "b.Jpeg" pass, while ".jpe" and ".jfif" do not.
        if (f.getName().toLowerCase().endsWith(".jpg") ||
                        f.getName().toLowerCase().endsWith(".jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the single instance of JpegFileFilter.
     *
     * @return single instance of JpegFileFilter
     */
    public static JpegFileFilter getInstance() {
        if (instance == null) {
            instance = new JpegFileFilter();
        }
        return instance;
    }
}
