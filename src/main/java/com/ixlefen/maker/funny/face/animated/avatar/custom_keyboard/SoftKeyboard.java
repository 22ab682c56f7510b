/*
 * Runs an input method whose view holds a key layout plus emoji, GIF, GIF search, font, theme and
 * creation panels, switched by SELECT_CURRENT through setCurrentViewSelection. Letter keys grow a
 * composing word in mComposing; each change asks the platform spell checker and a bundled word
 * list for hints, which setSuggestions shows in a strip that replaces the menu row. GIFs and
 * images are resolved to content URIs off the main thread and committed with
 * InputConnectionCompat.commitContent when the field's MIME types allow. onStartInputView rebuilds
 * the whole view through onCreateInputView, replacing every view field and adapter.
 */
package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import android.app.Dialog;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.appcenter.utils.FileHelper;
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.GifsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.KeyboardActivity;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.FontsAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.GifAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.GifCategoryKBAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.HintAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.KBThemesAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.TagKBAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper.EmojiconGridView;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper.EmojiconRecents;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper.EmojiconRecentsGridView;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper.EmojiconRecentsManager;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper.EmojisPagerAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.Helper.RepeatListener;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Cars;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Electr;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Emojicon;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Food;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Nature;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.People;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Sport;
import com.ixlefen.maker.funny.face.animated.avatar.library_emoji.emoji.Symbols;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.ApiClient;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.ApiInterface;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.CreationAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.CreationHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.AssetsHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DisplayMetricsHandler;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.GridSpacingItemDecoration;
import com.ixlefen.maker.funny.face.animated.avatar.utils.KbUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UnZipTask;
import com.ixlefen.maker.funny.face.animated.avatar.utils.Utils;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the listener for its own key view, the spell-checker session, the header
 * buttons, the emoji grids and the GIF items, so all those callbacks arrive on this one service
 * instance and share its fields.
 */
