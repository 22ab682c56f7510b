/*
 * Shows, in a three-column grid, the sticker pack folders from storage that the database does not
 * mark as already added, with a New Pack entry placed first. Choosing New Pack opens
 * WAStickersActivity; choosing a folder saves a sticker into it through SaveStickerTask unless it
 * already holds ten or more files. After a save attempt the app returns to HomeActivity in a
 * cleared task, with a toast for the outcome.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.appcenter.utils.FileHelper;
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.PacksAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SaveStickerTask;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAFileUtils;

import java.io.File;
import java.util.ArrayList;

public class PackSelectionActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvPacks;
    private TextView tvTitle;
    /**
     * Created in initData before filterPacks runs, since filtering checks every name against it.
     */
    private DatabaseHelper dbHelper;
    private String TAG = PackSelectionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pack_selection);

    }

    @Override
    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        rvPacks = findViewById(R.id.rv_packs);
        tvTitle = findViewById(R.id.tv_title);
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rvPacks.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        dbHelper = new DatabaseHelper(mContext);
        ArrayList<String> packs = FileHelper.loadFiles(StorageHelper.getPackDirectory(mContext));
        // The placeholder is inserted at index 0 and passes through the same filter as the real
        // folders; new File("New Pack").getName() is "New Pack".
        packs.add(0, "New Pack");
        Log.i(TAG, "initData: " + packs.size());
        // the adapter shows only the filtered packs, so clicks index into this list
        ArrayList<String> filteredPacks = filterPacks(packs);
        PacksAdapter packsAdapter = new PacksAdapter(mContext, false, true, new RVClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the New Pack entry here; it opens the sticker screen with no pack
                // passed instead of saving anything.
                if (position == 0) {
                    mContext.startActivity(WAStickersActivity.getIntent(mContext, true, false, null));

                } else {

                    // The folder's files are counted to enforce the size cap; with 9 files the
                    // save goes ahead, with 10 it is refused.
                    ArrayList<String> packStickers = FileHelper.loadFiles(filteredPacks.get(position));
                    // A pack holding 10 files or more is refused. Otherwise the sticker is saved
                    // into that folder under a new random identifier.
                    if (packStickers.size() >= 10) {
                        Toast.makeText(PackSelectionActivity.this, "This pack already has 10 stickers, Choose another pack or create new.", Toast.LENGTH_SHORT).show();
                    } else

                        new SaveStickerTask(mContext, new File(filteredPacks.get(position)), WAFileUtils.generateRandomIdentifier(), new SaveStickerTask.onCompletion() {
                            @Override
                            public void onSuccess(boolean isSave) {
                                if (isSave) {
                                    Toast.makeText(mContext, "Sticker Added successfully..", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "Failed..", Toast.LENGTH_SHORT).show();

                                }

                                // The task is cleared whether or not the save worked, leaving
                                // HomeActivity alone on the back stack.
                                Intent intent = new Intent(mContext, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
                            }
                        }).execute();
                }
            }

            @Override
            public void isLoaded() {

            }
        });

        packsAdapter.setPackList(filteredPacks);
        rvPacks.setAdapter(packsAdapter);
    }

    /**
     * Keeps each path whose last name segment the database does not report as an added pack, in
     * the original order; a path ending in /packs/abc is checked as abc.
     */
    private ArrayList<String> filterPacks(ArrayList<String> packs) {

        ArrayList<String> filteredPacks = new ArrayList<>();

        for (int i = 0; i < packs.size(); i++) {
            String fileName = new File(packs.get(i)).getName();

            if (!dbHelper.isPackAdded(fileName)) {
                Log.i(TAG, "filterPacks: " + fileName + " not exist");
                filteredPacks.add(packs.get(i));
            } else {
                Log.i(TAG, "filterPacks: " + fileName + " exist");
            }
        }
        return filteredPacks;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initActions() {
        // Back on the toolbar behaves like the system back button.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected Activity getContext() {
        return this;
    }
}
