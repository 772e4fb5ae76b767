/*
 * Stand-in for the licence manager of the licence library the product was built with; that library
 * cannot be had. This stand-in refuses every licence: verify and install always throw, so no copy
 * is ever registered. Nothing given to it changes that.
 */
package de.schlichtherle.license;

import java.io.File;
import java.util.Properties;

public final class LicenseVerifier {

    /**
     * @param keyStore the key store data licences would be checked against; the stand-in checks
     *                 nothing, so it does not read it
     */
    public LicenseVerifier(Cr4IADPa keyStore) {
    }

    /**
     * Would return the content of the installed licence; always refuses.
     */
    public Properties verify() throws Exception {
        throw new Exception("No licence installed: this build has no licence manager");
    }

    /**
     * Would check the licence file, install it and return its content; always refuses.
     */
    public Properties install(File licenceFile) throws Exception {
        throw new Exception("Licence file " + licenceFile + " refused: this build has no licence manager");
    }
}
