/*
 * Tests the webviewPlugin actions through the bridge and the page that they open. start is checked
 * by the intent the host fires and by a WebviewPluginActivity built from that intent. share is
 * checked by the sheet on the host and by the script messages polled back. stop, wxpay and
 * activity results are checked by their effect on the host and its cb1 callback. Each test gets a
 * fresh host from HostTest, so settings kept between calls only carry over within one test.
 */
package norremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebviewPluginTest extends HostTest {
    private Intent start(String settings) {
        exec("webviewPlugin", "start", "[" + settings + "]");
        // Returns the intent that start fired, or null when it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startOpensThePageWithItsSettings() {
        Intent intent = start("{url:'https://example.com/', title:'News', background:'#112233', titleColor:'#445566', moreButton:'1'}");
        assertEquals(WebviewPluginActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the page from that same intent, as the system would after start.
        Activity page = Robolectric.buildActivity(WebviewPluginActivity.class, intent).setup().get();

        assertEquals("https://example.com/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        View header = page.findViewById(R.id.header);
        assertEquals(View.VISIBLE, header.getVisibility());
        // setBackgroundColor leaves a ColorDrawable, so its colour can be read back directly.
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) header.getBackground()).getColor());
        TextView title = page.findViewById(R.id.title);
        assertEquals("News", title.getText().toString());
        assertEquals(Color.parseColor("#445566"), title.getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.more).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.refresh).getVisibility());

        page.findViewById(R.id.more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The page's own sheet evaluates share() straight in its WebView rather than going through
        // the bridge.
        sheet.findViewById(R.id.qq).performClick();
        assertEquals("share('qq');", shadowOf((WebView) page.findViewById(R.id.webView)).getLastEvaluatedJavascript());
        sheet.findViewById(R.id.relativeLayout2).performClick();
        assertFalse(sheet.isShowing());

        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageHidesHeaderAndBackAndRefreshes() {
        Activity page = Robolectric.buildActivity(WebviewPluginActivity.class,
                start("{url:'https://example.com/', header:'0', backButton:'0', refreshButton:'1'}")).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.more).getVisibility());
        page.findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.webView)).getReloadInvocations());
    }

    @Test
    public void emptyUrlAnswersTheErrorAndStartsNothing() {
        String reply = exec("webviewPlugin", "start", "[{url:''}]");
        // F09 is a failure with Cordova's ERROR status, carrying the plugin's text for an empty
        // url.
        assertTrue(reply, reply.endsWith(" F09 cb1 surl不能为空！"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flagsCountOnlyAsZeroOrOneAndColoursOnlyAtSevenCharacters() {
        // Only '0' and '1' change a flag, so 'false', 'no', true and 'yes' leave the defaults.
        // Colours that aren't seven characters long, such as '#123', fall back to the defaults
        // checked below.
        Intent intent = start("{url:'u', header:'false', backButton:'no', moreButton:true, refreshButton:'yes', background:'#123', titleColor:'#1234567'}");
        assertTrue(intent.getBooleanExtra("header", false));
        assertTrue(intent.getBooleanExtra("backButton", false));
        assertFalse(intent.getBooleanExtra("moreButton", true));
        assertFalse(intent.getBooleanExtra("refreshButton", true));
        assertEquals("#00b29e", intent.getStringExtra("background"));
        assertEquals("#000000", intent.getStringExtra("titleColor"));
    }

    @Test
    public void moreBeatsRefreshAndSettingsStayBetweenCalls() {
        Intent first = start("{url:'u', header:'0', title:'A', moreButton:'1', refreshButton:'1'}");
        assertTrue(first.getBooleanExtra("moreButton", false));
        // Asking for both in one call keeps more and drops refresh.
        assertFalse(first.getBooleanExtra("refreshButton", true));

        Intent second = start("{url:'v', header:'1', title:'', refreshButton:'1'}");
        assertFalse(second.getBooleanExtra("header", true));
        // An empty title keeps the earlier one, and moreButton carries over from the first call;
        // refresh is still set, and the page itself hides it while more is on.
        assertEquals("A", second.getStringExtra("title"));
        assertTrue(second.getBooleanExtra("moreButton", false));
        assertTrue(second.getBooleanExtra("refreshButton", false));
    }

    @Test
    public void stopFinishesTheHost() {
        exec("webviewPlugin", "stop", "[]");
        // stop finishes the host activity itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareShowsTheSheetAndSendsTheKeyToThePage() throws Exception {
        // Runs exec off the UI thread, as the bridge does; the sheet only appears after idle()
        // runs what the plugin posted to the main looper.
        Thread bridge = new Thread(() -> exec("webviewPlugin", "share", "[]")); // not the UI thread
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        int[] icons = {R.id.wx, R.id.pyq, R.id.qq, R.id.kj};
        String[] keys = {"wx", "pyq", "qq", "kj"};
        for (int k = 0; k < icons.length; k++) {
            sheet.findViewById(icons[k]).performClick();
            // Each icon reaches the page as a J message, a script for it to evaluate, which the
            // next poll picks up.
            assertTrue(poll().endsWith("Jshare('" + keys[k] + "');"));
        }
        sheet.findViewById(R.id.relativeLayout1).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void wxpayResultReachesTheLatestCallback() {
        exec("webviewPlugin", "share", "[]");
        // A wxpay message posted to the plugins is answered on the callback of the latest exec,
        // here cb1.
        pluginManager.postMessage("wxpay", "{\"errCode\":0}");
        assertTrue(poll().endsWith(" S01 cb1 s{\"errCode\":0}"));
    }

    @Test
    public void activityResultAnswersOnce() {
        CordovaPlugin plugin = pluginManager.getPlugin("webviewPlugin");
        exec("webviewPlugin", "share", "[]");
        Intent intent = new Intent(activity, WebviewPluginActivity.class);
        plugin.cordova.startActivityForResult(plugin, intent, 1000);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        // The first result answers the stored callback with {"status":0}.
        assertTrue(poll().endsWith(" S01 cb1 {\"status\":0}"));

        plugin.cordova.startActivityForResult(plugin, intent, 1000);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        // That callback was used up, so a second result sends nothing.
        assertEquals("", poll());
    }
}
