package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.junit.Test;

public class AppSettingsTest {

    private static final class TestSource implements LicenseSource {
        public String getLicenseName() { return "test"; }
        public InputStream openLicenseStream() throws FileNotFoundException { throw new FileNotFoundException("no key store"); }
        public String getSubject() { return "test"; }
        public String getKeyStorePath() { return "test"; }
        public String getAlias() { return "test"; }
        public Class getLicenseClass() { return getClass(); }
        public String getIssuer() { return "test"; }
        public String getLicenseVersion() { return "1"; }
    }

    @Test
    public void refusedLicenceLeavesAnUnregisteredCopy() throws Exception {
        AppSettings settings = new AppSettings(new TestSource(), Logger.getLogger("test"));
        File licence = File.createTempFile("licence", ".lic");
        licence.deleteOnExit();

        assertFalse(settings.install(licence));
        assertFalse(settings.isRegistered());
        assertFalse(settings.isLicensed());
        assertFalse(settings.isCommercial());
        assertEquals("", settings.getLicenseHolder());
    }
}
