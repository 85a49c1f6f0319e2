/*
 * Lists product reviews, each row showing content, reviewer name, title and a star score in a
 * CustomRatingBar. The constructor starts with an empty list, so the adapter can be attached
 * before setReviews supplies data, and rows are recycled through a holder kept in the view tag.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.apptuse.app06423105.R;
import com.qualaro.models.Review;
import com.qualaro.widget.other.CustomRatingBar;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends BaseAdapter {
    private Context context;
    private List<Review> reviews;
    private LayoutInflater inflater;
    private Integer selected = 0;

    public ReviewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Starting empty makes getCount return 0 until setReviews is called.
        reviews = new ArrayList<Review>();
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReviewViewHolder holder;

        // New rows cache their four child views in the holder; recycled rows reuse it, and every
        // field is rewritten below so nothing from an earlier review remains.
        if (convertView == null) {
            holder = new ReviewViewHolder();
            convertView = inflater.inflate(R.layout.template_reviews, null);
            holder.content = convertView.findViewById(R.id.review_content_textview);
            holder.name = convertView.findViewById(R.id.customername_textview);
            holder.title = convertView.findViewById(R.id.review_title_textview);
            holder.rating = convertView.findViewById(R.id.rating_bar);
            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }

        holder.content.setText(reviews.get(position).getContent());
        holder.name.setText(reviews.get(position).getCustomerName());
        holder.title.setText(reviews.get(position).getTitle());
        holder.rating.setScore(reviews.get(position).getRating());

        return convertView;
    }

    /**
     * Replaces the list reference without notifying the view, so the owner refreshes it
     * afterwards; passing null makes the next getCount throw.
     */
    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    static class ReviewViewHolder {
        FontTextView name,  title, content;
        CustomRatingBar rating;
    }
}
