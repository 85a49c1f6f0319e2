/*
 * Lists the products of an order summary, each with name, price, quantity and a round image loaded
 * by Picasso. Items come from setItems, which must run before the list view asks for a count, and
 * rows are recycled through a holder kept in the view tag.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.apptuse.app06423105.R;
import com.squareup.picasso.Picasso;
import com.qualaro.models.Product;
import com.qualaro.utils.Utility;
import com.qualaro.widget.other.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderSummaryAdapter extends BaseAdapter
{
	private List<Product> items;
	private LayoutInflater inflater;
	private Context context;

	public OrderSummaryAdapter(Context context)
	{
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup vg)
	{
		OrderSummaryViewHolder holder;
		if (v == null)
		{
			v = inflater.inflate(R.layout.template_order_summary, null);
			holder = new OrderSummaryViewHolder();
			holder.name = v.findViewById(R.id.item_name_textview);
			holder.quantity = v.findViewById(R.id.item_quantity_textview);
			holder.price = v.findViewById(R.id.item_price_textview);
			holder.image = v.findViewById(R.id.item_imageview);

			v.setTag(holder);
		}
		else
		{
			holder = (OrderSummaryViewHolder) v.getTag();
		}
		// All three text fields are rewritten on every bind, so a recycled row shows nothing from
		// its previous product.
		Product item = items.get(position);
		holder.name.setText(item.getName());
		holder.price.setText(Utility.formatPrice(item.getPrice()));
		holder.quantity.setText(item.getQuantity().toString());
		// Picasso scales the image to the view's size with centerInside; a failure to start the
		// load is printed and the row is still returned with its text set.
		try{
            Picasso.with(context).load(item.getImageUrl()).fit().centerInside().into(holder.image);
		}catch(Exception e){
			e.printStackTrace();
		}

		return v;

	}

	static class OrderSummaryViewHolder
	{
		FontTextView name;
		FontTextView price;
		FontTextView quantity;
		CircleImageView image;
	}

	/**
	 * Keeps the caller's list itself; nothing here notifies the view, so the owner refreshes it
	 * after a change.
	 */
	public void setItems(List<Product> items)
	{
		this.items = items;
	}
}
