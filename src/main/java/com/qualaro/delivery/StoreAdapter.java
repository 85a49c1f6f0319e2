/*
 * List adapter that shows pickup store locations, one row per Location, with a radio button
 * marking the selected row. It reads the list it was given directly, so changes to that list
 * appear on the next redraw. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag and refills every field on each call.
 */
package com.qualaro.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.apptuse.app06423105.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

    /**
     * Row 0 starts selected, so the first store is checked before any choice is made.
     */
    private int selectedPosition = 0;

    List<DeliveryOptions.Location> items;
    private Context context;


    StoreAdapter(Context context, List<DeliveryOptions.Location> storeInfos) {
        this.context = context;
        this.items = storeInfos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated and given a holder; recycled rows get their holder back from
        // the tag.
        if (view == null) {
            assert mInflater != null;
            view = mInflater.inflate(R.layout.template_zapiet_retail_store, null);
            holder = new ViewHolder();
            holder.radioButton = view.findViewById(R.id.zapiet_store_radiobutton);
            holder.companyName = view.findViewById(R.id.storeCompanyName);
            holder.address1 = view.findViewById(R.id.store_adress1);
            holder.address2 = view.findViewById(R.id.store_adress2);
            holder.city = view.findViewById(R.id.store_city);
            holder.postalCode = view.findViewById(R.id.store_postalcode);
            holder.country = view.findViewById(R.id.store_country);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.companyName.setText(items.get(i).getCompanyName());
        holder.address1.setText(items.get(i).getAddress1());
        holder.address2.setText(items.get(i).getAddress2());
        holder.city.setText(items.get(i).getCity());
        holder.postalCode.setText(items.get(i).getPostalCode());
        holder.country.setText(items.get(i).getCountry());
        // Both branches are needed because a recycled row may have been hidden for an earlier
        // item.
        if (items.get(i).getAddress2().isEmpty())
            holder.address2.setVisibility(View.GONE);
        else
            holder.address2.setVisibility(View.VISIBLE);
        // Among the rows drawn, only the one at selectedPosition is checked.
        holder.radioButton.setChecked(selectedPosition == i);
        return view;
    }

    /**
     * Only stores the index. Rows already drawn keep their old check until the list redraws them,
     * for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        RadioButton radioButton;
        FontTextView companyName;
        FontTextView address1;
        FontTextView address2;
        FontTextView city;
        FontTextView postalCode;
        FontTextView country;
    }
}
