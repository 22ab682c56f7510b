/*
 * Runs the splash screen: it fetches a catalogue of promoted apps from a web service, parses it
 * into static lists on AppCenterShare, shows the ads in a grid and starts background downloads of
 * their full-size images. onCreate finds the views, then initData either runs GetAdData when
 * online or shows the no-connection panel and registers networkChangeReceiver, which runs the
 * fetch again once the device is back online. GetAdData shows a blocking progress dialog, saves
 * the raw response to preferences, parses it with readResponse and then fills the RecyclerView or
 * falls back to the no-internet view. downlaoadOfflineAds reads offline_list, which only
 * readResponse fills, so downloads find work only after a parse.
 */
package com.ixlefen.maker.funny.face.animated.avatar.app_start;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.adapter.SplashAdAdapter;
import com.appcenter.model.AdModel;
import com.appcenter.model.CategoryModel;
import com.appcenter.model.SubCatModel;
import com.appcenter.utils.AppCenterShare;
import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.appcenter.utils.Permission;
import com.appcenter.utils.ReceiverManager;
import com.appcenter.utils.WebserviceHelper;
import com.ixlefen.maker.funny.face.animated.avatar.EmojiMakerActivity;
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashHomeActivity extends FragmentActivity {

    private ImageView start;
    private LinearLayout llAdview, llAdData, llNoConnection;
    private RecyclerView rvLoadAds;
    private RelativeLayout relative_start;
    private TextView tvRetryStart;
    /**
     * Holds the ads parsed from the last response. readResponse clears it and refills it with the
     * same AdModel objects it puts in offline_list and AppCenterShare.al_ad_data.
     */
    private ArrayList<AdModel> list = new ArrayList<AdModel>();
    private File[] allFiles;
    /**
     * Holds the ads whose full-size images downlaoadOfflineAds fetches. It stays empty until
     * readResponse has parsed a response with status "1".
     */
    private ArrayList<AdModel> offline_list = new ArrayList<AdModel>();
    public ProgressDialog dialog;
    /**
     * Created in GetAdData.onPreExecute and dismissed in onPostExecute, so each fetch gets its own
     * dialog instance.
     */
    private ProgressDialog pd;
    /**
     * Used both as the analytics event name and as that event's only key and value.
     */
    private String TAG = SplashHomeActivity.class.getSimpleName();
    private Activity mContext;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before setContentView so the layout is first measured
        // without the status bar.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_home);
        mContext = SplashHomeActivity.this;

        // initViews must run first, because initData's offline branch touches relative_start,
        // progressBar and the connection panels through showNoInternet.
        initViews();
        initData();
        // The permission listener calls downlaoadOfflineAds whatever the result. At this point
        // GetAdData runs asynchronously, so offline_list is usually still empty and the call
        // downloads nothing.
        requestReadWrite();



        // Logs one event named after the class's simple name, with that same string as the
        // bundle's key and value.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(TAG, TAG);
        mFirebaseAnalytics.logEvent(TAG, bundle);

        // The start button always opens the subscription screen and leaves this activity on the
        // back stack.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, NewSubscriptionActivity.class));
            }
        });


        llNoConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system Wi-Fi settings. The receiver is registered at the same time, so
                // when the user gets back online the fetch reruns without another tap.
                Intent homeWirelessPageIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mContext.startActivityForResult(homeWirelessPageIntent, 1);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // This may register again after initData's offline branch has already registered
                // it. The checks in onPause, onPostExecute and the receiver itself unregister it.
                registerReceiver(networkChangeReceiver, intentFilter);
            }
        });
    }

    private void checkReadWritePermission() {

        Dexter.withActivity(mContext)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            boolean isFirstTime = SharedPrefs.getBoolean(mContext, "IS_FIRST_TIME");

                            if (isFirstTime) {
                                startActivity(new Intent(mContext, HomeActivity.class));
                            } else {
                                startActivity(EmojiMakerActivity.getIntent(mContext, false));
                            }
                            AppHelper.showFullScreenAd(mContext);

                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            Permission.showPermissionsAlert(mContext);
                        } else {
                            Toast.makeText(mContext, "Storage Permission not granted..", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE through Dexter. onPermissionsChecked ignores the report
     * and starts the offline downloads in every case; downlaoadOfflineAds then relies on its own
     * try/catch if writing fails.
     */
    private void requestReadWrite() {
        Dexter.withActivity(mContext)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        downlaoadOfflineAds();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system permission dialog appear again
                        // without a custom rationale screen.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Picks between fetching now and waiting for a connectivity broadcast. The offline path never
     * calls GetAdData itself; networkChangeReceiver does that later.
     */
    private void initData() {

        if (AppHelper.isOnline(mContext))
            new GetAdData().execute();
        else {
            Log.e("TAG", "else :");
            showNoInternet();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkChangeReceiver, intentFilter);
            // The start area is shown even without a connection, so the user can still reach the
            // subscription screen.
            relative_start.setVisibility(View.VISIBLE);
        }
    }

    public void initViews() {

        start = findViewById(R.id.start);
        llAdview = findViewById(R.id.ll_adview);
        llAdData = findViewById(R.id.ll_ad_data);
        rvLoadAds = findViewById(R.id.rv_load_ads);
        relative_start = findViewById(R.id.relative_start);
        llNoConnection = findViewById(R.id.ll_no_connection);
        tvRetryStart = findViewById(R.id.tv_retry_start);
        progressBar = findViewById(R.id.progressBar);
        // Lays the ad thumbnails out three per row. For example, seven ads fill three rows, and
        // the last row has one item.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        rvLoadAds.setLayoutManager(layoutManager);
    }

    /**
     * Hides the progress bar as well as the ad panel. showInternet does not show the bar again, so
     * it stays hidden after a reconnect.
     */
    private void showNoInternet() {
        progressBar.setVisibility(View.GONE);
        llAdData.setVisibility(View.GONE);
        llNoConnection.setVisibility(View.VISIBLE);
    }

    private void showInternet() {
        llAdData.setVisibility(View.VISIBLE);
        llNoConnection.setVisibility(View.GONE);
    }

    /**
     * Back opens the exit dialog instead of finishing the activity directly.
     */
    @Override
    public void onBackPressed() {
        DialogHelper.exitDialog(mContext);
    }

    /**
     * Returns true for any non-empty response, including one whose status is not "1" or whose
     * parse fails part-way. It returns false for an empty string, and also for null, because the
     * NullPointerException from equals is caught by the outer catch. Example: {"status":"0"}
     * clears every list, sets APD_FLAG to false and returns true, so onPostExecute finds
     * al_ad_data empty.
     */
    public boolean readResponse(String response) {
        try {
            if (!response.equals("")) {

                // The shared lists are cleared before parsing so that a second fetch, for example
                // after a reconnect, does not append duplicates to the first one's entries.
                AppCenterShare.al_ad_data.clear();
                AppCenterShare.al_app_center_home_data.clear();
                AppCenterShare.al_app_center_data.clear();
                list.clear();
                offline_list.clear();

                try {
                    JSONObject jobject = new JSONObject(response);

                    String response_status = jobject.getString("status");

                    // The status is compared as a string, so a numeric 1 in the JSON also matches,
                    // since getString converts it to "1".
                    if (response_status.equals("1")) {
                        //Ad data
                        JSONArray jArrayAdData = jobject.getJSONArray("data");

                        for (int i = 0; i < jArrayAdData.length(); i++) {
                            JSONObject obj = jArrayAdData.getJSONObject(i);

                            // Entries for this app's own package are skipped, so it never
                            // advertises itself.
                            if (!getApplicationContext().getPackageName().equals(obj.getString("package_name"))) {
                                AdModel adModel = new AdModel();
                                adModel.setApp_link(obj.getString("app_link"));
                                adModel.setThumb_image(obj.getString("thumb_image"));
                                adModel.setFull_thumb_image(obj.getString("full_thumb_image"));
                                adModel.setPackage_name(obj.getString("package_name"));
                                adModel.setName(obj.getString("name"));
                                list.add(adModel);
                                // The same AdModel instance goes into all three lists, so changing
                                // one entry changes it in each of them.
                                offline_list.add(adModel);
                                AppCenterShare.al_ad_data.add(adModel);

                            }
                        }


                        //App center
                        JSONArray jArrayAppCenter = jobject.getJSONArray("app_center");

                        for (int i = 0; i < jArrayAppCenter.length(); i++) {
                            JSONObject obj = jArrayAppCenter.getJSONObject(i);

                            CategoryModel catModel = new CategoryModel();
                            catModel.setId(obj.getString("id"));
                            catModel.setName(obj.getString("name"));
                            catModel.setIs_active(obj.getString("is_active"));

                            ArrayList<SubCatModel> al_subcat = new ArrayList<>();

                            // Each category must carry a sub_category array. One missing array
                            // stops the parse at that category.
                            JSONArray jArray_subcat = obj.getJSONArray("sub_category");

                            for (int j = 0; j < jArray_subcat.length(); j++) {
                                JSONObject obj_subcat = jArray_subcat.getJSONObject(j);

                                SubCatModel subCatModel = new SubCatModel();
                                subCatModel.setId(obj_subcat.getString("id"));
                                subCatModel.setApp_id(obj_subcat.getString("app_id"));
                                subCatModel.setPosition(obj_subcat.getString("position"));
                                subCatModel.setName(obj_subcat.getString("name"));
                                subCatModel.setIcon(obj_subcat.getString("icon"));
                                subCatModel.setStar(obj_subcat.getString("star"));
                                subCatModel.setInstalled_range(obj_subcat.getString("installed_range"));
                                subCatModel.setApp_link(obj_subcat.getString("app_link"));
                                subCatModel.setBanner(obj_subcat.getString("banner"));

                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("banner"));
                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("icon"));
                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("name"));
                                al_subcat.add(subCatModel);
                            }

                            catModel.setSub_category(al_subcat);

                            // Categories are appended in response order, and nothing here filters
                            // them by is_active.
                            AppCenterShare.al_app_center_data.add(catModel);
                        }


                        //App center HOME
                        JSONArray jArrayAppCenterHome = jobject.getJSONArray("home");

                        // "home" has the same category/sub-category shape as "app_center" but
                        // fills al_app_center_home_data instead.
                        for (int i = 0; i < jArrayAppCenterHome.length(); i++) {
                            JSONObject obj = jArrayAppCenterHome.getJSONObject(i);

                            CategoryModel catModel = new CategoryModel();
                            catModel.setId(obj.getString("id"));
                            catModel.setName(obj.getString("name"));
                            catModel.setIs_active(obj.getString("is_active"));

                            ArrayList<SubCatModel> al_subcat = new ArrayList<>();

                            JSONArray jArray_subcat = obj.getJSONArray("sub_category");

                            for (int j = 0; j < jArray_subcat.length(); j++) {
                                JSONObject obj_subcat = jArray_subcat.getJSONObject(j);

                                SubCatModel subCatModel = new SubCatModel();
                                subCatModel.setId(obj_subcat.getString("id"));
                                subCatModel.setApp_id(obj_subcat.getString("app_id"));
                                subCatModel.setPosition(obj_subcat.getString("position"));
                                subCatModel.setName(obj_subcat.getString("name"));
                                subCatModel.setIcon(obj_subcat.getString("icon"));
                                subCatModel.setStar(obj_subcat.getString("star"));
                                subCatModel.setInstalled_range(obj_subcat.getString("installed_range"));
                                subCatModel.setApp_link(obj_subcat.getString("app_link"));
                                subCatModel.setBanner(obj_subcat.getString("banner"));

                                al_subcat.add(subCatModel);

                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("banner"));
                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("icon"));
                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("name"));
                            }

                            catModel.setSub_category(al_subcat);

                            AppCenterShare.al_app_center_home_data.add(catModel);
                        }


                        //More Apps
                        JSONArray jArrayMoreApps = jobject.getJSONArray("more_apps");

                        // Only the first element of more_apps is read. If the array is empty,
                        // more_apps_data is neither cleared nor refilled and keeps the previous
                        // fetch's entries.
                        if (jArrayMoreApps.length() > 0) {
                            JSONObject jobj = jArrayMoreApps.getJSONObject(0);

                            ArrayList<SubCatModel> al_subcat = new ArrayList<>();

                            JSONArray jArray_subcat = jobj.getJSONArray("sub_category");

                            for (int j = 0; j < jArray_subcat.length(); j++) {
                                JSONObject obj_subcat = jArray_subcat.getJSONObject(j);

                                SubCatModel subCatModel = new SubCatModel();
                                subCatModel.setId(obj_subcat.getString("id"));
                                subCatModel.setApp_id(obj_subcat.getString("app_id"));
                                subCatModel.setPosition(obj_subcat.getString("position"));
                                subCatModel.setName(obj_subcat.getString("name"));
                                subCatModel.setIcon(obj_subcat.getString("icon"));
                                subCatModel.setStar(obj_subcat.getString("star"));
                                subCatModel.setInstalled_range(obj_subcat.getString("installed_range"));
                                subCatModel.setApp_link(obj_subcat.getString("app_link"));
                                subCatModel.setBanner(obj_subcat.getString("banner"));
                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("banner"));
                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("icon"));
                                Log.i("BAnner", "onPostExecute: "+obj_subcat.getString("name"));
                                al_subcat.add(subCatModel);
                            }
                            AppCenterShare.more_apps_data.clear();
                            AppCenterShare.more_apps_data.addAll(al_subcat);
                        }

                        // native_add must be an object with image and playstore_link. Its values
                        // replace the previous AppCenterShare.ntv_img and ntv_inglink.
                        JSONObject jarr_nativ_add = jobject.getJSONObject("native_add");
                        Log.e("TAG", "arr_nativ_add-----" + jarr_nativ_add.toString());
                        String ntv_img = jarr_nativ_add.getString("image");
                        String nativ_lnk = jarr_nativ_add.getString("playstore_link");
                        AppCenterShare.ntv_img = ntv_img;
                        AppCenterShare.ntv_inglink = nativ_lnk;
                        Log.e("TAG", "Image " + ntv_img + " ---0--- " + nativ_lnk);

                        // APD_FLAG becomes true only after every section above has parsed without
                        // throwing.
                        AppCenterShare.APD_FLAG = true;


                    } else {
                        AppCenterShare.APD_FLAG = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached even after the inner catch has swallowed a parse error, so the caller
                // cannot tell a partial parse from a full one.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on the serial AsyncTask executor. readResponse runs inside doInBackground, so the
     * static AppCenterShare lists are changed off the main thread.
     */
    private class GetAdData extends AsyncTask<String, Void, Boolean> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Asks for the permission before the response exists, so the listener's download pass
            // usually finds offline_list empty.
            requestReadWrite();

            pd = new ProgressDialog(mContext);
            pd.setMessage("Please wait..");
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.i("pkgName", "doInBackground: " + getPackageName());
            try {

                // The request URL is the base URL string resource followed by a fixed path and a
                // package name.
                String spec = getString(R.string.server_base_url) + "AdvertiseNewApplications/17/"
                        + "com.math.tricks.addition.subtraction.multiplication.division";
                // Spaces are percent-encoded because java.net.URL does not encode them itself. No
                // other characters are escaped.
                spec = spec.replaceAll(" ", "%20");
                URL url = new URL(spec);
                Log.i("URLLLLLL", "doInBackground: " + spec);
                response = WebserviceHelper.GET(url);
                Log.i("response", "doInBackground: " + response);
                // The raw response is saved before it is parsed, so a malformed or empty body is
                // stored as well.
                SharedPrefs.save(mContext, "Ad_data", response);

                return readResponse(response);

            } catch (Exception e) {
                // On a network or URL error the activity is finished from the background thread.
                // onPostExecute still runs afterwards with false.
                finish();
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            relative_start.setVisibility(View.VISIBLE);
            // The fetch is under way or done, so connectivity changes no longer need to trigger
            // it.
            if (ReceiverManager.init(mContext).isReceiverRegistered(networkChangeReceiver))
                unregisterReceiver(networkChangeReceiver);
            try {
                // Asks again now that offline_list is filled, so this call's listener downloads
                // the images.
                requestReadWrite();

                pd.dismiss();

                // When the result is true but the ad list is empty and the device is online,
                // nothing here changes the panels.
                if (aBoolean) {
                    if (AppCenterShare.al_ad_data.size() > 0) {
                        llAdData.setVisibility(LinearLayout.VISIBLE);
                        llNoConnection.setVisibility(View.GONE);
                        SplashAdAdapter adapter = new SplashAdAdapter(mContext, AppCenterShare.al_ad_data);

                        rvLoadAds.setAdapter(adapter);
                    } else {
                        if (!AppHelper.isOnline(mContext))
                            showNoInternet();
                    }

                    // A second download pass runs only if no full ads are cached yet and writing
                    // is already permitted.
                    if (AppCenterShare.full_ad.size() == 0)
                        if (Permission.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            downlaoadOfflineAds();
                } else {
                    // A false result means an empty or null response or a network error, so the ad
                    // data flag is cleared and the no-connection panel shown.
                    AppCenterShare.APD_FLAG = false;
                    showNoInternet();
                }
            } catch (Exception e) {
                showNoInternet();
            }
        }
    }

    /**
     * Starts one DownloadFileFromURL task for each ad with a non-empty full image URL. Each file
     * is named after the ad's package, with dots replaced by underscores: "a.b.c" becomes
     * "a_b_c.jpg" in the folder given by AppHelper.getFullAdsOutputPath.
     */
    private void downlaoadOfflineAds() {
        try {

            for (int i = 0; i < offline_list.size(); i++) {
                final String spec_full = offline_list.get(i).getFull_thumb_image();
                if (!TextUtils.isEmpty(spec_full)) {
                    final String offline_name = TextUtils.concat(offline_list.get(i).getPackage_name().replace(".", "_"), ".jpg").toString();
                    final String file_download_path = AppHelper.getFullAdsOutputPath(mContext) + File.separator + offline_name;

                    // The listener only logs the target path. No list or UI is updated when a
                    // download finishes.
                    DownloadFileFromURL down = new DownloadFileFromURL(mContext, false,new DownloadFileFromURL.DownloadListener() {
                        @Override
                        public void onDownload(boolean isDownloaded) {
                            Log.i("doInBackground:", "onUnzip: " + file_download_path);
                        }
                    });
                    // The thread-pool executor lets the downloads run in parallel instead of
                    // queueing behind GetAdData on the default serial executor.
                    if (Build.VERSION.SDK_INT >= 11) {
                        down.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, spec_full, file_download_path);
                    } else {
                        down.execute(spec_full, file_download_path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters only when ReceiverManager reports the receiver as registered, because
        // Android throws IllegalArgumentException when an unregistered receiver is removed.
        if (ReceiverManager.init(mContext).isReceiverRegistered(networkChangeReceiver))
            unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Reacts to CONNECTIVITY_CHANGE broadcasts while the activity is registered for them.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Acts only when the window is showing and the device is online. Broadcasts that
                // report a lost connection are ignored.
                if (getWindow().getDecorView().getRootView().isShown() && AppHelper.isOnline(mContext)) {
                    // Unregisters before fetching, so a burst of connectivity broadcasts starts
                    // only one GetAdData.
                    if (ReceiverManager.init(mContext).isReceiverRegistered(networkChangeReceiver))
                        unregisterReceiver(networkChangeReceiver);
                    new GetAdData().execute();
                    // Shows the ad panel right away; onPostExecute then fills the grid or switches
                    // back to the no-connection panel.
                    showInternet();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
