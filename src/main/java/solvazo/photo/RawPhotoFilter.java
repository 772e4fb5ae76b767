package solvazo.photo;

import java.io.File;
import java.io.FileFilter;

public final class RawPhotoFilter extends MyImageFileFilter implements FileFilter {
    
    private static RawPhotoFilter instance = null;
    
    /**
     * Accepts raw files unless a file with the same base name and one of the
     * known extensions exists beside them, and all files with a jpeg extension.
     */
    @Override
    public final boolean accept(File f) {
        // Names starting with a dot are rejected before any extension check, so hidden files never
        // pass.
        if (f.getName().startsWith(".")) {
            return false;
        }
        
        String ext = com.drew.imaging.EXIF.getExtension(f.getName());
        if (rawNames.contains(ext)) {
            boolean foundJpeg = false;
            String base = com.drew.imaging.EXIF.getBaseName(f);
            
            // Only the first 24 entries of extensions are probed. One existing sibling with this
            // base name and such an extension is enough to hide the raw file.
            for (int i = 0; i < 24; i++) {
                File jpeg = new File(f.getParent() + File.separator + base + "." + extensions[i]);
                if (jpeg.exists()) {
                    foundJpeg = true;
                    break;
                }
            }
            if (!foundJpeg) {
                return true;
            } else {
                return false;
            }
        } else if (jpegNames.contains(ext)) {
            return true;
        }  else {
            return false;
        }
    }

    /**
     * Gets the single instance of RawPhotoFilter.
     *
     * @return single instance of RawPhotoFilter
     */
    public static RawPhotoFilter getInstance() {
        
        if (instance == null) {
            instance = new RawPhotoFilter();
        }
        
        return instance;
    }
}
