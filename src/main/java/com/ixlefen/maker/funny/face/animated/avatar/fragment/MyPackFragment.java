/*
 * Shows the user's sticker packs in two three-column grids: one lists all packs read from the pack
 * directory, the other lists favourites read from the database, and two tab views switch between
 * them. The data is rebuilt in onResume rather than onViewCreated, so returning from any launched
 * screen reloads both lists and resets the tab to all packs. The add button starts a chain of
 * activities for result. Once storage permissions are granted the gallery opens, the chosen file
 * goes to the cropper, a successful crop opens the eraser, and a successful erase opens pack
 * selection. Cancelling any step quietly ends the chain.
 */
package com.ixlefen.maker.funny.face.animated.avatar.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.FileHelper;
import com.appcenter.utils.Permission;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.PackSelectionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.WAStickersActivity;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.PacksAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.EraserErrorActivity;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget.HoverView;
import com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryActivity;
import com.ixlefen.maker.funny.face.animated.avatar.library_image_crop.ImageCropActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UiHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPackFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MyPackFragment.class.getSimpleName();
    /**
     * Request codes that tell onActivityResult which step of the gallery, crop and erase chain is
     * returning; each successful result starts the next step under the next code.
     */
    private static final int REQUEST_GALLERY = 101;
    private static final int REQUEST_CROP = 102;
    private static final int REQUEST_ERASE = 103;
    /**
     * Argument keys written by newInstance and read back by onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View viewAll;
    private View viewFav;
    /**
     * Host activity captured in onViewCreated; every view setup, adapter, toast and intent in this
     * fragment uses it, so none of them may run before onViewCreated.
     */
    private Activity mContext;
    /**
     * Created anew in every initData call and read by setSelection for the favourites list, so
     * setSelection depends on initData having run first.
     */
    private DatabaseHelper dbHelper;
    private RecyclerView rvPacks;
    private PacksAdapter adapter;
    private PacksAdapter favAdapter;
    private RecyclerView rvFavPacks;
    private ProgressBar progressBar;
    private ImageView fabAdd;
    private TextView tvNoFav;
    private ImageView ivPack;
    private RelativeLayout relativeCreation;
    private String mParam1;
    private String mParam2;

    public MyPackFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle, which the fragment keeps across system
     * recreation, so onCreate can read them again each time.
     */
    public static MyPackFragment newInstance(String param1, String param2) {
        MyPackFragment fragment = new MyPackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_pack, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initView because the layout managers, the sizing helper and the font
        // loading all need the activity.
        mContext = getActivity();
        initView(view);
        // Adapters are not built here; initData runs from onResume, which follows this callback.
        initActions();
    }

    private void initView(View view) {
        relativeCreation = view.findViewById(R.id.relative_creation);
        ivPack = view.findViewById(R.id.iv_pack);
        viewAll = view.findViewById(R.id.view_all);
        viewFav = view.findViewById(R.id.view_fav);
        rvPacks = view.findViewById(R.id.rv_packs);
        rvFavPacks = view.findViewById(R.id.rv_fav_packs);
        progressBar = view.findViewById(R.id.progressBar);
        fabAdd = view.findViewById(R.id.fab_add);
        tvNoFav = view.findViewById(R.id.tv_no_fav);

        // A RecyclerView refuses a layout manager that is already attached elsewhere, so each grid
        // gets its own three-column instance.
        GridLayoutManager glm = new GridLayoutManager(mContext, 3);
        GridLayoutManager glmF = new GridLayoutManager(mContext, 3);
        rvPacks.setLayoutManager(glm);
        rvFavPacks.setLayoutManager(glmF);

        UiHelper.setHeightWidth(mContext, relativeCreation, 1003, 150);
        UiHelper.setHeightWidth(mContext, ivPack, 1003, 150);

        tvNoFav.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-Medium.otf"));
    }

    /**
     * Rebuilds both adapters from scratch on each resume. Pack names come from the pack directory,
     * and the literal entry "New Pack" is then inserted at index 0, so the list always has at
     * least one item and the loaded packs start at position 1. With two saved packs, for example,
     * the adapter gets three entries. The favourites adapter starts with no list; setSelection
     * fills it when that tab is chosen. Ending with setSelection(viewAll) means each resume shows
     * the all-packs tab.
     */
    private void initData() {
        dbHelper = new DatabaseHelper(mContext);
        ArrayList<String> packList = FileHelper.loadPackFiles(StorageHelper.getPackDirectory(mContext));
        packList.add(0, "New Pack");
        Log.i(TAG, "initData: "+packList.size());
        adapter = new PacksAdapter(mContext, false, false, new RVClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void isLoaded() {
            }
        });
        adapter.setPackList(packList);
        adapter.setPackListener(new PacksAdapter.newPackListener() {
            @Override
            public void onPackSticker() {
                HoverView.setSticker();
                mContext.startActivity(WAStickersActivity.getIntent(mContext, false, true, null));
            }
        });
        rvPacks.setAdapter(adapter);

        favAdapter = new PacksAdapter(mContext, true, false, new RVClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void isLoaded() {
            }
        });
        rvFavPacks.setAdapter(favAdapter);

        setSelection(viewAll);
    }

    private void initActions() {
        viewAll.setOnClickListener(this);
        viewFav.setOnClickListener(this);
        fabAdd.setOnClickListener(this);
    }


    /**
     * Requests both storage permissions in one Dexter call. The gallery opens only when every
     * permission is granted. A permanent denial shows Permission.showPermissionsAlert instead, and
     * any other denial only shows a toast. Reached from the add button.
     */
    private void checkReadWritePermission() {
        Dexter.withActivity(mContext)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    spec.SelectionSpec.getCleanInstance();
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    // Started from the fragment rather than the activity, so the result returns to
                    // this fragment's onActivityResult under REQUEST_GALLERY.
                    startActivityForResult(intent, REQUEST_GALLERY);
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    Permission.showPermissionsAlert(mContext);
                } else {
                    Toast.makeText(mContext, "Storage Permission not granted..", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                // No rationale is shown; the request simply continues to the system prompt.
                token.continuePermissionRequest();
            }
        }).check();
    }


    /**
     * Advances the creation chain one step per result. The gallery step succeeds on result code
     * 101, whereas crop and erase succeed on RESULT_OK (-1), so a gallery result of RESULT_OK
     * lands in the error toast. RESULT_CANCELED at any step ends the chain with no message; any
     * other code shows the generic error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY) {
            if (resultCode == 101) {
                // The picker's result 101 carries the chosen photo's file path in
                // extra_result_selection_path. That path, not the Uri, is handed to the cropper.
                File file = new File(data.getStringArrayListExtra("extra_result_selection_path").get(0));
                Log.i(TAG, "onActivityResult: " + file);
                Intent intent = new Intent(mContext, ImageCropActivity.class);
                intent.putExtra("selected_phone_image", file.getPath());
                startActivityForResult(intent, REQUEST_CROP);
            } else if (resultCode == Activity.RESULT_CANCELED) {

            } else {
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // The eraser gets no extras, and the crop result's data Intent is not read here.
                Intent intent = new Intent(mContext, EraserErrorActivity.class);
                startActivityForResult(intent, REQUEST_ERASE);
            } else if (resultCode == Activity.RESULT_CANCELED) {

            } else {
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_ERASE) {
            if (resultCode == Activity.RESULT_OK) {
                // Pack selection is started without a request code, so the chain ends here; when
                // the user comes back, onResume reloads this fragment's data.
                startActivity(new Intent(mContext, PackSelectionActivity.class));
            } else if (resultCode == Activity.RESULT_CANCELED) {

            } else {
                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both tab views go to setSelection, and fab_add starts the permission check that leads into
     * the gallery chain; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_all:
            case R.id.view_fav:
                setSelection(v);
                break;
            case R.id.fab_add:
                checkReadWritePermission();
                break;
        }
    }

    /**
     * Switches between the two grids. The all tab hides the empty-favourites text, marks ivPack
     * selected and refreshes the existing list. The favourites tab reloads favourites from the
     * database on every switch, marks ivPack unselected, and shows tvNoFav only when the list has
     * zero items. Both branches rely on initData having created dbHelper and both adapters.
     */
    private void setSelection(View v) {
        switch (v.getId()) {
            case R.id.view_all:
                tvNoFav.setVisibility(View.GONE);
                rvPacks.setVisibility(View.VISIBLE);
                rvFavPacks.setVisibility(View.GONE);

                ivPack.setSelected(true);

                adapter.notifyDataSetChanged();
                break;
            case R.id.view_fav:
                rvPacks.setVisibility(View.GONE);
                rvFavPacks.setVisibility(View.VISIBLE);

                ivPack.setSelected(false);
                ArrayList<String> favPacks = dbHelper.getAllFav();
                favAdapter.setPackList(favPacks);
                Log.i(TAG, "setSelection: "+favPacks.size());
                favAdapter.notifyDataSetChanged();
                if (favAdapter.getItemCount() <= 0) {
                    tvNoFav.setVisibility(View.VISIBLE);
                } else {
                    tvNoFav.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * initData runs on every resume, not just once, so packs created or favourited in other
     * screens appear on return; the cost is rereading the pack directory and rebuilding both
     * adapters each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
