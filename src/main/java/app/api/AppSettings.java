/*
 * Holds the content of the licence that the licence manager verifies when the object is built, or
 * again when install is called. Every feature question goes through flag, text or number, which
 * all check for a missing licence and a missing entry. The licence is replaced only by a
 * successful install and is never cleared.
 */
package app.api;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.Logger;

import de.schlichtherle.license.LicenseVerifier;

/**
 * The licence and edition of this copy, read from the licence that the licence manager verifies.
 * The licence content is read as named entries. Without a verified licence every flag is
 * {@code false}, every text empty and every number 0.
 */
public class AppSettings {

    // Read by LicenseSourceAdapter on every call.
    LicenseSource licenseSource;

    private final Logger log;
    private final LicenseVerifier manager;

    // The content of the verified licence; null when there is none.
    private Properties licence = null;

    /**
     * The constructor. Verifies the installed licence.
     */
    public AppSettings(LicenseSource source, Logger log) {
        // licenseSource must be set before the verifier is built and verify runs, because the
        // adapter gets this half-built object and reads the field on every call.
        this.licenseSource = source;
        this.log = log;
        this.manager = new LicenseVerifier(new LicenseSourceAdapter(this));
        try {
            // Any failure is only logged and leaves licence null, so the object still works and
            // every answer is its default.
            this.licence = this.manager.verify();
        } catch (Exception e) {
            log.info("Licence not verified: " + e.getMessage());
        }
    }

    /**
     * Hands a licence file to the licence manager. Returns {@code true} if it was accepted.
     */
    public boolean install(File licenceFile) {
        try {
            // When install throws, the assignment is skipped and any licence verified earlier
            // stays, so the result can still be true.
            this.licence = this.manager.install(licenceFile);
        } catch (Exception e) {
            this.log.warn("Licence not installed: " + e.getMessage());
        }
        return this.licence != null;
    }

    /**
     * Only the exact text "true" counts: "TRUE", "yes" or a missing entry all give false.
     */
    private boolean flag(String key) {
        return this.licence != null && "true".equals(this.licence.getProperty(key));
    }

    /**
     * A missing entry gives the empty text, never null, so callers such as hasUserName can call
     * length() directly.
     */
    private String text(String key) {
        return this.licence == null ? "" : this.licence.getProperty(key, "");
    }

    /**
     * A missing entry gives 0. An entry that is not a whole decimal number makes Long.parseLong
     * throw NumberFormatException to the caller.
     */
    private long number(String key) {
        return this.licence == null ? 0 : Long.parseLong(this.licence.getProperty(key, "0"));
    }

    public boolean isRegistered() {
        return this.licence != null;
    }

    public boolean isLicensed() {
        return this.licence != null;
    }

    public boolean isCommercial() {
        return flag("commercial");
    }

    public boolean isPremium() {
        return flag("premium");
    }

    public boolean isTrial() {
        return flag("trial");
    }

    public boolean isExpired() {
        return flag("expired");
    }

    public boolean isOffline() {
        return flag("offline");
    }

    /**
     * True only when a licence is present and its "user" entry is not empty.
     */
    public boolean hasUserName() {
        return getUserName().length() > 0;
    }

    public String getUserName() {
        return text("user");
    }

    public String getVersion() {
        return text("version");
    }

    public String getLocation() {
        return text("location");
    }

    public long getSerialNumber() {
        return number("serial");
    }

    public String getLicenseHolder() {
        return text("holder");
    }

    /**
     * True only when a licence is present and its "edition" entry is not empty.
     */
    public boolean hasEdition() {
        return getEditionName().length() > 0;
    }

    public String getEditionName() {
        return text("edition");
    }

    public String getLicenseKind() {
        return text("kind");
    }

    public long getLicenseTimestamp() {
        return number("issued");
    }

    public boolean isLimitDisabled() {
        return flag("noLimit");
    }

    public boolean isLogoEnabled() {
        return flag("logo");
    }

    public boolean isLogoVisible() {
        return flag("logoVisible");
    }

    public boolean canChooseLogo() {
        return flag("chooseLogo");
    }

    public boolean isLogoEdition() {
        return flag("logoEdition");
    }

    public boolean isBrandingEdition() {
        return flag("brandingEdition");
    }

    public boolean isMotionBlurAvailable() {
        return flag("motionBlur");
    }

    public boolean isWindowsLicensed() {
        return flag("windows");
    }

    public boolean isCaptureEnabled() {
        return flag("capture");
    }

    public boolean isSaveEnabled() {
        return flag("save");
    }

    public boolean isPromptEnabled() {
        return flag("prompt");
    }
}
