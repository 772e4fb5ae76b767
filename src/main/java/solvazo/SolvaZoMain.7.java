package solvazo;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import curves.Dimensions;
import java.io.File;
import java.util.Vector;
import javax.swing.SwingUtilities;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;
import sidecar.XmpFileWriter;
import app.api.ExifTool;
import app.api.LicenseSource;
import ui.ColumnHeaderRenderer;
import util.Duration;

import org.apache.log4j.Logger;

/**
 * Static helpers that read and rewrite the photo list held by mainWindow, and probe once per run
 * for the external tools.
 */
public class SolvaZoMain implements LicenseSource {

    public static int frameCount;
    public static Logger log;
    public static int previewSize;
    public static int previewQuality;
    public static int previewPosX2;
    public static boolean setDefaultCrop;
    public static float defaultReferenceX1, defaultReferenceY1, defaultReferenceX2;
    public static int exitCode;
    private static String dngConverterPath;
    private static int exifToolState; // 1 = available, 0 = not available, anything else = not yet checked
    private static int dngConverterState; // 1 = available, 0 = not available, anything else = not yet checked
    /**
     * When true, fixCrops keeps the angle offset of the first photo for the whole sequence;
     * otherwise each photo overwrites it and the last photo's offset is used.
     */
    private static boolean anglesUniform;
    public static MainWindow mainWindow;

    /**
     * Marks every photo that has any PROFILE value as "Custom"; photos without one are left
     * unchanged.
     */
    public static void applyCustomProfiles() {
        for (int t = 0; t < mainWindow.photos.size(); t++) {
            if (mainWindow.photos.getPhoto(t).getValue(Photo.PROFILE) != null) {
                mainWindow.photos.getPhoto(t).setProperty(Photo.PROFILE, "Custom");
            }
        }
    }

    public static void normalizeAngles() {
        String neutrals[] = {"CircularGradientBasedCorrections[1]/crs:CorrectionMasks[1]/crs:Angle",
                "CircularGradientBasedCorrections[2]/crs:CorrectionMasks[1]/crs:Angle"
        };
        Double neutral;
        Photo photo;
        for (int i = 0; i < neutrals.length; i++) {
            for (int t = 0; t < mainWindow.photos.size(); t++) {
                photo = mainWindow.photos.getPhoto(t);
                if ((neutral = (Double) photo.getProperty(neutrals[i])) != null) {
                    // Only one 90-degree shift is applied, so only inputs within −135..135 end in
                    // −45..45. Example: −60 becomes 30 and 100 becomes 10.
                    if (neutral < -45) {
                        neutral += 90;
                        photo.setProperty(neutrals[i], neutral);
                    }
                    if (neutral > 45) {
                        neutral -= 90;
                        photo.setProperty(neutrals[i], neutral);
                    }
                }
            }
        }
    }

    public static boolean fixCrops(Dimensions dimensions, PhotoList photos) {
        int spliningSmoothness = 4;
        // Any photo with marker 5 raises the spline smoothness from 4 to 5.
        if (mainWindow.photos.countWithMarker(5) > 0) {
            spliningSmoothness = 5;
        }
        // crops are only fixed when all photos share one size
        String formats = "";
        boolean conforms = true;
        // The first photo sets the "width:height" key; any later mismatch stops the method. An
        // empty list passes this check.
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.getPhoto(i);
            String format = photo.getWidth() + ":" + photo.getHeight();
            if (formats.equals("")) {
                formats = format;
            } else if (!formats.equals(format)) {
                conforms = false;
                break;
            }
        }
        if (conforms == false) {
            return false;
        }

