/*
 * Loads a photo from a file path at reduced size, shows it fitted inside a custom view with a crop
 * frame, and on done hands the cropped pixels back through Share.SELECTED_BITMAP. decode makes a
 * bounds-only pass to pick a power-of-two sample size, then decodes the pixels. CropView keeps two
 * rectangles in view pixels, the fitted photo and the crop: onSizeChanged sets them, onTouchEvent
 * changes the crop within the photo, onDraw paints both, and getCroppedBitmap maps the crop back
 * to photo pixels.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_image_crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_gallery.common.Share;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the chosen photo (extra "selected_phone_image", a file path) for the eraser: the frame is
 * moved by dragging inside it and resized by dragging a corner; done puts the crop in
 * Share.SELECTED_BITMAP and returns RESULT_OK. A photo that can't be read returns
 * RESULT_FIRST_USER, which the caller reports as an error.
 */
public class ImageCropActivity extends Activity {
    /**
     * Upper bound for the decoded photo's longer side, in pixels; the sample size only doubles, so
     * the result can end up well under it.
     */
    private static final int MAX_SIDE = 1080;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_crop);
        // A null path or an unreadable file yields null, and the activity ends before CropView,
        // which needs a bitmap, is built.
        Bitmap photo = decode(getIntent().getStringExtra(Share.KEYNAME.SELECTED_PHONE_IMAGE));
        if (photo == null) {
            setResult(RESULT_FIRST_USER);
            finish();
            return;
        }
        cropView = new CropView(this, photo);
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(cropView);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_done).setOnClickListener(v -> {
            // The crop is stored before finish, so it is in place when the caller sees RESULT_OK.
            Share.SELECTED_BITMAP = cropView.getCroppedBitmap();
            setResult(RESULT_OK);
            finish();
        });
    }

    /** The photo, scaled down by powers of two until its longer side is at most MAX_SIDE. */
    private static Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return decode(path, options);
    }

    /**
     * Opens a fresh stream for each pass because the first pass consumes it; an IOException, such
     * as a missing file, becomes null.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static class CropView extends View {
        private static final float MIN_SIZE = 60, TOUCH_SLOP = 60;
        private final Bitmap photo;
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        private final Paint shade = new Paint();
        private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * -1 while the gesture moves the whole frame; otherwise 0 top-left, 1 top-right, 2
         * bottom-left, 3 bottom-right, so an even index means the left edge and an index below 2
         * the top edge.
         */
        private int corner = -1;
        private float lastX, lastY;

        CropView(Context context, Bitmap photo) {
            super(context);
            this.photo = photo;
            shade.setColor(0x99000000);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            frame.setColor(Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fit-center: a 1000x500 photo in a 1080x1920 view gets scale min(1.08, 3.84) = 1.08,
            // is shown at 1080x540 and is centred with its top at 690.
            float scale = Math.min((float) w / photo.getWidth(), (float) h / photo.getHeight());
            float iw = photo.getWidth() * scale, ih = photo.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            crop.set(image);
            // The crop starts as the middle 80% of each side of the shown photo.
            crop.inset(image.width() / 10, image.height() / 10);
        }

        Bitmap getCroppedBitmap() {
            // The rectangle stays empty until the first layout has sized the view; until then the
            // whole photo is returned.
            if (image.isEmpty()) return photo;
            // Photo pixels per view pixel: a photo 1000 wide shown at 1080 gives about 0.926, so a
            // crop 108 px in from the image's left edge starts at x = 100.
            float scale = photo.getWidth() / image.width();
            int x = Math.max(0, Math.round((crop.left - image.left) * scale)), y = Math.max(0, Math.round((crop.top - image.top) * scale));
            int w = Math.min(photo.getWidth() - x, Math.round(crop.width() * scale));
            int h = Math.min(photo.getHeight() - y, Math.round(crop.height() * scale));
            // x and y are kept at 0 or more, and width and height are kept inside the photo and at
            // least 1, which createBitmap requires.
            return Bitmap.createBitmap(photo, x, y, Math.max(1, w), Math.max(1, h));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    corner = -1;
                    // A touch within TOUCH_SLOP of a corner picks that corner; if several corners
                    // qualify, the loop keeps the last one. A touch anywhere else drags the whole
                    // frame.
                    float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
                    for (int i = 0; i < 4; i++) {
                        if (Math.hypot(x - corners[i][0], y - corners[i][1]) < TOUCH_SLOP) corner = i;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX, dy = y - lastY;
                    if (corner < 0) {
                        // The move is clamped so the frame can't leave the photo: with crop.left
                        // 100 and image.left 40, a move of -80 becomes -60.
                        dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx));
                        dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy));
                        crop.offset(dx, dy);
                    } else {
                        // Each dragged edge stays inside the photo and at least MIN_SIZE away from
                        // the opposite edge.
                        if (corner % 2 == 0) crop.left = Math.max(image.left, Math.min(crop.right - MIN_SIZE, crop.left + dx));
                        else crop.right = Math.min(image.right, Math.max(crop.left + MIN_SIZE, crop.right + dx));
                        if (corner < 2) crop.top = Math.max(image.top, Math.min(crop.bottom - MIN_SIZE, crop.top + dy));
                        else crop.bottom = Math.min(image.bottom, Math.max(crop.top + MIN_SIZE, crop.bottom + dy));
                    }
                    invalidate();
                    break;
            }
            // Stored on every event, including the down, so each move delta is measured from the
            // previous event.
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(photo, null, image, null);
            // Four bands darken the photo outside the crop: full width above and below it, and
            // only the crop's height at the sides, so no area is shaded twice.
            canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
            canvas.drawRect(crop, frame);
        }
    }
}
