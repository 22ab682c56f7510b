/*
 * Tracks the picked gallery items in a LinkedHashSet. Picking an item twice keeps one entry at its
 * first position, and every list comes out in pick order. onCreate must run before the other
 * methods, because it creates the set, either empty or from the saved bundle. getDataWithBundle
 * writes the same two keys that onCreate reads, and onSaveInstanceState merges them into the
 * outgoing state.
 */
package model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.example.gallery.internal.entity.Item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import utils.PathUtils;

/** The picked items in the order picked, kept across recreation through the bundle. */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    private final Context mContext;
    private LinkedHashSet<Item> mItems;
    private int mCollectionType;

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            mItems = new LinkedHashSet<>();
        } else {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            // Membership follows Item's equals and hashCode, so duplicates in the saved list
            // collapse to one entry.
            mItems = new LinkedHashSet<>(saved);
            // A non-null bundle must hold the selection list, while the type falls back to 0 when
            // absent.
            mCollectionType = bundle.getInt(STATE_COLLECTION_TYPE, 0);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putAll(getDataWithBundle());
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        bundle.putInt(STATE_COLLECTION_TYPE, mCollectionType);
        return bundle;
    }

    public void add(Item item) {
        mItems.add(item);
    }

    public void remove(Item item) {
        mItems.remove(item);
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    /**
     * Replaces the selection and its type in one step; the items keep the given order, minus
     * repeats.
     */
    public void overwrite(ArrayList<Item> items, int collectionType) {
        mItems.clear();
        mItems.addAll(items);
        mCollectionType = collectionType;
    }

    public int count() {
        return mItems.size();
    }

    public List<Item> asList() {
        // This returns a copy, so callers can change the list without touching the selection.
        return new ArrayList<>(mItems);
    }

    public List<Uri> asListOfUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Item item : mItems) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mItems) {
            // Yields one path per item, in pick order, resolved through PathUtils from each item's
            // content URI.
            paths.add(PathUtils.getPath(mContext, item.getContentUri()));
        }
        return paths;
    }
}
