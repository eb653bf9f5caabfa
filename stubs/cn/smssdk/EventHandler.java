package cn.smssdk;

/** Stand-in for the SMS verification service's SDK (see SMSSDK): receives its events. */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
