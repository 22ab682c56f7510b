package common;

/** The buttons of a DialogUtils dialog; each does nothing unless overridden. */
public interface DialogCallback {

    default void onPositive() {
    }

    default void onNegative() {
    }
}
