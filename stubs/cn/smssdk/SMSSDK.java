package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SMS verification service, which can't be had here. It makes a random code for a
 * country code and phone, "sends" it as a log line (tag SMSSDK, the outbox a user reads), and checks
 * a submitted code against the last one sent to that number. Events go to the registered handlers.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final CopyOnWriteArrayList<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sent = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.addIfAbsent(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        if (!digits(country) || !digits(phone)) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, "invalid country code or phone");
            return;
        }
        // Unlike the real service, which texts the code to the phone from its servers, this stub
        // makes the code here and only logs it.
        String code = String.format("%04d", random.nextInt(10000));
        sent.put(country + " " + phone, code);
        Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": verification code " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean match = code != null && code.equals(sent.get(country + " " + phone));
        afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, match ? RESULT_COMPLETE : RESULT_ERROR,
                match ? phone : "wrong verification code");
    }

    private static boolean digits(String s) {
        return s != null && s.matches("\\d+");
    }

    /**
     * Handlers run at once on the caller's thread, unlike the real service, which reports back
     * later.
     */
    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
