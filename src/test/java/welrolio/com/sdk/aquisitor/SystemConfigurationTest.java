/*
 * Checks that a valid port is saved and reached, while out-of-range or non-numeric ports leave the
 * saved address unchanged.
 */
package welrolio.com.sdk.aquisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Pruebas de la configuración de la dirección del dispositivo
 */
public class SystemConfigurationTest extends ProgramTest {

    @Test
    public void savedAddressIsReachedAndBadPortsAreRefused() throws Exception {
        String port = String.valueOf(device(false));
        assertEquals(bundle.getString("SystemConfiguration.saved"), configure("localhost", port));
        assertEquals(bundle.getString("SystemConfiguration.badPort"), configure("localhost", "70000"));
        // "abc" fails to parse and counts as port 0; host "nowhere" is not stored because the port
        // check returns first.
        assertEquals(bundle.getString("SystemConfiguration.badPort"), configure("nowhere", "abc"));
        assertTrue(connect().isConnected());
    }
}
