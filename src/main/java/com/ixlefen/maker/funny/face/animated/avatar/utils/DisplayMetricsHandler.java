/*
 * Reads the device's display metrics and turns them into pixel sizes, a density-bucket label, or a
 * size-and-density label. Every method except differentDensityAndScreenSize reads
 * Resources.getSystem(), so it sees the whole display and not an app context's configuration. The
 * two image-width methods and getDPI map the density scale factor to fixed values, while
 * differentDensityAndScreenSize maps the integer densityDpi combined with the screen-size class.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

public class DisplayMetricsHandler {

    /**
     * exitDialog uses this value to size its window at 90% of it.
     */
    public static int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(){
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(){
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getDensityDPI(){
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns a pixel width picked by density ranges, checked in order. Exactly 0.75 gives 43,
     * anything else up to 1 gives 57, above 1 up to 1.5 gives 320, then up to 2.0 gives 420, up to
     * 3.0 gives 620, up to 4 gives 0, and above 4 gives 100. For example, a density of 2.625
     * passes the 2.0 test and lands on 620.
     */
    public static int imageWidthCalc(){
        float density = Resources.getSystem().getDisplayMetrics().density;
        // It logs the density on every call at error level.
        Log.e("TAG", "density:==>"+density);
        int imageSize =0;
        // 0.75 is exactly representable as a float, so this equality test matches a true ldpi
        // density.
        if (density==(0.75)){
            imageSize = 43;
            Log.e("LDPI ", "0.75");
        }else if (density<=1){
            imageSize = 57;
        }else if (density<=1.5){
            imageSize = 320;
            Log.e("HDPI ", "1.5");
        }else if (density<=2.0){
            imageSize = 420;
            Log.e("xhdpi ","2.0");
        }
        else if (density<=1.75){
            imageSize = 400;
        }else if (density<=3.0){
            imageSize = 620;
            Log.e("xxhdpi","3.0");
        }else if (density<=4){
            imageSize = 0;
        }else {
            imageSize = 100;
        }

        return imageSize;
    }

    /**
     * Like imageWidthCalc, but each density must match exactly and the widths differ (370, 490,
     * 720). Any density between the listed steps, such as 2.625 or 3.5, falls to the final else
     * and gets 100.
     */
    public static int imageWidthCalc1(){
        double density = Resources.getSystem().getDisplayMetrics().density;
        // The density is widened to a double; the listed steps are all exact binary fractions, so
        // the equality tests still match.
        int imageSize =0;
        if (density==(0.75)){
            imageSize = 43;
            Log.e("LDPI ", "0.75");
        }else if (density==(1.0)){
            imageSize = 57;
        }else if (density==(1.5)){
            imageSize = 370;
            Log.e("HDPI ", "1.5");
        }else if (density==(2.0)){
            imageSize = 490;
            Log.e("xhdpi ","2.0");
        }
        else if (density ==(3.0)){
            imageSize = 720;
            Log.e("xxhdpi","3.0");
        }else if (density==(4.0)){
            imageSize = 0;
        }else {
            imageSize = 100;
        }

        return imageSize;
    }

    /**
     * Returns the bucket name only for the six exact densities 0.75, 1, 1.5, 2, 3 and 4; any
     * in-between value such as 2.625 gives "Unknown".
     */
    public static String getDPI() {
        String dpi="";
        double density = Resources.getSystem().getDisplayMetrics().density;
        if (density == (0.75)) {
            dpi = "LDPI";
        } else if (density == (1.0)) {
            dpi = "MDPI";
        } else if (density == (1.5)) {
            dpi = "HDPI";
        } else if (density == (2.0)) {
            dpi = "XHDPI";
        } else if (density == (3.0)) {
            dpi = "XXHDPI";
        }else if (density == (4.0)) {
            dpi = "XXXHDPI";
        } else {
            dpi = "Unknown";
        }

        return dpi;
    }

    /**
     * Combines the screen-size class of this context's configuration with its densityDpi, e.g. a
     * normal screen at DENSITY_XHIGH gives "normal-xhdpi". Density values outside the listed
     * constants take each branch's "-unknown" label.
     */
    public static  String differentDensityAndScreenSize(Context context) {
        String format = "";
        //SMALL SCREEN SIZE
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {

                case DisplayMetrics.DENSITY_LOW:
                    format = "small-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    format = "small-mdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    format = "small-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    format = "small-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    format = "small-xxxhdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    format = "small-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    format = "small-xhdpi";
                    break;
                default:
                    format = "small-unknown";
                    break;
            }
        }
        //NORMAL SCREEN SIZE
        else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {

                case DisplayMetrics.DENSITY_LOW:
                    format = "normal-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    format = "normal-mdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    format = "normal-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    format = "normal-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    format = "normal-xxxhdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    format = "normal-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    format = "normal-xhdpi";
                    break;
                default:
                    format = "normal-unknown";
                    break;
            }
        }
        //LARGE SCREEN SIZE
        else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {

                case DisplayMetrics.DENSITY_LOW:
                    format = "large-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    format = "large-mdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    format = "large-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    format = "large-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    format = "large-xxxhdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    format = "large-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    format = "large-xhdpi";
                    break;
                default:
                    format = "large-unknown";
                    break;
            }
        }
        //XLARGE SCREEN SIZE
        else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {

                case DisplayMetrics.DENSITY_LOW:
                    format = "xlarge-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    format = "xlarge-mdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    format = "xlarge-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    format = "xlarge-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    format = "xlarge-xxxhdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    format = "xlarge-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    format = "xlarge-xhdpi";
                    break;
                default:
                    format = "xlarge-unknown";
                    break;
            }
        }
        // Every call shows the label as a short toast, including an empty one, so it needs a
        // context that can show a Toast.
        Toast.makeText(context, ""+format, Toast.LENGTH_SHORT).show();
        return format;
    }

}
