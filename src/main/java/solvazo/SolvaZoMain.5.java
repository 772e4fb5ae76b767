package solvazo;

import app.api.LicenseSource;
import app.keyframes.DeflickerDialog;
import app.keyframes.DeflickerPanel;
import app.keyframes.HolyGrailPanel;
import aq.XmpFileWriter;
import solvazo.photo.Photo;

import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class SolvaZoMain
    implements LicenseSource
{
    
    public static Logger log;
    public static ResourceBundle messages;
    public static String appName;
    public static Color highlightColor;
    public static int frameCount;
    public static int exitCode;
    public static int orphanFileCount;
    public static boolean sequenceLoaded;
    public static boolean disableTooltips;
    public static MainWindow mainWindow;
    private static String baseDir;
    
    /**
     * Remove orphaned visual preview files. 
     */
    private static void removeOrphanedPreviews()
    {
        // get list of directory contents
        PreviewFileFilter filter = new PreviewFileFilter();
        File[] files;
        // listFiles returns null when the visual directory is missing or unreadable. In that case
        // nothing is removed.
        if ((files = new File(baseDir + File.separator + ".lrt" + File.separator + "visual").listFiles(filter)) != null)
        {            
            for (int i = 0; i < files.length; i++)
            {
                log.debug("Removing orphaned preview file: " + files[i].getPath());
                // A failed delete is logged and the loop continues with the remaining files.
                if (!files[i].delete())
                {
                    log.error("Deleting failed.");
                }
            }
        }
    }

    
    public final void init()
    {
        File helperDir = new File(baseDir + File.separator + ".lrt");
        
        // Migration runs only while the ".lrt" helper directory does not exist yet, so it happens
        // once per base directory.
        if (!helperDir.exists())
        {
            // no helper dir yet: migrate existing previews into it
            migratePreviews(mainWindow.getPreviewDirectory(), helperDir);
        }
        loadSequenceProperties(helperDir);
    }
    
    /**
     * Resets the sequence before loading, so values from a previously open sequence never carry
     * over when the file is missing or unreadable.
     */
    public static void loadSequenceProperties(File helperDir)
    {
        HolyGrailPanel hgPanel = (HolyGrailPanel) mainWindow.dialogs.lookupComponent("HOLYGRAIL");
        DeflickerDialog deflickerDlg = mainWindow.dialogs.getDeflickerDialog();
        
        // reset properties
        mainWindow.sequence.reset();
        try
        {
            String propsFileName = helperDir.getPath() + File.separator + "lrtsequence.properties";
            log.debug("Loading sequence properties from " + propsFileName);
            mainWindow.sequence.loadProperties(new FileInputStream(propsFileName));
        }
        catch (FileNotFoundException e)
        {
            // A missing file is not an error. The defaults below then apply to the reset sequence.
            log.warn("Properties-file not found.");
        }
        catch (IOException e)
        {
            log.error("Could not read properties-file.", e);
        }
        
        // set deflickerPanel values
        DeflickerPanel panel = mainWindow.deflickerPanel.activate();
        String deflickerConst = mainWindow.sequence.getProperties().getProperty("DeflickerConst");
        String deflickerSmooth = mainWindow.sequence.getProperties().getProperty("DeflickerSmooth");
        if (deflickerConst != null)
        {
            // The Boolean(String) constructor yields true only for "true", ignoring case. Any
            // other text unticks the box.
            panel.getConstCheckBox().setSelected((new Boolean(deflickerConst)).booleanValue());
        }
        if (deflickerSmooth != null)
        {
            try
            {
                panel.getSmoothingSlider().setValue(Integer.parseInt(deflickerSmooth));
            }
            catch (NumberFormatException nfe)
            {
                // An unparsable value leaves the slider at its current position.
                log.debug("Cannot parse deflickerSmooth parameter", nfe);
            }
        }
        
        // set holy grail panel values
        String hgRotate = mainWindow.sequence.getProperties().getProperty("HGRotate");
        if (hgRotate != null)
        {
            try
            {
                hgPanel.setRotation(Float.parseFloat(hgRotate));
            }
            catch (NumberFormatException nfe)
            {
                // An unparsable rotation resets to 0, but a missing one leaves the panel's
                // rotation unchanged.
                hgPanel.setRotation(0.0F);
            }
        }
        
        String passes = mainWindow.sequence.getProperties().getProperty("Deflicker.Passes");
        if (passes != null)
        {
            try
            {
                deflickerDlg.setPasses(Integer.parseInt(passes));
            }
            catch (NumberFormatException nfe)
            {
                // Missing and unparsable values both fall back to 2 passes.
                deflickerDlg.setPasses(2);
            }            
        }
        else
        {
            deflickerDlg.setPasses(2);
        }
        
        String accuracy = mainWindow.sequence.getProperties().getProperty("Deflicker.Accuracy");
        if (accuracy != null)
        {
            try
            {
                deflickerDlg.setAccuracy(Integer.parseInt(accuracy));
            }
            catch (NumberFormatException nfe)
            {
                // Missing and unparsable values both fall back to accuracy 0.
                deflickerDlg.setAccuracy(0);
            }            
        }
        else
        {
            deflickerDlg.setAccuracy(0);
        }

        mainWindow.sequence.getProperties().getArray("ReferenceBox");
        
        // drop links to render files that no longer exist
        String[] renderFiles = mainWindow.sequence.getProperties().getArray("array.Render.File");
        // A missing or empty array leaves the property untouched.
        if (renderFiles != null && renderFiles.length > 0)
        {
            java.util.List<String> fixedFileNames = new ArrayList<String>();
            for (int i = 0; i < renderFiles.length; i++)
            {
                File renderFile = new File(renderFiles[i]);
                if (renderFile.exists())
                {
                    fixedFileNames.add(renderFile.getPath());
                }
                else
                {
                    log.debug("Cannot find linked video file, unlinking: " + renderFile.getPath());
                }
            }
            // The array is replaced by the paths that still exist. If none exist, it becomes an
            // empty array.
            mainWindow.sequence.getProperties().clearKey("array.Render.File");
            mainWindow.sequence.getProperties().setArray("array.Render.File", fixedFileNames.toArray(new String[fixedFileNames.size()]));
        }
        
        // change UI
        mainWindow.sequence.getPreferences().setProperties(mainWindow.sequence.getProperties());
        // Transitions are only enabled once the workflow "finished" value is non-zero.
        mainWindow.setTransitionsEnabled(mainWindow.sequence.getPreferences().getFinished() != 0);
        // The progress window is shown only when at least one preview exists.
        mainWindow.getProgressWindow().setVisible(mainWindow.sequence.getPreferences().getPreviewCount() > 0);
    }
    
    /**
     * Write sequence properties for the current sequence. 
     * 
     * If the sequence is empty, this method does nothing. 
     */
    public static void saveSequence()
    {
        // dont write anything if we dont have a sequence
        if (mainWindow.sequence == null || mainWindow.sequence.size() == 0)
        {
            return;
        }
        else
        {            
            File helperDir;
            helperDir = new File(baseDir + File.separator + ".lrt");
    
            if (!helperDir.exists())
            {
                // A failed mkdir is only logged. writeSequenceProperties tries once more and gives
                // up if the directory is still missing.
                if (!helperDir.mkdir())
                {
                    log.error("Could not create helper dir: " + helperDir.getPath());
                }
            }
            writeSequenceProperties(helperDir);
        }
    }
    
    /**
     * Write sequence properties to a file. 
     */
    public static void writeSequenceProperties(File helperDir)
    {
        // write properties, if we have a sequence loaded
        if (mainWindow.sequence == null || mainWindow.sequence.size() == 0)
        {
            return;
        }
        else
        {
            String propsFileName = helperDir.getPath() + File.separator + "lrtsequence.properties";
            FileOutputStream propsOut = null;
            // Version and build are stamped on every write, so the file records the last version
            // that saved it.
            mainWindow.sequence.getProperties().put("lrt.version", appName);
            mainWindow.sequence.getProperties().put("lrt.build", messages.getString("Application.build"));
            
            // deflicker panel settings
            mainWindow.sequence.getProperties().put("DeflickerSmooth", "" + mainWindow.deflickerPanel.activate().getSmoothingSlider().getValue());
            boolean deflickerConst = mainWindow.deflickerPanel.activate().isConstSelected();
            mainWindow.sequence.getProperties().put("DeflickerConst", Boolean.toString(deflickerConst));
            
            // holy grail panel and deflicker dialog settings
            HolyGrailPanel hgPanel = (HolyGrailPanel) mainWindow.dialogs.lookupComponent("HOLYGRAIL");
            DeflickerDialog deflickerDlg = mainWindow.dialogs.getDeflickerDialog();
            mainWindow.sequence.getProperties().put("HGRotate", "" + hgPanel.getRotation());            
            mainWindow.sequence.getProperties().put("Deflicker.Passes", "" + deflickerDlg.getPasses());            
            mainWindow.sequence.getProperties().put("Deflicker.Accuracy", "" + deflickerDlg.getAccuracy());
            
            // workflow
            mainWindow.sequence.getProperties().put("Workflow.initialized", "1");            
            mainWindow.sequence.getProperties().put("Workflow.keyframes", "" + mainWindow.sequence.getPreferences().getKeyframes());
            mainWindow.sequence.getProperties().put("Workflow.holyGrailWizard", "" + mainWindow.sequence.getPreferences().getHolyGrailWizard());
            mainWindow.sequence.getProperties().put("Workflow.autoTransition", "" + mainWindow.sequence.getPreferences().getAutoTransition());
            mainWindow.sequence.getProperties().put("Workflow.visualPreviews", "" + mainWindow.sequence.getPreferences().getVisualPreviews());
            mainWindow.sequence.getProperties().put("Workflow.visualDeflicker", "" + mainWindow.sequence.getPreferences().getVisualDeflicker());
            mainWindow.sequence.getProperties().put("Workflow.finished", "" + mainWindow.sequence.getPreferences().getFinished());
            
            // remove stored reference boxes before writing the current ones
            mainWindow.sequence.getProperties().clearKey("ReferenceBox");
            
            // save reference boxes if enabled
            for (int i=0; i<mainWindow.sequence.size(); i++)
            {
                Photo photo = mainWindow.sequence.getPhoto(i);
                if (photo.getReference().isEnabled())
                {
                    // Stored as "index;left;top;width;height", e.g. "3;10;20;100;50" for photo 3.
                    // Only photos whose reference is enabled get an entry.
                    mainWindow.sequence.getProperties().setArrayEntry("ReferenceBox", 
                        i + ";" + 
                            photo.getReference().getLeft() + ";" + 
                            photo.getReference().getTop() + ";" + 
                            photo.getReference().getWidth() + ";" + 
                            photo.getReference().getHeight());
                }                
            }
            
            // add license
            mainWindow.sequence.getProperties().put("License", buildStatusMessage());
            // write properties
            try
            {
                // Checked again because this method is public and may be called without
                // saveSequence creating the directory. If mkdir fails, nothing is written.
                if (!helperDir.exists() && !helperDir.mkdir())
                {
                    log.error("Could not create helper dir. Not writing sequence properties.");
                    return;
                }
                propsOut = new FileOutputStream(propsFileName);
                mainWindow.sequence.getProperties().store(propsOut, "/* SolvaZo " + appName + " sequence properties-file */");
                // Closing inside the try sends flush errors to the IOException handler. The
                // finally block closes again, which also covers failures before this line.
                propsOut.close();
            }
            catch (FileNotFoundException e)
            {
                log.error("Could not write sequence properties", e);
            }
            catch (IOException e)
            {
                log.error("Could not write sequence properties", e);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (propsOut != null)
                {
                    try
                    {
                        propsOut.close();                    
                    }
                    catch (IOException e)
                    {
                        // ignore on close
                    }
                }
            }
        }
    }
    
    /** 
     * Load photo info
     */
    public static Photo readPhotoInfo(File xmpFile, Photo photo)
    {
        XMPMeta xmp = null;
        // With no photo given, a new one is built for the XMP file's parent directory.
        if (photo == null)
        {
            photo = new Photo(xmpFile.getParentFile().getPath());
        }
        photo.setFile(xmpFile);
        
        if (xmpFile.getName().toLowerCase().endsWith(".jpg") || xmpFile.getName().toLowerCase().endsWith(".jpeg"))
        {
            photo.setFileName(xmpFile.getName());
        }
        else
        {
            // Strips the last four characters as a three-letter extension plus its dot, so
            // "IMG_0001.CR2" becomes "IMG_0001.xmp". A name shorter than four characters throws
            // StringIndexOutOfBoundsException.
            photo.setFileName(xmpFile.getName().substring(0, xmpFile.getName().length()-4) + ".xmp");
        }
        
        // look into the XMP file first
        xmp = XmpFileWriter.read(xmpFile);
        // These names are set before readXmp runs. For non-JPEG files, readXmp may change them
        // afterwards.
        photo.setRawFileName(0, xmpFile.getName());
        photo.setJpegFileName(0, xmpFile.getName());
        
        // With no readable XMP, an empty XMPMeta is attached, so readXmp always has a non-null
        // object to read.
        if (xmp == null)
        {
            // no xmp file found, create new one
            xmp = XMPMetaFactory.create();
        }
        
        photo.setXmpMeta(xmp);
        photo.readXmp();
        // For JPEGs the raw and JPEG names are set again after readXmp, so both end up as the
        // file's own name whatever readXmp assigned.
        if (xmpFile.getName().toLowerCase().endsWith(".jpg") || xmpFile.getName().toLowerCase().endsWith(".jpeg"))
        {
            photo.setRawFileName(0, xmpFile.getName());
            photo.setJpegFileName(0, xmpFile.getName());
        }
        photo.setLoaded(false);
        return photo;
    }    
    
}