        Vector xs = new Vector();
        Vector ys = new Vector();
        Vector rs = new Vector();
        Vector angs = new Vector();
        Photo photo;
        Double angloffset = null;
        double aspectRatio = 1.5d;
        boolean clipped = false;
        double center_x, center_y, radius, ang, crop_ang;
        double t_x, t_y, b_x, b_y, t_ang;
        // Does nothing unless the crop column header is selected.
        if (!((ColumnHeaderRenderer) mainWindow.getTable().getTableHeader().getColumnModel()
                .getColumn(Photo.CROP_COLUMN + PhotoTableModel.COLUMN_OFFSET).getHeaderRenderer()).isSelected()) {
            return false;
        }
        MainWindow.setProgress("FIXCROPS", "", 0, 0);
        double lastAng1 = Double.NEGATIVE_INFINITY;
        boolean angleChanged = false;
        // each crop is turned into center, radius and diagonal angle, which are smoothed over the sequence
        for (int t = 0; t < photos.size(); t++) {
            photo = photos.getPhoto(t);
            aspectRatio = (double) photo.getWidth() / photo.getHeight();
            Double cropleft = (Double) photo.getProperty("CropLeft");
            Double croptop = (Double) photo.getProperty("CropTop");
            Double cropright = (Double) photo.getProperty("CropRight");
            Double cropbottom = (Double) photo.getProperty("CropBottom");
            Double cropangle = (Double) photo.getProperty("CropAngle");
            if (cropleft == null || croptop == null || cropright == null || cropbottom == null || cropangle == null) {
                MainWindow.setProgress("FIXCROPS", "", 0, 0);
                return false;
            }
            // X values are scaled by the aspect ratio so that distances and angles are measured in
            // square units; they are divided back at pt_x1/pt_x2.
            double minx = cropleft != null ? cropleft.doubleValue() * aspectRatio : 0;
            double miny = croptop != null ? croptop.doubleValue() : 0;
            double maxx = cropright != null ? cropright.doubleValue() * aspectRatio : aspectRatio;
            double maxy = cropbottom != null ? cropbottom.doubleValue() : 1;
            crop_ang = cropangle != null ? cropangle.doubleValue() : 1;
            double left = minx < maxx ? minx : maxx;
            double right = maxx > minx ? maxx : minx;
            double top = miny < maxy ? miny : maxy;
            double bottom = maxy > miny ? maxy : miny;

            // Example: crop 0,0,1,1 at aspect 1.5 gives a center of (0.75, 0.5) and a radius of
            // sqrt(0.8125) ≈ 0.901. Rebuilding gives t_x = 0.75 − 0.901·cos 0.588 ≈ 0.
            center_x = left + (right - left) / 2;
            center_y = top + (bottom - top) / 2;
            radius = Math.sqrt((center_x - left) * (center_x - left) + (top - center_y) * (top - center_y));
            // Diagonal angle from crop height over width. Example: full frame at aspect 1.5 gives
            // atan(1/1.5) ≈ 0.588 rad. A zero width gives ±π/2, and a zero width and height give
            // NaN.
            ang = Math.atan((maxy - miny) / (maxx - minx));
            crop_ang = Math.toRadians(crop_ang);
            // The offset links the diagonal angle to the user crop angle; it is subtracted again
            // when rebuilding the crops, so smoothing the diagonal also smooths the rotation.
            angloffset = anglesUniform && angloffset != null ? angloffset : ang - crop_ang;
            xs.add(new Double(center_x));
            ys.add(new Double(center_y));
            rs.add(new Double(radius));
            angs.add(new Double(ang));
            // angleChanged is set only if the diagonal angle differs between at least two photos;
            // with one photo or identical shapes the method returns false and writes nothing.
            if (lastAng1 != ang) {
                if (lastAng1 != Double.NEGATIVE_INFINITY) {
                    angleChanged = true;
                }
                lastAng1 = ang;
            }
        }
        if (angleChanged == false) {
            return false;
        }

