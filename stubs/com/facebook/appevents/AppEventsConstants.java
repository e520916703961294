// Stand-in for the Facebook SDK's app-event constants (see AppEventsLogger in this folder).
package com.facebook.appevents;

public final class AppEventsConstants {
    private AppEventsConstants() {}

    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_LEVEL = "fb_level";
}
