/*
 * Binds Pray rows into row_pray items and colours one row as the playing one. Both text views are
 * sized from the font size preference, which is read again at every bind. Callers drive updates:
 * checkFontSize after the preference changes, and changeBackColor when playback moves to another
 * row. Taps come back through the listener as adapter positions.
 */
package com.zenromex.doahayesheye.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.model.Pray;
import com.zenromex.doahayesheye.util.PreferenceManager;

import java.util.List;

/**
 * Lists the prayers of one category: the Arabic text, with the Persian translation below it when
 * the language is "fa", in the stored font size. The row whose sound plays is marked.
 */
public class PrayAdapter extends RecyclerView.Adapter<PrayAdapter.ViewHolder> {

    private final List<Pray> prays;
    private final Context context;
    private final String lang;
    /**
     * -1 matches no position, so no row is marked until changeBackColor is called.
     */
    private int playingPosition = -1;
    private OnPrayClickListener listener;

    public interface OnPrayClickListener {
        void onPrayClick(int position);
    }

    public PrayAdapter(List<Pray> prays, Context context, String lang) {
        this.prays = prays;
        this.context = context;
        this.lang = lang;
    }

    public void setOnPrayClickListener(OnPrayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the row again, so it takes the stored font size.
     */
    public void checkFontSize(int position) {
        // Rebinds only this row; other visible rows keep their old size until they are bound
        // again.
        notifyItemChanged(position);
    }

    /**
     * Marks the row at position as the playing one and unmarks the others.
     */
    public void changeBackColor(int position) {
        playingPosition = position;
        // The whole list is rebound because the previously marked row's position isn't kept, and
        // that row must also lose its colour.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_pray, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Pray pray = prays.get(position);
        // getDimension returns pixels. That is why setTextSize uses COMPLEX_UNIT_PX; passing it as
        // sp would scale the size twice.
        float size = context.getResources().getDimension(fontSizeDimen());
        holder.mText_ar.setText(pray.getAr());
        holder.mText_ar.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (lang.equals("fa")) {
            holder.mText_fa.setText(pray.getFa());
            holder.mText_fa.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            holder.mText_fa.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the translation's space as well, not just its text.
            holder.mText_fa.setVisibility(View.GONE);
        }
        // Both branches set a colour, because a recycled view still carries the background of the
        // row it showed before.
        holder.itemView.setBackgroundResource(position == playingPosition ? R.color.colorPrimaryDark : R.color.colorPrimary);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it stays right after rows move. It can be
            // NO_POSITION (-1) while a row is being removed.
            if (listener != null) listener.onPrayClick(holder.getAdapterPosition());
        });
    }

    private int fontSizeDimen() {
        // Any stored value other than "small" or "large" falls back to the medium dimension.
        switch (PreferenceManager.getInstance(context).getFontSize()) {
            case "small":
                return R.dimen.text_size_dialog_font_small;
            case "large":
                return R.dimen.text_size_dialog_font_large;
            default:
                return R.dimen.text_size_dialog_font_medium;
        }
    }

    @Override
    public int getItemCount() {
        return prays.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mText_ar;
        final TextView mText_fa;

        ViewHolder(View itemView) {
            super(itemView);
            mText_ar = itemView.findViewById(R.id.text_ar);
            mText_fa = itemView.findViewById(R.id.text_fa);
        }
    }
}
