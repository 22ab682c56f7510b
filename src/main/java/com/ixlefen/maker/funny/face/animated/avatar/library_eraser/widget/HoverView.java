/*
 * Keeps two bitmaps: the unchanged scaled original and a working copy that edits change, drawn
 * through one matrix that maps bitmap to screen. Touches are shifted up by circleSpace outside
 * magic mode and mapped into bitmap space by the matrix's inverse. They then become round stamps
 * along a stroke, or a flood fill from the tapped pixel. Before each edit, the working bitmap is
 * copied onto an undo stack capped at 20, and a new edit empties the redo stack. The saved result
 * lives in a static field, so it outlives the view until setSticker clears it.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.EraserErrorActivity;

import java.util.ArrayList;

/**
 * The eraser's canvas: shows the photo and edits it with the finger. Erase (ERASE_MODE) clears a round
 * brush, repair (UNERASE_MODE) paints the original back, magic (MAGIC_MODE) clears the area of
 * like colour around a tap within the threshold, MOVING_MODE moves and pinch-zooms the photo.
 * The erase/repair brush works circleSpace pixels above the finger. Each edit can be undone and redone;
 * save() keeps the result for getSticker().
 */
public class HoverView extends View {
    public static final int UNERASE_MODE = 1;
    public static final int MAGIC_MODE = 2;
    public static final int MOVING_MODE = 3;
    public static final int ERASE_MODE = 0;
    /**
     * Undo keeps at most 20 copies; a 21st drops the oldest.
     */
    private static final int MAX_HISTORY = 20;

    /**
     * Static, so getSticker can be read after this view is gone.
     */
    private static Bitmap sticker;

    /**
     * Read-only and the same size as the working bitmap; repair copies pixels from it at the same
     * coordinates.
     */
    private final Bitmap original;
    private Bitmap bitmap;
    /**
     * The state saved just before the last magic tap. Any other edit, a mode switch, undo or redo
     * sets it to null.
     */
    private Bitmap magicBase;
    private int magicX, magicY;
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = ERASE_MODE;
    private int eraseOffset = EraserErrorActivity.DEFAULT_ERASER_SIZE;
    private int circleSpace;
    private int magicThreshold;
    private float lastX, lastY, lastDistance, strokeX, strokeY;
    private boolean touching;

