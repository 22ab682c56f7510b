package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (the view binding runtime that Android's Gradle
 * plugin adds; not served here): the interface the hand-written bindings in package databinding
 * implement.
 */
public interface ViewBinding {
    View getRoot();
}
