/*
 * A plain holder of five string fields filled and read through getters and setters. AppHelper
 * builds the downloaded full-screen image's file name from package_name, for example "a.b.c"
 * becomes "a_b_c.jpg".
 */
package com.appcenter.model;

/** One entry of the maker's app-center answer (see SplashHomeActivity.readResponse). */
public class AdModel {
    private String app_link;
    private String thumb_image;
    private String full_thumb_image;
    private String package_name;
    private String name;

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getFull_thumb_image() {
        return full_thumb_image;
    }

    public void setFull_thumb_image(String full_thumb_image) {
        this.full_thumb_image = full_thumb_image;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
