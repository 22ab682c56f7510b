/*
 * Lists fonts as check-box rows, each showing a sample in its own typeface and in the keyboard
 * theme's font colour. The chosen row's index and asset path are saved in SharedPrefs under
 * "font_position" and "font_path". A row is drawn as checked when its index matches the saved
 * position. Checking a row saves the choice, calls the fontChanged listener and rebinds every row
 * so only the saved one stays checked.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

import java.util.ArrayList;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<String> fontList = new ArrayList<>();
    private onChange change;
    private SPHelper sp;

    public FontsAdapter(Context mContext, ArrayList<String> fontsList) {
        this.mContext = mContext;
        this.fontList = fontsList;
        sp = new SPHelper(mContext);
    }

    public void setChangeListener(onChange change) {
        this.change = change;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_fonts, parent, false);

        return new ViewHolder(itemView);
    }

    public interface onChange {
        void fontChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are kept out of the recycle pool, so a check-box listener from one row is never
        // carried into another.
        holder.setIsRecyclable(false);
        final String fontStyle = fontList.get(position);

        if (SharedPrefs.getInt(mContext, "font_position") == position) {
            holder.cb_select_fonts.setChecked(true);
        } else {
            holder.cb_select_fonts.setChecked(false);

        }

        String font_color = sp.getKBTheme().getFont_color();
        // Color.parseColor throws IllegalArgumentException if the theme colour is not a valid
        // colour string.
        holder.tv_fonts.setTextColor(Color.parseColor(font_color));
        // Below API 21, CheckBox has no setButtonTintList, so the compat helper applies the tint.
        if (Build.VERSION.SDK_INT < 21) {
            CompoundButtonCompat.setButtonTintList(holder.cb_select_fonts, ColorStateList.valueOf(Color.parseColor(font_color)));
        } else {
            holder.cb_select_fonts.setButtonTintList(ColorStateList.valueOf(Color.parseColor(font_color)));

        }

        // Row 0 is the system default font and is not loaded from assets; every other entry is an
        // asset path given to createFromAsset.
        if (position == 0) {
            holder.tv_fonts.setTypeface(Typeface.DEFAULT);
            holder.tv_fonts.setText("DEFAULT");
        } else {
            holder.tv_fonts.setText("Abcde");
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), fontStyle);
            holder.tv_fonts.setTypeface(typeface);
        }

        // Set after setChecked above, so setting the initial state while binding does not trigger
        // a save.
        holder.cb_select_fonts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("TAG", "cb_select_fonts");

                // The listener from setChangeListener must be set before the user taps a row. Any
                // change, including an uncheck, is saved as the new choice.
                change.fontChanged();
                // Checks the box again at once, so tapping the checked row cannot leave no font
                // selected.
                holder.cb_select_fonts.setChecked(true);
                SharedPrefs.save(mContext, "font_position", position);
                SharedPrefs.save(mContext, "font_path", fontStyle);
                // Rebinds all rows so each one is checked or unchecked against the newly saved
                // position.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fonts;
        CheckBox cb_select_fonts;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_fonts = itemView.findViewById(R.id.tv_fonts);
            cb_select_fonts = itemView.findViewById(R.id.cb_select_fonts);
        }
    }
}
