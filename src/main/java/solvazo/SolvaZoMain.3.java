package solvazo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import app.api.LicenseSource;
import org.apache.log4j.Logger;

/**
 * Holds the application configuration as static fields. loadProperties fills them from the ini
 * file and then from key=value command-line arguments.
 */
public class SolvaZoMain implements LicenseSource {

	/**
	 * loadProperties logs through this before anything else, so it must be assigned before that
	 * method runs.
	 */
	public static Logger log;
	public static String defaultLanguage;

	
	// Configuration system
	private static Dimension screenSize;
	/**
	 * Only elements of the form key=value are read, as overrides for ini entries.
	 */
	private static String[] args;
	private static String propertiesFilePath;
	/**
	 * Must be non-null before loadProperties is called. Entries from the file and from arguments
	 * are merged into this one instance.
	 */
	private static Properties properties;

	public static String currentPath;
	private static String iniVersion;
	private static boolean checkVersion;
	public static int previewWidth;
	public static int previewHeight;
	public static int previewQuality;
	public static int screenPosX1;
	public static int screenPosY1;
	public static int screenPosX2;
	public static int screenPosY2;
	public static int previewPosX1;
	public static int previewPosY1;
	public static int previewPosX2;
	public static int previewPosY2;
	private static int screenState;
	private static int dividerLocation5;
	public static boolean setDefaultCrop;
	public static int playbackFps;

	public static float defaultReferenceX1;
	public static float defaultReferenceY1;
	public static float defaultReferenceX2;
	public static float defaultReferenceY2;
	
	public static String importerSourcePath;
	public static String importerDestPath;

	public static boolean showCaptureTime;
	public static boolean showPlaybackDuration;
	public static boolean countFromOne;
	
	public static String exifToolPath;
	public static String mpegConverterPath;

	public static boolean doNotCheckAsciiPath;
	public static boolean showPreviewReminder;
	public static boolean opticalKeyframes;
	public static boolean wideGamutH264;
	public static boolean disableTooltips;
	public static boolean demoMode;
	public static int manualWorkflowSelection;
	public static boolean showHiddenFolders;

	public static int renderOutputQuality;
	public static int renderOutputResolution;
	public static String renderFrameRate;
	public static String renderColorSpace;
	public static int renderGamut;
	public static boolean renderDeleteTemp;
	public static boolean renderConstrain16to9;

	public static float renderSpeed;
	public static String renderEncoder;
	public static boolean renderMotionBlur;
	public static boolean motionBlur2Enabled;
	public static int motionBlur2Value;
	
	public static boolean renderStabilization;

	public static String renderLastPath;
	public static boolean renderReveal;
	public static String importVideoLastPath;

	public static boolean copyrightEnabled;
	public static String copyrightText;
	public static boolean renderTimeOverlay;
	public static boolean renderSharpen;
	public static boolean renderSound;
	public static int renderBlurLevel;

	public static boolean showBuildNumber;
	public static int numberOfThreadsDNG;
	
	// Composite settings
	public static boolean compositeOverwrite;
	public static String compositeDirection;
	public static boolean compositeInvert;
	public static int compositeTransition;
	public static int compositeStripes;
	
	public static boolean deflickerMultipass;
	public static String logoPath;
	private static boolean dismissDialogCores;

