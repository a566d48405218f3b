/*
 * Binds a list of Theme objects to a RecyclerView. The adapter creates one holder per visible row,
 * and each holder finds its title view once. On each bind the holder's text is set from the theme
 * at that position, and the item count always follows the current size of the list.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Theme;

import java.util.ArrayList;

/**
 * The themes list of ThemesActivity: one row (layout theme_row) per theme, showing its title.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so changes to it appear only after the adapter is
     * notified of them.
     */
    private final ArrayList<Theme> themes;
    private final Context context;

    public ThemeAdapter(ArrayList<Theme> themes, Context context) {
        this.themes = themes;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params be resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.theme_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1. A holder can be reused, so the title is
        // overwritten on every bind.
        holder.title.setText(themes.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // The view lookup runs once per holder, not on every bind.
            title = itemView.findViewById(R.id.theme_title);
        }
    }
}
