/*
 * Gson maps a more-apps reply onto these classes. The top level holds a status flag, a message, a
 * home switch and three lists. Two of the lists hold AppModel entries directly, and the third
 * holds them grouped under AppCenterModel names.
 */
package com.example.app.appcenter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The maker's server's more-apps answer (MoreApps/<package>): all apps (data), the home page's apps,
 * and one tab per app-center category.
 */
data class MoreAppMainModel(
    @SerializedName("status") val isSuccess: Boolean,
    @SerializedName("message") val message: String,
    @SerializedName("is_home_enable") val isHomeEnable: Boolean,
    @SerializedName("data") val data: List<AppModel>,
    @SerializedName("home") val home: List<AppModel>,
    @SerializedName("app_center") val appCenter: List<AppCenterModel>
)

/**
 * A named group: subCategory holds that group's apps as AppModel entries, not further groups.
 */
data class AppCenterModel(
    @SerializedName("name") val name: String,
    @SerializedName("sub_category") val subCategory: List<AppModel>
)

/**
 * Serializable, so an app can be put in a Bundle or Intent as it is. packageName is read from the
 * JSON key app_id, and star and installedRange stay as the strings the JSON gives.
 */
data class AppModel(
    @SerializedName("id") val id: Int,
    @SerializedName("app_id") val packageName: String,
    @SerializedName("position") val position: Int,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("banner") val banner: String,
    @SerializedName("star") val star: String,
    @SerializedName("installed_range") val installedRange: String,
    @SerializedName("app_link") val appLink: String
) : Serializable
