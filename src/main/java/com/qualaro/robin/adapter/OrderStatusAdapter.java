/*
 * RecyclerView adapter that lists orders with id, date, total and a colour-coded status, and opens
 * an order's URL in BrowserActivity when its row is tapped. The overridden create and bind
 * callbacks delegate to public helpers, and binding casts the holder to OrderStatusViewHolder, so
 * it works only with the holder type its own create method makes. The order list is passed in the
 * constructor and read by position on each bind.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apptuse.app06423105.R;
import com.qualaro.models.Order;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.utils.Utility;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter{

	Context context;
	List<Order> orders;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always returns an OrderStatusViewHolder.
		bindViewHolder((OrderStatusViewHolder) holder, position);
	}
	
    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return createOrderViewHolder(parent, type);
	}
	 
	public OrderStatusAdapter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
	}
	
	/**
	 * viewType is ignored, so every row inflates the same layout; passing false inflates with the
	 * parent's layout params without attaching, which RecyclerView requires.
	 */
	public OrderStatusViewHolder createOrderViewHolder(ViewGroup parent, final int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_order_status, parent, false);
		return new OrderStatusViewHolder(v);
	}

	public void bindViewHolder(OrderStatusViewHolder holder, final int position) {
        // Any exception while binding, such as a null status, is printed and swallowed, leaving
        // the row with whatever values an earlier bind gave it.
        try{

            final Order order = orders.get(position);
            // Status matching ignores case: pending, refunded, voided, and paid or delivered each
            // get a fixed colour, with refunded sharing one with paid and delivered, and any other
            // status falls back to the theme's primary text colour.
            if (order.getStatus().equalsIgnoreCase("pending"))
                holder.status.setTextColor(Color.parseColor("#DAA520"));
            else if (order.getStatus().equalsIgnoreCase("refunded"))
                holder.status.setTextColor(Color.parseColor("#008000"));
            else if (order.getStatus().equalsIgnoreCase("voided"))
                holder.status.setTextColor(Color.parseColor("#FF0000"));
            else if (order.getStatus().equalsIgnoreCase("paid") || order.getStatus().equalsIgnoreCase("delivered"))
                holder.status.setTextColor(Color.parseColor("#008000"));
            else
                holder.status.setTextColor(context.getResources().getColor(R.color.primary_text_color));
            String orderStatus = order.getStatus();
            // Capitalises only the first letter, e.g. "pending" becomes "Pending"; an empty status
            // makes substring(0, 1) throw, which the catch absorbs.
            orderStatus = orderStatus.substring(0, 1).toUpperCase() + orderStatus.substring(1) ;
            holder.status.setText(orderStatus);
            holder.orderId.setText(order.getOrderId());
            holder.total.setText(Utility.formatPrice(order.getTotal()));
            holder.orderDate.setText(order.getOrderDate());

			// A new listener replaces the old one on every bind, so a recycled row always opens
			// the URL of the order it currently shows, captured through the final local.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent browserIntent = new Intent(context, BrowserActivity.class);
					browserIntent.putExtra("url", order.getUrl());
					browserIntent.putExtra("screenName", "Order Status");
					context.startActivity(browserIntent);
				}
			});
		}
		catch (Exception e){
			e.printStackTrace();
		}
    }
	
	@Override
	public int getItemCount() {
		return orders.size();
	}
	
	/**
	 * Looks up the five child views once when the row is created so binding does no view lookups.
	 */
	public class OrderStatusViewHolder extends RecyclerView.ViewHolder {
		FontTextView orderId, orderDate, status, total;
		FrameLayout layout;
		public OrderStatusViewHolder(View itemView) {
			super(itemView);
			orderId = itemView.findViewById(R.id.tv_orderid);
			orderDate = itemView.findViewById(R.id.tv_orderdate);
			status = itemView.findViewById(R.id.tv_orderstatus);
			total = itemView.findViewById(R.id.tv_ordertotal);
			layout = itemView.findViewById(R.id.orderstatus_layout);
		}
	}
}
