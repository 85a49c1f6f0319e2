/*
 * Lists sort option labels and highlights the one at the selected index in the primary colour with
 * larger bold text, while the others use the primary text colour in a light normal weight. Options
 * start empty and are set through setOptions; setSelected changes the highlighted index but does
 * not redraw.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppSettings;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SortByAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> options;
    /**
     * The comparison with the int position unboxes this, so it must stay non-null; 0 highlights
     * the first option by default.
     */
    private Integer selected = 0;

    public SortByAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        options = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortByViewHolder holder;

        if (convertView == null) {
            holder = new SortByViewHolder();
            convertView = inflater.inflate(R.layout.template_sort_by, null);
            holder.label = convertView.findViewById(R.id.sort_params_textview);
            convertView.setTag(holder);
        } else {
            holder = (SortByViewHolder) convertView.getTag();
        }

        holder.label.setText(options.get(position));
        // Both styles are applied in full on each bind so a recycled row never keeps another
        // option's highlight, e.g. with selected 2 only row 2 is bold at size 16 and the rest are
        // 15.
        if (selected == position) {
            holder.label.setTextColor(Color.parseColor(AppSettings.primaryColor));
            holder.label.setTextSize(16);
            holder.label.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.primary_text_color));
            holder.label.setTextSize(15);
            holder.label.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }

        return convertView;
    }

    public void setOptions(List<String> options) {
        // Keeps the caller's list reference and does not redraw.
        this.options = options;
    }

    /**
     * Only stores the index; the owner must call notifyDataSetChanged for the new highlight to
     * show.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    static class SortByViewHolder {
        FontTextView label;
    }
}
