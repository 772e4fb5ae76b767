package app.api;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Source of the license data for the license manager.
 * 
 */
public interface LicenseSource {
	/**
	 * The name of the license.
	 */
	public String getLicenseName();

	/**
	 * The input stream of the license.
	 */
    public InputStream openLicenseStream() throws FileNotFoundException;

    /**
     * The subject of the license.
     */
    public String getSubject();
    
    /**
     * The path to the key store.
     */
    public String getKeyStorePath();
    
    /**
     * The alias of the key store.
     */
    public String getAlias();
    
    /**
     * Returns a raw Class, so anything built from it needs an unchecked cast.
     */
    public Class getLicenseClass();
    
    /**
     * The issuer of the license.
     */
    public String getIssuer();
    
    /**
     * The version of the license.
     */
    public String getLicenseVersion();

}
