/*
 * Supplies the fixed set of five keyboard themes that exist without any download, and on the very
 * first call also stores the first of them as the selected keyboard. getOfflineKeyboards fills a
 * new list of KeyboardTheme.Themes objects field by field, then checks SPHelper's isFirstTime
 * flag. When that flag is still unset, it clears the flag and writes theme 0 under the
 * selected-keyboard key in the same pass. Every later call returns the list without touching the
 * saved choice.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.content.Context;

import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;

import java.util.ArrayList;

public class KbUtils {

    /**
     * Builds a fresh list on every call, so callers may change the returned objects without
     * affecting the next call; the context is used only to reach the preferences store.
     */
    public static ArrayList<KeyboardTheme.Themes> getOfflineKeyboards(Context context) {
        ArrayList<KeyboardTheme.Themes> themes = new ArrayList<>();
        // Entries are added in display order with ids 1000 to 1004. Position 0 is the one chosen
        // as the default further down, so inserting a theme ahead of Classic changes the first-run
        // keyboard.
        KeyboardTheme.Themes thm = new KeyboardTheme.Themes();
        thm.setId(1000);
        thm.setTheme_name("Classic");
        thm.setKb_thumb("theme_thumb/theme_01_thumb.png");
        thm.setBackground("theme1/theme_01.jpg");
        thm.setKey_9_patch("key_01");
        thm.setFont_thumb_image("ic_font_1");
        thm.setTheme_thumb_image("ic_theme_1");
        thm.setBack_icon("btn_back10");
        thm.setEmoj_icon("ic_emoji");
        thm.setEnter_icon("kb_key_enter");
        thm.setCaps_icon("btn_shift_on10");
        thm.setFont("font_style/00.ttf");
        thm.setFont_color("#000000");
        thm.setIs_premium(0);
        // All five bundled entries share these three settings: not online, not premium (0), and an
        // empty zip value.
        thm.setIs_online(false);
        thm.setZip("");
        themes.add(thm);

        thm = new KeyboardTheme.Themes();
        thm.setId(1001);
        thm.setTheme_name("Starry Sky");
        thm.setKb_thumb("theme_thumb/theme_02_thumb.png");
        thm.setBackground("theme1/theme_02.png");
        thm.setKey_9_patch("key_02");
        thm.setFont_thumb_image("ic_font_2");
        thm.setTheme_thumb_image("ic_theme_2");
        thm.setBack_icon("btn_back10");
        thm.setEmoj_icon("ic_emoji");
        thm.setEnter_icon("kb_key_enter");
        thm.setCaps_icon("btn_shift_on10");
        thm.setFont("font_style/01.ttf");
        thm.setFont_color("#FFFFFF");
        thm.setIs_premium(0);
        thm.setIs_online(false);
        thm.setZip("");
        themes.add(thm);

        thm = new KeyboardTheme.Themes();
        thm.setId(1002);
        thm.setTheme_name("Galaxy Dream");
        thm.setKb_thumb("theme_thumb/theme_03_thumb.png");
        thm.setBackground("theme1/theme_03.png");
        thm.setKey_9_patch("key_03");
        thm.setFont_thumb_image("ic_font_3");
        thm.setTheme_thumb_image("ic_theme_3");
        thm.setBack_icon("btn_back10");
        thm.setEmoj_icon("ic_emoji");
        thm.setEnter_icon("kb_key_enter");
        thm.setCaps_icon("btn_shift_on10");
        thm.setFont("font_style/03.ttf");
        thm.setFont_color("#FFFFFF");
        thm.setIs_premium(0);
        thm.setIs_online(false);
        thm.setZip("");
        themes.add(thm);

        thm = new KeyboardTheme.Themes();
        thm.setId(1003);
        thm.setTheme_name("Phonix");
        thm.setKb_thumb("theme_thumb/theme_04_thumb.png");
        thm.setBackground("theme1/theme_04.png");
        thm.setKey_9_patch("key_04");
        thm.setFont_thumb_image("ic_font_4");
        thm.setTheme_thumb_image("ic_theme_4");
        thm.setBack_icon("btn_back10");
        thm.setEnter_icon("kb_key_enter");
        thm.setEmoj_icon("ic_emoji");
        thm.setCaps_icon("btn_shift_on10");
        thm.setFont("font_style/04.ttf");
        thm.setFont_color("#DBAE49");
        thm.setIs_premium(0);
        thm.setIs_online(false);
        thm.setZip("");
        themes.add(thm);

        thm = new KeyboardTheme.Themes();
        thm.setId(1004);
        thm.setTheme_name("Pink Rose");
        thm.setKb_thumb("theme_thumb/theme_05_thumb.png");
        thm.setBackground("theme1/theme_05.png");
        thm.setKey_9_patch("key_05");
        thm.setFont_thumb_image("ic_font_5");
        thm.setTheme_thumb_image("ic_theme_5");
        thm.setBack_icon("btn_back10");
        thm.setEnter_icon("kb_key_enter");
        thm.setEmoj_icon("ic_emoji");
        thm.setCaps_icon("btn_shift_on10");
        thm.setFont("font_style/05.ttf");
        thm.setFont_color("#FFFFFF");
        thm.setIs_premium(0);
        thm.setIs_online(false);
        thm.setZip("");
        themes.add(thm);

        SPHelper sp = new SPHelper(context);
        // A missing flag reads as true, so only the first call on a fresh preference file takes
        // this branch. Example: on a new install, get returns true, the flag is saved as false and
        // Classic is saved as selected; on the second call get returns false and nothing is
        // written.
        if (sp.get(sp.isFirstTime, true)) {
            sp.save(sp.isFirstTime, false);
            sp.saveKBTheme(themes.get(0));
        }

        return themes;
    }
}
