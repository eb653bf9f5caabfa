/*
 * Builds a browser page from the launching intent's extras. onCreate shows or hides the header and
 * its buttons, colours them, loads the url, and sends every button's taps to onClick, which tells
 * them apart by view id. The more button opens a bottom sheet whose icons and close areas also
 * call onClick. The dialog field holds the latest sheet, so the dismiss branch needs more to have
 * been tapped first.
 */
package norremex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * The full-screen page that webviewPlugin "start" opens, with the settings it puts in the intent:
 * a header bar with a back button, the title, and a more button or else a refresh button.
 */
public class WebviewPluginActivity extends Activity implements View.OnClickListener {
      private WebView webView;
      private Dialog dialog;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.webview_plugin);
            Intent i = getIntent();
            View header = findViewById(R.id.header);
            header.setVisibility(i.getBooleanExtra("header", true) ? View.VISIBLE : View.GONE);
            // Color.parseColor throws on a string it can't read, so background and titleColor must
            // hold colour strings; the tests show the plugin fills in defaults.
            header.setBackgroundColor(Color.parseColor(i.getStringExtra("background")));
            TextView title = findViewById(R.id.title);
            title.setText(i.getStringExtra("title"));
            title.setTextColor(Color.parseColor(i.getStringExtra("titleColor")));
            boolean more = i.getBooleanExtra("moreButton", false);
            show(R.id.back, i.getBooleanExtra("backButton", true));
            show(R.id.more, more);
            // More wins: with moreButton true, refresh stays hidden even when refreshButton is
            // set.
            show(R.id.refresh, !more && i.getBooleanExtra("refreshButton", false));

            webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps links loading in this WebView instead of handing them to
            // another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(i.getStringExtra("url"));
      }

      private void show(int id, boolean shown) {
            View button = findViewById(id);
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
            // Hidden buttons get the listener too, but a GONE view receives no taps.
            button.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                  finish();
            } else if (id == R.id.refresh) {
                  webView.reload();
            } else if (id == R.id.more) {
                  // The same bottom sheet as webviewPlugin "share", for this page.
                  dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                  dialog.setContentView(R.layout.moreshare);
                  dialog.getWindow().setGravity(Gravity.BOTTOM);
                  for (int tap : new int[]{R.id.relativeLayout1, R.id.relativeLayout2, R.id.wx, R.id.pyq, R.id.qq, R.id.kj}) {
                        dialog.findViewById(tap).setOnClickListener(this);
                  }
                  dialog.show();
            } else if (id == R.id.relativeLayout1 || id == R.id.relativeLayout2) {
                  dialog.dismiss();
            } else {
                  // wx, pyq, qq, kj: the page's share() gets the icon's key.
                  webView.evaluateJavascript("share('" + getResources().getResourceEntryName(id) + "');", null);
            }
      }
}
