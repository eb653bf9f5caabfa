/*
 * Checks that the started host has loaded both plugins from config.xml, each under its service
 * name and as the expected class.
 */
package norremex.app;

import static org.junit.Assert.assertTrue;

import norremex.app.plugin.webviewPlugin;
import norremex.cordova_plugin.SMSPlugin;

import org.junit.Test;

public class MainActivityTest extends HostTest {
    @Test
    public void cordovaStartsWithBothPluginsFromConfigXml() {
        assertTrue(pluginManager.getPlugin("webviewPlugin") instanceof webviewPlugin);
        assertTrue(pluginManager.getPlugin("SMSPlugin") instanceof SMSPlugin);
    }
}