    public HoverView(Context context, Bitmap bmp, int bmpW, int bmpH, int viewW, int viewH) {
        super(context);
        // The ARGB_8888 copy gives each pixel an alpha channel, so erasing can write transparent
        // pixels.
        original = Bitmap.createScaledBitmap(bmp, bmpW, bmpH, true).copy(Bitmap.Config.ARGB_8888, false);
        bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        // Centres the bitmap in the view: a 600 by 400 bitmap in a 1080 by 1200 view starts at
        // (240, 400).
        matrix.setTranslate((viewW - bmpW) / 2f, (viewH - bmpH) / 2f);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    public static Bitmap getSticker() {
        return sticker;
    }

    /** Clears the last sticker. */
    public static void setSticker() {
        sticker = null;
    }

    public void save() {
        // A frozen copy, so later edits to the working bitmap do not change the saved sticker.
        sticker = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void switchMode(int mode) {
        this.mode = mode;
        // Dropping the base means a later magic tap starts from the current bitmap.
        magicBase = null;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    /** The brush's diameter in screen pixels. */
    public void setEraseOffset(int size) {
        eraseOffset = size;
    }

    /** How far above the finger the brush works. */
    public void setCircleSpace(int space) {
        circleSpace = space;
    }

    /** 0 to 100: how far a colour may differ from the tapped one to be cleared by magic. */
    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    public void invalidateView() {
        invalidate();
    }

    public boolean checkUndoEnable() {
        return !undoList.isEmpty();
    }

    public boolean checkRedoEnable() {
        return !redoList.isEmpty();
    }

    public void undo() {
        if (undoList.isEmpty()) return;
        // The current bitmap itself moves to redo. No copy is needed, because the one taken from
        // undo replaces it.
        redoList.add(bitmap);
        bitmap = undoList.remove(undoList.size() - 1);
        magicBase = null;
        invalidate();
    }

    public void redo() {
        if (redoList.isEmpty()) return;
        undoList.add(bitmap);
        bitmap = redoList.remove(redoList.size() - 1);
        magicBase = null;
        invalidate();
    }

    /**
     * Returns the copy it pushed, so magic mode can keep the same pre-edit state as its base.
     */
    private Bitmap saveHistory() {
        Bitmap before = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoList.add(before);
        if (undoList.size() > MAX_HISTORY) undoList.remove(0);
        // A new edit makes the old redo steps unreachable, so they are dropped.
        redoList.clear();
        return before;
    }

    /**
     * Clears, from the state before the last magic tap, the pixels joined to the tapped one whose
     * colour channels each differ from it by at most the threshold (as a share of 255).
     */
    public void magicEraseBitmap() {
        if (magicBase == null) return;
        int w = magicBase.getWidth(), h = magicBase.getHeight();
        int[] px = new int[w * h];
        magicBase.getPixels(px, 0, w, 0, 0, w, h);
        // Working from magicBase instead of the working bitmap means a later call, say after
        // setMagicThreshold, recomputes the same tap with the new threshold rather than clearing
        // on top of the first result.
        int target = px[magicY * w + magicX];
        // Percent to channel units: a threshold of 20 gives 20*255/100 = 51, so a red of 100
        // matches reds from 49 to 151.
        int tolerance = magicThreshold * 255 / 100;
        // A transparent tap clears nothing, but the base's pixels are still copied into the
        // working bitmap below.
        if (Color.alpha(target) != 0) {
            boolean[] seen = new boolean[w * h];
            // An explicit stack instead of recursion. seen lets each pixel be pushed at most once,
            // so w*h slots are enough.
            int[] stack = new int[w * h];
            int top = 0;
            stack[top++] = magicY * w + magicX;
            seen[magicY * w + magicX] = true;
            while (top > 0) {
                int i = stack[--top];
                px[i] = Color.TRANSPARENT;
                int x = i % w, y = i / w;
                // Four neighbours only, with -1 for a side past the edge, so the fill never wraps
                // from the end of one row to the start of the next.
                int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && like(px[n], target, tolerance)) {
                        seen[n] = true;
                        stack[top++] = n;
                    }
                }
            }
        }
        // The whole base, with the fill applied, replaces the working bitmap's pixels.
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static boolean like(int c, int target, int tolerance) {
        // Transparent pixels never match, so a fill stops at areas already cleared.
        return Color.alpha(c) != 0 && Math.abs(Color.red(c) - Color.red(target)) <= tolerance
                && Math.abs(Color.green(c) - Color.green(target)) <= tolerance
                && Math.abs(Color.blue(c) - Color.blue(target)) <= tolerance;
    }

    /** Erases (or repairs) a round brush at a point of the bitmap. */
    private void stamp(float cx, float cy, int r) {
        int x0 = Math.max(0, (int) (cx - r)), x1 = Math.min(bitmap.getWidth() - 1, (int) (cx + r));
        int y0 = Math.max(0, (int) (cy - r)), y1 = Math.min(bitmap.getHeight() - 1, (int) (cy + r));
        // A brush lying wholly outside the bitmap gives an empty box and is skipped.
        if (x0 > x1 || y0 > y1) return;
        int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
        int[] px = new int[bw * bh];
        // In erase mode src stays all zero, which is Color.TRANSPARENT, so copying it clears. In
        // repair mode it holds the original's pixels.
        int[] src = new int[bw * bh];
        bitmap.getPixels(px, 0, bw, x0, y0, bw, bh);
        if (mode == UNERASE_MODE) original.getPixels(src, 0, bw, x0, y0, bw, bh);
        for (int j = 0; j < bh; j++) {
            for (int i = 0; i < bw; i++) {
                float dx = x0 + i - cx, dy = y0 + j - cy;
                // Only pixels inside the circle of radius r change; the corners of the box keep
                // theirs.
                if (dx * dx + dy * dy <= r * r) px[j * bw + i] = src[j * bw + i];
            }
        }
        bitmap.setPixels(px, 0, bw, x0, y0, bw, bh);
    }

    /** Brush strokes along a line of the bitmap, from (fromX, fromY) to (x, y). */
    private void stroke(float fromX, float fromY, float x, float y) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Converts the screen diameter to a bitmap radius of at least 1: a 60 px brush at scale 2
        // gives 60/2/2 = 15.
        int r = Math.max(1, Math.round(eraseOffset / 2f / values[Matrix.MSCALE_X]));
        float length = (float) Math.hypot(x - fromX, y - fromY);
        // Stamps every half radius so the circles overlap. A 40 px line with r 10 takes 8 steps,
        // which is 9 stamps.
        int steps = Math.max(1, (int) (length / Math.max(1, r / 2f)));
        for (int s = 0; s <= steps; s++) {
            stamp(fromX + (x - fromX) * s / steps, fromY + (y - fromY) * s / steps, r);
        }
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MOVING_MODE) {
            move(event);
            return true;
        }
        lastX = event.getX();
        // Outside magic mode the brush point sits circleSpace above the finger; magic taps use the
        // finger point itself.
        lastY = event.getY() - (mode == MAGIC_MODE ? 0 : circleSpace);
        float[] p = toBitmap(lastX, lastY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == MAGIC_MODE) {
                    int x = (int) p[0], y = (int) p[1];
                    // Taps outside the bitmap are ignored and leave no history entry.
                    if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                        magicX = x;
                        magicY = y;
                        magicBase = saveHistory();
                        magicEraseBitmap();
                        updateButtons();
                    }
                    break;
                }
                // One history entry per stroke, taken at down, so undo removes the whole stroke.
                saveHistory();
                magicBase = null;
                touching = true;
                // A zero-length stroke stamps the down point at once.
                stroke(p[0], p[1], p[0], p[1]);
                strokeX = p[0];
                strokeY = p[1];
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no stroke in progress, as after a magic tap, do nothing.
                if (!touching) break;
                stroke(strokeX, strokeY, p[0], p[1]);
                strokeX = p[0];
                strokeY = p[1];
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The buttons are refreshed once per stroke, at its end.
                if (touching) updateButtons();
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    private void move(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // When one of two fingers lifts, the other becomes the anchor. lastDistance 0 stops
            // the next two-finger move from scaling against a stale distance.
            int stay = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(stay);
            lastY = event.getY(stay);
            lastDistance = 0;
        } else if (event.getPointerCount() > 1) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
            // The first two-finger event only records the distance and midpoint. Later moves scale
            // about the midpoint by the distance ratio and pan by the midpoint's travel; fingers
            // spreading from 200 to 300 px zoom by 1.5.
            if (action == MotionEvent.ACTION_MOVE && lastDistance > 0) {
                matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                matrix.postTranslate(midX - lastX, midY - lastY);
            }
            lastDistance = distance;
            lastX = midX;
            lastY = midY;
        } else {
            // One finger pans by the change since the last event; down only records the start
            // point.
            if (action == MotionEvent.ACTION_MOVE) matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        }
        invalidate();
    }

    private void updateButtons() {
        // Only an EraserErrorActivity host has its undo and redo buttons refreshed.
        if (getContext() instanceof EraserErrorActivity) {
            ((EraserErrorActivity) getContext()).updateUndoButton();
            ((EraserErrorActivity) getContext()).updateRedoButton();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, matrix, null);
        // The ring is drawn in screen space at the shifted brush point, with the brush's screen
        // diameter.
        if (touching) canvas.drawCircle(lastX, lastY, eraseOffset / 2f, circlePaint);
    }
}
