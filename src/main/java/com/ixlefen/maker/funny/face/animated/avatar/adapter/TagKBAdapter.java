/*
 * Lists category tags with rotating background colours and narrows them by a text query through
 * getFilter. categories holds the full list and filterdCategories, which starts as the same list,
 * is what binds, clicks and counts read; only publishResults replaces it. Each filter pass reports
 * the match count to ClickListener.itemChanged before redrawing.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.ArrayList;
import java.util.List;

public class TagKBAdapter extends RecyclerView.Adapter<TagKBAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private List<String> categories;
    private List<String> filterdCategories;
    private ClickListener clickListener;

    /**
     * Five colour resources; bind picks one by position modulo the array length, so the colours
     * repeat every five rows.
     */
    private int bgColors[] = {R.color.randol_1, R.color.randol_2, R.color.randol_3, R.color.randol_4, R.color.randol_5};

    public interface ClickListener {
        void onItemClick(int position, String category);

        void itemChanged(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvcategory;

        public MyViewHolder(View view) {
            super(view);
            tvcategory = view.findViewById(R.id.tv_category);
        }
    }

    public TagKBAdapter(Context mContext, List<String> categories, ClickListener listener) {
        this.mContext = mContext;
        this.categories = categories;
        this.filterdCategories = categories;
        this.clickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_tag_kb, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String category = filterdCategories.get(position);
        holder.tvcategory.setText(category);

        // Cycle the tag background tint through the colour list
        Drawable drawable = DrawableCompat.wrap(holder.tvcategory.getBackground().mutate());
        // mutate gives this view's background its own drawable state, so the tint does not spread
        // to other views sharing the same background resource. Example: position 7 gives 7 % 5 =
        // 2, the third colour.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, bgColors[position % bgColors.length]));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is looked up in filterdCategories at click time using the position
                // captured at bind.
                clickListener.onItemClick(position, filterdCategories.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return filterdCategories.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread: the list the adapter shows changes only in
                // publishResults, on the main thread.
                List<String> result;
                if (charString.isEmpty()) {
                    result = categories;
                } else {
                    List<String> filteredList = new ArrayList<>();
                    for (String category : categories) {

                        // Matches by lower-cased substring or by the raw query as typed; e.g.
                        // "fun" matches "Funny" through the first test.
                        if (category.toLowerCase().contains(charString.toLowerCase()) || category.contains(charSequence)) {
                            filteredList.add(category);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // An empty query returns the full categories list itself, which publishResults
                // casts to ArrayList, so the constructor's list must be one.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filterdCategories = (ArrayList<String>) filterResults.values;
                // itemChanged gets the number of matching tags rather than a position, and is
                // called even when none match.
                clickListener.itemChanged(filterdCategories.size());
                notifyDataSetChanged();

            }
        };
    }
}
