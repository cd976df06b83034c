/*
 * Turns the rows of a cursor into favourite cards in a recycler view, with one look for bus
 * favourites and another for all the rest. onCreateViewHolder inflates a card and wraps it in a
 * holder whose fields ButterKnife binds. bindView then reads a FavouriteItem from the current row
 * and fills the holder's four text views. Taps go from the holder to a listener kept in a static
 * field, which each new adapter overwrites, so the listener of the most recently built adapter
 * receives them.
 */
package com.zaldarix.easyTransit.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.models.FavouriteItem;

//Cursor adapter that feeds favourite items to a recycler view.
public class FavouriteCursorAdapter extends BaseAbstractRecycleCursorAdapter {
    private final LayoutInflater inflater;
    /**
     * Static so the static nested holder can reach it; it is shared by every instance, and each
     * constructor call replaces it.
     */
    private static onRecyleViewItemClick clickListener;
    public FavouriteCursorAdapter(Context context,onRecyleViewItemClick listener) {
        super(context, null);
        this.inflater = LayoutInflater.from(context);
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        // The cast holds because inflateViewHolder is the only place holders are made, and it
        // always builds a FavouriteViewHolder.
        FavouriteViewHolder holder=(FavouriteViewHolder)viewHolder;
        this.bindFavourite(holder, cursor);
    }
    /**
     * Only a value of exactly "BUS" takes the bus branch, with a blue title, the remarks shown as
     * the bus number and the first custom field as the route; any other value, null included, is
     * drawn as a bus stop with a purple title and a fixed "Road : N.A" route line.
     */
    public void bindFavourite(FavouriteViewHolder holder,Cursor cursor) {
        FavouriteItem fav = FavouriteItem.fromCursor(cursor);
        if("BUS".equals(fav.getFavValue())){
            holder.titleView.setText(fav.getFavName() + "-(BUS)");
            holder.subtitleView.setText("Bus No : " + fav.getFavRemarks());

            // TextUtils.isEmpty covers both null and "", so neither prints as "Bus Route : null"
            // or as a bare label.
            if (TextUtils.isEmpty(fav.getCusOne())) {
                holder.routeView.setText("Bus Route : N.A");

            } else {
                holder.routeView.setText("Bus Route : " + fav.getCusOne());
            }


            holder.footerView.setText(fav.getFavType());
            holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.cblue));
        }else{
            holder.titleView.setText(fav.getFavName() + "-(BUS STOP)");
            holder.subtitleView.setText("Bus stop : " + fav.getFavRemarks());
            holder.routeView.setText("Road : N.A");
            holder.footerView.setText(fav.getFavType());

            holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.cdarkpurple));

        }


    }

    public FavouriteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.view_item_favourite, parent, false);
        // The holder keeps this adapter, but its onClick reports through the static listener
        // instead.
        return new FavouriteViewHolder(itemView,this);
    }

    public static class FavouriteViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        @Bind(R.id.linearLayoutTitleView)
        TextView titleView;
        @Bind(R.id.textViewSubTitle)
        TextView subtitleView;
        @Bind(R.id.textViewUpdateInfo)
        TextView footerView;
        @Bind(R.id.textViewBusRoute)
        TextView routeView;

        FavouriteCursorAdapter adapter;

        public FavouriteViewHolder(View itemView, FavouriteCursorAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, and it can be
            // RecyclerView.NO_POSITION (-1) while a removal is still pending layout; the listener
            // receives the value as it is.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition(), v);
        }


    }

    /**
     * Callback for card taps, given the adapter position and the tapped view.
     */
    public interface onRecyleViewItemClick {
        void onItemClick(int position, View v);
    }

}
