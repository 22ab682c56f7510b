/*
 * Turns a media cursor row into an immutable photo record, gives its content uri and carries it
 * through a Parcel. Two items are equal when their MediaStore ids match, whatever their type or
 * size. Lists of them, and their indexOf lookups in the preview screen, therefore match by id
 * alone.
 */
package com.example.gallery.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/** One photo of MediaStore: its id, type and size in bytes. */
public class Item implements Parcelable {
    public final long id;
    public final String mimeType;
    public final long size;

    public Item(long id, String mimeType, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
    }

    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
    }

    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isImage() {
        // A null type counts as not an image. The match is a prefix, so image/jpeg and image/png
        // both pass.
        return mimeType != null && mimeType.startsWith("image/");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Item && ((Item) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, in step with equals.
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: id, type, size.
            return new Item(in.readLong(), in.readString(), in.readLong());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
