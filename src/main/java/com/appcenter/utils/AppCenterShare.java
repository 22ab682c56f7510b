package com.appcenter.utils;

import com.appcenter.model.AdModel;
import com.appcenter.model.CategoryModel;
import com.appcenter.model.SubCatModel;

import java.util.ArrayList;

/**
 * The app-center data the splash reads from the maker's server, shared for the process.
 */
public class AppCenterShare {
    public static ArrayList<AdModel> al_ad_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_home_data = new ArrayList<>();
    public static ArrayList<SubCatModel> more_apps_data = new ArrayList<>();
    /** The ads whose full-screen image is downloaded (see AppHelper.showFullScreenAd). */
    public static ArrayList<AdModel> full_ad = new ArrayList<>();
    public static String ntv_img = "";
    public static String ntv_inglink = "";
    public static boolean APD_FLAG = false;
}