        // Splines are used when no dimensions are given or when at least three photos carry marker
        // 5; otherwise the four series are interpolated through dimensions.
        if (dimensions == null || mainWindow.photos.countWithMarker(5) >= 3) {
            smoothWithSpline(photos, xs, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
            smoothWithSpline(photos, ys, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
            smoothWithSpline(photos, rs, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
            smoothWithSpline(photos, angs, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
        } else {
            xs = dimensions.interpolate(xs, "java.lang.Double");
            ys = dimensions.interpolate(ys, "java.lang.Double");
            rs = dimensions.interpolate(rs, "java.lang.Double");
            angs = dimensions.interpolate(angs, "java.lang.Double");
        }

        for (int t = 0; t < photos.size(); t++) {
            MainWindow.setProgress("FIXCROPS", Messages.getString("FIXING.CROPS"), t, photos.size());
            photo = photos.getPhoto(t);
            ang = ((Double) angs.get(t)).doubleValue();
            center_x = ((Double) xs.get(t)).doubleValue();
            center_y = ((Double) ys.get(t)).doubleValue();
            radius = ((Double) rs.get(t)).doubleValue();
            crop_ang = ang - angloffset;
            t_x = center_x - radius * Math.cos(ang);
            t_y = center_y - radius * Math.sin(ang);
            b_x = radius * Math.cos(ang) + center_x;
            b_y = radius * Math.sin(ang) + center_y;
            t_ang = Math.toDegrees(crop_ang);
            // x != x is true only for NaN, e.g. from atan(0/0) on a zero-size crop; any NaN aborts
            // before any photo is written.
            if (t_x != t_x || t_y != t_y || b_x != b_x || b_y != b_y || aspectRatio != aspectRatio || aspectRatio == 0) {
                MainWindow.setProgress("FIXCROPS", "", 0, 0);
                return false;
            }
            double pt_x1 = (double) (t_x / aspectRatio);
            double pt_x2 = (double) (b_x / aspectRatio);
            crop_ang = t_ang;
            double pt_y1 = Duration.round(t_y, 2);
            double rx = Duration.round(pt_x1, 2);
            double rx2 = Duration.round(pt_x2, 2);
            double ry2 = Duration.round(b_y, 2);
            double rang = Duration.round(crop_ang, 2);
            // The clipped result is judged on the values rounded with Duration.round(…, 2), while
            // the clamping below tests the unrounded values.
            if (pt_y1 < 0 || rx < 0 || rx2 > 1 || ry2 > 1 || rang > 45 || rang < -45) {
                clipped = true;
            }
            // Clamps edges to 0..1 and the angle to ±45 degrees before writing.
            if (t_y < 0 || pt_x1 < 0 || pt_x2 > 1 || b_y > 1 || t_ang > 45 || t_ang < -45) {
                t_y = t_y < 0 ? 0 : t_y;
                pt_x1 = pt_x1 < 0 ? 0 : pt_x1;
                pt_x2 = pt_x2 > 1 ? 1 : pt_x2;
                b_y = b_y > 1 ? 1 : b_y;
                t_ang = t_ang > 45 ? 45 : t_ang;
                t_ang = t_ang < -45 ? -45 : t_ang;
            }
            photo.setProperty("CropLeft", new Double(pt_x1));
            photo.setProperty("CropTop", new Double(t_y));
            photo.setProperty("CropRight", new Double(pt_x2));
            photo.setProperty("CropBottom", new Double(b_y));
            photo.setProperty("CropAngle", new Double(t_ang));
        }

        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropLeft"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropTop"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropRight"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropBottom"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropAngle"));

        MainWindow.setProgress("FIXCROPS", "", 0, 0);
        return clipped;
    }

    public static void saveXmp(PhotoList photos) {
        Photo photo;
        XMPMeta meta = null;
        String filename;
        int size = photos.size();
        mainWindow.getHistoryArea().setText("");
        int saved = 0;
        int errors = 0;
        for (int t = 0; t < size; t++) {
            // An interrupt ends the loop early, but saveSequence and the summary below still run
            // for the photos handled so far.
            if (Thread.currentThread().isInterrupted()) {
                MainWindow.setProgress("SAVE", "", 0, 0);
                break;
            }
            // size − 1 is passed as the maximum so that the last index t reaches full progress.
            MainWindow.setProgress("SAVE", Messages.getString("SAVING.DATA"), t, size - 1);
            photo = photos.getPhoto(t);
            filename = photo.getFileName();
            if (photo.isModified()) {
                File file = new File(mainWindow.getFolder() + File.separator + filename);
                if ((meta = photo.getXmpMeta()) == null) {
                    photo.createDefaultXmp();
                    meta = photo.getXmpMeta();
                }
                try {
                    photo.writeToXmp(getColumnNames(), true);
                } catch (XMPException e) {
                    // On the first failure, the XMP is rebuilt from defaults and written once
                    // more; a second failure counts an error and skips the row refresh through
                    // continue.
                    try {
                        log.error("Could not store properties to XMP, creating default properties. " + e);
                        e.printStackTrace();
                        photo.createDefaultXmp();
                        meta = photo.getXmpMeta();
                        photo.writeToXmp(getColumnNames(), true);
                    } catch (XMPException xe) {
                        errors++;
                        mainWindow.getHistoryArea().append(Messages.getString("COULD.NOT.WRITE.METADATA.FOR") + " " + filename + "\n");
                        continue;
                    }
                }
                // The modified flag is cleared only after a successful file write, so failed
                // photos stay modified and are tried again on the next save.
                if (meta != null && XmpFileWriter.write(file, meta)) {
                    saved++;
                    photo.setModified(false);
                } else {
                    mainWindow.getHistoryArea().append(Messages.getString("ERROR.WRITING") + ": " + filename + "\n");
                    errors++;
                }
            }
            mainWindow.getTableModel().fireTableRowsUpdated(t, t);
        }
        saveSequence();
        if (saved == 0) {
            mainWindow.getHistoryArea().append(Messages.getString("NO.XMP.SAVED") + "\n");
        } else if (saved > 1) {
            mainWindow.getHistoryArea().append(saved + " " + Messages.getString("XMP.FILES.SUCCESSFULLY.SAVED") + ".\n");
        } else {
            mainWindow.getHistoryArea().append(saved + " " + Messages.getString("XMP.FILE.SUCCESSFULLY.SAVED")  + ".\n");
        }
        if (errors > 0) {
            if (errors > 1) {
                mainWindow.getHistoryArea().append(errors + " " + Messages.getString("XMP.FILES.COULD.NOT.BE.SAVED") + ".\n");
            } else {
                mainWindow.getHistoryArea().append(errors + " " + Messages.getString("XMP.FILE.COULD.NOT.BE.SAVED") + ".\n");
            }
        }


        if (errors > 0 || saved > 0) {
            try {
                // The result notice is queued on the Swing event thread.
                SwingUtilities.invokeLater(new SaveResultNotifier(errors));
            } catch (Exception e) {
                log.error("Error saving data.", e);
            }
        }

        mainWindow.getTableModel().refreshColumn(1);
        MainWindow.setProgress("SAVE", "", 0, 0);
    }

    /**
     * The outcome is cached in exifToolState, so ExifTool is probed and the missing-tool message
     * is shown at most once per run.
     */
    public static boolean isExifToolAvailable() {
        if (exifToolState == 1) {
            return true;
        } else if (exifToolState == 0) {
            return false;
        } else {
            boolean available = ExifTool.getInstance().isAvailable();
            if (available) {
                String version = ExifTool.getInstance().execute("-ver\n-execute\n").trim();
                // Multi-line version output is joined into one log line.
                version = version.replace("\r\n", " ");
                log.info("ExifTool: " + version);
                exifToolState = 1;
                log.debug("Exif Tool available.");
                return true;
            } else {
                exifToolState = 0;
                log.debug("Exif Tool not found.");
                mainWindow.showMessage(Messages.getString("EXIFTOOL.SUPPORT"), "<html><div><p>"
                        + Messages.getString("SOLVAZO.DOES.NOT.SUPPORT.PREVIEW.EXTRACTING")
                        + Messages.getString("DOWNLOAD.EXIFTOOL.FROM")
                        + "</p><p><a href=\"http://www.sno.phy.queensu.ca/~phil/exiftool/\">http://www.sno.phy.queensu.ca/~phil/exiftool/</a></p><br />"
                        + "<h3>" + Messages.getString("INSTALLATION") + "</h3><p>"
                        + Messages.getString("FOLLOW.THE.INSTRUCTIONS")
                        + " <a href=\"http://www.product-site.example/install\">http://www.product-site.example/install/</a></p>", 1);
                return false;
            }
        }
    }

    public static boolean isDngConverterAvailable() {
        if (dngConverterState == 1) {
            return true;
        } else if (dngConverterState == 0) {
            return false;
        } else {
            // On Windows, the 64-bit install path replaces any configured root whenever it exists.
            if (isWindows() && (new File("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe").exists())) {
                setDngConverterRoot("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe");
                log.debug("Switched to 64bit DNG Converter in " + dngConverterPath);
            }
            if (!(new File(getDngConverterExecutable()).exists())) {
                if (isWindows()) {
                    if (new File("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe").exists()) {
                        setDngConverterRoot("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe");
                        dngConverterState = 1;
                        log.debug("DNG Converter available.");
                        return true;
                    } else if (new File("C:\\Program Files (x86)\\Adobe\\Adobe DNG Converter.exe").exists()) {
                        setDngConverterRoot("C:\\Program Files (x86)\\Adobe\\Adobe DNG Converter.exe");
                        dngConverterState = 1;
                        log.debug("DNG Converter available.");
                        return true;
                    } else {
                        dngConverterState = 0;
                        log.debug("DNG Converter not found.");
                        return false;
                    }
                } else {
                    if (isMac()) {
                        if (new File("/Applications/Adobe DNG Converter.app").exists()) {
                            setDngConverterRoot("/Applications/Adobe DNG Converter.app");
                            dngConverterState = 1;
                            log.debug("DNG Converter available.");
                            return true;
                        } else {
                            dngConverterState = 0;
                            log.debug("DNG Converter not found.");
                            return false;
                        }
                    } else {
                        // Other systems are never probed; the converter is reported as
                        // unavailable, and that result is cached.
                        setDngConverterRoot("/please/configure");
                        dngConverterState = 0;
                        return false;
                    }

                }
            } else {
                dngConverterState = 1;
                log.debug("DNG Converter available.");
                return true;
            }
        }
    }

}
