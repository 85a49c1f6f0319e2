/*
 * Shows search term strings, one text row each, reusing rows through a holder stored in the view
 * tag. The list starts empty and is swapped wholesale by setTerms.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.apptuse.app06423105.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> terms;

    public SearchAdapter(Context context){
        inflater = LayoutInflater.from(context);
        // An empty list lets the adapter be attached before any terms are known; getCount is 0
        // until then.
        terms = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return terms.size();
    }

    @Override
    public Object getItem(int position) {
        return terms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchViewHolder holder;
        if(view == null){
            view = inflater.inflate(R.layout.template_search, null);
            holder = new SearchViewHolder();
            holder.text = view.findViewById(R.id.search_text);
            view.setTag(holder);
        }else {
            holder = (SearchViewHolder) view.getTag();
        }
        // A recycled row's text is overwritten with the term at its new position.
        holder.text.setText(terms.get(position));
        return view;
    }

    /**
     * Keeps the caller's list; the view is not notified here, so the owner refreshes it after a
     * change.
     */
    public void setTerms(List<String> terms){
        this.terms = terms;
    }

    public static class SearchViewHolder{
        FontTextView text;
    }
}
