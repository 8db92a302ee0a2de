/*
 * Turns app events into Firebase Analytics logs. Callers chain an EventBuilder; send stamps a
 * timestamp, adds the current session as a source, prefixes the name and hands off to logEvent.
 * logEvent copies each @LayoutRef-annotated field of each source object, superclasses included,
 * into string parameters. sendEvent then normalises the name, and logToFirebase converts the
 * parameters into a truncated Bundle. Session and device data sit in static fields shared by all
 * callers: refreshSession replaces a session once 30 minutes have passed since it began, and each
 * new session logs a "b:session" event carrying the session and device fields.
 */
package in.quirk.customerapp.analytics.tracker;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class AnalyticsTracker {

    /**
     * Shared by all events; null until getSession or refreshSession first runs.
     */
    private static SessionInfo currentSession = null;
    /**
     * Start time of the current session, compared by refreshSession against its 30-minute limit.
     */
    private static long lastSessionStart;

    /**
     * Built once on first use and then reused, so its values, userSignedIn included, are those
     * seen at creation unless updateUserSignedIn changes them.
     */
    private static DeviceInfo deviceInfo = null;

    public static EventBuilder newEvent() {
        return new EventBuilder();
    }

    /**
     * Creates a session only when none exists; expiry is checked in refreshSession, not here.
     */
    public static SessionInfo getSession() {
        if (currentSession == null) {
            refreshSession();
        }
        return currentSession;
    }

    public static DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = DeviceInfo.create();
        }
        return deviceInfo;
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms. The start is stored as now - 1, so a session created at
     * 1,000,000 ms stores 999,999, and any call at 2,799,999 ms or later starts a new one.
     */
    public static void refreshSession() {
        long now = System.currentTimeMillis();
        if (currentSession == null || now - lastSessionStart >= 30 * 60 * 1000) { // if new session
            currentSession = SessionInfo.create();
            lastSessionStart = now - 1;

            EventParams p = new EventParams();

            p.put("Timestamp", String.valueOf(System.currentTimeMillis()));
            // Logged as "b:session", which sendEvent turns into "b_session"; its parameters are
            // the timestamp plus the annotated fields of the new session and the cached device
            // info.
            logEvent("b:session", 0, p, new ObjectSource(currentSession, null), new ObjectSource(getDeviceInfo(), null));
        }
    }

    public static void logEvent(String eventName, long value, EventParams params, ObjectSource... sources) {
        if (TextUtils.isEmpty(eventName)) return;

        // Null params are allowed; a fresh empty set is used.
        if (params == null) {
            params = new EventParams();
        }

        // collect parameters ...
        for (ObjectSource objectSource : sources) {
            if (objectSource == null || objectSource.source == null) continue;

            for (Field field : collectFields(new ArrayList<Field>(), objectSource.source.getClass())) {

                String key;

                if (field.isAnnotationPresent(LayoutRef.class)) {
                    // A failure on one field is swallowed and only that field is skipped; later
                    // fields and sources still go in.
                    try {
                        String layoutName = field.getAnnotation(LayoutRef.class).layoutName();
                        // A layoutName starting with "Entity" is keyed by the source's simple
                        // class name plus the text after "Entity": "EntityName" on a SessionInfo
                        // becomes "SessionInfoName".
                        if (layoutName.startsWith("Entity")) {
                            key = objectSource.source.getClass().getSimpleName() + layoutName.split(Pattern.quote("Entity"))[1];
                        } else {
                            key = layoutName;
                        }

                        // Lets non-public fields be read. Values go through String.valueOf, so a
                        // boolean becomes "true" or "false", and null field values are skipped.
                        field.setAccessible(true);
                        Object fieldValue = field.get(objectSource.source);

                        String value_ = null;

                        if (fieldValue != null) {
                            value_ = String.valueOf(fieldValue);
                        }

                        if (value_ != null) {
                            params.put((objectSource.prefix != null ? objectSource.prefix : "") + key, value_);
                        }

                    } catch (Exception e) {
                    }
                }
            }
        }

        sendEvent(eventName, params, value);
    }

    /**
     * Appends the declared fields of clazz, then of each superclass in turn, to acc and returns
     * acc; private and static fields are included.
     */
    private static List<Field> collectFields(List<Field> acc, Class<?> clazz) {
        Field[] declaredFields = clazz.getDeclaredFields();
        acc.addAll(Arrays.asList(declaredFields));

        Class<?> superClazz = clazz.getSuperclass();
        if (superClazz == null) {
            return acc;
        } else {
            return collectFields(acc, superClazz);
        }
    }

    /**
     * Lowercases and replaces '-' and ':' with '_': "b:session" becomes "b_session", and
     * "R_App-Open" becomes "r_app_open".
     */
    private static void sendEvent(String eventName, EventParams params, long value) {

        eventName = eventName.toLowerCase();
        eventName = eventName.replace("-", "_");
        eventName = eventName.replace(":", "_");

        logToFirebase(eventName, params, value);
    }

    /**
     * A nonzero value goes out as Firebase's numeric "value" param.
     */
    private static void logToFirebase(String eventName, EventParams params, long value) {
        try {
            Bundle bundle = toBundle(params.getValues());
            if (value != 0) bundle.putLong("value", value);
            // Any failure, including one while building the Bundle, is logged and not passed to
            // the caller.
            Quirk.getFirebaseAnalytics().logEvent(eventName, bundle);
        } catch (Throwable t) {
            LogUtils.logException(t);
        }
    }

    /**
     * Empty keys or values are dropped. A key over 24 characters keeps its first 21 plus "..", so
     * a 30-character key ends at 23; a value over 36 keeps its first 33 plus "..", ending at 35.
     */
    private static Bundle toBundle(HashMap<String, String> values) {
        Bundle bundle = new Bundle();

        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
                if (key.length() > 24) {
                    key = key.substring(0, 21) + "..";
                }

                if (value.length() > 36) {
                    value = value.substring(0, 33) + "..";
                }
                bundle.putString(key, value);
            }
        } catch (Throwable throwable) {
            LogUtils.logException(throwable);
            throwable.printStackTrace();

        }
        return bundle;
    }

    /**
     * Pairs an object whose annotated fields become parameters with an optional key prefix; a null
     * prefix adds nothing.
     */
    public static class ObjectSource {
        Object source;
        String prefix;

        ObjectSource(Object object, String prefix) {
            this.source = object;
            this.prefix = prefix;
        }
    }

    public static class SessionInfo {

        @LayoutRef(layoutName = "SessionID")
        public String sessionId;

        @LayoutRef(layoutName = "SessionTimestamp")
        public String sessionTimestamp;

        @LayoutRef(layoutName = "UserID")
        public String userId;

        public String gender;

        public static SessionInfo create() {
            SessionInfo sessionInfo = new SessionInfo();

            sessionInfo.sessionTimestamp = String.valueOf(System.currentTimeMillis());
            try {
                String uuid = UUID.randomUUID().toString().replace("-", "");
                // A UUID without dashes is 32 hex characters, so the id is its last 12; the
                // fallback joins ANDROID_ID and the timestamp with ':'.
                sessionInfo.sessionId = uuid.length() > 12 ? uuid.substring(uuid.length() - 12) : uuid;
            } catch (Throwable error) {
                sessionInfo.sessionId = Settings.Secure.getString(Quirk.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID) + ":" + sessionInfo.sessionTimestamp;
            }


            Profile profile = UserSession.getInstance().getProfile();
            if (profile != null) {
                sessionInfo.userId = String.valueOf(profile.public_user_id);
                // gender 1 maps to "male" and any other value to "female"; with no profile both
                // user fields stay null and logEvent leaves them out.
                sessionInfo.gender = profile.gender == 1 ? ("male") : ("female");
            }

            return sessionInfo;
        }

        /**
         * Rewrites the user fields of an existing session; a null profile clears them, so logEvent
         * omits them.
         */
        public void updateProfile(Profile profile) {
            if (profile != null) {
                this.userId = String.valueOf(profile.public_user_id);
                gender =profile.gender == 1 ? ("male") : ("female");
            } else {
                this.userId = null;
                gender = null;
            }
        }
    }

    public static class DeviceInfo {

        @LayoutRef(layoutName = "UserSignedIn")
        public boolean userSignedIn;

        @LayoutRef(layoutName = "DeviceModel")
        public String deviceModel;

        @LayoutRef(layoutName = "DeviceBrand")
        public String deviceBrand;

        @LayoutRef(layoutName = "SegmentID")
        public String segmentId;

        @LayoutRef(layoutName = "DeviceID")
        public String deviceId;

        @LayoutRef(layoutName = "AppVersion")
        public String appVersion;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static DeviceInfo create() {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.userSignedIn = UserSession.getInstance().getProfile() != null;

            deviceInfo.deviceModel = in.quirk.customerapp.utils.device.DeviceInfo.getModel();
            deviceInfo.deviceBrand = in.quirk.customerapp.utils.device.DeviceInfo.getManufacturer();
            deviceInfo.segmentId = String.valueOf(Quirk.segmentId);
            deviceInfo.deviceId = Settings.Secure.getString(Quirk.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceInfo.appVersion = String.valueOf(23);
            return deviceInfo;
        }

        /**
         * Sets userSignedIn from whether profile is non-null.
         */
        public void updateUserSignedIn(Profile profile) {
            userSignedIn = profile != null;

            if (profile != null) {
                userSignedIn = true;
            } else {
                userSignedIn = false;
            }
        }

    }

    /**
     * Fluent builder whose send produces one event, or two with withDualDestination. As a
     * Parcelable it keeps only its flags, names and value; params and sources are not written, so
     * a builder read from a parcel starts with empty ones.
     */
    public static class EventBuilder implements Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them; a change on one side needs
         * the same change on the other.
         */
        protected EventBuilder(Parcel in) {
            isRegistration = in.readByte() != 0;
            dualDestination = in.readByte() != 0;
            eventName = in.readString();
            sourceName = in.readString();
            destinationName = in.readString();
            eventValue = in.readLong();
        }
        public static final Creator<EventBuilder> CREATOR = new Creator<EventBuilder>() {
            @Override
            public EventBuilder createFromParcel(Parcel in) {
                return new EventBuilder(in);
            }

            @Override
            public EventBuilder[] newArray(int size) {
                return new EventBuilder[size];
            }
        };

        /**
         * Explicit parameters; a null value passed to a setter leaves them unchanged.
         */
        EventParams params = new EventParams();

        /**
         * Objects whose annotated fields logEvent will expand; send appends the current session.
         */
        List<ObjectSource> sources = new ArrayList<>();

        boolean isRegistration = false;
        boolean dualDestination = false;

        String eventName;
        String sourceName;
        String destinationName;
        long eventValue;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isRegistration ? 1 : 0));
            dest.writeByte((byte) (dualDestination ? 1 : 0));
            dest.writeString(eventName);
            dest.writeString(sourceName);
            dest.writeString(destinationName);
            dest.writeLong(eventValue);
        }

        public EventBuilder() {
        }



        public EventBuilder fromSourceClass(Class<?> clazz) {
            String name = null;
            if (clazz.isAnnotationPresent(LayoutRef.class)) {
                name = clazz.getAnnotation(LayoutRef.class).layoutName();
            }
            if (name == null || name.contentEquals("")) return this;
            if (!name.contains(":")) {
                sourceName = "p_" + name;
            } else {
                sourceName = name;
            }
            params.put("source", sourceName);
            return this;
        }

        /**
         * Same naming rule as fromSourceClass, stored as destinationName and as the "destination"
         * parameter; a set destination makes send use the "a_" prefix unless the event is a
         * registration.
         */
        public EventBuilder withDestination(Class<?> clazz) {
            String name = null;
            if (clazz.isAnnotationPresent(LayoutRef.class)) {
                name = clazz.getAnnotation(LayoutRef.class).layoutName();
            }


            if (name == null || name.contentEquals("")) return this;
            if (!name.contains(":")) {
                destinationName = "p_" + name;
            } else {
                destinationName = name;
            }
            params.put("destination", destinationName);
            return this;
        }

        public EventBuilder withParam(String name, String value) {
            if (value != null) params.put(name, value);
            return this;
        }

        public EventBuilder addSource(Object object) {
            if (object != null) sources.add(new AnalyticsTracker.ObjectSource(object, null));
            return this;
        }

        /**
         * Uses the annotation's layoutName as event name and its priority as the value; the value
         * is set even when the name is empty, and the old name is then kept.
         */
        public EventBuilder withEventClass(Class<?> clazz) {

            String name = null;
            if (clazz.isAnnotationPresent(LayoutRef.class)) {
                name = clazz.getAnnotation(LayoutRef.class).layoutName();
                eventValue = clazz.getAnnotation(LayoutRef.class).priority();
            }
            if (name == null || name.contentEquals("")) return this;
            eventName = name;
            return this;
        }

        public EventBuilder withEventName(String eventName) {
            if (!TextUtils.isEmpty(eventName)) this.eventName = eventName;
            return this;
        }

        /**
         * The value is stored even when the name is null or empty, in which case the previous name
         * is kept.
         */
        public EventBuilder withEventNameAndValue(String eventName, long value) {
            eventValue = value;
            if (eventName == null || eventName.contentEquals("")) return this;
            this.eventName = eventName;
            return this;
        }

        /**
         * Registration wins over a destination when send picks the prefix.
         */
        public EventBuilder asRegistration() {
            isRegistration = true;
            return this;
        }

        /**
         * Makes send log a second event named after destinationName.
         */
        public EventBuilder withDualDestination() {
            dualDestination = true;
            return this;
        }

        /**
         * The timestamp and session source are added before the name check, so they stay on the
         * builder even when nothing is sent. Names containing ':' are kept; others get "r_" for
         * registrations, "a_" when a destination is set, else "p_": "app_open" with asRegistration
         * becomes "r_app_open". eventName is rewritten in place.
         */
        public void send() {
            withParam("Timestamp", String.valueOf(System.currentTimeMillis()));
            addSource(AnalyticsTracker.getSession());
            if (TextUtils.isEmpty(eventName)) return;
            if (!eventName.contains(":")) {
                if (isRegistration) {
                    eventName = "r_" + eventName;
                } else if (destinationName != null) {
                    eventName = "a_" + eventName;
                } else {
                    eventName = "p_" + eventName;
                }
            }

            ObjectSource[] sourceArray = new ObjectSource[sources.size()];
            sources.toArray(sourceArray);

            AnalyticsTracker.logEvent(eventName, eventValue, params, sourceArray);
            // The second event copies the parameters, sets "source" to sourceName (left as copied
            // when that is null), drops "destination" and has value 0; with no destinationName
            // logEvent drops it for its empty name.
            if (dualDestination) {
                EventParams newParams = new EventParams();
                newParams.getValues().putAll(params.getValues());
                newParams.put("source", sourceName);
                newParams.remove("destination");

                AnalyticsTracker.logEvent(destinationName, 0, newParams, sourceArray);
            }
        }
    }
}
