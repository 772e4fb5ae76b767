/*
 * Stand-in for the interface de.schlichtherle.license.Cr4IADPa of the licence manager library the
 * product was built with; that library cannot be had. It names the four members that
 * app.api.LicenseSourceAdapter implements: the data the licence manager reads its key store with.
 */
package de.schlichtherle.license;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface Cr4IADPa {

    InputStream kTd3pbeh() throws FileNotFoundException;

    String CEobfUzR();

    String Cr4IADPa();

    String xV0u8SnE();
}
