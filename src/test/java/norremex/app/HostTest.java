/*
 * Base for the bridge tests. Before each test it builds and starts MainActivity under Robolectric,
 * finds its Cordova web view and plugin manager, and does the bridge handshake, whose secret every
 * later exec and poll must carry. exec and poll both go through onJsPrompt on the view's
 * WebChromeClient, as a page's prompt() call would.
 */
package norremex.app;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity and plays its page: cordova.exec() through Cordova's prompt bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected ActivityController<MainActivity> host;
    protected MainActivity activity;
    protected PluginManager pluginManager;
    private SystemWebView view;
    private String secret;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        // CordovaActivity gives its web view the id 100.
        view = activity.findViewById(100);
        pluginManager = view.getCordovaWebView().getPluginManager();
        secret = prompt("", "gap_init:0");
    }

    @After
    public void stopHost() {
        host.destroy();
    }

    private String prompt(String message, String defaultValue) {
        // The listener does nothing; only the string the bridge sets on the result is read.
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "file:///android_asset/www/index.html", message, defaultValue, result);
        return result.getStringResult();
    }

    /** cordova.exec(service, action, args) from the page; returns the messages it answers with at once. */
    protected String exec(String service, String action, String args) {
        // The callback id is always cb1, so tests match replies on " cb1 ".
        return prompt(args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"cb1\"]");
    }

    /** The messages that reached the page since the last exec or poll ("" when none). */
    protected String poll() {
        return prompt("0", "gap_poll:" + secret);
    }
}
