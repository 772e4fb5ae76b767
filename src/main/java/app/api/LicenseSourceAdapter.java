/*
 * Passes license requests to the license source held by an AppSettings instance, so the external
 * license interface gets its stream, subject and key store path from there.
 */
package app.api;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Adapts the license source of {@link AppSettings} to the
 * {@link de.schlichtherle.license.Cr4IADPa} interface.
 * 
 *
 */
final class LicenseSourceAdapter implements de.schlichtherle.license.Cr4IADPa {
    private AppSettings parent;

    /**
     * The constructor
     */
    LicenseSourceAdapter(AppSettings parent) {
        this.parent = parent;
    }

    @Override
    public final InputStream kTd3pbeh() throws FileNotFoundException {
        // The source is read from the parent on each call, so a source set on the parent later is
        // still used.
        return this.parent.licenseSource.openLicenseStream();
    }


    @Override
    public final String CEobfUzR() {
        return this.parent.licenseSource.getSubject();
    }

    @Override
    public final String Cr4IADPa() {
        return this.parent.licenseSource.getKeyStorePath();
    }

	@Override
	public final String xV0u8SnE() {
		return null;
	}
}
