/*
 * Shows a sticker pack's files in a three-column grid and drives a single action button that saves
 * a new pack, adds the pack to WhatsApp or deletes it. initData picks the button's mode from the
 * launch extras, the pack folder and a database record. Tapping the adapter's new-sticker tile
 * checks the pack name, makes the pack folder and asks for storage permission. onActivityResult
 * then chains the gallery, crop and erase screens, saves the result into the folder and reruns
 * initData. Adding to WhatsApp turns each file into a media-store URI, builds and registers the
 * pack on a worker thread, then sends the enable intent. The sticker list, packFolderPath and
 * ACTION are shared state that initData and the result callbacks rewrite.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.BaseActivity;
import com.appcenter.utils.FileHelper;
import com.appcenter.utils.Permission;
import com.bumptech.glide.Glide;
import com.ixlefen.maker.funny.face.animated.avatar.BuildConfig;
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.adapter.WAStickersAdapter;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.EraserErrorActivity;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget.HoverView;
import com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryActivity;
import com.ixlefen.maker.funny.face.animated.avatar.library_image_crop.ImageCropActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SaveStickerTask;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.StickerContentProvider;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.StickerPack;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.StickerPacksManager;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAConstants;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAFileUtils;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The init methods override hooks of BaseActivity. The click handler set in initActions reads
 * ACTION each time it fires, so when initData changes the mode later, the button's behaviour
 * follows without the listener being rebound.
 */
public class WAStickersActivity extends BaseActivity {

    /**
     * These keys are the extras of the enable intent built in addStickerPackToWhatsApp; the
     * receiving app reads them by these exact names.
     */
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    private final String TAG = WAStickersActivity.class.getSimpleName();
    /**
     * The first three codes form the gallery, crop and erase chain handled in onActivityResult.
     * REQ_ADD_PACK tags the enable request sent to WhatsApp.
     */
    private static final int REQUEST_GALLERY = 101;
    private static final int REQUEST_CROP = 102;
    private static final int REQUEST_ERASE = 103;
    private static final int REQ_ADD_PACK = 104;
    /**
     * These private keys are written by the static getIntent factory and read back in initData.
     */
    private static final String IS_NEW_PACK = "isnewpack";
    private static final String IS_NEW_STICKER_PACK = "isnewstickerpack";
    private static final String PACK_PATH = "packpath";
    private RecyclerView rvStickers;
    private EditText tvName,tvDescription;
    /**
     * This stays null until initData's existing-pack branch reads it from PACK_PATH, or until
     * onNewSticker builds it from the pack name. addPack, the erase save, DeletePackTask and
     * onBackPressed all work on this folder.
     */
    private String packFolderPath = null;
    private ImageView iv_back,iv_cover,iv_actionType,ivActionType;
    private CardView constraintLayout2;
    private ConstraintLayout cl_add_to_wa;
    TextView textView2,tv_actionType,tvActionType;
    private boolean isNewStickerPack = false;
    private boolean isNewPack = false;
    WAStickersAdapter adapter;
    /**
     * This holds the file paths from the pack folder. Some initData branches put a marker entry
     * ("New Bitmap" or "New Stickers") at index 0. That marker counts in the size check in
     * onNewSticker and is among the entries DeletePackTask walks.
     */
    private ArrayList<String> stickers = new ArrayList<>();
    private DatabaseHelper dbHelper;
    /**
     * ACTION picks the handler run by the action button: createPack, addPack or deletePack. It
     * starts as ACTION_ADD, and initData overwrites it in every branch.
     */
    private final int ACTION_CREATE = 0;
    private final int ACTION_ADD = 1;
    private final int ACTION_DELETE =2;
    private int ACTION = ACTION_ADD;
    /**
     * This is passed to the adapter through setAction. Only the new-sticker-pack branch of
     * initData sets it to false.
     */
    private boolean isNeedToAdd = true;

    /**
     * This static factory takes a Context, so it overloads the inherited Activity.getIntent()
     * rather than replacing it. initData calls the inherited method to read these extras back. The
     * folder path is used only by the existing-pack branch.
     */
    public static Intent getIntent(Context context, Boolean isNewStickerPack, Boolean isNewPack, String folderPath) {
        Intent intent = new Intent(context, WAStickersActivity.class);
        intent.putExtra(PACK_PATH,folderPath);
        intent.putExtra(IS_NEW_STICKER_PACK,isNewStickerPack);
        intent.putExtra(IS_NEW_PACK,isNewPack);
        return intent;
    }
    @Override
    protected Activity getContext() {
        return this;
    }

