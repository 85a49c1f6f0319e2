/*
 * Shows the languages held in the shared AppConfig.languages list as rows of a name and a flag
 * icon. Count, items and views all read that static list directly, so they reflect whatever it
 * holds when called. Rows are recycled through a holder stored in the view's tag, and each flag is
 * found at bind time from a drawable resource name built out of the language's code.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppConfig;
import com.qualaro.utils.MyApplication;
import com.qualaro.widget.other.FontTextView;

public class LanguageAdapter extends BaseAdapter {
    private Context context;

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConfig.languages.size();
    }

    @Override
    public Object getItem(int i) {
        return AppConfig.languages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LanguageViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated and its two child views cached only when no recycled view is
        // given; otherwise the cached holder is read back from the tag.
        if (view == null) {
            assert inflater != null;
            view = inflater.inflate(R.layout.language_list_items, null);
            holder = new LanguageViewHolder();
            holder.title = view.findViewById(R.id.lang_title);
            holder.flag = view.findViewById(R.id.flag_img);
            view.setTag(holder);
        } else {
            holder = (LanguageViewHolder) view.getTag();
        }
        holder.title.setText(AppConfig.languages.get(i).getName());
        final Resources res = MyApplication.getInstance().getResources();
        // The flag drawable is looked up by name from the language code; hide the icon when none exists
        int flagId = res.getIdentifier("flag_" + AppConfig.languages.get(i).getCode().toLowerCase(), "drawable",
                MyApplication.getInstance().getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so only a non-zero id is loaded;
        // for example code "EN" looks up "flag_en". Visibility is set in both branches because a
        // recycled row may still show another language's flag.
        Drawable flag = flagId != 0 ? res.getDrawable(flagId) : null;
        if (flag != null) {
            holder.flag.setImageDrawable(flag);
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        return view;
    }

    class LanguageViewHolder {
        FontTextView title;
        ImageView flag;
    }
}