public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener, View.OnClickListener, EmojiconGridView.OnEmojiconClickedListener, GifAdapter.RVClickListener {

    /**
     * A compile-time true, so onKeyUp always tracks hardware meta keys whenever prediction is on.
     */
    static final boolean PROCESS_HARD_KEYS = true;
    /**
     * Set to true only just before the settings button starts HomeActivity; nothing in this class
     * sets it back to false.
     */
    public static boolean settingkey;
    /**
     * Runtime simple class name, used as the log tag for theme downloads.
     */
    String TAG = this.getClass().getSimpleName();
    /**
     * Cached GIF catalogue read from SPHelper in initData. setEtSearchGif searches it, and it is
     * set before any tag click can arrive, because the tag adapter is only built from it in
     * setUpGifs.
     */
    private ModelAllGifs model;
    View rootView;
    private LatinKeyboardView mInputView;
    private CandidateView mCandidateView;
    private CompletionInfo[] mCompletions;
    /**
     * The word being typed and not yet committed. It is mirrored to the editor as composing text,
     * and is emptied on commit, on separators, at the start and finish of input, and when the
     * cursor leaves the composing region.
     */
    private StringBuilder mComposing = new StringBuilder();
    /**
     * Set in onStartInput: true only for plain text fields that are not password, email, URI,
     * filter or auto-complete fields. When false, letters are committed one at a time instead of
     * being composed.
     */
    private boolean mPredictionOn;
    /**
     * True only for auto-complete fields in fullscreen mode; it lets onDisplayCompletions feed the
     * hint strip and stops updateCandidates from running its own lookups.
     */
    private boolean mCompletionOn;
    /**
     * Shift state for the letter layout, toggled by handleShift and reset to false in initData
     * each time the view is built.
     */
    private boolean mCapsLock;
    private long mLastShiftTime;
    /**
     * Hardware meta-key state, updated by onKeyUp and cleared in onStartInput unless the input is
     * a restart.
     */
    private long mMetaState;
    private LatinKeyboard mSymbolsKeyboard;
    private LatinKeyboard mSymbolsShiftedKeyboard;
    /**
     * The letter layout shown by default. It is replaced by a new instance on language load and on
     * every shift press, so code compares against this field rather than a saved copy.
     */
    private LatinKeyboard mQwertyKeyboard;
    /**
     * Layout chosen in onStartInput from the field's input class; it receives the editor's IME
     * options for the enter key label.
     */
    private LatinKeyboard mCurKeyboard;
    /**
     * Platform spell-checker session made in onCreate; it may be null, which updateCandidates
     * checks before asking it.
     */
    private SpellCheckerSession mScs;
    private List<String> mSuggestions;
    /**
     * Characters read from the word_separators resource; onKey treats any key whose code, cast to
     * char, is among them as the end of a word.
     */
    private String mWordSeparators;

    /**
     * Static handle to the running service, set by the constructor; used as the Toast context when
     * a GIF format is refused.
     */
    public static InputMethodService ims;
    Context mContext;

    FontsAdapter fontsAdapter;

    /**
     * Volume passed to playSoundEffect for the key click in onPress.
     */
    float vol = 0.5F;

    private LinearLayout keyboard_container;

    boolean isLandscape;
    /**
     * Height input for every LatinKeyboard built here; it stays 0 unless initilizeHeight computes
     * it.
     */
    private int keyboardHeight;

    // emoji
    private LinearLayout emojisTab;
    private ImageView emojisTab0Recents;
    private ImageView emojisTab1People;
    private ImageView emojisTab2Nature;
    private ImageView emojisTab3Food;
    private ImageView emojisTab4Sport;
    private ImageView emojisTab5Cars;
    private ImageView emojisTab6Elec;
    private ImageView emojisTab7Sym;
    private ImageView emojisBackspace;
    private ViewPager emojisPager;
    private PagerAdapter mEmojisAdapter;
    private View[] mEmojiTabs;
    private EmojiconRecentsManager mRecentsManager;
    /**
     * Index of the highlighted emoji tab; -1 until setSelected first runs, and setSelected's range
     * check skips that value.
     */
    private int mEmojiTabLastSelectedIndex = -1;

    /**
     * The framework creates the service, so the static ims points at the newest instance from the
     * moment it exists.
     */
    public SoftKeyboard() {
        ims = this;
    }

    /**
     * Sets up system services and the spell-checker session once per service lifetime, then copies
     * the bundled GIF assets. mWordSeparators must be ready before any key reaches onKey.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("TAG", "On create");

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mWordSeparators = getResources().getString(R.string.word_separators);
        final TextServicesManager tsm = (TextServicesManager) getSystemService(
                Context.TEXT_SERVICES_MANAGER_SERVICE);
        // The session reports to this class's onGetSuggestions and onGetSentenceSuggestions. When
        // no spell checker is available the platform returns null, leaving mScs null.
        mScs = tsm.newSpellCheckerSession(null, Locale.ENGLISH, this, true);

        createExternalStoragePrivateFile();

    }

    /**
     * Writes each asset under gifs to a file of the same name in the external cache, overwriting
     * an existing copy. One try wraps the loop, so an IOException stops it and is swallowed,
     * leaving the files copied before it in place and the rest absent.
     */
    void createExternalStoragePrivateFile() {
        // Copies the bundled gifs into the external cache directory

        try {
            String[] files = getAssets().list("gifs");

            for (int i = 0; i < files.length; i++) {

                File file = new File(getExternalCacheDir(), files[i]);
                InputStream is = getAssets().open("gifs/" + files[i]);
                OutputStream os = new FileOutputStream(file);
                // Reads the asset in one call into a buffer sized by available(), then writes that
                // buffer out whole.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                os.write(buffer);

                is.close();
                os.close();

            }

        } catch (IOException e) {
        }
    }

    /**
     * The framework calls this before the input view is made and again after configuration
     * changes, so the height is recomputed for the current orientation before the three layouts
     * are built with it.
     */
    @Override
    public void onInitializeInterface() {

        Log.e("TAG", "onInitializeInterface");

        // This inflated view is replaced by the one initView inflates; only the later view is
        // returned to the framework.
        rootView = getLayoutInflater().inflate(R.layout.layout_softinput, null);

        initilizeHeight();

        mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, keyboardHeight);
        mSymbolsKeyboard = new LatinKeyboard(this, R.xml.symbols, keyboardHeight);
        mSymbolsShiftedKeyboard = new LatinKeyboard(this, R.xml.symbols_shift, keyboardHeight);

    }

    /**
     * Called from onStartInputView each time input starts, not only once. mContext and spHelper
     * must be set before initView, since initEmojis and makeStyleKeyboard read them, and initView
     * must come before initData and initActions, which use the views it finds.
     */
    @Override
    public View onCreateInputView() {

        Log.e("TAG", "onCreateInputView()==>");

        mContext = getApplicationContext();

        spHelper = new SPHelper(mContext);

        //reset the gif selection
        selectedGifPath = null;
        // The static selection fields are cleared so a GIF or holder picked in an earlier view is
        // not reused by the new one.
        selectedGif = null;
        selectedHolder = null;

        initView();
        initData();
        initActions();

        return rootView;
    }

    /**
     * Inflates a fresh layout, looks up every panel and list, sets their layout managers, applies
     * orientation-dependent column counts, opens the key panel, builds the emoji pager and applies
     * the saved theme.
     */
    private void initView() {
        //inflate layout
        rootView = getLayoutInflater().inflate(R.layout.layout_softinput, null);

        // The panel area gets a fixed height from a dimension resource, independent of
        // keyboardHeight.
        float default_height = getResources().getDimension(R.dimen._203sdp);

        Log.i("ABCD", "Height not exist: " + default_height);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) default_height);

        keyboard_container = rootView.findViewById(R.id.linear_container);
        keyboard_container.setLayoutParams(param);

        mInputView = rootView.findViewById(R.id.keyboard);

        //init menu
        btn_menu = rootView.findViewById(R.id.btn_menu);

        rv_hint = rootView.findViewById(R.id.rv_hint);
        ll_main = rootView.findViewById(R.id.ll_menu);
        linear_sub_container = rootView.findViewById(R.id.linear_sub_container);
        relative_container_gif = rootView.findViewById(R.id.relative_gif_container);
        linear_container_fonts = rootView.findViewById(R.id.linear_container_fonts);
        linear_container_themes = rootView.findViewById(R.id.linear_container_themes);
        linear_container_search = rootView.findViewById(R.id.linear_container_search);
        linear_header_row = rootView.findViewById(R.id.linear_header_row);
        iv_theme = rootView.findViewById(R.id.iv_theme);
        iv_font = rootView.findViewById(R.id.iv_font);
        iv_search = rootView.findViewById(R.id.iv_search);
        ivSerachGifBack = rootView.findViewById(R.id.iv_serach_gif_back);

        etSearchGif = rootView.findViewById(R.id.et_search_gif);
        ivSearchGif = rootView.findViewById(R.id.iv_search_gif);
        tvNoTag = rootView.findViewById(R.id.tv_no_tag);
        rvSearchTag = rootView.findViewById(R.id.rv_search_tag);
        rvGifSearch = rootView.findViewById(R.id.rv_gif_search);

        btn_gif = rootView.findViewById(R.id.btn_gif);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hint.setLayoutManager(linearLayoutManager);

        linear_container_emoji = rootView.findViewById(R.id.linear_container_sticker);

        btn_setting = rootView.findViewById(R.id.btn_setting);

        // The menu row starts shown and the hint strip hidden; setSuggestions swaps the two as
        // hints come and go.
        rv_hint.setVisibility(View.GONE);
        ll_main.setVisibility(View.VISIBLE);

        rvGifcategory = rootView.findViewById(R.id.rv_gif_category);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        rvGifcategory.setLayoutManager(categoryLayoutManager);
        rvGifcategory.setItemAnimator(new DefaultItemAnimator());

        rvGifList = rootView.findViewById(R.id.rv_gif);
        // GIF results use a three-column grid; the same setup is repeated for tag search results
        // below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvGifList.setLayoutManager(layoutManager);
        rvGifList.addItemDecoration(new GridSpacingItemDecoration(3, 15, true));
        rvGifList.setItemAnimator(new DefaultItemAnimator());

        //search tag
        rvSearchTag.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvSearchTag.setItemAnimator(new DefaultItemAnimator());

        GridLayoutManager layoutManagerSearch = new GridLayoutManager(this, 3);
        rvGifSearch.setLayoutManager(layoutManagerSearch);
        rvGifSearch.addItemDecoration(new GridSpacingItemDecoration(3, 15, true));
        rvGifSearch.setItemAnimator(new DefaultItemAnimator());

        //creation
        linearCreationContainer = rootView.findViewById(R.id.linear_creation_container);
        rvCreation = rootView.findViewById(R.id.rv_creation);
        ivMycreation = rootView.findViewById(R.id.iv_mycreation);

        GridLayoutManager creationManager = new GridLayoutManager(this, 3);
        rvCreation.setLayoutManager(creationManager);
        rvCreation.addItemDecoration(new GridSpacingItemDecoration(3, 2, false));
        rvCreation.setItemAnimator(new DefaultItemAnimator());

        //init fonts and theames
        rvFonts = rootView.findViewById(R.id.rv_fonts);
        rvThemes = rootView.findViewById(R.id.rv_themes);

        GridLayoutManager layoutManagerF = new GridLayoutManager(this, 2);
        rvFonts.setLayoutManager(layoutManagerF);
        rvFonts.addItemDecoration(new GridSpacingItemDecoration(2, 2, false));
        rvFonts.setItemAnimator(new DefaultItemAnimator());

        GridLayoutManager layoutManagerT = new GridLayoutManager(this, 2);
        rvThemes.setLayoutManager(layoutManagerT);
        rvThemes.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        rvThemes.setItemAnimator(new DefaultItemAnimator());

        // initilizeHeight sets Utils.kv_is_horizontal true in portrait, so this branch runs in
        // landscape. removeItemDecorationAt(0) drops the two-column decoration added above,
        // leaving one decoration per list; decorations add up, so keeping both would stack their
        // spacing.
        if (!Utils.kv_is_horizontal) {
            GridLayoutManager layoutManagertab_T = new GridLayoutManager(this, 3);
            rvThemes.setLayoutManager(layoutManagertab_T);
            rvThemes.removeItemDecorationAt(0);
            rvThemes.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));

            //fonts
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            rvFonts.setLayoutManager(manager);
            rvFonts.removeItemDecorationAt(0);
            rvFonts.addItemDecoration(new GridSpacingItemDecoration(3, 2, false));

        }

        // Every newly built view opens on the key layout.
        SELECT_CURRENT = SELECT_KEYBOARD;
        setCurrentViewSelection();

        // initEmojis reads the colour strings and mContext, both set by now.
        initEmojis();


        // Needs iv_search and linear_sub_container, found above.
        makeStyleKeyboard();


        // While the GIF search field has focus the key layout is shown so the user can type into
        // it, since onKey routes characters there while the search panel is visible; when focus
        // leaves, the keys hide and the result grid shows.
        etSearchGif.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mInputView.setVisibility(View.VISIBLE);
                    rvGifSearch.setVisibility(View.GONE);
                } else {
                    mInputView.setVisibility(View.GONE);
                    rvGifSearch.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Clears the highlight on all five header buttons, then applies the layout for SELECT_CURRENT:
     * which container is visible, whether the key layout and header row show, and the key layout's
     * top margin. Every case except the GIF one also clears the category highlight, so the choice
     * made by the GIF button survives. An id outside 1 to 7 throws IllegalStateException.
     */
    private void setCurrentViewSelection() {
        btn_menu.setSelected(false);
        ivMycreation.setSelected(false);
        iv_font.setSelected(false);
        iv_theme.setSelected(false);
        btn_gif.setSelected(false);
        switch (SELECT_CURRENT) {
            case SELECT_EMOJI: {
                setMarginsTop(mInputView, 0);
                mInputView.setVisibility(View.GONE);
                linear_container_emoji.setVisibility(View.VISIBLE);
                linear_container_fonts.setVisibility(View.GONE);
                linear_container_themes.setVisibility(View.GONE);
                relative_container_gif.setVisibility(View.GONE);
                linear_container_search.setVisibility(View.GONE);
                linear_header_row.setVisibility(View.VISIBLE);
                //creation
                linearCreationContainer.setVisibility(View.GONE);
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(-1);
                    adapterGifCategory.notifyDataSetChanged();
                }

            }
            break;
            case SELECT_FONTS: {
                iv_font.setSelected(true);
                setMarginsTop(mInputView, 0);
                mInputView.setVisibility(View.GONE);
                linear_container_emoji.setVisibility(View.GONE);
                linear_container_fonts.setVisibility(View.VISIBLE);
                linear_container_themes.setVisibility(View.GONE);
                relative_container_gif.setVisibility(View.GONE);
                linear_container_search.setVisibility(View.GONE);
                linear_header_row.setVisibility(View.VISIBLE);
                //creation
                linearCreationContainer.setVisibility(View.GONE);
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(-1);
                    adapterGifCategory.notifyDataSetChanged();
                }
            }
            break;
            case SELECT_GIF: {
                setMarginsTop(mInputView, 0);
                btn_gif.setSelected(true);
                mInputView.setVisibility(View.GONE);
                linear_container_emoji.setVisibility(View.GONE);
                linear_container_fonts.setVisibility(View.GONE);
                linear_container_themes.setVisibility(View.GONE);
                relative_container_gif.setVisibility(View.VISIBLE);
                linear_container_search.setVisibility(View.GONE);
                linear_header_row.setVisibility(View.VISIBLE);
                //creation
                linearCreationContainer.setVisibility(View.GONE);

            }
            break;
            case SELECT_KEYBOARD: {
                setMarginsTop(mInputView, 0);
                btn_menu.setSelected(true);
                mInputView.setVisibility(View.VISIBLE);
                linear_container_emoji.setVisibility(View.GONE);
                linear_container_fonts.setVisibility(View.GONE);
                linear_container_themes.setVisibility(View.GONE);
                relative_container_gif.setVisibility(View.GONE);
                linear_container_search.setVisibility(View.GONE);
                linear_header_row.setVisibility(View.VISIBLE);
                linearCreationContainer.setVisibility(View.GONE);
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(-1);
                    adapterGifCategory.notifyDataSetChanged();
                }
            }
            break;
            case SELECT_THEMES: {
                setMarginsTop(mInputView, 0);
                iv_theme.setSelected(true);
                mInputView.setVisibility(View.GONE);
                linear_container_emoji.setVisibility(View.GONE);
                linear_container_fonts.setVisibility(View.GONE);
                linear_container_themes.setVisibility(View.VISIBLE);
                relative_container_gif.setVisibility(View.GONE);
                linear_container_search.setVisibility(View.GONE);
                linear_header_row.setVisibility(View.VISIBLE);
                linearCreationContainer.setVisibility(View.GONE);
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(-1);
                    adapterGifCategory.notifyDataSetChanged();
                }
            }
            break;
            case SELECT_GIF_SEARCH: {
                // Search mode pushes the key layout down by a dimension resource so it sits below
                // the search bar; every other case sets the margin back to 0, so a new case must
                // do the same.
                float dimension = getResources().getDimension(R.dimen._64sdp);
                setMarginsTop(mInputView, (int) dimension);
                mInputView.setVisibility(View.GONE);
                linear_container_emoji.setVisibility(View.GONE);
                linear_container_fonts.setVisibility(View.GONE);
                linear_container_themes.setVisibility(View.GONE);
                relative_container_gif.setVisibility(View.GONE);
                linear_container_search.setVisibility(View.VISIBLE);
                linear_header_row.setVisibility(View.GONE);
                linearCreationContainer.setVisibility(View.GONE);
                // The result grid stays hidden until a tag is picked or the search field loses
                // focus.
                rvGifSearch.setVisibility(View.GONE);
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(-1);
                    adapterGifCategory.notifyDataSetChanged();
                }
            }
            break;
            case SELECT_CREATIONS: {
                setMarginsTop(mInputView, 0);
                ivMycreation.setSelected(true);
                mInputView.setVisibility(View.GONE);
                linear_container_emoji.setVisibility(View.GONE);
                linear_container_fonts.setVisibility(View.GONE);
                linear_container_themes.setVisibility(View.GONE);
                relative_container_gif.setVisibility(View.GONE);
                linear_container_search.setVisibility(View.GONE);
                linearCreationContainer.setVisibility(View.VISIBLE);
                linear_header_row.setVisibility(View.VISIBLE);
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(-1);
                    adapterGifCategory.notifyDataSetChanged();
                }
            }
            break;
            default:
                throw new IllegalStateException("Unexpected value: " + SELECT_CURRENT);
        }

    }

    /**
     * Builds the eight-page emoji pager, recents first, and the matching eight tab icons; a tab's
     * index in mEmojiTabs is the page index it opens and highlights. It then restores the page
     * last shown, read from the recents manager.
     */
    private void initEmojis() {
        emojisTab = rootView.findViewById(R.id.emojis_tab);
        emojisTab0Recents = rootView.findViewById(R.id.emojis_tab_0_recents);
        emojisTab1People = rootView.findViewById(R.id.emojis_tab_1_people);
        emojisTab2Nature = rootView.findViewById(R.id.emojis_tab_2_nature);
        emojisTab3Food = rootView.findViewById(R.id.emojis_tab_3_food);
        emojisTab4Sport = rootView.findViewById(R.id.emojis_tab_4_sport);
        emojisTab5Cars = rootView.findViewById(R.id.emojis_tab_5_cars);
        emojisTab6Elec = rootView.findViewById(R.id.emojis_tab_6_elec);
        emojisTab7Sym = rootView.findViewById(R.id.emojis_tab_7_sym);
        emojisBackspace = rootView.findViewById(R.id.emojis_backspace);

        emojisPager = rootView.findViewById(R.id.emojis_pager);
        emojisPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the page already highlighted is ignored, so the saved recent page is
                // not rewritten.
                if (mEmojiTabLastSelectedIndex == position) {
                    return;
                }

                setSelected(position);
            }
        });

        // Category grids report picked emojis through this object, which forwards them to the
        // recents page held by the pager adapter.
        EmojiconRecents recents = new EmojiconRecents() {
            @Override
            public void addRecentEmoji(Context context, Emojicon emojicon) {
                EmojisPagerAdapter pagerAdapter = (EmojisPagerAdapter) emojisPager.getAdapter();
                pagerAdapter.getRecentFragment().addRecentEmoji(context, emojicon);
            }
        };

        // Page order here must match the tab order in mEmojiTabs below. The recents grid gets no
        // data and no recents callback.
        mEmojisAdapter = new EmojisPagerAdapter(
                Arrays.asList(
                        new EmojiconRecentsGridView(mContext, null, null, this),
                        new EmojiconGridView(mContext, People.DATA, recents, this),
                        new EmojiconGridView(mContext, Nature.DATA, recents, this),
                        new EmojiconGridView(mContext, Food.DATA, recents, this),
                        new EmojiconGridView(mContext, Sport.DATA, recents, this),
                        new EmojiconGridView(mContext, Cars.DATA, recents, this),
                        new EmojiconGridView(mContext, Electr.DATA, recents, this),
                        new EmojiconGridView(mContext, Symbols.DATA, recents, this)
                )
        );

        emojisPager.setAdapter(mEmojisAdapter);

        mEmojiTabs = new View[8];
        mEmojiTabs[0] = emojisTab0Recents;
        mEmojiTabs[1] = emojisTab1People;
        mEmojiTabs[2] = emojisTab2Nature;
        mEmojiTabs[3] = emojisTab3Food;
        mEmojiTabs[4] = emojisTab4Sport;
        mEmojiTabs[5] = emojisTab5Cars;
        mEmojiTabs[6] = emojisTab6Elec;
        mEmojiTabs[7] = emojisTab7Sym;

        // A tab click only moves the pager; the page-change listener then updates the highlight
        // through setSelected.
        for (int i = 0; i < mEmojiTabs.length; i++) {
            final int position = i;
            mEmojiTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    emojisPager.setCurrentItem(position);
                }
            });
        }

        // Color.parseColor throws IllegalArgumentException for strings it cannot read, so these
        // fields must hold colour strings in the same form as their defaults.
        emojisPager.setBackgroundColor(Color.parseColor(backgroundColor));
        emojisTab.setBackgroundColor(Color.parseColor(tabsColor));

        for (int i = 0; i < mEmojiTabs.length; i++) {
            ((ImageView) mEmojiTabs[i]).setColorFilter(Color.parseColor(iconPressedColor));
        }

        emojisBackspace.setColorFilter(Color.parseColor(iconPressedColor));
        emojisBackspace.setBackgroundColor(Color.parseColor(backgroundColor));

        // Backspace on the emoji panel runs the same handleBackspace as the key, so it edits the
        // composing word, the editor or the search field depending on what is showing.
        emojisBackspace.setOnTouchListener(new RepeatListener(500, 50, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                handleBackspace();
            }

        }));

        mRecentsManager = EmojiconRecentsManager.getInstance(mContext);
        // Reopens the last page shown; when that was recents but none are stored, the People page
        // at index 1 opens instead of an empty grid.
        int page = mRecentsManager.getRecentPage();
        if (page == 0 && mRecentsManager.size() == 0) {
            page = 1;
        }

        setSelected(page);
        // Other pages are set with smooth scrolling turned off.
        if (page == 0) {
            emojisPager.setCurrentItem(page);
        } else {
            emojisPager.setCurrentItem(page, false);
        }
    }

    /**
     * Moves the highlight from the previous tab to position and saves position as the recent page.
     * position must be 0 to 7; a previous index of -1 is skipped by the range check.
     */
    private void setSelected(int position) {
        int prevSelected = mEmojiTabLastSelectedIndex;
        if (prevSelected >= 0 && prevSelected < mEmojiTabs.length) {
            mEmojiTabs[prevSelected].setSelected(false);
        }
        mEmojiTabs[position].setSelected(true);
        mEmojiTabLastSelectedIndex = position;
        mRecentsManager.setRecentPage(position);
    }

    /**
     * While a word is being composed, the emoji joins that word and suggestions are recomputed;
     * otherwise it is committed on its own. Either way the recents list is saved afterwards.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {

        if (mComposing.length() > 0) {
            mComposing.append(emojicon.getEmoji());
            getCurrentInputConnection().setComposingText(mComposing, 1);

            updateCandidates();
        } else {
            getCurrentInputConnection().commitText(emojicon.getEmoji(), 1);
        }
        mRecentsManager.saveRecents();
    }


    /**
     * Portrait sets Utils.kv_is_horizontal to true, landscape to false. The height is computed
     * only while Utils.DynamicKeyboardHeight is -1; otherwise keyboardHeight keeps its previous
     * value, which is 0 before any computation.
     */
    private void initilizeHeight() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Utils.kv_is_horizontal = true;
            isLandscape = false;
            if (Utils.DynamicKeyboardHeight == -1) {
                // Both orientations compute the height the same way; only the flags differ.
                keyboardHeight = DisplayMetricsHandler.imageWidthCalc();
            }

            Log.e("keyboardheight", "horizontal:=1=>" + keyboardHeight);
        } else {
            Utils.kv_is_horizontal = false;
            if (Utils.DynamicKeyboardHeight == -1) {
                keyboardHeight = DisplayMetricsHandler.imageWidthCalc();
            }
            Log.e("keyboardheight", "Vertical:=2=>" + keyboardHeight);
        }
    }

    ImageView btn_menu, btn_setting;
    private LinearLayout linear_header_row;
    private LinearLayout linear_sub_container;
    private RecyclerView rvFonts, rvThemes;
    private LinearLayout linear_container_fonts;
    private LinearLayout linear_container_themes;
    private ImageView iv_font, iv_theme;

    private SPHelper spHelper;
    RecyclerView rv_hint;
    /**
     * Latest dictionary matches. Cleared when the composing word empties and at the start of each
     * lookup, then refilled by GetDictionaryData.onPostExecute.
     */
    ArrayList<String> al_dictionary = new ArrayList<>();
    /**
     * Set true in initData; setSuggestions restores the menu row for an empty or null list only
     * while it is true.
     */
    boolean is_keyboard_visible = false;
    /**
     * Set by character keys and cleared by delete; setSuggestions shows the hint strip only while
     * it is true.
     */
    boolean is_char_typed = false;
    private LinearLayout ll_main;
    private InputMethodManager mInputMethodManager;

    //gif
    private RecyclerView rvGifcategory, rvGifList, rvSearchTag, rvGifSearch;
    private GifCategoryKBAdapter adapterGifCategory;
    private GifAdapter gifAdapter, gifSearchAdapter;

    private ImageView btn_gif;
    private LinearLayout relative_container_gif;

    //searchGif
    private EditText etSearchGif;
    private ImageView ivSearchGif,ivSerachGifBack;
    private TextView tvNoTag;

    /**
     * Static GIF selection, cleared in onCreateInputView.
     */
    public static ModelAllGifs.Data.GetStickers selectedGif;
    public static String selectedGifPath;

    private boolean isGifSupported = false;
    private boolean isImgSupported = false;

    /**
     * Colour strings parsed in initEmojis for the pager background, the tab strip and the icon
     * tint.
     */
    String iconPressedColor = "#495C66";
    String tabsColor = "#DCE1E2";
    String backgroundColor = "#E6EBEF";

    private TagKBAdapter adapterSearchTag;
    /**
     * Current panel id, one of the SELECT_ constants below; it is changed before each
     * setCurrentViewSelection call and starts at the key layout.
     */
    private int SELECT_CURRENT = 1;
    private final int SELECT_KEYBOARD = 1;
    private final int SELECT_EMOJI = 2;
    private final int SELECT_GIF = 3;
    private final int SELECT_GIF_SEARCH = 4;
    private final int SELECT_THEMES = 5;
    private final int SELECT_FONTS = 6;
    private final int SELECT_CREATIONS = 7;
    private String TAG_THEME = "KB_THEME_DYNAMIC";

    /**
     * Stickers of the first GIF category, shown when the GIF button is pressed; null until
     * setUpGifs runs with a cached catalogue.
     */
    private List<ModelAllGifs.Data.GetStickers> defaultSelectionGif = null;
    private LinearLayout linear_container_emoji, linear_container_search;

    //creation
    private ImageView ivMycreation;
    private LinearLayout linearCreationContainer;
    private RecyclerView rvCreation;
    /**
     * Paths of saved creations, set off the main thread by LoadFileTask; creation clicks index
     * into it by adapter position.
     */
    private ArrayList<String> allFiles;

    /**
     * The current theme download; downloadAndSetKeyboard refuses to start another while it is
     * RUNNING.
     */
    private DownloadFileFromURL downloadTask;
    /**
     * Static holder of the picked GIF, cleared in onCreateInputView.
     */
    public static GifAdapter.MyViewHolder selectedHolder;

    /**
     * Fills the new view with data: the hint adapter, the letter layout for the saved language,
     * the key popup offset, preference defaults, fonts, themes, the cached GIF catalogue and saved
     * creations. It runs after initView because every step writes into views found there.
     */
    private void initData() {
        //create view

        hintAdapter = new HintAdapter(this, al_hint, SharedPrefs.getInt(this, "font_color1"));
        hintAdapter.setOnItemClickListener(new HintAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Hints and mSuggestions come from the same list in setSuggestions, so
                    // position picks the word shown. commitText replaces the editor's composing
                    // region with that word and a space. A null or shorter mSuggestions throws,
                    // and the catch leaves the strip as it is.
                    if (mSuggestions.size() > 0) {
                        getCurrentInputConnection().commitText(mSuggestions.get(position) + " ", 1);
                        ll_main.setVisibility(View.VISIBLE);
                        rv_hint.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rv_hint.setAdapter(hintAdapter);

        is_keyboard_visible = true;
        // Each new view starts with caps lock off, so the next shift press selects the capital
        // layout.
        mCapsLock = false;
        // The saved language picks the letter layout, and an empty value gives English. Any other
        // non-empty value keeps the English layout built in onInitializeInterface.
        if (!SharedPrefs.getString(SoftKeyboard.this, "kv_language").equals("")) {
            if (SharedPrefs.getString(SoftKeyboard.this, "kv_language").equals("English")) {
                mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, keyboardHeight);
            } else if (SharedPrefs.getString(SoftKeyboard.this, "kv_language").equals("Greek")) {
                mQwertyKeyboard = new LatinKeyboard(this, R.xml.caps_greek_default_querty3, keyboardHeight);
            } else if (SharedPrefs.getString(SoftKeyboard.this, "kv_language").equals("Hebrew")) {
                mQwertyKeyboard = new LatinKeyboard(this, R.xml.capson_hebrew_default_querty9, keyboardHeight);
            } else if (SharedPrefs.getString(SoftKeyboard.this, "kv_language").equals("German")) {
                mQwertyKeyboard = new LatinKeyboard(this, R.xml.caps_german_default_querty14, keyboardHeight);
            }
        } else {
            mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, keyboardHeight);
        }
        setLatinKeyboard(mQwertyKeyboard);

        // The popup offset comes from the first key: its x scaled by 0.05 and y placed at that
        // key's bottom edge. For a first key at x 0, y 0 and height 120 the offset is (0, 120).
        // The layout must have at least one key.
        Keyboard.Key key = mInputView.getKeyboard().getKeys().get(0);
        Log.e("softkeyboard", "keys.y ----> " + key.y);
        Log.e("softkeyboard", "keys.height ----> " + key.height);

        mInputView.setPopupOffset((int) (key.x * 0.05), (key.y + key.height));

        // When the cache holds Data/Theme.txt, fixed values are written to both sets of background
        // colour and image preferences.
        File dataDir = new File(getCacheDir(), "Data");
        if (dataDir.exists()) {
            File themeFile = new File(dataDir, "Theme.txt");
            if (themeFile.exists()) {
                Log.e("TAG", "file exist==>");
                SharedPrefs.save(getApplicationContext(), "bg_color1", 0);
                SharedPrefs.save(getApplicationContext(), "theme_image1", "abc");
                SharedPrefs.save(getApplicationContext(), "bg_image1", "");
                SharedPrefs.save(getApplicationContext(), "bg_color2", 0);
                SharedPrefs.save(getApplicationContext(), "bg_image2", "");
            }
        }

        // First-run defaults: each switch is stored as the string true when empty. The readers in
        // this class compare with true exactly, so any other stored value means off.
        if (SharedPrefs.getString(this, "popup_key").equals("")) {
            SharedPrefs.save(this, "popup_key", "true");
        }
        if (SharedPrefs.getString(this, "vibrate_key").equals("")) {
            SharedPrefs.save(this, "vibrate_key", "true");
        }
        if (SharedPrefs.getString(this, "suggestion_key").equals("")) {
            SharedPrefs.save(this, "suggestion_key", "true");
        }
        if (SharedPrefs.getString(this, "kv_language1").equals("")) {
            SharedPrefs.save(this, "kv_language1", "true");
        }

        if (SharedPrefs.getString(this, "sound_key").equals("")) {
            SharedPrefs.save(this, "sound_key", "true");
        }

        initFonts();
        initTheme();

        // GIFs come only from the cached catalogue here; no request is made. Without one, the GIF
        // panels stay empty and defaultSelectionGif stays null.
        if (spHelper.get("response", null) != null) {
            model = spHelper.getResponse();
            setUpGifs(model);
        }

        // Loads saved creations off the main thread; the creation grid gets its adapter in
        // onPostExecute.
        new LoadFileTask().execute();


    }

    /**
     * Builds the category strip and the tag list from the catalogue. The catalogue must hold at
     * least one category, since the first becomes the GIF button's default list. Category clicks
     * switch to the GIF panel, log an event and load that category; tag clicks fill the search
     * grid with stickers whose names contain the tag.
     */
    private void setUpGifs(ModelAllGifs model) {
        final List<ModelAllGifs.Data> categories = model.getData();

        Log.i("TAGGG", "setUpGifs: " + categories.size());
        final List<String> tags = model.getData2();

        //cancel pending downloads before loading new data
        cancelRunningTask();

        defaultSelectionGif = categories.get(0).getGet_stickers();

        adapterGifCategory = new GifCategoryKBAdapter(mContext, true, categories, new RVClickListener() {
            @Override
            public void onItemClick(int position) {
                SELECT_CURRENT = SELECT_GIF;
                setCurrentViewSelection();
                // The event name is the category prefix followed by the id, an underscore and the
                // name.
                final String eventName = FirebaseEventUtils.clickGIFCategory + categories.get(position).getId() + "_" + categories.get(position).getName();
                Log.i("Event_Click", eventName);
                FirebaseEventUtils.AddEvent(mContext, eventName);
                setGifcategory(categories.get(position).getGet_stickers());

            }

            @Override
            public void isLoaded() {

            }
        });
        rvGifcategory.setAdapter(adapterGifCategory);

        adapterSearchTag = new TagKBAdapter(getApplicationContext(), tags, new TagKBAdapter.ClickListener() {
            @Override
            public void onItemClick(int pos, String tag) {
                //cancel pending downloads before loading new data
                cancelRunningTask();

                //rv_gif_search
                mInputView.setVisibility(View.GONE);
                // Clearing focus runs the focus listener, which hides the keys and shows the
                // result grid.
                etSearchGif.clearFocus();
                List<ModelAllGifs.Data.GetStickers> list = setEtSearchGif(tag);
                gifSearchAdapter = new GifAdapter(mContext, list, SoftKeyboard.this::onItemClick);
                rvGifSearch.setAdapter(gifSearchAdapter);
                rvGifSearch.setVisibility(View.VISIBLE);

            }

            @Override
            public void itemChanged(int item) {

            }
        });
        rvSearchTag.setAdapter(adapterSearchTag);
    }

    /**
     * Cancels, with interruption, every task still PENDING or RUNNING in both GIF adapters'
     * download lists; finished tasks and null entries are left alone.
     */
    private void cancelRunningTask() {
        if (gifAdapter != null) {
            ArrayList<DownloadFileFromURL> downloadTaskList = gifAdapter.getDownloadTaskList();
            for (int i = 0; i < downloadTaskList.size(); i++) {
                DownloadFileFromURL task = downloadTaskList.get(i);
                if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)) {
                    task.cancel(true);
                    Log.i("TAG", "setUpGif: ");
                }
            }
        }
        if (gifSearchAdapter != null) {
            ArrayList<DownloadFileFromURL> downloadTaskList = gifSearchAdapter.getDownloadTaskList();
            for (int i = 0; i < downloadTaskList.size(); i++) {
                DownloadFileFromURL task = downloadTaskList.get(i);
                if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)) {
                    task.cancel(true);
                    Log.i("TAG", "setUpGif: ");
                }
            }
        }
    }

    /**
     * Cancels only the category grid's pending downloads, unlike cancelRunningTask, then swaps in
     * a new adapter for list.
     */
    private void setGifcategory(List<ModelAllGifs.Data.GetStickers> list) {
        //cancel pending downloads before loading new data
        if (gifAdapter != null) {
            ArrayList<DownloadFileFromURL> downloadTaskList = gifAdapter.getDownloadTaskList();
            for (int i = 0; i < downloadTaskList.size(); i++) {
                DownloadFileFromURL task = downloadTaskList.get(i);
                if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)) {
                    task.cancel(true);
                    Log.i("TAG", "setUpGif: ");
                }
            }
        }
        gifAdapter = new GifAdapter(mContext, list, SoftKeyboard.this::onItemClick);
        rvGifList.setAdapter(gifAdapter);
    }

    /**
     * Every click logs an event. Clicks flagged isFromAdapter open GifsActivity with the category
     * id, the holder's position and the sticker as JSON; the new-task flag is needed to start an
     * activity from a service. Other clicks commit the file at gifPath once the field's MIME
     * support allows it.
     */
    private void copyAndCommitGif(String gifPath, ModelAllGifs.Data.GetStickers gif, boolean isFromAdapter, GifAdapter.MyViewHolder holder) {
        final String eventName = FirebaseEventUtils.clickGIF + gif.getName() + "_" + gif.getId() + "_" + gif.getCategory_id();
        Log.i("Event_Click", eventName);
        FirebaseEventUtils.AddEvent(mContext, eventName);

        if (isFromAdapter) {
            //open gif activity
            Intent intent = new Intent(mContext, GifsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", gif.getCategory_id());
            intent.putExtra("position", holder.getAdapterPosition());
            intent.putExtra("gif", new Gson().toJson(gif));
            startActivity(intent);

        } else {
            Log.i("GIF_CLICK", "copyAndCommitGif: ");
            // A .gif needs a field that accepts image/gif. Other files need png or jpeg.
            if (gifPath.endsWith(".gif") && !isGifSupported) {
                Toast.makeText(ims, "Input field does not support Gif file format", Toast.LENGTH_SHORT).show();
                Log.i("GIF_CLICK", "gif not support");
            } else if (!gifPath.endsWith(".gif") && !isImgSupported) {
                Log.i("GIF_CLICK", "img not support");
                Toast.makeText(ims, "Input field does not support image file format", Toast.LENGTH_SHORT).show();
            } else {
                // For example, a path ending .png reaches here only when isImgSupported is set,
                // and one ending .gif only when isGifSupported is set.
                Log.i("GIF_CLICK", "support");
                new GetUriTask(gifPath).execute();
            }


        }


    }

    /**
     * Resolves gifPath to a content URI off the main thread, then commits it on the main thread. A
     * path with no media-store row throws CursorIndexOutOfBoundsException in the first lookup; the
     * file is then copied into the second GIF storage folder, registered there, and looked up
     * again.
     */
    public class GetUriTask extends AsyncTask<Void, Void, Void> {
        private String gifPath;
        Uri uri = null;

        public GetUriTask(String gifPath) {
            this.gifPath = gifPath;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.i("GIF_CLICK", "path: " + gifPath);
                uri = StorageHelper.getUriFromPath(mContext, gifPath);
                Log.i("GIF_CLICK", "uri: " + uri);
            } catch (CursorIndexOutOfBoundsException e) {
                Log.e("GIF_CLICK catch 1", e.getMessage());
                // not in the media store yet: copy it there and retry
                try {
                    String gifStorage2 = StorageHelper.getGifStorage2(mContext);
                    String fileName = new File(gifPath).getName();
                    File file = new File(gifStorage2, fileName);
                    Log.e("GIF_CLICK catch 1 path", file.getPath());
                    // An existing copy is reused as is and not registered again.
                    if (!file.exists()) {
                        FileHelper.copyFile(gifPath, file.getPath());
                        addGifInStorage(file.getPath());
                    }
                    uri = StorageHelper.getUriFromPath(mContext, file.getPath());
                    Log.i("GIF_CLICK", "try uri: " + uri);
                } catch (Exception e1) {
                    // Any failure in the retry leaves uri null, which onPostExecute reports with a
                    // toast.
                    Log.i("GIF_CLICK catch 2", e1.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.i("GIF_CLICK", "gifPath: " + gifPath);
            if (uri != null) {
                // The extension picks the MIME type sent: .gif files go as image/gif, all others
                // through commitImage.
                if (gifPath.endsWith(".gif")) {
                    commitGifImage(uri, "");
                } else {
                    commitImage(uri, "");
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Entry point for GIF grid clicks from both the category and search adapters.
     */
    @Override
    public void onItemClick(String picPath, ModelAllGifs.Data.GetStickers gif, boolean isFromAdapter, GifAdapter.MyViewHolder holder) {
        // click action
        copyAndCommitGif(picPath, gif, isFromAdapter, holder);
    }

    /**
     * Inserts an images row with the file name as title, image/gif as type and the absolute path,
     * before GetUriTask retries its lookup.
     */
    private void addGifInStorage(String gifPath) {
        ContentValues values = new ContentValues();
        File gifFile = new File(gifPath);
        values.put(MediaStore.Images.Media.TITLE, gifFile.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        values.put(MediaStore.Images.Media.DATA, gifPath);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    KBThemesAdapter kbAdapter = null;


    /**
     * Wires the key view and header buttons to this class's listeners. The text watcher filters
     * the tag list on every change to the search field; before setUpGifs has built that adapter it
     * does nothing.
     */
    private void initActions() {
        //bind view

        mInputView.setOnKeyboardActionListener(this);
        btn_menu.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        iv_font.setOnClickListener(this);
        iv_theme.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ivSerachGifBack.setOnClickListener(this);
        ivMycreation.setOnClickListener(this);

        btn_gif.setOnClickListener(this);
        etSearchGif.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapterSearchTag != null)
                    adapterSearchTag.getFilter().filter(s.toString());
            }
        });
    }

    private ImageView iv_search;

    /**
     * Applies the saved theme: an online theme uses the background file of the same name inside
     * its unpacked folder, falling back to theme_01 when that file is missing, while an offline
     * one loads its background from assets. The search icon is then tinted with the theme's font
     * colour.
     */
    final void makeStyleKeyboard() {
        KeyboardTheme.Themes theme = new SPHelper(mContext).getKBTheme();
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.theme_01);
        if (theme.isIs_online()) {
            String zipDownloadPath = StorageHelper.getThemePath(mContext, theme.getId() + "");
            Log.i(TAG_THEME, "ZipPath:" + zipDownloadPath);
            File file = new File(zipDownloadPath, new File(theme.getBackground()).getName());
            if (file.exists()) {
                Log.i(TAG_THEME, "fontPath:" + file.getPath());
                drawable = Drawable.createFromPath(file.getPath());
            } else {
                Log.i(TAG_THEME, "bgKb_NOT_EXIST:" + file.getPath());
            }
        } else {
            drawable = AssetsHelper.getDrawable(mContext, theme.getBackground());
            int color_font;
            try {
                // Offline themes may store the colour as an integer string; a value that fails to
                // parse becomes -1.
                color_font = Integer.parseInt(theme.getFont_color());
            } catch (NumberFormatException e) {
                color_font = -1;
            }

            iv_search.setColorFilter(color_font, PorterDuff.Mode.MULTIPLY);
        }

        linear_sub_container.setBackground(drawable);

        String str_font_color = theme.getFont_color();
        // This tint replaces the one set above for offline themes. Color.parseColor accepts
        // strings such as #RRGGBB and throws IllegalArgumentException for others, so the saved
        // theme's font colour must be in a form it reads.
        iv_search.setColorFilter(Color.parseColor(str_font_color), PorterDuff.Mode.MULTIPLY);


    }

    /**
     * Swaps the layout shown; callers keep the layout fields pointing at the shown instance so
     * later comparisons with mQwertyKeyboard or the symbol layouts match.
     */
    private void setLatinKeyboard(LatinKeyboard nextKeyboard) {
        mInputView.setKeyboard(nextKeyboard);
    }

    /**
     * The candidates view is handed to the framework, but setSuggestions keeps it hidden;
     * pickSuggestionManually clears it after a completion.
     */
    @Override
    public View onCreateCandidatesView() {
        mCandidateView = new CandidateView(this);
        mCandidateView.setService(this);
        return mCandidateView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Reset our state.  We want to do this even if restarting, because
        // the underlying state of the text editor could have changed in any way.
        mComposing.setLength(0);
        // With the composing word empty, this clears any shown hints.
        updateCandidates();

        if (!restarting) {
            // Clear shift states.
            mMetaState = 0;
        }

        mPredictionOn = false;
        mCompletionOn = false;
        mCompletions = null;

        // We are now going to initialize our state based on the type of
        // text being edited.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // Numbers and dates default to the symbols keyboard, with
                // no extra features.
                mCurKeyboard = mSymbolsKeyboard;
                break;

            case InputType.TYPE_CLASS_PHONE:
                // Phones will also default to the symbols keyboard, though
                // often you will want to have a dedicated phone keyboard.
                mCurKeyboard = mSymbolsKeyboard;
                break;

            case InputType.TYPE_CLASS_TEXT:
                // This is general text editing.  We will default to the
                // normal alphabetic keyboard, and assume that we should
                // be doing predictive text (showing candidates as the
                // user types).
                mCurKeyboard = mQwertyKeyboard;
                mPredictionOn = true;

                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                // The variation is the TYPE_MASK_VARIATION bits; a password field combines
                // TYPE_CLASS_TEXT with the password variation, so it reaches this case and then
                // loses prediction here.
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // Do not display predictions / what the user is typing
                    // when they are entering a password
                    mPredictionOn = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    // Our predictions are not useful for e-mail addresses
                    // or URIs.
                    mPredictionOn = false;
                }

                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    // If this is an auto-complete text view, then our predictions
                    // will not be shown and instead we will allow the editor
                    // to supply their own.  We only show the editor's
                    // candidates when in fullscreen mode, otherwise relying
                    // own it displaying its own UI.
                    mPredictionOn = false;
                    mCompletionOn = isFullscreenMode();
                }

                // We also want to look at the current state of the editor
                // to decide whether our alphabetic keyboard should start out
                // shifted.
                updateShiftKeyState(attribute);
                break;

            default:
                // For all unknown input types, default to the alphabetic
                // keyboard with no special features.
                mCurKeyboard = mQwertyKeyboard;
                updateShiftKeyState(attribute);
        }

        // Update the label on the enter key, depending on what the application
        // says it will do.
        mCurKeyboard.setImeOptions(getResources(), attribute.imeOptions);
    }

    /**
     * This is called when the user is done editing a field.  We can use
     * this to reset our state.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();

        // Clear current composing text and candidates.
        mComposing.setLength(0);
        updateCandidates();

        // We only hide the candidates window when finishing input on
        // a particular editor, to avoid popping the underlying application
        // up and down if the user is entering text into the bottom of
        // its window.
        setCandidatesViewShown(false);

        mCurKeyboard = mQwertyKeyboard;
        if (mInputView != null) {
            mInputView.closing();
        }
    }

    /**
     * Runs each time the input view is shown for a field; rebuilding here drops every view,
     * adapter and panel state from before, so each field starts on the key layout with no GIF
     * selection.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // Rebuild the input view and show the qwerty keyboard.
        Utils.kv_type = "Qwerty";
        setInputView(onCreateInputView());
        setLatinKeyboard(mQwertyKeyboard);
        mInputView.closing();

        // The current subtype is drawn on the space key; onCurrentInputMethodSubtypeChanged keeps
        // it current afterwards.
        final InputMethodSubtype subtype = mInputMethodManager.getCurrentInputMethodSubtype();
        mInputView.setSubtypeOnSpaceKey(subtype);

        String[] mimeTypes = EditorInfoCompat.getContentMimeTypes(attribute);

        // The two flags are set only here, from the MIME types the field declares through
        // EditorInfoCompat. A field declaring none leaves them false.
        isGifSupported = false;
        isImgSupported = false;
        for (String mimeType : mimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) {
                isGifSupported = true;
            }
            if (ClipDescription.compareMimeTypes(mimeType, "image/png") ||
                    ClipDescription.compareMimeTypes(mimeType, "image/jpeg")
            ) {
                isImgSupported = true;
            }
        }
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        mInputView.setSubtypeOnSpaceKey(subtype);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);

        // If the current selection in the text view changes, we should
        // clear whatever candidate text we have.
        if (mComposing.length() > 0 && (newSelStart != candidatesEnd
                || newSelEnd != candidatesEnd)) {
            // For example, with composing text at 10 to 12 and the cursor tapped at 5, newSelStart
            // 5 differs from candidatesEnd 12, so the word is dropped from mComposing and
            // finishComposingText leaves its text in the editor as typed.
            mComposing.setLength(0);
            updateCandidates();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    /**
     * Used only when the field supplies its own completions in fullscreen; null entries are
     * skipped and the rest go to the hint strip as text.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (mCompletionOn) {
            mCompletions = completions;
            if (completions == null) {
                setSuggestions(null, false, false);
                return;
            }

            List<String> stringList = new ArrayList<String>();
            for (int i = 0; i < completions.length; i++) {
                CompletionInfo ci = completions[i];
                if (ci != null)
                    stringList.add(ci.getText().toString());
            }
            Log.e("TAG", "stringList:==>" + stringList);
            setSuggestions(stringList, true, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The InputMethodService already takes care of the back
                // key for us, to dismiss the input method if it is shown.
                // However, our keyboard could be showing a pop-up window
                // that back should dismiss, so we first allow it to do that.
                if (event.getRepeatCount() == 0 && mInputView != null) {
                    if (mInputView.handleBack()) {
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_DEL:
                // Special handling of the delete key: if we currently are
                // composing text for the user, we want to modify that instead
                // of let the application to the delete itself.
                if (mComposing.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_ENTER:
                // Let the underlying text editor always handle these.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tracks hardware meta keys only while prediction is on; mMetaState is cleared in
     * onStartInput.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (PROCESS_HARD_KEYS) {
            if (mPredictionOn) {
                mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState, keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Helper function to commit any text being composed in to the editor.
     */
    private void commitTyped(InputConnection inputConnection) {
        if (mComposing.length() > 0) {
            inputConnection.commitText(mComposing, 1);
            mComposing.setLength(0);
            updateCandidates();

        }
    }

    /**
     * Helper to update the shift state of our keyboard based on the initial
     * editor state.
     */
    private void updateShiftKeyState(EditorInfo attr) {
        Log.e("TAG", "updateShiftKeyState");

        // Acts only while the letter layout is the one shown. Shift is on when caps lock is on or
        // the editor reports a caps mode at the cursor, for example at the start of a sentence in
        // a field that asks for sentence caps.
        if (attr != null
                && mInputView != null && mQwertyKeyboard == mInputView.getKeyboard()) {
            EditorInfo ei = getCurrentInputEditorInfo();
            int caps = 0;
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
                caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
            }
            Log.e("TAG", "updateShiftKeyState if:==>" + mCapsLock);
            Log.e("TAG", "updateShiftKeyState if1==>" + caps);
            mInputView.setShifted(mCapsLock || caps != 0);
        }
    }

    /**
     * Character.isLetter works on the full code point.
     */
    private boolean isAlphabet(int code) {
        if (Character.isLetter(code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends a down and an up event for the key; any exception, such as one from a missing
     * connection, is printed and dropped.
     */
    private void keyDownUp(int keyEventCode) {
        try {
            getCurrentInputConnection().sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
            getCurrentInputConnection().sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Implementation of KeyboardViewListener
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Log.d("Test", "KEYCODE: " + primaryCode);
        // Dispatch order matters: a code found among the word separators is handled before any
        // special key test. Delete, shift, the cancel code that opens the emoji panel, language
        // switch and mode change follow; every other code is typed, into the GIF search field when
        // its panel is visible and into the editor otherwise.
        if (isWordSeparator(primaryCode)) {
            Log.e("TAG", "onKey if");
            // Handle separator
            if (mComposing.length() > 0) {
                // The pending word is committed first so the separator lands after it.
                commitTyped(getCurrentInputConnection());
            }

            sendKey(primaryCode);
            // After a separator the editor may ask for capitals again, such as after a full stop
            // in a sentence-caps field.
            updateShiftKeyState(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            Log.e("TAG", "onKey if1");
            // A delete brings back the menu row and clears is_char_typed, so suggestions
            // computed after it stay hidden until the next character key.
            is_char_typed = false;
            if (!is_char_typed) {
                ll_main.setVisibility(View.VISIBLE);
                rv_hint.setVisibility(View.GONE);
            }
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            Log.e("TAG", "onKey if2");
            handleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            // emoji key
            SELECT_CURRENT = SELECT_EMOJI;
            setCurrentViewSelection();
        } else if (primaryCode == LatinKeyboardView.KEYCODE_LANGUAGE_SWITCH) {
            Log.e("TAG", "onKey if4");
            handleLanguageSwitch();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && mInputView != null) {
            Log.e("TAG", "onKey if5");
            Keyboard currentKeyboard = mInputView.getKeyboard();
            // Mode change is a two-way toggle: either symbol layout goes back to letters, and
            // letters go to the unshifted symbols. Utils.kv_type records which family is showing.
            if (currentKeyboard == mSymbolsKeyboard || currentKeyboard == mSymbolsShiftedKeyboard) {
                Utils.kv_type = "Qwerty";
                setLatinKeyboard(mQwertyKeyboard);

            } else {
                Utils.kv_type = "Symbol";
                setLatinKeyboard(mSymbolsKeyboard);
                mSymbolsKeyboard.setShifted(false);

            }
        } else {
            Log.e("TAG", "onKey if6");
            if (linear_container_search.getVisibility() == View.VISIBLE) {
                etSearchGif.append(String.valueOf((char) primaryCode));
                etSearchGif.setSelection(etSearchGif.getText().length());
            } else {
                handleCharacter(primaryCode, keyCodes);
            }
            is_char_typed = true;
        }
    }

    /**
     * Enter becomes a KEYCODE_ENTER event and digits become key events; for example '7' maps to
     * KEYCODE_0 + 7, which is KEYCODE_7. Any other code is committed as one character or appended
     * to the visible search field.
     */
    private void sendKey(int keyCode) {
        switch (keyCode) {
            case '\n':
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (keyCode >= '0' && keyCode <= '9') {
                    keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);
                } else {
                    try {
                        if (linear_container_search.getVisibility() == View.VISIBLE) {
                            etSearchGif.append(String.valueOf((char) keyCode));
                            etSearchGif.setSelection(etSearchGif.getText().length());
                        } else
                            getCurrentInputConnection().commitText(
                                    String.valueOf((char) keyCode), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    // Implementation of KeyboardViewListener
    @Override
    public void onText(CharSequence text) {

        // Commits the composing word and the key's text inside one batch edit, so the editor
        // applies both as a single change; a missing connection makes the call do nothing.
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection == null) {
            return;
        }

        inputConnection.beginBatchEdit();
        if (mComposing.length() > 0) {
            commitTyped(inputConnection);
        }
        inputConnection.commitText(text, 0);
        inputConnection.endBatchEdit();

        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    /**
     * Runs only when editor completions are off. With a word being composed it asks the spell
     * checker for up to 10 suggestions, passes an empty list to setSuggestions, which restores the
     * menu row until results come back, and starts a dictionary lookup. Both answers arrive later
     * through setSuggestions, so whichever arrives last fills the strip. With no word, hints are
     * cleared.
     */
    private void updateCandidates() {
        Log.e("TAG", "updateCandidates");
        if (!mCompletionOn) {
            // English Suggestion
            if (mComposing.length() > 0) {
                ArrayList<String> list = new ArrayList<>();
                Log.e("Suggestions", "REQUESTING: " + mComposing.toString());
                Log.e("Suggestions", "mScs: " + mScs);
                if (mScs != null) {
                    mScs.getSentenceSuggestions(
                            new TextInfo[]{new TextInfo(mComposing.toString())}, 10);
                    Log.e("Suggestions", "list: " + list);
                    setSuggestions(list, true, true);

                    //Get data from dictionary
                    getDataFromDictionary();
                } else {
                    getDataFromDictionary();
                }

            } else {
                al_dictionary.clear();
                setSuggestions(null, false, false);
            }
        }
    }

    private void getDataFromDictionary() {

        Log.e("Suggestions", "GetDictionaryData");
        try {

            InputConnection ic = getCurrentInputConnection();
            // Reads the composing word before the cursor, so the prefix sent to the dictionary is
            // the word being typed. For example, typing "ca" after "hi " searches for "ca".
            // Lookups start at two characters. Shorter text, and any failure such as a missing
            // connection, leave the strip as it is.
            String typedWord = ic.getTextBeforeCursor(mComposing.length(), 0).toString();
            if (typedWord.length() >= 2) {
                // AsyncTask.execute runs tasks one at a time on a serial executor, so lookups
                // finish in the order they were started.
                new GetDictionaryData().execute(typedWord);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows hints only when the "suggestion_key" preference is exactly "true". A non-empty list
     * fills the hint strip, but the strip replaces the menu row only while is_char_typed is set,
     * so hints found after a delete stay hidden. An empty or null list restores the menu row. The
     * completions and typedWordValid flags are not read. The candidates window is always kept
     * hidden; the hint strip inside the input view takes its place.
     */
    public void setSuggestions(List<String> suggestions, boolean completions,
                               boolean typedWordValid) {
        if (SharedPrefs.getString(SoftKeyboard.this, "suggestion_key").equals("true")) {

            if (suggestions != null && suggestions.size() > 0) {
                Log.e("Suggestions", "suggestions:==>" + suggestions.size());
                al_hint.clear();
                al_hint.addAll(suggestions);
                if (is_char_typed) {
                    ll_main.setVisibility(View.GONE);
                    rv_hint.setVisibility(View.VISIBLE);
                } else {
                    ll_main.setVisibility(View.VISIBLE);
                    rv_hint.setVisibility(View.GONE);
                }
                rv_hint.scrollToPosition(0);
                hintAdapter.notifyDataSetChanged();
                setCandidatesViewShown(false);
                // When called from GetDictionaryData this is al_dictionary itself, so a later
                // clear of al_dictionary also empties mSuggestions, while al_hint keeps its own
                // copy.
                mSuggestions = suggestions;
            } else if (is_keyboard_visible) {
                ll_main.setVisibility(View.VISIBLE);
                rv_hint.setVisibility(View.GONE);
                hintAdapter.notifyDataSetChanged();
                setCandidatesViewShown(false);
                mSuggestions = suggestions;
            }
        }
    }

    private HintAdapter hintAdapter;
    private List<String> al_hint = new ArrayList<>();

    /**
     * In search mode, removes the last character of the search field. Otherwise a composing word
     * of two or more characters loses its last one, for example cat becomes ca; a one-character
     * word is cleared by committing empty text over it; with no word, a delete key event goes to
     * the editor.
     */
    private void handleBackspace() {
        if (linear_container_search.getVisibility() == View.VISIBLE) {
            int length = etSearchGif.getText().length();
            if (length > 0) etSearchGif.getText().delete(length - 1, length);
        } else {
            Log.e("TAG", "handleBackspace");
            final int length = mComposing.length();
            if (length > 1) {
                mComposing.delete(length - 1, length);
                getCurrentInputConnection().setComposingText(mComposing, 1);
                updateCandidates();
            } else if (length > 0) {
                mComposing.setLength(0);
                getCurrentInputConnection().commitText("", 0);
                updateCandidates();
            } else {
                keyDownUp(KeyEvent.KEYCODE_DEL);
            }
            // Deleting can bring the cursor back to a point where the editor asks for capitals.
            updateShiftKeyState(getCurrentInputEditorInfo());
        }

    }


    /**
     * On letters, shift toggles mCapsLock and rebuilds mQwertyKeyboard from the capital or normal
     * XML, so identity checks against mQwertyKeyboard keep matching the shown layout. Greek uses
     * its own pair, Hebrew and German rebuild their one layout; every other language switches to
     * the English pair. On symbols, shift swaps between the two symbol layouts.
     */
    private void handleShift() {
        Log.e("TAG", "handleShift");
        if (mInputView == null) {
            return;
        }

        Keyboard currentKeyboard = mInputView.getKeyboard();
        if (mQwertyKeyboard == currentKeyboard) {
            // Alphabet keyboard
            if (!mCapsLock) {
                Log.e("TAG", "handleShift if");
                mCapsLock = true;

                if (SharedPrefs.getString(this, "kv_language").equals("Greek")) {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.caps_on_greek_default_querty3, keyboardHeight);
                } else if (SharedPrefs.getString(this, "kv_language").equals("Hebrew")) {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.capson_hebrew_default_querty9, keyboardHeight);
                } else if (SharedPrefs.getString(this, "kv_language").equals("German")) {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.caps_german_default_querty14, keyboardHeight);
                } else {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty_caps, keyboardHeight);
                }
                setLatinKeyboard(mQwertyKeyboard);
                mInputView.setShifted(true);
            } else {
                Log.e("TAG", "handleShift else");
                mCapsLock = false;
                if (SharedPrefs.getString(this, "kv_language").equals("Greek")) {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.caps_greek_default_querty3, keyboardHeight);
                } else if (SharedPrefs.getString(this, "kv_language").equals("Hebrew")) {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.capson_hebrew_default_querty9, keyboardHeight);
                } else if (SharedPrefs.getString(this, "kv_language").equals("German")) {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.caps_german_default_querty14, keyboardHeight);
                } else {
                    mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, keyboardHeight);
                }

                setLatinKeyboard(mQwertyKeyboard);
                mInputView.setShifted(false);
            }

        } else if (currentKeyboard == mSymbolsKeyboard) {
            Log.e("TAG", "handleShift if2");
            mSymbolsKeyboard.setShifted(true);
            setLatinKeyboard(mSymbolsShiftedKeyboard);
            mSymbolsShiftedKeyboard.setShifted(true);
        } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
            Log.e("TAG", "handleShift if3");
            mSymbolsShiftedKeyboard.setShifted(false);
            setLatinKeyboard(mSymbolsKeyboard);
            mSymbolsKeyboard.setShifted(false);
        }
    }

    /**
     * Upper-cases the code only while the key view is on screen and shifted. With prediction on,
     * the character joins the composing word and suggestions refresh; otherwise it is committed at
     * once. Failures such as a missing connection are printed and dropped.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        try {

            if (isInputViewShown()) {
                if (mInputView.isShifted()) {
                    primaryCode = Character.toUpperCase(primaryCode);
                }
            }
            if (mPredictionOn) {
                mComposing.append((char) primaryCode);
                getCurrentInputConnection().setComposingText(mComposing, 1);
                updateShiftKeyState(getCurrentInputEditorInfo());
                updateCandidates();
            } else {
                Character character = Character.valueOf((char) primaryCode);
                if (String.valueOf(character) != null) {
                    getCurrentInputConnection().commitText(
                            String.valueOf((char) primaryCode), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits the pending word before hiding, so nothing composed is lost; reached by a swipe
     * down.
     */
    private void handleClose() {
        commitTyped(getCurrentInputConnection());
        requestHideSelf(0);
        mInputView.closing();
    }

    /**
     * Token of the input method window, needed by switchToLastInputMethod; null when the window is
     * not there.
     */
    private IBinder getToken() {
        final Dialog dialog = getWindow();
        if (dialog == null) {
            return null;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        return window.getAttributes().token;
    }

    /**
     * Switches to the previously used input method rather than to another language layout.
     */
    private void handleLanguageSwitch() {
        mInputMethodManager.switchToLastInputMethod(getToken());
    }

    private String getWordSeparators() {
        return mWordSeparators;
    }

    /**
     * The code is cast to char before the lookup.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    /**
     * Picks the first suggestion; reached by a swipe right.
     */
    public void pickDefaultCandidate() {
        pickSuggestionManually(0);
    }

    /**
     * Editor completions take precedence while active and index is in range. Otherwise, with a
     * composing word and prediction on, the word is replaced by suggestion index, when the list
     * has one, before committing. With no composing word, nothing happens.
     */
    public void pickSuggestionManually(int index) {
        if (mCompletionOn && mCompletions != null && index >= 0
                && index < mCompletions.length) {

            CompletionInfo ci = mCompletions[index];
            getCurrentInputConnection().commitCompletion(ci);
            if (mCandidateView != null) {
                mCandidateView.clear();
            }
            updateShiftKeyState(getCurrentInputEditorInfo());

        } else if (mComposing.length() > 0) {
            if (mPredictionOn && mSuggestions != null && index >= 0 && index < mSuggestions.size()) {
                // For example, composing teh with mSuggestions [the, ten] and index 0 commits the;
                // an index out of range commits teh unchanged.
                mComposing.replace(0, mComposing.length(), mSuggestions.get(index));
            }
            commitTyped(getCurrentInputConnection());
        }
    }

    @Override
    public void swipeRight() {
        Log.d("SoftKeyboard", "Swipe right");
        if (mCompletionOn || mPredictionOn) {
            pickDefaultCandidate();
        }
    }

    @Override
    public void swipeLeft() {
        Log.d("SoftKeyboard", "Swipe left");
        handleBackspace();
    }

    @Override
    public void swipeDown() {
        handleClose();
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Each press can click and vibrate according to the sound_key and vibrate_key preferences. The
     * key preview popup is off for shift, language switch, the emoji key, space, enter and mode
     * change, and otherwise follows popup_key; onRelease turns it off again after every key.
     */
    @Override
    public void onPress(int primaryCode) {
        if (SharedPrefs.getString(SoftKeyboard.this, "sound_key").equals("true")) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
        }
        if (SharedPrefs.getString(SoftKeyboard.this, "vibrate_key").equals("true")) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 50 milliseconds.
            vibrator.vibrate(50);
        }

        if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == LatinKeyboardView.KEYCODE_LANGUAGE_SWITCH
                || primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == ' '
                || primaryCode == '\n' || primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            Log.e("TAG", "onPress if");
            mInputView.setPreviewEnabled(false);
        } else {
            Log.e("TAG", "onPress else");
            if (SharedPrefs.getString(SoftKeyboard.this, "popup_key").equals("true")) {
                mInputView.setPreviewEnabled(true);
            } else {
                mInputView.setPreviewEnabled(false);
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        Log.e("TAG", "onRelease");
        mInputView.setPreviewEnabled(false);
    }

    /**
     * Collects each word-level result into a string for the log; the hint strip is fed by
     * onGetSentenceSuggestions.
     */
    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < results.length; ++i) {
            // Returned suggestions are contained in SuggestionsInfo
            final int len = results[i].getSuggestionsCount();
            stringBuilder.append('\n');
            for (int j = 0; j < len; ++j) {
                stringBuilder.append("," + results[i].getSuggestionAt(j));
            }
            stringBuilder.append(" (" + len + ")");
        }
        Log.e("Suggestions", "SUGGESTIONS1: " + stringBuilder.toString());
    }

    /**
     * Appends every suggestion in si to suggestions, in order.
     */
    private void dumpSuggestionsInfoInternal(
            final List<String> suggestions, final SuggestionsInfo si, final int offset, final int length) {
        // Returned suggestions are contained in SuggestionsInfo
        final int len = si.getSuggestionsCount();

        for (int j = 0; j < len; ++j) {
            Log.e("TAG", "si.getSuggestionAt(j):==>" + si.getSuggestionAt(j));
            suggestions.add(si.getSuggestionAt(j));
        }
    }

    /**
     * Flattens all sentence results into one list, skipping null entries, and passes it to
     * setSuggestions, where an empty list restores the menu row.
     */
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {

        Log.d("Suggestions:", "onGetSentenceSuggestions");

        Log.d("Suggestions:", "Result Size:" + results.length);
        Log.d("Suggestions:", "Result:" + results);
        List<String> tmpSuggestions = new ArrayList<String>();
        for (int i = 0; i < results.length; ++i) {
            Log.d("Suggestions:", "Result" + i + ":" + results[i]);
            final SentenceSuggestionsInfo ssi = results[i];
            if (ssi == null) {
                continue;
            }
            for (int j = 0; j < ssi.getSuggestionsCount(); ++j) {
                dumpSuggestionsInfoInternal(
                        tmpSuggestions, ssi.getSuggestionsInfoAt(j),
                        ssi.getOffsetAt(j), ssi.getLengthAt(j));
            }
        }

        Log.e("Suggestions:", "SUGGESTIONS: " + tmpSuggestions.toString());
        setSuggestions(tmpSuggestions, true, true);
    }

    /**
     * Same 50 ms vibration as onPress, gated by the same preference.
     */
    public void setVibrate() {
        if (SharedPrefs.getString(SoftKeyboard.this, "vibrate_key").equals("true")) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    /**
     * Each header button sets SELECT_CURRENT and redraws the panels. The GIF button first
     * highlights and scrolls to the first category and loads its stickers, and the GIF case of
     * setCurrentViewSelection keeps that highlight. The search back button empties the search
     * field before returning to the GIF panel.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_menu:
                SELECT_CURRENT = SELECT_KEYBOARD;
                setCurrentViewSelection();
                break;
            case R.id.btn_setting:
                settingkey = true;
                // The new-task flag is needed because the activity is started from a service.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.iv_search:
                SELECT_CURRENT = SELECT_GIF_SEARCH;
                setCurrentViewSelection();
                break;
            case R.id.iv_font:
                SELECT_CURRENT = SELECT_FONTS;
                setCurrentViewSelection();
                break;
            case R.id.iv_theme:
                SELECT_CURRENT = SELECT_THEMES;
                setCurrentViewSelection();
                break;
            case R.id.btn_gif:

                //setonCategorySelection
                if (adapterGifCategory != null) {
                    adapterGifCategory.setSELECTED(0);
                }
                rvGifcategory.scrollToPosition(0);

                //setGifList First
                if (defaultSelectionGif != null)
                    setGifcategory(defaultSelectionGif);
                SELECT_CURRENT = SELECT_GIF;
                setCurrentViewSelection();

                break;
            case R.id.iv_serach_gif_back:
                SELECT_CURRENT = SELECT_GIF;
                etSearchGif.setText("");
                setCurrentViewSelection();
                break;
            case R.id.iv_mycreation:
                SELECT_CURRENT = SELECT_CREATIONS;
                setCurrentViewSelection();

                break;
            default:
                break;
        }
    }

    /**
     * Wraps the URI with an image/gif description and commits it. The read-permission grant flag
     * exists only from API 25, so older versions pass 0.
     */
    public void commitGifImage(Uri contentUri, String title) {
        // Create an InputContentInfo object, we need this to share content via InputConnectionCompat.commitContent()
        InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(
                contentUri,
                new ClipDescription(title, new String[]{"image/gif"}),
                null /* linkUri */);

        // share content

        InputConnectionCompat.commitContent(
                getCurrentInputConnection(),
                getCurrentInputEditorInfo(),
                inputContentInfoCompat,
                Build.VERSION.SDK_INT < 25 ? 0 : InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION,
                null /* opts */);
    }

    /**
     * Same as commitGifImage but declares image/png.
     */
    public void commitImage(Uri contentUri, String title) {
        // Create an InputContentInfo object, we need this to share content via InputConnectionCompat.commitContent()
        InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(
                contentUri,
                new ClipDescription(title, new String[]{"image/png"}),
                null /* linkUri */);

        // share content
        InputConnectionCompat.commitContent(
                getCurrentInputConnection(),
                getCurrentInputEditorInfo(),
                inputContentInfoCompat,
                Build.VERSION.SDK_INT < 25 ? 0 : InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION,
                null /* opts */);
    }


    /**
     * Lists the font files in the font_style assets folder; a font change redraws the keys and
     * reapplies the theme. On any exception the font grid is left without an adapter.
     */
    private void initFonts() {
        try {
            ArrayList<String> list = AssetsHelper.listOfFiles(mContext, "font_style");
            fontsAdapter = new FontsAdapter(mContext, list);
            fontsAdapter.setChangeListener(new FontsAdapter.onChange() {
                @Override
                public void fontChanged() {
                    mInputView.invalidate();
                    makeStyleKeyboard();
                }
            });
            rvFonts.setAdapter(fontsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline themes come first. Online, the network response is saved and its themes appended,
     * while a non-200 code or a failure shows the offline list only; offline, the last saved
     * response is appended instead. When online the adapter is set in the callback, so the theme
     * grid fills later than the rest of the view.
     */
    public void initTheme() {

        ArrayList<KeyboardTheme.Themes> kbTheme = new ArrayList<>();
        kbTheme.addAll(KbUtils.getOfflineKeyboards(mContext));
        if (AppHelper.isOnline(mContext)) {
            Log.i("themee", "DATA_setupaCategoryData online");
            Call<KeyboardTheme> call = ApiClient.getClient().create(ApiInterface.class).getKeyboardTheame();
            call.enqueue(new Callback<KeyboardTheme>() {
                @Override
                public void onResponse(Call<KeyboardTheme> call, Response<KeyboardTheme> response) {
                    int code = response.code();
                    Log.i("themee", "onResponse: " + response);
                    Log.i("themee", "onResponse: " + code);
                    if (code == 200) {
                        spHelper.saveKBResponse(response.body());
                        if (response.body().getData()!=null&&!response.body().getData().isEmpty()) {
                            kbTheme.addAll(response.body().getData());

                        }
                    }
                    initThemeAdapter(kbTheme);
                }

                @Override
                public void onFailure(Call<KeyboardTheme> call, Throwable t) {
                    Log.e("themee", t.toString());
                    initThemeAdapter(kbTheme);
                }
            });
        } else {
            KeyboardTheme keyboardTheme = spHelper.getKBResponse();
            if (keyboardTheme != null) {
                Log.i("KB_THEEEE", "DATA_NOT_NULL");
                kbTheme.addAll(keyboardTheme.getData());
            } else {
                Log.i("KB_THEEEE", "DATA_NOT");
            }
            initThemeAdapter(kbTheme);
        }
    }

    /**
     * Offline themes restyle at once from the theme saved in SPHelper. Online themes need a
     * connection: premium ones open KeyboardActivity with the theme as JSON, others are downloaded
     * and unpacked here.
     */
    private void initThemeAdapter(ArrayList kbTheme) {
        kbAdapter = new KBThemesAdapter(mContext, false,false,kbTheme, new KBThemesAdapter.RVClickListener() {

            @Override
            public void onItemClick(KeyboardTheme.Themes theme, KBThemesAdapter.MyViewHolder holder) {
                if (!theme.isIs_online()) {
                    makeStyleKeyboard();

                    if (fontsAdapter != null)
                        fontsAdapter.notifyDataSetChanged();
                } else {

                    if (!AppHelper.isOnline(mContext)) {
                        Toast.makeText(mContext, "Please check your internet connection...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (holder.isPremium) {
                        Intent intent = new Intent(mContext, KeyboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("position", holder.getAdapterPosition());
                        intent.putExtra("kb", new Gson().toJson(theme));
                        startActivity(intent);
                    } else {
                        downloadAndSetKeyboard(theme,holder);
                    }
                }
            }
        });

        rvThemes.setAdapter(kbAdapter);
    }

    /**
     * One download at a time. Spaces in the zip URL become %20; the zip goes to the theme path
     * <id>.zip, with any old copy deleted first, and is unpacked into the folder <id>, where
     * makeStyleKeyboard looks for the background. Only when both steps succeed is the theme saved
     * and the keyboard restyled. For example, id 12 with zip a b.zip is fetched as a%20b.zip into
     * 12.zip and unpacked into 12.
     */
    private void downloadAndSetKeyboard(KeyboardTheme.Themes theme, KBThemesAdapter.MyViewHolder holder) {
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(mContext, "Please wait..", Toast.LENGTH_SHORT).show();
            return;
        }
        String zipPath = theme.getZip().replaceAll(" ", "%20");
        int id = theme.getId();
        String zipDownloadPath = StorageHelper.getThemePath(mContext, id + ".zip");
        File file = new File(zipDownloadPath);
        if (file.exists()) file.delete();
        String downloadedZipPath = StorageHelper.getThemePath(mContext, id + "");
        Log.i(TAG, "onBindViewHolder: zipPath:" + zipPath);
        Log.i(TAG, "onBindViewHolder: zipDownloadPath:" + zipDownloadPath);
        Log.i(TAG, "onBindViewHolder: downloadedZipPath:" + downloadedZipPath);

        downloadTask = new DownloadFileFromURL(mContext, false, success -> {
            if (success) {
                Log.i(TAG, "onBindViewHolder: onSuccess:");
                new UnZipTask(
                        mContext,
                        zipDownloadPath,
                        downloadedZipPath,
                        new UnZipTask.UnzipListener() {
                            @Override
                            public void onSuccess(boolean success) {
                                Log.i(TAG, "onBindViewHolder: onSuccess:" + success);
                                // The progress bar is hidden whether unpacking succeeded or failed.
                                holder.progressBar.setVisibility(View.GONE);
                                if (success) {
                                    new SPHelper(mContext).saveKBTheme(theme);
                                    kbAdapter.notifyDataSetChanged();
                                    makeStyleKeyboard();
                                    if (fontsAdapter != null) {
                                        fontsAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // On failure, the previously saved theme stays in use.
                                    Toast.makeText(mContext, "Downloading failed...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Downloading failed...", Toast.LENGTH_SHORT).show();
            }
        });
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zipPath, zipDownloadPath);
        // The progress bar is shown after the task starts; both completion paths hide it.
        holder.progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Collects, in category order, every sticker whose name contains searchtag, matched
     * case-sensitively; for example tag cat matches happy cat but not Cat. model is non-null here
     * because the tag adapter is only built in setUpGifs from it.
     */
    private List<ModelAllGifs.Data.GetStickers> setEtSearchGif(String searchtag) {
        Log.i("SEARCHHHHH", "search Tag: " + searchtag);
        List<ModelAllGifs.Data.GetStickers> searchData = new ArrayList<>();
        List<ModelAllGifs.Data> data = model.getData();
        for (int i = 0; i < data.size(); i++) {
            List<ModelAllGifs.Data.GetStickers> stickers = data.get(i).getGet_stickers();
            for (int j = 0; j < stickers.size(); j++) {
                if (stickers.get(j).getName().contains(searchtag)) {
                    Log.i("SEARCHHHHH", "Mathc Tag: " + stickers.get(j).getName());
                    Log.i("SEARCHHHHH", "PATH: " + stickers.get(j).getImage());
                    searchData.add(stickers.get(j));
                }
            }
        }
        return searchData;
    }


    /**
     * Works only when the view's layout params carry margins; the left, right and bottom margins
     * are set to 0 as well.
     */
    public void setMarginsTop(View view, int top) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, top, 0, 0);
            view.requestLayout();
        }
    }

    private RewardedAd rewardedAd;

    /**
     * Reads an asset into a string with the platform's default charset, in one read sized by
     * available(); on IOException it returns an empty string.
     */
    public String LoadData(String file_path) {
        String tContents = "";
        try {
            InputStream stream = getAssets().open(file_path);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {
        }
        return tContents;

    }

    /**
     * Dictionary lookup for the word before the cursor. onPreExecute empties al_dictionary,
     * doInBackground returns at most 15 entries in a list of its own, and onPostExecute puts them
     * in al_dictionary on the main thread and shows them.
     */
    private class GetDictionaryData extends AsyncTask<String, Void, ArrayList<String>> {
        int count;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            al_dictionary.clear();
            Log.e("Suggestions", "GetDictionaryData onPreExecute");
        }

        /**
         * Keeps lines that start with the typed word, matched case-sensitively, upper-cased for
         * display. They are sorted by length, shortest first; Collections.sort is stable, so equal
         * lengths keep file order. For example, ca over cat, cable, car gives CAT, CAR, CABLE.
         * Only the first 15 are returned.
         */
        @Override
        protected ArrayList<String> doInBackground(String... param) {
            Log.e("Suggestions", "GetDictionaryData doInBackground");
            ArrayList<String> found = new ArrayList<>();
            try {
                String search_text = param[0];

                String[] lines = null;
                String dictionary = LoadData("Dictionary/english.txt");
                lines = dictionary.split("\n");

                Log.e("Suggestions:", "items search:" + search_text);

                for (int i = 0; i < lines.length; i++) {

                    Log.w("Suggestions:", "items  " + i + ": " + lines[i]);
                    String line = lines[i];

                    if (line.startsWith(search_text)) {
                        found.add(line.toUpperCase());
                    }
                }
                Collections.sort(found, new Comparator<String>() {
                    @Override
                    public int compare(String first, String second) {
                        return (first.length() - second.length());
                    }
                });
                ArrayList<String> result = new ArrayList<>();
                result.addAll(found);
                found.clear();
                if (!result.isEmpty()) {
                    // keep the 15 shortest matches
                    for (int i = 0; i < result.size(); i++) {
                        if (i >= 15) {
                            break;
                        }
                        found.add(result.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            try {
                al_dictionary.clear();
                al_dictionary.addAll(result);
                Log.e("Suggestions:", "" + al_dictionary.size());
                // An empty result leaves the strip as it is.
                if (al_dictionary.size() > 0) {
                    try {
                        setSuggestions(al_dictionary, true, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the saved creations list off the main thread, then builds the creation grid on the
     * main thread.
     */
    public class LoadFileTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // load the saved creations
            final String directory = Environment.getExternalStorageDirectory()
                    + File.separator + mContext.getString(R.string.app_name) + File.separator + "MyCreationActivity";
            // The folder is the app-name folder with a MyCreationActivity subfolder under the
            // external storage root.
            allFiles = CreationHelper.loadFiles(directory);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // all files loaded
            Log.i("AAAAA", "onPostExecute: All:" + allFiles.size());
            ///creation data
            CreationAdapter creationAdapter = new CreationAdapter(mContext, new CreationAdapter.ClickListener() {
                @Override
                public void onClick(int pos) {
                    // Creations are committed as images only when the field accepts png or jpeg;
                    // the URI lookup runs on the main thread.
                    if (isImgSupported) {
                        Uri uri = StorageHelper.getUriFromPath(mContext, allFiles.get(pos));
                        Log.i("11222", "onItemClick: " + uri);
                        commitImage(uri, "");
                    } else {
                        Toast.makeText(getApplicationContext(), "Input field does not support Image file format", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            creationAdapter.setFiles(allFiles);
            rvCreation.setAdapter(creationAdapter);

        }

    }
}
