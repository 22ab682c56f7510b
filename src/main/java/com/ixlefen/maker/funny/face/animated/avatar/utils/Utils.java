package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.inputmethodservice.Keyboard;

/**
 * Keyboard state shared between the screens and the input method: orientation, the measured
 * keyboard height (-1 until one is measured), the shown layout, the last key drawn and the screen
 * size.
 */
public class Utils {

    public static boolean kv_is_horizontal;
    public static int DynamicKeyboardHeight = -1;
    public static String kv_type;
    public static Keyboard.Key key;
    public static boolean isInForeGround;
    public static int screenWidth;
    public static int screenHeight;
}
