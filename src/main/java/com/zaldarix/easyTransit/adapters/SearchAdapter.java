/*
 * Fills a list widget with search results and reuses row views through a holder kept in each
 * view's tag. getView inflates a row only when no recycled view is offered. It then sets the code,
 * the name, and an icon chosen by the item's road field. The item list is held by reference, so
 * the adapter shows whatever the caller's list holds.
 */
package com.zaldarix.easyTransit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.models.SearchItem;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    Context context;
    List<SearchItem> items;
    private final LayoutInflater inflater;
    public SearchAdapter(Context context, List<SearchItem> items){
        this.context=context;
        this.items=items;
        this.inflater=LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        // A null convertView means nothing can be recycled, so a new row and holder are made and
        // the holder is stored in the tag; a recycled view already carries its holder, which saves
        // the ButterKnife lookups.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.view_item_search,parent,false);
            holder=new SearchViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(SearchViewHolder)convertView.getTag();
        }
        SearchItem item = items.get(position);
        holder.titleView.setText(item.getCode());
        holder.subtitleView.setText(item.getName());
        // equals is called on the road value, so a null road throws NullPointerException; "BUS"
        // picks the bus icon, and any other value picks the bus stop icon.
        if(item.getRoad().equals("BUS")) {
            holder.iconView.setBackgroundResource(R.drawable.bus_icon);

        }else{
            holder.iconView.setBackgroundResource(R.drawable.bus_stop_icon);

        }
        return convertView;
    }

    public static class SearchViewHolder{
        @Bind(R.id.viewIcon)
        ImageView iconView;
        @Bind(R.id.textViewSearchText)
        TextView titleView;
        @Bind(R.id.textViewSearchSubText)
        TextView subtitleView;
        public  SearchViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
