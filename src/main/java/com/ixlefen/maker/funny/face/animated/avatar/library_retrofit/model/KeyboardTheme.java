/*
 * Plain data holder for the keyboard-theme response: a response code, a message and a list of
 * Themes. Each Themes entry carries one theme's name, thumbnail and background strings, nine-patch
 * key images, icon strings for special keys, font and font colour, a premium marker, an online
 * flag and a zip string. It holds no logic, and every getter returns just what was stored. A
 * field-based mapper such as Gson matches JSON keys to the field names exactly as written,
 * including their capitals and underscores. Renaming a field would therefore change which key
 * fills it.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model;

import java.util.List;

public class KeyboardTheme {
    /**
     * Kept as a String, not a number, so any comparison against a code has to be a string
     * comparison.
     */
    private String ResponseCode;

    private String ResponseMessage;

    /**
     * Has no initializer, so it stays null until a mapper or setData fills it. Callers should
     * expect null as well as an empty list.
     */
    private List<Themes> data;

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(String ResponseMessage) {
        this.ResponseMessage = ResponseMessage;
    }

    public List<Themes> getData() {
        return data;
    }

    public void setData(List<Themes> data) {
        this.data = data;
    }

    /**
     * Static nested class, so a mapper can create it without an enclosing KeyboardTheme instance.
     */
    public static class Themes {
        private int id;
        private String theme_name;
        private String kb_thumb;
        private String background;
        private String key_9_patch;
        /**
         * The field name differs from its accessors, getKeySpl_9_patch and setKeySpl_9_patch. A
         * mapper that works on fields fills it from the spacial_9_patch_image key, not from the
         * accessor name.
         */
        private String spacial_9_patch_image;
        private String font_thumb_image;
        private String theme_thumb_image;
        private String space_icon;
        private String back_icon;

        private String emoj_icon;
        private String caps_icon;
        private String enter_icon;
        private String font;
        private String font_color;

        /**
         * is_premium is an int, while is_online is a boolean. A JSON true/false fits only
         * is_online, and a numeric value fits only is_premium.
         */
        private int is_premium;
        private boolean is_online;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTheme_name() {
            return theme_name;
        }

        public void setTheme_name(String theme_name) {
            this.theme_name = theme_name;
        }

        public String getKb_thumb() {
            return kb_thumb;
        }

        public void setKb_thumb(String kb_thumb) {
            this.kb_thumb = kb_thumb;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getKey_9_patch() {
            return key_9_patch;
        }

        public void setKey_9_patch(String key_9_patch) {
            this.key_9_patch = key_9_patch;
        }

        /**
         * Reads spacial_9_patch_image even though the getter is named after the key nine-patch.
         */
        public String getKeySpl_9_patch() {
            return spacial_9_patch_image;
        }

        /**
         * The parameter is named key_9_patch, but it is stored in spacial_9_patch_image, not in
         * the key_9_patch field.
         */
        public void setKeySpl_9_patch(String key_9_patch) {
            this.spacial_9_patch_image = key_9_patch;
        }

        public String getSpace_icon() {
            return space_icon;
        }

        public void setSpace_icon(String space_icon) {
            this.space_icon = space_icon;
        }

        public String getFont_thumb_image() {
            return font_thumb_image;
        }

        public void setFont_thumb_image(String font_thumb_image) {
            this.font_thumb_image = font_thumb_image;
        }

        public String getTheme_thumb_image() {
            return theme_thumb_image;
        }

        public void setTheme_thumb_image(String theme_thumb_image) {
            this.theme_thumb_image = theme_thumb_image;
        }

        public String getBack_icon() {
            return back_icon;
        }

        public void setBack_icon(String back_icon) {
            this.back_icon = back_icon;
        }

        public String getEmoj_icon() {
            return emoj_icon;
        }

        public void setEmoj_icon(String emoj_icon) {
            this.emoj_icon = emoj_icon;
        }

        public String getCaps_icon() {
            return caps_icon;
        }

        public void setCaps_icon(String caps_icon) {
            this.caps_icon = caps_icon;
        }

        public String getEnter_icon() {
            return enter_icon;
        }

        public void setEnter_icon(String enter_icon) {
            this.enter_icon = enter_icon;
        }

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getFont_color() {
            return font_color;
        }

        public void setFont_color(String font_color) {
            this.font_color = font_color;
        }

        public int getIs_premium() {
            return is_premium;
        }

        public void setIs_premium(int is_premium) {
            this.is_premium = is_premium;
        }

        public boolean isIs_online() {
            return is_online;
        }

        public void setIs_online(boolean is_online) {
            this.is_online = is_online;
        }
        /**
         * Declared after the accessors but handled like every other field; its position in the
         * class has no effect on mapping.
         */
        private String zip;

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }
    }
}
