/*
 * Represents one push notification in three forms: a row in a local notifications table, a JSON
 * document nested in that row, and a Parcelable. getContentValues puts push id, user, type, time,
 * seen state and expiry into their own columns and stores the whole object, serialized by Gson, in
 * the details column. The Cursor constructor reverses this. It reads the columns directly and
 * copies only the text, link and image fields back out of the JSON.
 */
package in.quirk.customerapp.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.quirk.customerapp.notifications.db.ContentValuesHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuirkPushNotification implements Parcelable {

    /**
     * These column names are shared by getContentValues when writing a row and the Cursor
     * constructor when reading one, so renaming one affects both paths.
     */
    public static final String COL_ID = "Id";
    public static final String COL_PUSHID = "PushId";
    public static final String COL_USERID = "UserId";
    public static final String COL_PUSHTYPE = "Type";
    public static final String COL_DATETIME = "DateTime";
    public static final String COL_EXPIRY_DATE = "ExpiryDate";
    public static final String COL_SEEN = "Seen";
    public static final String COL_DETAILS = "Details";

    public static final String KEY_DEEPLINK = "deeplink";

    /**
     * Numbers stored in pushType; rows keep the number, so changing a value changes what existing
     * rows mean.
     */
    public static final int TYPE_SPECIAL_OFFER = 0;
    public static final int TYPE_BELL_NOTIFICATION = 1;
    public static final int TYPE_SILENT_NOTIFICATION = 2;
    /**
     * Stored in the seen column. On reading, only a value equal to STATUS_SEEN counts as seen, and
     * any other number reads as unseen.
     */
    public static final int STATUS_SEEN = 1;
    public static final int STATUS_UNSEEN = 0;
    /**
     * Default userId, meaning no user.
     */
    public static final int NULL_USER_ID = -1;

    public long id;
    public long pushId;
    public int userId = NULL_USER_ID;
    public int pushType;
    public Date dateTime;
    public boolean seen;
    public boolean saveInbox = false;
    public String title;
    public String description;
    public String alert;
    public boolean highPriority = true;
    public String deeplink = null;
    public String source;
    public String icon;
    public String images;
    public boolean expired = false;

    public Date expiry_date;

    private Date notificationDate;

    public QuirkPushNotification() {
    }

    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public QuirkPushNotification(Cursor cursor, Gson gson) throws IOException {
        id = cursor.getLong(cursor.getColumnIndex(COL_ID));
        pushId = cursor.getLong(cursor.getColumnIndex(COL_PUSHID));
        // The user column is read as a string and parsed, so a null or non-numeric value throws
        // NumberFormatException out of the constructor, unlike the guarded date reads below.
        userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_USERID)));
        pushType = cursor.getInt(cursor.getColumnIndex(COL_PUSHTYPE));
        seen = cursor.getInt(cursor.getColumnIndex(COL_SEEN)) == STATUS_SEEN;

        try {
            // A stored 0 means no time and leaves dateTime null; a failed read is ignored and also
            // leaves it null.
            final long date = cursor.getLong(cursor.getColumnIndex(COL_DATETIME));
            if (date != 0) this.dateTime = new Date(date);
        } catch (Exception ignored) {
        }

        try {
            final long expiryTime = cursor.getLong(cursor.getColumnIndex(COL_EXPIRY_DATE));
            // When the expiry is 0, expiry_date stays null and the getTime call throws; the catch
            // swallows it and expired stays false. An expiry one hour in the past sets expired to
            // true.
            if (expiryTime != 0) {
                this.expiry_date = new Date(expiryTime);
            }
            this.expired = (this.expiry_date.getTime()
                    < System.currentTimeMillis());
        } catch (Exception ignored) {
        }

        // Parses the details JSON into a throwaway instance and copies just six text fields from
        // it; ids, type, seen state and dates come only from the columns above.
        QuirkPushNotification pushNotification = gson.fromJson(cursor.getString(cursor.getColumnIndex(COL_DETAILS)), new TypeToken<QuirkPushNotification>() {
        }.getType());
        title = pushNotification.title;
        description = pushNotification.description;
        alert = pushNotification.alert;
        deeplink = pushNotification.deeplink;
        icon = pushNotification.icon;
        images = pushNotification.images;
    }

    public QuirkPushNotification(long pushId, String title, String description, String deeplink, String source) {
        this.pushId = pushId;
        this.title = title;
        this.description = description;
        this.deeplink = deeplink;
        this.source = source;
    }

    public ContentValues getContentValues(Gson gson) {
        ContentValues cv = new ContentValues();
        ContentValuesHelper.putValue(cv, COL_PUSHID, pushId);
        ContentValuesHelper.putValue(cv, COL_USERID, userId);
        ContentValuesHelper.putValue(cv, COL_PUSHTYPE, pushType);
        ContentValuesHelper.putValue(cv, COL_DATETIME, dateTime);
        ContentValuesHelper.putValue(cv, COL_SEEN, seen);
        ContentValuesHelper.putValue(cv, COL_EXPIRY_DATE, expiry_date);

        // Serializes this whole object, including fields already put in their own columns, so the
        // details column holds a full snapshot at save time.
        ContentValuesHelper.putValue(cv, COL_DETAILS, gson.toJson(this));

        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order, because a parcel carries values
        // without field names.
        dest.writeLong(this.id);
        dest.writeLong(this.pushId);
        dest.writeInt(this.userId);
        dest.writeInt(this.pushType);
        dest.writeByte(this.seen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.saveInbox ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.alert);
        dest.writeByte(this.highPriority ? (byte) 1 : (byte) 0);
        dest.writeString(this.deeplink);
        dest.writeString(this.icon);
        dest.writeString(this.images);
        dest.writeByte(this.expired ? (byte) 1 : (byte) 0);
    }

    protected QuirkPushNotification(Parcel in) {
        this.id = in.readLong();
        this.pushId = in.readLong();
        this.userId = in.readInt();
        this.pushType = in.readInt();
        this.seen = in.readByte() != 0;
        this.saveInbox = in.readByte() != 0;
        this.title = in.readString();
        this.description = in.readString();
        this.alert = in.readString();
        this.highPriority = in.readByte() != 0;
        this.deeplink = in.readString();
        this.icon = in.readString();
        this.images = in.readString();
        this.expired = in.readByte() != 0;
    }

    public static final Creator<QuirkPushNotification> CREATOR = new Creator<QuirkPushNotification>() {
        @Override
        public QuirkPushNotification createFromParcel(Parcel source) {
            return new QuirkPushNotification(source);
        }

        @Override
        public QuirkPushNotification[] newArray(int size) {
            return new QuirkPushNotification[size];
        }
    };
}
