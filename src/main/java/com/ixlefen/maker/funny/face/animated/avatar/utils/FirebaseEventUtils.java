/*
 * Gathers the event names the app sends to Firebase Analytics, along with the one helper that
 * sends them. Each event goes out with an empty parameter bundle, so the name alone tells one
 * event from another.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events: the names (a "click" name ending in "_" is a prefix the caller completes) and
 * AddEvent, which logs one.
 */
public class FirebaseEventUtils {
    public static final String clickHomeGIF = "click_home_gif";
    public static final String clickHomeKB = "click_home_kb";
    public static final String clickHomePacks = "click_home_packs";
    public static final String clickHomeSubscription = "click_home_subscription";
    /**
     * Prefix form: the caller appends its own part, so clickEmoji + "12" logs click_emoji_12.
     * Firebase accepts event names of at most 40 letters, digits and underscores, so the appended
     * part has to fit within that.
     */
    public static final String clickEmoji = "click_emoji_";
    public static final String clickEmojiCategory = "click_emoji_category_";
    public static final String clickEmojiSave = "click_emoji_save";
    public static final String clickRandomEmoji = "click_random_emoji";
    public static final String clickGIF = "click_gif_";
    public static final String clickGIFCategory = "click_gif_category_";
    public static final String clickKbThemeOnline = "click_kb_theme_online_";
    public static final String clickKbThemeOffline = "click_kb_theme_offline_";
    public static final String clickMaskId = "click_mask_";
    public static final String clickMaskSave = "click_mask_save";
    public static final String clickWAStickerAdd = "click_wa_sticker_add";
    /**
     * The sub_ names have no click_ prefix and take no suffix, so each is logged exactly as
     * written.
     */
    public static final String subMonthlyDone = "sub_monthly_done";
    public static final String subMonthlyDiscountDone = "sub_monthly_discount_done";
    public static final String subYearlyDone = "sub_yearly_done";

    public static void AddEvent(Context context, String eventName) {
        // getInstance returns the app-wide analytics object. The empty Bundle means the event
        // carries no parameters, and only its name is recorded.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, new Bundle());
    }
}
