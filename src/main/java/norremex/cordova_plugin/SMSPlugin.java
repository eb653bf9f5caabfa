/*
 * Wraps an SMS verification SDK for JavaScript: sendSMS asks for a code to be sent to a phone, and
 * verifyCode checks the code the user typed. sendSMS saves the country code and phone number in
 * fields that verifyCode reuses, so sendSMS must come first. Each execute call registers the
 * EventHandler built in initialize. That handler answers the latest callback with
 * {"result":"success"} or {"result":"fail"} and then unregisters itself.
 */
package norremex.cordova_plugin;

import android.util.Log;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSPlugin extends CordovaPlugin {
    private CallbackContext callbackContext;
    /**
     * Saved by sendSMS and read back by verifyCode.
     */
    private  String code;

    //处理短信发送状态
    private EventHandler eh;
    private  String phone;

    //初始化短信SDK
    @Override
      public void initialize(CordovaInterface cordova, CordovaWebView webview) {
          super.initialize(cordova, webview);

          // 创建EventHandler对象
          eh=new EventHandler(){
              @Override
              public void afterEvent(int event, int result, Object data) {
                  // For an event other than the two handled below, the object stays empty and "{}"
                  // is sent.
                  JSONObject json=new JSONObject();
                      // Success and failure both go through callbackContext.success; only the
                      // "result" field tells them apart.
                      if (result == SMSSDK.RESULT_COMPLETE) {
                          if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证码验证成功
                              try {
                                  Log.d("Jersey","提交验证码成功--"+result);
                                  json.put("result","success");
                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }

                          } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                              try {
                                  Log.d("Jersey","获取验证码成功--"+result);
                                  json.put("result","success");
                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }
                          }
                      } else {
                              if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                  try {
                                      Log.d("Jersey","--验证失败--"+result);
                                      json.put("result","fail");
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                              }
                              else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                  try {
                                      Log.d("Jersey", "--获取验证码失败--" + result);
                                      json.put("result","fail");
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  }
                              }
                      }
                      // The handler unregisters after its first event, so each execute call
                      // registers it again.
                      callbackContext.success(json.toString());
                      //释放资源
                      SMSSDK.unregisterEventHandler(eh);
              }
          };
      }


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        Log.d("Jersey","-----SMS-------");

        // Registration happens for every action, even an unknown one, before the action is
        // checked.
        SMSSDK.registerEventHandler(eh); //注册短信回调
        //发送短信
        if(action.equals("sendSMS")){
            Log.d("Jersey","--sendSMS--");
            JSONObject json = args.getJSONObject(0);
            // The country code and phone number read here are the same values passed to
            // getVerificationCode.
            this.code = json.getString("code");
            this.phone = json.getString("phone");
            //获取验证码
            SMSSDK.getVerificationCode(json.getString("code"),json.getString("phone"));


        }
        //验证手机号
        else if(action.equals("verifyCode")){
            Log.d("Jersey","--verifyCode--");
            JSONObject json = args.getJSONObject(0);

            // Takes the country code and phone number from the previous sendSMS call and only the
            // SMSCode from this call's arguments.
            SMSSDK.submitVerificationCode(code,phone,json.getString("SMSCode"));

        }

        // Returns true for every action. The real outcome comes later through the event handler.
        return true;
    }
}
