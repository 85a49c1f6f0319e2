/*
 * Lists notifications as rows of title and message, with data handed in through setNotifications
 * rather than the constructor. The inflater is built once from the context and reused for every
 * new row, and rows are recycled with a holder kept in the view tag.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apptuse.app06423105.R;
import com.qualaro.models.Notification;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Notification> notifications;

    public NotificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // setNotifications must be called before the list view asks for a count, since the list
        // field starts unset and size() is read directly here.
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_notification, null);
            holder = new NotificationViewHolder();
            holder.title = convertView.findViewById(R.id.notif_title);
            holder.message = convertView.findViewById(R.id.notif_message);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        Notification notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.message.setText(notification.getMessage());

        return convertView;
    }

    /**
     * Keeps a reference to the caller's list; nothing here refreshes the view, so the caller does
     * that after swapping data.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    static class NotificationViewHolder {
        TextView title, message;
    }
}
