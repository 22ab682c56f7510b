/*
 * Shows a two-column grid of GIF categories and opens the matching screen when an entry is tapped.
 * After the view is built, initData asks for storage permissions, and categories load only once
 * all of them are granted. When online, the list comes from RequestAPI: its JSON is cached in
 * SPHelper and any missing category images are downloaded. When offline, or when the request
 * fails, the cached copy is used. setupCategory puts two fixed entries first, adds null ad slots
 * when spanning, and sets the adapter. onPause and onResume rebuild the grid when ads stop showing
 * while the fragment was away.
 */
package com.ixlefen.maker.funny.face.animated.avatar.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.appcenter.utils.Permission;
import com.ixlefen.maker.funny.face.animated.avatar.EmojiMakerActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.GifsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.GifCategoryAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.RequestAPI;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.MyCreationActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syvitix.ads.admob.utils.AdsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class GifFragment extends Fragment {
    private static final String TAG = GifFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private ProgressBar progressBar;
    private LinearLayout llNoConnection;
    private RecyclerView rvGifCategory;
    private GifCategoryAdapter adapterGifCategory;
    private SPHelper spHelper;
    private Context mContext;
    private int unzipCounter = 0;
    private int totalUnzip = 0;
    /**
     * isNeedToSpan decides both whether ad rows span two columns and whether null slots are
     * inserted. isNeedToUpdate is set on pause, so onResume only rebuilds after a pause.
     * isAdsRunning holds the ad state as of the last initData.
     */
    private boolean isDataLoaded = false, isNeedToUpdate = false, isAdsRunning = true, isNeedToSpan = false;

    public GifFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps param1 in the arguments Bundle so it survives fragment recreation, and onCreate reads
     * it back from there.
     */
    public static GifFragment newInstance(String param1) {
        GifFragment fragment = new GifFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gif, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity serves as the context for every later step, so the init calls below
        // must come after this assignment.
        mContext = getActivity();

        initView(view);
        initData();
        initActions();
    }

    private void initView(View view) {
        // Spanning is kept off while offline, whatever the ad setting. Online, it follows
        // AdsUtil.isNeedToAdShow.
        if (!AppHelper.isOnline(mContext)) {
            isNeedToSpan = false;
        } else {
            isNeedToSpan = AdsUtil.isNeedToAdShow(mContext);
        }

        progressBar = view.findViewById(R.id.progressBar);
        llNoConnection = view.findViewById(R.id.ll_no_connection);
        rvGifCategory = view.findViewById(R.id.rv_gif_category);
        rvGifCategory.setHasFixedSize(true);
        setRvLayoutManager();
    }

    private void setRvLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        // isNeedToSpan is read each time a layout is done. The positions it widens must be the
        // same ones where addAdsInList inserted nulls, since both test AdsUtil.isFromSeries on the
        // same indices.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isNeedToSpan && AdsUtil.isFromSeries(position)) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvGifCategory.setLayoutManager(layoutManager);
        rvGifCategory.setItemAnimator(new DefaultItemAnimator());
        rvGifCategory.setNestedScrollingEnabled(false);
    }

    private void initData() {
        // Clearing the flag stops onResume from rebuilding again until the next pause. Loading
        // itself only starts from the permission callback.
        isNeedToUpdate = false;
        isAdsRunning = AdsUtil.isNeedToAdShow(mContext);
        spHelper = new SPHelper(mContext);
        checkReadWritePermission();
    }

    private void setupCategoryData() {
        showInternet();
        if (AppHelper.isOnline(mContext)) {
            Log.i(TAG, "DATA_setupaCategoryData online");
            showDialog();
            showInternet();
            // Online path: a body is cached under "response" after the null check. The offline
            // branch reads it back from the same key.
            RequestAPI.getInstance().request(new RequestAPI.ResponseListener() {
                @Override
                public void onSuccess(Response<ModelAllGifs> response) {
                    Log.i(TAG, "DATA_DATA:" + response.body());
                    // A null body only hides the progress bar and leaves the grid without an
                    // adapter.
                    if (response.body() != null) {
                        // The body is cached here before use, so a later offline start or failed
                        // request can rebuild from it.
                        saveResponse(response.body());
                        ArrayList<ModelAllGifs.Data> data = (ArrayList<ModelAllGifs.Data>) response.body().getData();
                        // Downloads must start before setupCategory, because that call inserts the
                        // fixed entries (which have no image URLs) into this same list.
                        downloadCategoryImages(data);
                        setupCategory(response.body().getData());
                    } else {
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure() {
                    // As offline: the last cached response, or only the two fixed entries.
                    String response = spHelper.get("response", null);
                    setupCategory(response != null ? spHelper.getResponse().getData() : new ArrayList<>());
                }
            });
        } else {
            dismissDialog();
            // The key is only tested for presence. The model itself comes from
            // spHelper.getResponse().
            String response = spHelper.get("response", null);
            if (response != null) {
                Log.i(TAG, "DATA_setupaCategoryData offline: if");
                ModelAllGifs result = spHelper.getResponse();
                Log.i(TAG, "DATA_DATA:" + result);
                setupCategory(result.getData());
            } else {
                Log.i(TAG, "DATA_setupaCategoryData offline: else");
                setupCategory(new ArrayList<>());
            }
        }
    }

    /**
     * Serializes the whole model with Gson under the same "response" key that the offline and
     * failure paths check.
     */
    public void saveResponse(ModelAllGifs data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        spHelper.save("response", json);
    }

    private void dismissDialog() {
        progressBar.setVisibility(View.GONE);
    }

    private void showDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showNoInternet() {
        llNoConnection.setVisibility(View.VISIBLE);
        rvGifCategory.setVisibility(View.GONE);
    }

    private void showInternet() {
        llNoConnection.setVisibility(View.GONE);
        rvGifCategory.setVisibility(View.VISIBLE);
    }

    /**
     * The list is changed in place, so callers must pass a mutable list. The entries at index 0
     * and 1 map to the fixed actions in the click handler.
     */
    public void setupCategory(List<ModelAllGifs.Data> categories) {
        Log.i(TAG, "DATA_setupCategory: " + categories.toString());
        ModelAllGifs.Data model = new ModelAllGifs.Data();
        model.setName("Create Emoji");
        categories.add(0, model);
        ModelAllGifs.Data model2 = new ModelAllGifs.Data();
        model2.setName("My Emoji Creation");
        categories.add(1, model2);
        // addAdsInList returns this same list object, so the indices in the click lookup match the
        // adapter's positions, ad nulls included.
        adapterGifCategory = new GifCategoryAdapter(mContext, isNeedToSpan, addAdsInList(categories), new RVClickListener() {
            @Override
            public void onItemClick(int position) {

                if (position == 0) {
                    startActivity(EmojiMakerActivity.getIntent(mContext, true));
                } else if (position == 1) {
                    startActivity(new Intent(mContext, MyCreationActivity.class));
                } else {
                    // The event name is the clickGIFCategory prefix, then the category id, "_",
                    // and the name. For example, id 7 named Cats gives prefix + "7_Cats".
                    String eventName = FirebaseEventUtils.clickGIFCategory + categories.get(position).getId() + "_" + categories.get(position).getName();
                    Log.i("Event_Click", eventName);
                    FirebaseEventUtils.AddEvent(mContext, eventName);
                    Intent intent = new Intent(mContext, GifsActivity.class);
                    // GifsActivity receives only the category id, under the "id" extra.
                    intent.putExtra("id", categories.get(position).getId());
                    startActivity(intent);
                }
            }

            @Override
            public void isLoaded() {

            }
        });
        rvGifCategory.setAdapter(adapterGifCategory);
        rvGifCategory.setVisibility(View.VISIBLE);
        dismissDialog();
    }

    /**
     * Inserts null placeholders, which the adapter turns into ad cells, at each index where
     * AdsUtil.isFromSeries holds. The size is re-read on every pass because each insert grows the
     * list, and the item pushed to i+1 is tested on the next pass. For example, if only index 2
     * matched, [A,B,C,D] would become [A,B,null,C,D].
     */
    private List<ModelAllGifs.Data> addAdsInList(List<ModelAllGifs.Data> categoryData) {

        if (isNeedToSpan) {
            for (int i = 0; i < categoryData.size(); i++) {
                if (AdsUtil.isFromSeries(i)) {
                    Log.i("ADS_COUNT","NULL_POSITION: "+i+"==null");
                    categoryData.add(i, null);
                } else {
                    Log.i("ADS_COUNT","NULL_POSITION: "+i+"==content");
                }
            }
        }
        return categoryData;
    }

    private void initActions() {

    }

    private void checkReadWritePermission() {
        // This asks for both storage permissions. If any is denied, nothing loads and the progress
        // bar and grid stay as they were.
        Dexter.withActivity(getActivity()).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    setupCategoryData();
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    Permission.showPermissionsAlert(mContext);
                } else {
                    Toast.makeText(mContext, "Storage Permission not granted..", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request goes on without showing any rationale UI.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * For each category, the on and off image URLs are mapped to local paths by StorageHelper. A
     * DownloadFileFromURL task starts only when the file is absent, so repeat loads skip images
     * already stored. The completion callbacks only log the category id.
     */
    private void downloadCategoryImages(ArrayList<ModelAllGifs.Data> data) {

        for (int i = 0; i < data.size(); ++i) {

            int id = data.get(i).getId();
            String on_url = data.get(i).getImg_on();
            String off_url = data.get(i).getImg_off();

            String onLocalPath = StorageHelper.getCategoryStoragePathName(mContext, on_url);
            String offLocalPath = StorageHelper.getCategoryStoragePathName(mContext, off_url);

            File onFile = new File(onLocalPath);
            File offFile = new File(offLocalPath);

            if (!onFile.exists()) {
                new DownloadFileFromURL(mContext, false, (aBoolean) -> Log.i(TAG, "Category ID : " + id + " on img downloaded")).execute(on_url, onLocalPath);
            } else {
                Log.i(TAG, "Category ID : " + id + " on img exist");
            }

            if (!offFile.exists()) {
                new DownloadFileFromURL(mContext, false, (aBoolean -> Log.i(TAG, "Category ID : " + id + " off img downloaded"))).execute(off_url, offLocalPath);
            } else {
                Log.i(TAG, "Category ID : " + id + " off img exist");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A rebuild happens only if the fragment was paused, ads were showing at the last
        // initData, and ads no longer show now.
        if (isNeedToUpdate && isAdsRunning && !AdsUtil.isNeedToAdShow(mContext)) {
            // This drops the adapter and recomputes spanning before a fresh layout manager is
            // installed, so the span lookup uses the new flag. initData then asks for permission
            // again and reloads, and setupCategory makes the grid visible.
            rvGifCategory.setAdapter(adapterGifCategory = null);
            isNeedToSpan = AppHelper.isOnline(mContext) && AdsUtil.isNeedToAdShow(mContext);
            setRvLayoutManager();
            rvGifCategory.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment as paused so the next onResume may decide to rebuild.
        isNeedToUpdate = true;
    }
}
