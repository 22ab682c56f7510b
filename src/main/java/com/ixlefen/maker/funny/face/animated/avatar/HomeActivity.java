/*
 * Hosts the home screen: a four-page ViewPager of GIF, keyboard, pack and subscription fragments,
 * driven by a row of tab icons and a search icon. The static CURRENT_SELECTION is the shared
 * state: page changes write it, setSelection reads it to highlight one icon, and initData uses it
 * to reopen the last page, so it outlives any one instance in the process. onCreate prepares
 * sticker directories and replaces the shared sticker pack container. initData and initActions use
 * the views found in initViews, so initViews must run before them. A launch whose isFrom extra is
 * "main" checks whether this app's keyboard is enabled and set as the default, and shows a popup
 * if not.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appcenter.BaseActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.SearchGifActivity;
import com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard.SoftKeyboard;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.GifFragment;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.KeyboardFragment;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.MyPackFragment;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.SubscriptionFragment;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.StickerPacksManager;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.identities.StickerPacksContainer;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAFileUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    private String TAG = HomeActivity.class.getSimpleName();

    /**
     * These are also page indexes. setupViewPager adds the fragments in this same order, so each
     * constant is the ViewPager position of its tab.
     */
    final public static int SELECTED_GIF = 0;
    final public static int SELECTED_KB = 1;
    final public static int SELECTED_MYPACK = 2;
    final public static int SELECTED_SUBSCRIPTION = 3;
    private ImageView ivGifs, ivKb, ivMyPack, ivPremium, ivSearch;
    private ViewPager viewpager;
    private ViewPagerAdapter adapter = null;
    /**
     * It must stay within 0..3 to match a page. Being static, it keeps the last tab when this
     * activity is created again in the same process.
     */
    public static int CURRENT_SELECTION = 0;
    /** Reset to 0 by the splash on every start. */
    public static int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        WAFileUtils.initializeDirectories(this);
        // Replaces the static container on every creation, passing empty strings for its first two
        // arguments and the packs from StickerPacksManager.getStickerPacks. This runs after the
        // directories are initialized.
        StickerPacksManager.stickerPacksContainer = new StickerPacksContainer("", "", StickerPacksManager.getStickerPacks(this));
    }


    @Override
    public void initViews() {
        ivSearch = findViewById(R.id.iv_search);
        viewpager = findViewById(R.id.viewpager);
        ivGifs = findViewById(R.id.iv_gifs);
        ivKb = findViewById(R.id.iv_kb_theme);
        ivMyPack = findViewById(R.id.iv_my_pack);
        ivPremium = findViewById(R.id.iv_premium);
        // A limit of 4 covers the at most three other pages, so all four fragments stay attached
        // while switching tabs.
        viewpager.setOffscreenPageLimit(4);
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        setupViewPager(viewpager);

        // Page 0 is the pager's starting item, so a jump is needed only for other tabs. For
        // example, CURRENT_SELECTION 2 opens the pack page directly.
        if (CURRENT_SELECTION != SELECTED_GIF) {
            viewpager.setCurrentItem(CURRENT_SELECTION);
        }

        // Called directly because no page change happens when the pager stays on page 0, so
        // onPageSelected would not update the icons.
        setSelection();

        String isFrom = getIntent().getStringExtra("isFrom");
        // The extra may be absent, so null is checked before equals. Only launches marked "main"
        // run the keyboard check.
        if (isFrom != null && isFrom.equals("main")){
            isKeyboardDisabled();
        }
    }

    /**
     * Clears every icon, then selects only the one for CURRENT_SELECTION. Search shows only on the
     * GIF tab. A value outside 0..3 leaves all icons unselected and search hidden.
     */
    private void setSelection() {
        ivSearch.setVisibility(View.GONE);
        ivGifs.setSelected(false);
        ivKb.setSelected(false);
        ivMyPack.setSelected(false);
        ivPremium.setSelected(false);
        switch (CURRENT_SELECTION) {
            case SELECTED_GIF:
                ivGifs.setSelected(true);
                ivSearch.setVisibility(View.VISIBLE);
                break;
            case SELECTED_KB:
                ivKb.setSelected(true);
                break;
            case SELECTED_MYPACK:
                ivMyPack.setSelected(true);
                break;
            case SELECTED_SUBSCRIPTION:
                ivPremium.setSelected(true);
                break;
        }
    }

    @Override
    public void initActions() {
        ivSearch.setOnClickListener(this);
        ivGifs.setOnClickListener(this);
        ivKb.setOnClickListener(this);
        ivMyPack.setOnClickListener(this);
        ivPremium.setOnClickListener(this);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions above 3 leave CURRENT_SELECTION unchanged, but the icons are still
                // refreshed.
                if (position == 0) {
                    CURRENT_SELECTION = SELECTED_GIF;
                } else if (position == 1) {
                    CURRENT_SELECTION = SELECTED_KB;
                } else if (position == 2) {
                    CURRENT_SELECTION = SELECTED_MYPACK;
                } else if (position == 3) {
                    CURRENT_SELECTION = SELECTED_SUBSCRIPTION;
                }
                setSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Tab clicks only move the pager. The icon highlight then follows from onPageSelected,
        // which fires only if the page actually changes.
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(mContext, SearchGifActivity.class));
                break;
            case R.id.iv_gifs:
                Log.i("Event_Click", FirebaseEventUtils.clickHomeGIF);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickHomeGIF);
                viewpager.setCurrentItem(SELECTED_GIF);
                break;
            case R.id.iv_kb_theme:
                Log.i("Event_Click", FirebaseEventUtils.clickHomeKB);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickHomeKB);
                viewpager.setCurrentItem(SELECTED_KB);
                break;
            case R.id.iv_my_pack:
                Log.i("Event_Click", FirebaseEventUtils.clickHomePacks);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickHomePacks);
                viewpager.setCurrentItem(SELECTED_MYPACK);
                break;
            case R.id.iv_premium:
                Log.i("Event_Click", FirebaseEventUtils.clickHomeSubscription);
                FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickHomeSubscription);
                viewpager.setCurrentItem(SELECTED_SUBSCRIPTION);
                break;
            case R.id.iv_emoji:
                startActivity(EmojiMakerActivity.getIntent(mContext, true));
                break;
        }
    }


    /**
     * The order of addFragment calls fixes the page positions and must match the SELECTED_*
     * constants. The titles are used only by getPageTitle, and two of them are the same.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new GifFragment(), "ONE");
        adapter.addFragment(new KeyboardFragment(), "KB");
        adapter.addFragment(new MyPackFragment(), "THREE");
        adapter.addFragment(new SubscriptionFragment(), "THREE");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The activity is not finished here; the exit dialog is shown instead of the default back
        // behaviour.
        DialogHelper.exitDialog(mContext);
    }

    /**
     * Fragments and titles sit in two parallel lists indexed by position. addFragment appends to
     * both, so they stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside the fragments added.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    private void isKeyboardDisabled(){
        // The popup shows unless both checks pass. For example, a keyboard that is enabled but not
        // the default still triggers it.
        if (!(isInputMethodEnabled() && isKeyboardEnable())){
            DialogHelper.EnableKeyboardPopup(mContext);
        }
    }



    /**
     * Accepts any enabled input method from this app's package, not only the SoftKeyboard class,
     * by comparing package names.
     */
    public boolean isKeyboardEnable() {
        String packageName = getPackageName();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImes = imm.getEnabledInputMethodList();
        for (InputMethodInfo ime : enabledImes) {
            if (ime.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    public boolean isInputMethodEnabled() {
        // The setting holds a flattened component name. If it cannot be parsed,
        // unflattenFromString gives null and the equals below returns false.
        ComponentName defaultIMEComponent = ComponentName.unflattenFromString(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        ComponentName myKeyboardInstance = new ComponentName(mContext, SoftKeyboard.class);
        return myKeyboardInstance.equals(defaultIMEComponent);
    }


    @Override
    protected Activity getContext() {
        return this;
    }
}
