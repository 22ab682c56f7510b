/*
 * Lists hint strings as tappable rows, each set to a fixed share of the screen width, and passes
 * the tapped position to an optional OnItemClickListener.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.List;

public class HintAdapter extends RecyclerView.Adapter<HintAdapter.ViewHolder> {

    List<String> al_hint;
    Context context;
    int font_color;
    public OnItemClickListener onItemClickListener;

    public HintAdapter(Context context, List<String> al_hint, int font_color) {
        this.context = context;
        this.al_hint = al_hint;
        this.font_color = font_color;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_hint, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This holder is not put back into the recycle pool, so its row is not reused for other
        // positions.
        holder.setIsRecyclable(false);

        double width = context.getResources().getDisplayMetrics().widthPixels;
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. When none is set, taps do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        holder.hint_item.setText(al_hint.get(position));
        ViewGroup.LayoutParams params = holder.hint_item.getLayoutParams();
        // The width is 30 percent of the screen. For 1080 pixels, (int)(1080 * 1.5) = 1620, and
        // 1620 * 0.2 = 324.
        params.width = (int) ((int) (width * 1.5) * 0.2);
    }

    @Override
    public int getItemCount() {
        return al_hint.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView hint_item;

        public ViewHolder(View mView) {
            super(mView);
            hint_item = mView.findViewById(R.id.hint_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
