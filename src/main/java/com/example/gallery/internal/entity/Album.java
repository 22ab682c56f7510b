/*
 * Moves one album between a cursor and a Parcel. valueOf reads the bucket id, cover uri, display
 * name and count columns. The Parcelable pair writes and reads those same four fields in the same
 * order. The id "-1" marks the all-photos album, and count is the only mutable field.
 */
package com.example.gallery.internal.entity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** A MediaStore bucket (or all photos) as a row of the album loader's cursor. */
public class Album implements Parcelable {
    public static final String ALBUM_ID_ALL = "-1";

    public final String id;
    public final Uri coverUri;
    public final String displayName;
    public long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        // A null cover string gives a null coverUri, because Uri.parse would throw on null.
        String cover = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")), cover == null ? null : Uri.parse(cover),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")), cursor.getLong(cursor.getColumnIndexOrThrow("count")));
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean isEmpty() {
        // True only for a count of exactly 0. An album whose only entry is the capture cell has
        // count 1 and is not empty.
        return count == 0;
    }

    /** The capture cell counts as one more entry of the album. */
    public void addCaptureCount() {
        count++;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // createFromParcel reads the fields back in this same order, so the two methods must
        // change together.
        dest.writeParcelable(coverUri, 0);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in.readString(), in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