    /**
     * The fullscreen flag is set before setContentView, so the layout is inflated into a window
     * that is already fullscreen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wa_stickers);
    }

    /**
     * textView2, tv_actionType and tvActionType all look up R.id.tv_action_type, and iv_actionType
     * and ivActionType both look up R.id.iv_action_type. Each group therefore holds the same view.
     * The same font asset is loaded once for each of the three text views.
     */
    @Override
    public void initViews() {
       iv_back = findViewById(R.id.iv_back);
       iv_cover = findViewById(R.id.iv_cover);
       constraintLayout2 = findViewById(R.id.constraintLayout2);
       cl_add_to_wa = findViewById(R.id.cl_add_to_wa);
       iv_actionType = findViewById(R.id.iv_action_type);
       textView2 = findViewById(R.id.tv_action_type);
       tv_actionType = findViewById(R.id.tv_action_type);
       rvStickers = findViewById(R.id.rv_stickers);
       tvName = findViewById(R.id.et_name);
       tvDescription = findViewById(R.id.et_description);
       ivActionType = findViewById(R.id.iv_action_type);
       tvActionType = findViewById(R.id.tv_action_type);
       tvName.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"app_fonts/BauhausStd-Medium.otf"));
       tvDescription.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"app_fonts/BauhausStd-Medium.otf"));
       textView2.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"app_fonts/BauhausStd-Medium.otf"));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        rvStickers.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initUI() {

    }

    /**
     * This runs again after a sticker is saved from the erase step and after WhatsApp returns
     * RESULT_OK. Each run rebuilds the adapter from the folder's current contents. Three cases
     * follow: a new pack made from the eraser's bitmap, a new pack built sticker by sticker, and
     * an existing pack opened from its folder.
     */
    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        dbHelper = new DatabaseHelper(mContext);
        isNewStickerPack = getIntent().getBooleanExtra(IS_NEW_STICKER_PACK,false);
        isNewPack = getIntent().getBooleanExtra(IS_NEW_PACK,false);


        // Here the cover and the adapter's new bitmap both come from HoverView.getSticker(). The
        // button offers Save Pack, which runs createPack.
        if(isNewStickerPack){
            Log.i(TAG, "initData: if");
            isNeedToAdd = false;
            ACTION = ACTION_CREATE;
            stickers.add(0,"New Bitmap");
            adapter = new WAStickersAdapter(mContext, isNewStickerPack, isNewPack, stickers);
            adapter.setNewBitmap(HoverView.getSticker());

            tvName.setEnabled(true);
            tvDescription.setEnabled(true);
            Glide.with(mContext).load(HoverView.getSticker())
                    .placeholder(R.drawable.sticker_thumb)
                    .into(iv_cover);
            ivActionType.setImageResource(R.drawable.ic_sticker_save);
            tvActionType.setText("Save Pack");
            cl_add_to_wa.setBackgroundResource(R.drawable.shape_save_pack);
            cl_add_to_wa.setAlpha(1f);
        }
        else {
            // On the first call packFolderPath is still null, so the Save Pack button is disabled
            // at half alpha. After the user names the pack, taps the tile and a sticker is saved,
            // onNewSticker has set packFolderPath and initData runs again. This time the first
            // sub-branch loads the saved files and enables Add to Whatsapp.
            if(isNewPack){
                Log.i(TAG, "initData: Else if");
                if(packFolderPath!=null){
                    ACTION = ACTION_ADD;
                    stickers = FileHelper.loadFiles(packFolderPath);
                    ivActionType.setImageResource(R.drawable.ic_whatsapp_thumb);
                    cl_add_to_wa.setBackgroundResource(R.drawable.shape_wa);
                    tvActionType.setText("Add to Whatsapp");
                    cl_add_to_wa.setAlpha(1f);

                    tvName.setEnabled(false);
                    tvDescription.setEnabled(false);

                    tvName.setKeyListener(null);
                    cl_add_to_wa.setClickable(true);
                    cl_add_to_wa.setEnabled(true);
                }
                else {
                    ACTION = ACTION_CREATE;
                    ivActionType.setImageResource(R.drawable.ic_sticker_save);
                    tvActionType.setText("Save Pack");
                    cl_add_to_wa.setBackgroundResource(R.drawable.shape_save_pack);

                    cl_add_to_wa.setClickable(false);
                    cl_add_to_wa.setEnabled(false);
                    cl_add_to_wa.setAlpha(0.5f);
                }
                // The marker is added after either sub-branch. The list therefore reads marker
                // first, then any loaded files.
                stickers.add(0,"New Bitmap");
                adapter = new WAStickersAdapter(mContext, isNewStickerPack, isNewPack, stickers);
                // This re-enables both fields in both sub-branches, undoing the setEnabled(false)
                // calls in the add case above. The key listener removed from tvName stays removed.
                tvName.setEnabled(true);
                tvDescription.setEnabled(true);
                Glide.with(mContext).load(HoverView.getSticker())
                        .placeholder(R.drawable.sticker_thumb)
                        .into(iv_cover);

            }
            else {
                Log.i(TAG, "initData: Else");
                // Existing pack opened from its folder
                tvName.setEnabled(false);
                tvDescription.setEnabled(false);

                // The pack name comes from the folder's last path segment. For example, a path
                // ending in "/Funny" shows "Funny". The cover is the first file in the folder when
                // there is one.
                packFolderPath = getIntent().getStringExtra(PACK_PATH);
                Log.i(TAG, "path: " + packFolderPath);
                cl_add_to_wa.setAlpha(1f);
                tvName.setKeyListener(null);

                tvName.setText(new File(packFolderPath).getName());
                stickers = FileHelper.loadFiles(packFolderPath);
                if(!stickers.isEmpty()){
                    Glide.with(mContext).load(stickers.get(0))
                            .placeholder(R.drawable.sticker_thumb)
                            .into(iv_cover);
                }
                Log.i(TAG, "stickers size: "+stickers.size());
                adapter = new WAStickersAdapter(mContext, isNewStickerPack, isNewPack, stickers);

                // The database record is looked up by the folder name. A recorded pack gets the
                // Delete mode and no marker entry. Only the Add branch prepends "New Stickers".
                if(dbHelper.isPackAdded(tvName.getText().toString())){
                    ACTION = ACTION_DELETE;
                    ivActionType.setImageResource(R.drawable.ic_delete_wa_pack);
                    cl_add_to_wa.setBackgroundResource(R.drawable.shape_delete);
                    tvActionType.setText("Delete Pack");
                }
                else {
                    stickers.add(0,"New Stickers");
                    ACTION = ACTION_ADD;
                    ivActionType.setImageResource(R.drawable.ic_whatsapp_thumb);
                    cl_add_to_wa.setBackgroundResource(R.drawable.shape_wa);
                    tvActionType.setText("Add to Whatsapp");
                }

            }
        }
        adapter.setAction(isNeedToAdd);
        rvStickers.setAdapter(adapter);
        // onNewSticker needs a non-blank name before anything else. It then creates the pack
        // folder if missing and only after that asks for permission, so the gallery chain always
        // has a folder to save into.
        adapter.setStickerListener(new WAStickersAdapter.newStickerListener(){
            @Override
            public void onNewSticker() {
               String packName = tvName.getText().toString();

                if(packName.trim().isEmpty()){
                    Toast.makeText(WAStickersActivity.this, "Please enter pack name..", Toast.LENGTH_SHORT).show();
                    return;
                }
                else  {
                    // The duplicate check runs only for a new pack that holds just the marker
                    // entry. Once a sticker has been saved the list size is 2, so the pack's own
                    // folder no longer blocks further additions.
                    if(isPackAlreadyExist(packName)&&isNewPack&&stickers.size()<=1){
                        Toast.makeText(WAStickersActivity.this, "Pack already exist..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        String packPath = StorageHelper.getPackDirectory(mContext);

                        File folderPath = new File(packPath,packName);
                        if (!folderPath.exists()) {
                            folderPath.mkdir();
                        }

                        // An existing pack keeps the path it was opened with. Only a null path
                        // takes the folder built from the typed name.
                        if(packFolderPath==null) {
                            packFolderPath = folderPath.getPath();
                        }
                    }
                }

                checkReadWritePermission();
            }
        });

    }

    /**
     * Compares the trimmed folder names case-insensitively with the trimmed input. For example, "
     * funny" matches a folder named "Funny". It returns false when the pack directory has no
     * entries.
     */
    private boolean isPackAlreadyExist(String packName) {
        ArrayList<String> allPacks = FileHelper.loadFiles(StorageHelper.getPackDirectory(mContext));
        for (int i=0;i<allPacks.size();i++){
            File file = new File(allPacks.get(i));
            String folderPackName = file.getName();
            Log.i(TAG, "isPackAlreadyExist: "+folderPackName.trim()+"="+packName.trim());
            if(folderPackName.trim().equalsIgnoreCase(packName.trim())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void initActions() {
        cl_add_to_wa.setOnClickListener(view-> {

                switch (ACTION){
                    case ACTION_ADD:
                        addPack();
                        break;
                    case ACTION_CREATE:
                        createPack();
                        break;
                    case ACTION_DELETE:
                        deletePack();
                        break;
                }

        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * addPack reloads the folder rather than using the stickers list, so the marker entry is not
     * counted. Fewer than three files stops here with a toast. Otherwise either WhatsApp package
     * must have a launch intent. The typed name is passed as both the pack name and the publisher.
     */
    private void addPack() {
        Log.i("Event_Click", FirebaseEventUtils.clickWAStickerAdd);
        FirebaseEventUtils.AddEvent(mContext, FirebaseEventUtils.clickWAStickerAdd);
        ArrayList<String> packStickers = FileHelper.loadFiles(packFolderPath);
        if (packStickers.size() < 3) {
            Toast.makeText(mContext, "Pack must have at least 3 stickers to add on WhatsApp", Toast.LENGTH_SHORT).show();
        } else {
            boolean whatsAppInstalled =
                    getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null
                            || getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b") != null;

            if (!whatsAppInstalled) {
                Toast.makeText(mContext, "WhatsApp have not been installed...", Toast.LENGTH_SHORT).show();
            } else {
                List<Uri> list_images = new ArrayList<>();
                for (int i = 0; i < packStickers.size(); i++) {
                    // Each file is resolved through getImageContentUri. A null result for a
                    // missing file is still added to the list.
                    Uri uri = getImageContentUri(mContext, new File(packStickers.get(i)));
                    list_images.add(uri);
                    Log.i("TAGGGG", "onActivityResult: " + uri);
                }

                saveStickerPack(list_images, tvName.getText().toString(), tvName.getText().toString());
            }
        }
    }

    /**
     * The checks run in this order: blank name, a database record with the same name, an existing
     * folder, and no eraser bitmap. Each one stops with a toast. Otherwise SaveStickerTask writes
     * the bitmap into a new folder, and home is opened with the task cleared whether or not the
     * save succeeded.
     */
    private void createPack() {
        String packName = tvName.getText().toString();
        String description = tvDescription.getText().toString();

        if(packName.trim().isEmpty()){
            Toast.makeText(this, "Please write pack name...", Toast.LENGTH_SHORT).show();
            return;
        }

        else if(dbHelper.isPackAdded(packName)){
            Toast.makeText(this, "Pack name already exist", Toast.LENGTH_SHORT).show();
            return;
        }

        else {
            String packPath = StorageHelper.getPackDirectory(mContext);

            File folderPath = new File(packPath,packName);
            Log.i(TAG, "createPack: "+folderPath.getPath());
            if (!folderPath.exists()) {
                // Save the sticker into a new pack, then return to the home screen
                if(HoverView.getSticker()!=null) {
                    new SaveStickerTask(mContext, folderPath, packName, new SaveStickerTask.onCompletion() {
                        @Override
                        public void onSuccess(boolean isSave) {
                            if(isSave){
                                tvName.setEnabled(false);
                                Toast.makeText(mContext, "Sticker Added successfully..", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(mContext, "Failed..", Toast.LENGTH_SHORT).show();
                            }
                            Intent intent = new Intent(mContext,HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                        }
                    }).execute();
                }
                else {
                    Toast.makeText(mContext, "You don't have stickers", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Pack Already Exists..", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The confirmation dialog decides whether anything happens. Only its delete callback starts
     * DeletePackTask.
     */
    private void deletePack() {
            DialogHelper.ConfirmationDialog(mContext, new DialogHelper.onDeleteClickListener() {
                @Override
                public void onDelete() {
                    new DeletePackTask().execute();
                }
            });

    }
    /**
     * Looks for a MediaStore image row whose DATA column equals the absolute path. If one is found
     * it returns the images URI with the row id appended; for example, id 42 gives
     * ".../images/media/42". Otherwise it inserts a row holding only the path when the file
     * exists, and returns null when it doesn't.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }



    /**
     * The spinner is shown on the main thread, and the work runs on a new thread so the file
     * copies don't block the UI. The identifier is a random value with a leading dot. It names the
     * pack, the local sticker folder and the enable request.
     */
    private void saveStickerPack(List<Uri> imageUris, String packName,String publisherName) {

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Wait a moment while we process your stickers...");
        dialog.setTitle("Processing images");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);
        new Thread(() -> {
            try {
                String identifier = "." + WAFileUtils.generateRandomIdentifier();
                // The first URI serves as the tray image. addPack only calls this method with at
                // least three entries.
                String trayImageUri = imageUris.toArray()[0].toString();
                StickerPack stickerPack = new StickerPack(identifier,packName,publisherName,trayImageUri,"","","","");

                stickerPack.setStickers(StickerPacksManager.saveStickerPackFilesLocally(stickerPack.identifier, imageUris, mContext));

                String inputFilePath = WAConstants.STICKERS_DIRECTORY_PATH+identifier;
                String uniqueIdentifierImage = WAFileUtils.generateRandomIdentifier() + ".png";
                // The tray icon is written under the stickers directory for this identifier with a
                // random .png name. That bare file name is then stored on the pack.
                StickerPacksManager.createStickerPackTrayIconFile(imageUris.get(0), Uri.parse(inputFilePath + "/" + uniqueIdentifierImage), mContext);
                stickerPack.trayImageFile = uniqueIdentifierImage;
                Log.i(TAG,"isStickerPackIsNull: false");
                // Order matters here. The pack is stored in the container, then written to JSON,
                // then inserted into the provider, all before WhatsApp is asked (on the main
                // thread) to enable it by identifier.
                StickerPacksManager.stickerPacksContainer.addStickerPack(stickerPack);
                StickerPacksManager.saveStickerPacksToJson(StickerPacksManager.stickerPacksContainer);
                insertStickerPackInContentProvider(stickerPack);
                runOnUiThread(() -> WAStickersActivity.this.addStickerPackToWhatsApp(identifier, stickerPack.name));
            } catch (Exception e) {
                e.printStackTrace();
                // Toasts need the main thread, so the failure message is posted through
                // runOnUiThread from the worker.
                runOnUiThread(() -> Toast.makeText(mContext, "Failed..", Toast.LENGTH_SHORT).show());
            }
            // Outside the try, so the dialog is dismissed even when a step throws. The error
            // is printed and told to the user.
            dialog.dismiss();
        }).start();
    }

    /**
     * Sends the pack id, this app's provider authority and the pack name in WhatsApp's enable
     * action. The result comes back under REQ_ADD_PACK. If no app handles the action, an error
     * toast is shown instead.
     */
    public void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(EXTRA_STICKER_PACK_ID, identifier);
        intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, BuildConfig.CONTENT_PROVIDER_AUTHORITY);
        intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPackName);
        try {
            WAStickersActivity.this.startActivityForResult(intent, REQ_ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(WAStickersActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The whole pack is serialized by Gson into one JSON string under the key "stickerPack" and
     * inserted at the provider's authority URI.
     */
    private void insertStickerPackInContentProvider(StickerPack stickerPack) {
        ContentValues cv = new ContentValues();
        Gson gson = new Gson();
        String json = gson.toJson(stickerPack);
        cv.put("stickerPack",json);
        getContentResolver().insert(StickerContentProvider.AUTHORITY_URI, cv);
    }

    /**
     * Asks for write and read storage together. Only when both are granted does the gallery open
     * under REQUEST_GALLERY. A permanent denial shows the settings alert from Permission, and any
     * other denial only shows a toast.
     */
    private void checkReadWritePermission() {
        Dexter.withActivity(mContext)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            spec.SelectionSpec.getCleanInstance();
                            WAStickersActivity.this.startActivityForResult(new Intent(mContext, GalleryActivity.class),REQUEST_GALLERY);
                        }

                        // check for permanent denial of any permission
                        else if (report.isAnyPermissionPermanentlyDenied()) {
                            Permission.showPermissionsAlert(mContext);
                        }

                        else{
                            Toast.makeText(mContext, "Storage Permission not granted..", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request continues without showing any rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }




    /**
     * Each step of the gallery, crop and erase chain starts the next on success. A cancel or
     * failure at any step calls deleteEmptyPack, so a folder made by onNewSticker doesn't stay
     * behind empty. The one exception is an erase result that is neither OK nor cancelled, which
     * only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY) {
            if (resultCode == 101) {
                // The picker's result 101 carries the chosen photo's file path, passed to the crop
                // screen as a plain string.
                Uri uri = data.getData();
                File file = new File(data.getStringArrayListExtra("extra_result_selection_path").get(0));
                Log.i(TAG, "onActivityResult: " + file);

                Intent intent = new Intent(mContext, ImageCropActivity.class);
                intent.putExtra("selected_phone_image",file.getPath());
                WAStickersActivity.this.startActivityForResult(intent,REQUEST_CROP);
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    deleteEmptyPack();
                } else {
                    deleteEmptyPack();
                    Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }

        //REQUEST ON CROP
        else if(requestCode == REQUEST_CROP){
            if (resultCode == Activity.RESULT_OK) {
                // The eraser screen is started with no extras.
                Intent intent = new Intent(mContext, EraserErrorActivity.class);
                WAStickersActivity.this.startActivityForResult(intent,REQUEST_ERASE);
            }
            else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    deleteEmptyPack();
                } else {
                    deleteEmptyPack();
                    Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }
        //REQUEST ON ERASE
        else if(requestCode == REQUEST_ERASE){
            if (resultCode == Activity.RESULT_OK) {

                // The sticker is saved into the pack folder under a random file name. Success
                // reruns initData, so the grid and the button reflect the new file count.
                new SaveStickerTask(mContext, new File(packFolderPath), WAFileUtils.generateRandomIdentifier(), new SaveStickerTask.onCompletion() {
                    @Override
                    public void onSuccess(boolean isSave) {
                        if(isSave){
                            Toast.makeText(mContext, "Sticker Added successfully..", Toast.LENGTH_SHORT).show();
                            initData();
                        }
                        else {
                            Toast.makeText(mContext, "Failed..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();
            }
            else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    deleteEmptyPack();
                } else {
                    Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }

        else if(requestCode == REQ_ADD_PACK){
            // A cancel carrying a validation_error extra is logged and shown as a validation
            // toast. A cancel with no data shows the add-failed toast. On RESULT_OK the pack name
            // is recorded, and initData then switches the button to Delete Pack.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Toast.makeText(this, R.string.title_validation_error, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Validation failed:" + validationError);
                    }
                } else {
                    Toast.makeText(this, R.string.add_pack_fail, Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if (resultCode == Activity.RESULT_OK) {
                    dbHelper.insertWaPack(tvName.getText().toString());
                    initData();
                }
            }
        }
    }

    /**
     * The folder is rebuilt from the current pack name, not from packFolderPath. It is deleted
     * only when loadFiles returns a non-null, empty list. A folder that already holds saved
     * stickers is kept.
     */
    private void deleteEmptyPack() {
        String packPath = StorageHelper.getPackDirectory(mContext);

        String packName = tvName.getText().toString();
        File folderPath = new File(packPath,packName);
        Log.i(TAG, "createPack: "+folderPath.getPath());
        ArrayList<String> list = FileHelper.loadFiles(folderPath.getPath());
        if(list!=null){
            if(list.isEmpty()){
                FileHelper.delete(folderPath.getPath());
            }
        }

    }

    /**
     * doInBackground passes every stickers entry to FileHelper.delete off the main thread.
     * onPostExecute runs on the main thread, removes any favourite keyed by the folder path, then
     * the folder, then the database record by name. It finally opens home with the task cleared.
     */
    public class DeletePackTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i=0;i<stickers.size();i++){
                FileHelper.delete(stickers.get(i));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(WAStickersActivity.this, "Pack deleted successfully..", Toast.LENGTH_SHORT).show();
            if(dbHelper.isFav(packFolderPath)){
                dbHelper.deleteFav(packFolderPath);
            }
            if(new File(packFolderPath).exists()){
                // File.delete on a directory only succeeds when it is empty, which is why the
                // files are removed in doInBackground first.
                new File(packFolderPath).delete();
            }
            dbHelper.deleteWaPack(tvName.getText().toString());
            Intent intent = new Intent(mContext,HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Before leaving, an empty pack folder is removed. Any exception is printed, and navigation
     * back still happens.
     */
    @Override
    public void onBackPressed() {
        try {
            if (packFolderPath != null) {
                if (FileHelper.loadFiles(packFolderPath).size() <= 0) {
                    File packDir = new File(packFolderPath);
                    packDir.delete();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {

    }
}
