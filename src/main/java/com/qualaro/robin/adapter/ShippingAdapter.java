/*
 * Lists shipping options as radio buttons labelled with name and formatted price, checking one row
 * by comparing each position with a stored selected index. setSelected updates that index and
 * redraws all rows, and on Lollipop and later the buttons are tinted from the app's primary
 * colour.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.apptuse.app06423105.R;
import com.qualaro.models.AppSettings;
import com.qualaro.models.ShippingOption;
import com.qualaro.utils.Utility;

import java.util.List;

public class ShippingAdapter extends BaseAdapter
{

	Context context;
	List<ShippingOption> options;
	LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first option is checked until setSelected picks another.
	 */
	private int selected;

	public ShippingAdapter(Context context, List<ShippingOption> options)
	{
		this.context = context;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return options.size();
	}

	@Override
	public Object getItem(int position)
	{
		return options.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ShippingViewHolder holder;
		try
		{
			if (view == null)
			{
				view = inflater.inflate(R.layout.template_shipping_selector, null);
				holder = new ShippingViewHolder();
				holder.radioButton = view.findViewById(R.id.shipping_radiobutton);
				view.setTag(holder);
			}
			else
			{
				holder = (ShippingViewHolder) view.getTag();
			}
			// The label is the name, " - ", then the price passed through Float.valueOf and
			// formatted; if anything in this bind throws, the catch prints it and the row keeps
			// its earlier content.
			holder.radioButton.setText(options.get(position).name + " - " + Utility.formatPrice(Float.valueOf(options.get(position).price), false));
			// setButtonTintList exists only from API 21, so older devices keep the default tint.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// Disabled buttons use light grey and enabled ones primaryColor, which must be a
				// string Color.parseColor accepts or the catch skips the rest of the bind.
				int[][] states = new int[][] {
						new int[] { -android.R.attr.state_enabled}, // disabled
						new int[] { android.R.attr.state_enabled} // enabled
				};

				int[] colors = new int[] {
						Color.LTGRAY,
						Color.parseColor(AppSettings.primaryColor)
				};

				ColorStateList myList = new ColorStateList(states, colors);
				holder.radioButton.setButtonTintList(myList);
			}

			// Both branches set the checked state because a recycled button may still be checked
			// from another position.
			if (selected == position)
			{
				holder.radioButton.setChecked(true);
			}
			else
			{
				holder.radioButton.setChecked(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	public void setSelected(int position)
	{
		this.selected = position;
		// notifyDataSetChanged makes every visible row rebind, unchecking the old choice and
		// checking the new one.
		notifyDataSetChanged();
	}

	static class ShippingViewHolder
	{
		RadioButton radioButton;
	}

}
