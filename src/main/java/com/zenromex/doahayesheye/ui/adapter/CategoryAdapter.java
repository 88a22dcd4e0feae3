/*
 * Binds a list of Category rows into row_category items and reports taps through an optional
 * listener. The tap carries the category's id and the name the row shows. The list is held by
 * reference, not copied. After changing it the caller must notify the adapter, or the rows and
 * getItemCount drift apart.
 */
package com.zenromex.doahayesheye.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.model.Category;

import java.util.List;

/**
 * Lists the categories by their Persian name when the language is "fa", by their English name
 * otherwise.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final List<Category> categories;
    private final Context context;
    private final String lang;
    /**
     * May stay null; taps made before a listener is set do nothing.
     */
    private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onCategoryClick(int id, String name);
    }

    public CategoryAdapter(List<Category> categories, Context context, String lang) {
        this.categories = categories;
        this.context = context;
        this.lang = lang;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categories.get(position);
        // Any value other than exactly "fa" shows en_name, including "" before a language is
        // chosen. lang must not be null, or equals throws.
        String name = lang.equals("fa") ? category.getName() : category.getEn_name();
        holder.mText_name.setText(name);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            // Passes the name as displayed, so the receiver gets the title in the current
            // language.
            if (listener != null) listener.onCategoryClick(category.getId(), name);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mText_name;

        ViewHolder(View itemView) {
            super(itemView);
            mText_name = itemView.findViewById(R.id.text_category_name);
        }
    }
}
