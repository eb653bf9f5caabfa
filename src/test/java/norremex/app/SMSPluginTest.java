/*
 * Drives SMSPlugin through the bridge against SMSSDK and checks the one-line reply that each exec
 * returns at once.
 */
package norremex.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SMSPluginTest extends HostTest {
    /**
     * Both replies are Cordova successes with status OK; only the result field tells the outcome
     * apart.
     */
    private static final String SUCCESS = " S01 cb1 s{\"result\":\"success\"}";
    private static final String FAIL = " S01 cb1 s{\"result\":\"fail\"}";

    @Test
    public void sendSMSAnswersSuccessOrFailWhenTheServiceRefuses() {
        assertTrue(exec("SMSPlugin", "sendSMS", "[{code:'86', phone:'13800138000'}]").endsWith(SUCCESS));
        // An empty phone fails SMSSDK's digits check.
        assertTrue(exec("SMSPlugin", "sendSMS", "[{code:'86', phone:''}]").endsWith(FAIL));
    }

    @Test
    public void verifyCodeMatchesTheCodeOfTheLastSendSMS() {
        exec("SMSPlugin", "sendSMS", "[{code:'86', phone:'13800138000'}]");
        String sms = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
        // The code is the last word of the log line SMSSDK writes.
        String code = sms.substring(sms.lastIndexOf(' ') + 1);
        assertTrue(exec("SMSPlugin", "verifyCode", "[{SMSCode:'" + code + "0'}]").endsWith(FAIL));
        assertTrue(exec("SMSPlugin", "verifyCode", "[{SMSCode:'" + code + "'}]").endsWith(SUCCESS));
    }
}
