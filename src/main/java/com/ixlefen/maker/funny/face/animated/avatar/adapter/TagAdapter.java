/*
 * Lists category tags prefixed with "# " and narrows them by a text query through getFilter.
 * categories keeps the full list while filteredCategories is what binds and counts read; both
 * start as the same list and only publishResults replaces the second. After each filter,
 * onEmptyListener is told whether anything matched and ClickListener.itemChanged receives the
 * match count, so setonEmptyListener must be called before filtering.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.OnSingleClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private List<String> categories;
    private List<String> filteredCategories;
    private ClickListener clickListener;
    /**
     * Set only through setonEmptyListener; publishResults calls it on every filter pass.
     */
    private onEmptyListener emptyListener;

    public interface ClickListener {
        void onItemClick(int position, String category);

        void itemChanged(int position);
    }

    public void setonEmptyListener(onEmptyListener listener) {
        emptyListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategory;

        public MyViewHolder(View view) {
            super(view);
            tvCategory = view.findViewById(R.id.tv_category);
        }
    }

    public TagAdapter(Context mContext, List<String> categories, ClickListener listener) {
        this.mContext = mContext;
        this.categories = categories;
        this.filteredCategories = categories;
        this.clickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_tag, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String category = filteredCategories.get(position);
        // A category "cats" is shown as "# cats".
        holder.tvCategory.setText("# " + category);

        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Any exception raised by the lookup or the callback is dropped, so a failed tap
                // does nothing.
                try {
                    // The category is read from filteredCategories at the bound position, so it is
                    // the entry shown after the latest filter.
                    clickListener.onItemClick(position, filteredCategories.get(position));
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        Log.i("SIZEEE", "getItemCount: " + filteredCategories.size());
        return filteredCategories.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<String> result;
                if (charString.isEmpty()) {
                    // Filter runs performFiltering on a worker thread, so the list the adapter
                    // reads is swapped only in publishResults, on the main thread.
                    result = categories;
                } else {
                    List<String> filteredList = new ArrayList<>();
                    for (String category : categories) {

                        // A category matches when it contains the query ignoring case by
                        // lower-casing both, or contains the raw query as typed; e.g. "Cat"
                        // matches "cats" through the first test.
                        if (category.toLowerCase().contains(charString.toLowerCase()) || category.contains(charSequence)) {
                            filteredList.add(category);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // An empty query hands back the full categories list itself, so the cast to
                // ArrayList in publishResults needs the constructor's list to be an ArrayList.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, final FilterResults filterResults) {
                filteredCategories = (ArrayList<String>) filterResults.values;
                try {
                    // itemChanged is given the number of matches, not a position; with no matches,
                    // or if a callback throws, the empty listener is told true instead.
                    if (filteredCategories != null && !filteredCategories.isEmpty()) {
                        emptyListener.isEmpty(false);
                        clickListener.itemChanged(filteredCategories.size());
                    } else {
                        emptyListener.isEmpty(true);
                    }
                } catch (Exception e) {
                    emptyListener.isEmpty(true);
                }
                // Runs after the listeners so the list is redrawn from the new filteredCategories
                // in every case.
                notifyDataSetChanged();

            }
        };
    }

    public interface onEmptyListener {
        void isEmpty(boolean status);
    }
}
