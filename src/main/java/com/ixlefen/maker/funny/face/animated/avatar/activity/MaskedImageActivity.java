/*
 * Lists images from the Masked folder on external storage in a three-column grid and returns the
 * tapped image's path to the calling activity as the result. LoadFileTask reads the folder off the
 * main thread and then shows either the grid or the empty message. DeleteFileTask deletes every
 * listed file and then runs LoadFileTask again to refresh the screen. Both tasks replace the
 * shared allFiles list, which the delete button also checks before asking for confirmation.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.CreationAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.CreationHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class MaskedImageActivity extends BaseActivity {

    private ImageView ivBackMyPhotos, ivAllDelete;
    private RecyclerView rvThumbs;
    private CreationAdapter adapter;
    private LinearLayout linearNoEmoji;
    private ProgressBar progressBar;
    private FrameLayout adView;
    /**
     * The load task replaces this list rather than changing it, so the adapter is handed the new
     * list in onPostExecute. The delete task loops over it.
     */
    private ArrayList<String> allFiles = new ArrayList<>();
    private TextView tvNoEmoji;
    private String TAG = MaskedImageActivity.class.getSimpleName();

    @Override
    protected Activity getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_masked_image);
    }

    @Override
    public void initUI() {

        // Uses tvNoEmoji, which initViews assigns, so initViews must have run before this.
        tvNoEmoji.setTypeface(Typeface.createFromAsset(getAssets(),
                "app_fonts/BauhausStd-bold.otf"));
    }

    @Override
    public void initViews() {
        ivBackMyPhotos = findViewById(R.id.iv_back_my_photos);
        ivAllDelete = findViewById(R.id.iv_all_delete);
        rvThumbs = findViewById(R.id.rv_thumbs);
        linearNoEmoji = findViewById(R.id.linear_no_emoji);
        tvNoEmoji = findViewById(R.id.tv_no_emoji);
        progressBar = findViewById(R.id.progressBar);
        adView = findViewById(R.id.ad_view);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvThumbs.setLayoutManager(layoutManager);
        // 5 dp is converted to pixels for the spacing between the three columns.
        rvThumbs.addItemDecoration(new GridSpacingItemDecoration(3, CreationHelper.dpToPx(mContext, 5), true));
        rvThumbs.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {

        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);

        adapter = new CreationAdapter(mContext, new CreationAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                // The tapped file's path goes back as the data of the result Intent with
                // RESULT_OK, and the activity finishes.
                String inputPath = adapter.getPath(position);
                Intent intent = new Intent();
                intent.setData(Uri.parse(new File(inputPath).getPath()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The adapter starts with the current list, which is empty at first; LoadFileTask fills it
        // once the folder has been read.
        adapter.setFiles(allFiles);
        rvThumbs.setAdapter(adapter);
        new LoadFileTask().execute();
    }

    @Override
    public void initActions() {
        ivBackMyPhotos.setOnClickListener(this);

        ivAllDelete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back_my_photos:
                onBackPressed();
                break;
            case R.id.iv_all_delete:
                // With nothing to delete, no confirmation is shown.
                if (allFiles.isEmpty()) {
                    return;
                }
                ConfirmationDialog();
                break;
        }
    }

    public void ConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure want to delete all emoji?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Deletion runs only after Yes; No just closes the dialog.
                new DeleteFileTask().execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public class LoadFileTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The folder is the external storage root, then the app_name string, then Masked.
            String folderPath = Environment.getExternalStorageDirectory() + File.separator + mContext.getString(R.string.app_name) + File.separator + "Masked";
            allFiles = CreationHelper.loadFiles(folderPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            if (allFiles.isEmpty()) {
                linearNoEmoji.setVisibility(View.VISIBLE);
                tvNoEmoji.setText("Masked not created yet");
                rvThumbs.setVisibility(View.GONE);
                // The delete icon is selected only when there are files to delete.
                ivAllDelete.setSelected(false);
            } else {
                adapter.setFiles(allFiles);
                adapter.notifyDataSetChanged();
                linearNoEmoji.setVisibility(View.GONE);
                rvThumbs.setVisibility(View.VISIBLE);
                ivAllDelete.setSelected(true);
            }
        }
    }

    public class DeleteFileTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Each path is deleted through CreationHelper. The list is then cleared and replaced,
            // so the reload starts from an empty list.
            for (int i = 0; i < allFiles.size(); i++) {
                String path = allFiles.get(i);
                CreationHelper.delete(mContext, path);
            }
            allFiles.clear();
            allFiles = new ArrayList<>();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            rvThumbs.setVisibility(View.GONE);
            // The reload reads the folder again. Any file still there reappears in the grid, and
            // the empty view shows once none are left.
            new LoadFileTask().execute();
        }
    }
}
