/*
 * Holds the force-update reply that Gson fills from the JSON keys is_need_to_update, message and
 * status, with @Keep preserving the class for reflection.
 */
package com.ixlefen.maker.funny.face.animated.avatar.ads.retrofit.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ForceUpdateModel (
    @Expose
    @SerializedName("is_need_to_update")
    val is_need_to_update : Boolean = false,
    @Expose
    @SerializedName("message")
    val message : String = "",
    @Expose
    @SerializedName("status")
    val status : Boolean = false
)