    /**
     * Applies the properties file, then command-line overrides, to the static fields. A field
     * changes only when its key is present, so absent keys keep whatever value the field already
     * held. A value that fails to parse also leaves the field unchanged.
     */
    private static void loadProperties() {
		try {
			log.debug("Loading properties from " + propertiesFilePath);
			// Loading runs before the argument loop, so a command-line key=value always wins over
			// the same key in the file. A missing or unreadable file is only logged, and the
			// fields then come from arguments or keep their defaults.
			properties.load(new FileInputStream(propertiesFilePath));
		} catch (FileNotFoundException e) {
			log.warn("Properties file not found.");
		} catch (IOException e) {
			log.error("Could not read properties file.", e);
		}
		// Command line arguments of the form key=value override ini entries
		if(args != null && args.length > 0) {
			for(String s : args) {
				if(s == null || s.isEmpty()) continue;
				if(s.startsWith("-")) continue;
				if(!s.contains("=")) continue;
				int i = s.indexOf("=");
				String key   = s.substring(0, i);
				String value = s.substring(i+1);
				if(key == null || value == null) continue;
				if(key.isEmpty() || value.isEmpty()) continue;
				properties.setProperty(key, value);
				log.debug("Parameter overridden by commandline: " + key + " -> " + value);
			}
		}
		
		// Information about current project
		if(properties.getProperty("path")              != null) { currentPath = properties.getProperty("path"); }
		
		// internal settings
		if(properties.getProperty("ini.version")       != null) { iniVersion  = properties.getProperty("ini.version"); }
		if(properties.getProperty("logo.path")         != null) { logoPath  = properties.getProperty("logo.path"); }
		// Only an explicit "false" (any case) changes this field; any other value leaves
		// checkVersion as it was. This method never sets it to true.
		if(properties.getProperty("checkVersion")      != null && properties.getProperty("checkVersion").equalsIgnoreCase("false"     )) { checkVersion=false; }
		
		// i18n
		if(properties.getProperty("defaultLanguage")   != null) { 
			// Localization is reloaded only when the key is present, and only after
			// defaultLanguage holds the new value.
			defaultLanguage = properties.getProperty("defaultLanguage"); 
			Localization.reload();
		}
		
		// Generic settings
		if(properties.getProperty("previewWidth")      != null) { try { previewWidth     = Integer.parseInt(  properties.getProperty("previewWidth"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewHeight")     != null) { try { previewHeight    = Integer.parseInt(  properties.getProperty("previewHeight"   )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		// The quality is clamped to 10..100, e.g. 5 becomes 10 and 150 becomes 100. Non-numeric
		// text is logged and the old value is kept.
		if(properties.getProperty("previewQuality")    != null) { 
			try {
				int newValue = Integer.parseInt(  properties.getProperty("previewQuality"   ));
				if(newValue < 10) { newValue = 10; }
				if(newValue > 100){ newValue = 100;}
				previewQuality = newValue;
			} catch(Exception e) { log.error("Error parsing ini-file entry", e);} 
		}
		if(properties.getProperty("screenposx1")       != null) { try { screenPosX1      = Integer.parseInt(  properties.getProperty("screenposx1"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenposy1")       != null) { try { screenPosY1      = Integer.parseInt(  properties.getProperty("screenposy1"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenposx2")       != null) { try { screenPosX2      = Integer.parseInt(  properties.getProperty("screenposx2"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenposy2")       != null) { try { screenPosY2      = Integer.parseInt(  properties.getProperty("screenposy2"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposx1")      != null) { try { previewPosX1     = Integer.parseInt(  properties.getProperty("previewposx1"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposy1")      != null) { try { previewPosY1     = Integer.parseInt(  properties.getProperty("previewposy1"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposx2")      != null) { try { previewPosX2     = Integer.parseInt(  properties.getProperty("previewposx2"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposy2")      != null) { try { previewPosY2     = Integer.parseInt(  properties.getProperty("previewposy2"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenstate")       != null) { try { screenState      = Integer.parseInt(  properties.getProperty("screenstate"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("divider.location.5")!= null) { try { dividerLocation5 = Integer.parseInt(properties.getProperty("divider.location.5")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		// Like checkVersion, only "false" has an effect here, and it can only turn the default
		// crop off.
		if(properties.getProperty("setDefaultCrop")    != null && properties.getProperty("setDefaultCrop").equalsIgnoreCase("false")) { setDefaultCrop=false; }
		// The rate is clamped to 5..60 fps, e.g. 2 becomes 5 and 120 becomes 60.
		if(properties.getProperty("playbackFps")       != null) { 
			try { 
				int newValue = Integer.parseInt(properties.getProperty("playbackFps")); 
				if(newValue<  5) { newValue=5;  }
				if(newValue> 60) { newValue=60; }
				playbackFps = newValue;
			}
			catch(Exception e) { log.error("Error parsing ini-file entry", e);} 
		}

		if(properties.getProperty("defaultReferenceX1")!= null) { try { defaultReferenceX1 = Float.parseFloat(  properties.getProperty("defaultReferenceX1")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("defaultReferenceY1")!= null) { try { defaultReferenceY1 = Float.parseFloat(  properties.getProperty("defaultReferenceY1")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("defaultReferenceX2")!= null) { try { defaultReferenceX2 = Float.parseFloat(  properties.getProperty("defaultReferenceX2")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("defaultReferenceY2")!= null) { try { defaultReferenceY2 = Float.parseFloat(  properties.getProperty("defaultReferenceY2")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }

		// These flags become true only for "true" in any case. Any other present value, such as
		// "yes" or "1", sets them to false.
		if(properties.getProperty("doNotCheckAsciiPath")!= null) { doNotCheckAsciiPath = properties.getProperty("doNotCheckAsciiPath").equalsIgnoreCase("true"); }
		if(properties.getProperty("showPreviewReminder")!= null) { showPreviewReminder = properties.getProperty("showPreviewReminder").equalsIgnoreCase("true"); }
		if(properties.getProperty("showCaptureTime")   != null) { showCaptureTime = properties.getProperty("showCaptureTime").equalsIgnoreCase("true"); }
		if(properties.getProperty("showPlaybackDuration") != null) { showPlaybackDuration = properties.getProperty("showPlaybackDuration").equalsIgnoreCase("true"); }
		if(properties.getProperty("countFromOne")        != null) { countFromOne = properties.getProperty("countFromOne").equalsIgnoreCase("true"); }
		
		// A source path that does not exist on disk falls back to File.separator, the filesystem
		// root on Unix.
		if(properties.getProperty("importer.sourcePath")  != null) { 
			importerSourcePath = properties.getProperty("importer.sourcePath");
			if(importerSourcePath == null || !new File(importerSourcePath).exists()) { 
			    importerSourcePath = File.separator;
			}
		}
		
		if(properties.getProperty("importer.destPath") != null) {
			if(importerDestPath == null || !new File(importerDestPath).exists()) { 
				importerDestPath = new File(System.getProperty("user.home")).getPath();
			}
			importerDestPath = properties.getProperty("importer.destPath");
		}
		
		if(properties.getProperty("path.to.exiftool")  	    != null) { 
			exifToolPath = properties.getProperty("path.to.exiftool"); 
			// A path under /usr/bin/ or the bare name "exiftool" (any case) is rewritten, e.g.
			// "/usr/bin/exiftool" becomes "/usr/local/bin/exiftool".
			if(exifToolPath.startsWith("/usr/bin/") || exifToolPath.equalsIgnoreCase("exiftool")) {
				exifToolPath = "/usr/local/bin/exiftool";
			}
			// replaceFirst takes a regex, and the '.' in "SolvaZo.3" matches the space. Only
			// the first occurrence is rewritten. The contains() check requires the literal
			// "SolvaZo 3", so an already rewritten path is left alone.
			if(isWindows64Bit() && exifToolPath.contains("SolvaZo 3")) {
				log.debug("Substituted old LRT3 setting for exiftool path.");
				exifToolPath = exifToolPath.replaceFirst("SolvaZo.3", "SolvaZo 4");	
			}
		}
		if(properties.getProperty("path.to.dngconverter")   != null) {
			setDngConverterRoot(properties.getProperty("path.to.dngconverter")); 
		}
		if(properties.getProperty("path.to.mpegconverter")  != null) { 
			mpegConverterPath = properties.getProperty("path.to.mpegconverter"); 
			
			// A path already naming ffmpeg64.exe does not contain "ffmpeg.exe", so this
			// substitution is not applied twice. The pattern is again a regex in which '.' matches
			// any character.
			if(isWindows64Bit() && mpegConverterPath.contains("ffmpeg.exe")) {
				log.debug("Substituted ffmpeg.exe with ffmpeg64.exe");
				mpegConverterPath = mpegConverterPath.replaceFirst("ffmpeg.exe", "ffmpeg64.exe");	
			}
			
			if(isWindows64Bit() && mpegConverterPath.contains("SolvaZo 3")) {
				log.debug("Substituted old LRT3 setting for ffmpeg path.");
				mpegConverterPath = mpegConverterPath.replaceFirst("SolvaZo.3", "SolvaZo 4");	
			}
			
			// This runs after the Windows substitutions. Any path under /usr/bin/ becomes
			// /usr/local/bin/ffmpeg, whatever its file name.
			if(mpegConverterPath.startsWith("/usr/bin/")) {
				mpegConverterPath = "/usr/local/bin/ffmpeg";
			}
		}
        if(properties.getProperty("opticalKeyframes")       != null) { opticalKeyframes = properties.getProperty("opticalKeyframes").equalsIgnoreCase("true"); }
        if(properties.getProperty("wideGamutH264")          != null) { wideGamutH264    = properties.getProperty("wideGamutH264").equalsIgnoreCase("true"); }
	      
	      
	    // Render settings  
        if(properties.getProperty("render.output.quality")        != null) { try{ renderOutputQuality     = Integer.parseInt(properties.getProperty("render.output.quality"       ));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("render.output.resolution")     != null) { try{ renderOutputResolution  = Integer.parseInt(properties.getProperty("render.output.resolution"    ));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("render.frame.rate")            != null) { renderFrameRate    = properties.getProperty("render.frame.rate"       ); }
        if(properties.getProperty("render.color.space")           != null) { renderColorSpace   = properties.getProperty("render.color.space"      ); }
        if(properties.getProperty("render.gamut")                 != null) { try{ renderGamut   = Integer.parseInt(properties.getProperty("render.gamut"                ));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("render.delete.temp")           != null) { renderDeleteTemp   = properties.getProperty("render.delete.temp"        ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.constrain16to9")        != null) { renderConstrain16to9   = properties.getProperty("render.constrain16to9"  ).equalsIgnoreCase("true"); }

        // The render speed is parsed as a float, and unlike the neighbouring entries, failures are
        // logged.
        if(properties.getProperty("render.renderSpeed")           != null) { try{ renderSpeed     = Float.parseFloat(properties.getProperty("render.renderSpeed" ));}catch(Exception e) { log.error("Error parsing ini-file entry renderSpeed", e);} }
        if(properties.getProperty("render.renderEncoder")         != null) { renderEncoder   = properties.getProperty("render.renderEncoder"      ); }
        if(properties.getProperty("render.motionBlur")            != null) { renderMotionBlur   = properties.getProperty("render.motionBlur"  ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.motionBlur2")           != null) { motionBlur2Enabled   = properties.getProperty("render.motionBlur2"  ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.motionBlur2.value")     != null) { try{ motionBlur2Value   =Integer.parseInt(properties.getProperty("render.motionBlur2.value"       ));}catch(NumberFormatException nfe){}; }
        
        if(properties.getProperty("render.stabilization")         != null) { renderStabilization   = properties.getProperty("render.stabilization"  ).equalsIgnoreCase("true"); }
        
        if(properties.getProperty("render.lastPath")              != null) { renderLastPath = properties.getProperty("render.lastPath"); }
        // A last video path that no longer exists falls back to the user's home directory.
        if(properties.getProperty("import.video.lastPath")              != null) { 
        	importVideoLastPath = properties.getProperty("import.video.lastPath");
        	if(importVideoLastPath == null || !new File(importVideoLastPath).exists()) { 
        		importVideoLastPath = new File(System.getProperty("user.home")).getPath();
			}
        }
        if(properties.getProperty("copyright.enabled")            != null) { copyrightEnabled= properties.getProperty("copyright.enabled"     ).equalsIgnoreCase("true"); }
        if(properties.getProperty("copyright.text")               != null) { copyrightText = properties.getProperty("copyright.text"        ); }
        if(properties.getProperty("render.time.overlay")          != null) { renderTimeOverlay    = properties.getProperty("render.time.overlay"   ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.sharpen")               != null) { renderSharpen        = properties.getProperty("render.sharpen"        ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.sound")                 != null) { renderSound          = properties.getProperty("render.sound"          ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.reveal")                != null) { renderReveal         = properties.getProperty("render.reveal"         ).equalsIgnoreCase("true"); }
        if(properties.getProperty("showBuildNumber")              != null) { showBuildNumber      = properties.getProperty("showBuildNumber"       ).equalsIgnoreCase("true"); }
        if(properties.getProperty("disableTooltips")              != null) { disableTooltips      = properties.getProperty("disableTooltips"       ).equalsIgnoreCase("true"); }
        if(properties.getProperty("demoMode")                     != null) { demoMode             = properties.getProperty("demoMode"              ).equalsIgnoreCase("true"); }
        if(properties.getProperty("manualWorkflowSelection")      != null) { try{ manualWorkflowSelection   = Integer.parseInt(properties.getProperty("manualWorkflowSelection"));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("showHiddenFolders")            != null) { showHiddenFolders             = properties.getProperty("showHiddenFolders"  ).equalsIgnoreCase("true"); }
        if(properties.getProperty("numberOfThreadsDNG")           != null) { try{ numberOfThreadsDNG   = Integer.parseInt(properties.getProperty("numberOfThreadsDNG"));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("render.blurLevel")             != null) { try{ renderBlurLevel   = Integer.parseInt(properties.getProperty("render.blurLevel"));}catch(NumberFormatException nfe){}; }
        
        // An explicit UI.scale always wins over auto-detection. If the value does not parse, the
        // error is logged and no scale is set at all; auto-detection does not run as a fallback.
        if(properties.getProperty("UI.scale") != null) {
        	try {
        		float scale = Float.parseFloat(properties.getProperty("UI.scale"));
        		UiScale.getInstance().setScale(scale);
        	} catch(Exception e) {
        		log.error("Error parsing ini-file entry UI.scale", e);
        	}
        } else {
        	// Auto-Detect UI Scale based on Screen resolution
        	float f = 1.0f;
        	// The screen size is queried once and cached in the static field for later calls.
        	if(screenSize == null) {
        		screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        	}
    		// Only Windows is scaled by width; every other platform gets 1.0. For example, a width
    		// of 3840 gives 2.0, 2560 gives 1.5 (above 1920 but not above 2560), and 1920 gives
    		// 1.0.
    		if (isWindows()) {
    			if(screenSize != null) {
	    			if(screenSize.width > 2560) {
	    				f = 2.0f;
	    			}else if(screenSize.width > 1920) {
	    				f = 1.5f;
	    			}else if(screenSize.width > 1920) {
	    				f = 1.3f;
	    			}else{
	    				f = 1.0f;
	    			}
    			}
    		}
            
            // Both the Windows and non-Windows paths end here, so auto-detection always sets some
            // scale.
            UiScale.getInstance().setScale(f);
        }

        // Composite
        if(properties.getProperty("composite.Overwrite")    != null) {  compositeOverwrite   = properties.getProperty("composite.Overwrite"   ).equalsIgnoreCase("true"); }
        if(properties.getProperty("composite.Direction")    != null) {  compositeDirection   = properties.getProperty("composite.Direction"   ); }
        if(properties.getProperty("composite.Invert")       != null) {  compositeInvert      = properties.getProperty("composite.Invert"      ).equalsIgnoreCase("true"); }
        // A non-numeric transition or stripe count is ignored silently, and the field keeps its
        // previous value.
        if(properties.getProperty("composite.Transition")   != null) {  try{ compositeTransition  = Integer.parseInt(properties.getProperty("composite.Transition" ));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("composite.Stripes")      != null) {  try{ compositeStripes     = Integer.parseInt(properties.getProperty("composite.Stripes"	  ));}catch(NumberFormatException nfe){}; }
        
        // Deflicker
        if(properties.getProperty("deflicker.Multipass")    != null) {  deflickerMultipass   = properties.getProperty("deflicker.Multipass"  ).equalsIgnoreCase("true"); }

        // Dismissed cores dialog
        if(properties.getProperty("dismiss.Dialog.Cores")    != null) {  dismissDialogCores   = properties.getProperty("dismiss.Dialog.Cores"  ).equalsIgnoreCase("true"); }
    }

}
