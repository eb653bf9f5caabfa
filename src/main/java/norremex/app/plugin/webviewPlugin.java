/*
 * Launches a full-screen web page activity, closes the host activity, or shows a bottom share
 * sheet, depending on the action string the JavaScript bridge sends to execute. For start,
 * optional JSON fields fill the header fields below, and all of them go into the Intent extras for
 * WebviewPluginActivity. The share-sheet icons call a page-side share function through the web
 * view. The callback from the latest execute call is kept in a field, so onMessage and
 * onActivityResult always answer the most recent caller.
 */
package norremex.app.plugin;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import norremex.app.R;
import norremex.app.WebviewPluginActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class webviewPlugin extends CordovaPlugin {
      /**
       * onActivityResult reports only for this request code, 1000.
       */
      private static final int REQUEST_CODE_OPEN = 1000;
      /**
       * Replaced on every execute call, and cleared in onActivityResult after one answer.
       */
      private CallbackContext callbackContext;
      public final String TAG = "Jersey";

      /**
       * These option fields live on the plugin instance, so a value set by one start call carries
       * into later calls. The flags are only ever switched one way, for example header only to
       * false and moreButton only to true.
       */
      private Boolean header = true;                          //是否有导航栏
      private String title = "";                              //标题内容
      private Boolean backButton = true;                      //左边按钮是否显示
      private String background = "#00b29e";                  //背景颜色
      private Boolean refreshButton = false;                  //右边按钮是否显示
      private Boolean moreButton = false;                   //右边按钮是否显示  右边和更多二选一，更多优先
      private String titleColor = "#000000";


      @Override
      public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
            // Stored first, so every later callback path, including onMessage, answers this call.
            this.callbackContext = callbackContext;

            if(action.equals("start")){
                  Intent i = new Intent();
                  JSONObject json = args.getJSONObject(0);
                  // An empty url rejects the call with an error and returns false before any
                  // Intent is built.
                  if(json.getString("url")==null || json.getString("url").equals("")){
                        callbackContext.error("url不能为空！");
                        return false;
                  }
                  // Flags are compared as strings, so "0" hides the header and any other value
                  // leaves it unchanged.
                  if(!json.isNull("header") && json.getString("header").equals("0")){
                        header = false;
                  }
                  if(!json.isNull("title") && !json.getString("title").equals("")){
                        title = json.getString("title");
                  }
                  if(!json.isNull("backButton") && json.getString("backButton").equals("0")){
                        backButton = false;
                  }
                  // A colour is accepted only when its string length is 7, as in "#00b29e", so a
                  // value like "#fff" is ignored and the previous colour stays.
                  if(!json.isNull("background") && json.getString("background").length()==7){
                        background = json.getString("background");
                  }
                  // moreButton takes precedence: refreshButton is read only when moreButton is not
                  // "1", so {"moreButton":"1","refreshButton":"1"} enables only the more button.
                  if(!json.isNull("moreButton") && json.getString("moreButton").equals("1")){
                        moreButton = true;
                  }
                  else if(!json.isNull("refreshButton") && json.getString("refreshButton").equals("1")){
                        refreshButton = true;
                  }
                  if(!json.isNull("titleColor") && json.getString("titleColor").length()==7){
                        titleColor = json.getString("titleColor");
                  }

                  // Every option goes into the Intent under the same key name the JSON uses,
                  // including the defaults when a field was absent.
                  i.putExtra("url",json.getString("url"));
                  i.putExtra("header",header);
                  i.putExtra("title",title);
                  i.putExtra("backButton",backButton);
                  i.putExtra("background",background);
                  i.putExtra("refreshButton",refreshButton);
                  i.putExtra("moreButton",moreButton);
                  i.putExtra("titleColor",titleColor);
                  i.setClass(cordova.getActivity(), WebviewPluginActivity.class);
                  cordova.getActivity().startActivity(i);
            }
            else if(action.equals("stop")){
                  // finish() runs on the UI thread, because execute runs on the bridge thread.
                  cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                              cordova.getActivity().finish();
                        }
                  });
            }
            //分享框
            else if(action.equals("share")){
                  // execute runs on the bridge thread, so the sheet is built and shown on the UI thread.
                  cordova.getActivity().runOnUiThread(() -> {
                  // The translucent, title-less theme lets the sheet overlay the page, and
                  // Gravity.BOTTOM pins it to the bottom edge.
                  final Dialog dialog = new Dialog(cordova.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                  dialog.setContentView(R.layout.moreshare);
                  dialog.setCancelable(true);
                  Window window = dialog.getWindow();
                  window.setGravity(Gravity.BOTTOM);
                  // Both relativeLayout areas only dismiss the sheet, so tapping either one closes
                  // it without sharing.
                  RelativeLayout relativeLayout1 = dialog.findViewById(R.id.relativeLayout1);
                  relativeLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              dialog.dismiss();
                        }
                  });

                  RelativeLayout relativeLayout2 = dialog.findViewById(R.id.relativeLayout2);
                  relativeLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              dialog.dismiss();
                        }
                  });

                  ImageView wxIcon = dialog.findViewById(R.id.wx);
                  wxIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              // Each icon runs share with its own key in the page's JavaScript.
                              // The sheet stays open after an icon is tapped.
                              webView.sendJavascript("share('wx');");
                        }
                  });
                  ImageView pyqIcon = dialog.findViewById(R.id.pyq);
                  pyqIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              webView.sendJavascript("share('pyq');");
                        }
                  });
                  ImageView qqIcon = dialog.findViewById(R.id.qq);
                  qqIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              webView.sendJavascript("share('qq');");
                        }
                  });
                  ImageView kjIcon = dialog.findViewById(R.id.kj);
                  kjIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              webView.sendJavascript("share('kj');");
                        }
                  });
                  dialog.show();
                  });
            }
            // True is returned for every action that gets here, including unrecognised ones, so
            // the bridge does not treat unknown actions as invalid.
            return true;
      }
      //微信支付回调
      @Override
      public Object onMessage(String id, Object data) {
            Log.d(TAG,"wxpay");
            // Only the "wxpay" id is handled. Its data is sent as a string to the latest execute
            // callback, and the method always returns null.
            if(id.equals("wxpay")){
                  this.callbackContext.success(data.toString());
            }
            return null;
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Answers only once: the callback is cleared afterwards, so a second result with the
            // same code does nothing.
            if (callbackContext != null && requestCode == REQUEST_CODE_OPEN) {
                  try {
                        JSONObject successObj = new JSONObject();
                        // The status sent back is the enum's ordinal number, not its name.
                        successObj.put("status", PluginResult.Status.NO_RESULT.ordinal());
                        callbackContext.success(successObj);
                  } catch (JSONException e) {
                        e.printStackTrace();
                  }
                  callbackContext = null;
            }
      }



}
