/*
 * Shows bank cards in a list, one row per CardInfo with the holder's name and a masked card
 * number. getView inflates a row only when there is no recycled view to reuse, and caches its two
 * TextViews in a Holder kept as the view's tag. Rows read straight from the list passed to the
 * constructor, so the caller owns that list and must call notifyDataSetChanged after changing it.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.CardInfo;

import java.util.List;

public class CardInfoAdapter extends BaseAdapter {

    private List<CardInfo> list;

    public CardInfoAdapter(List<CardInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        Holder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_withdraw_card_item, null);
            holder = new Holder();
            holder.name_tv = (TextView) convertView.findViewById(R.id.withdraw_card_item_name);
            holder.cardNum_tv = (TextView)convertView.findViewById(R.id.withdraw_card_item_num);
          
            convertView.setTag(holder);
        }
        else{
            holder = (Holder) convertView.getTag();
        }
        CardInfo info = list.get(position);
        holder.name_tv.setText(info.getTrueName());
        // Numbers longer than 18 characters keep the first six and the last (length - 14)
        // characters, with eight stars in between. A 19-character number keeps 6 + 5 characters.
        if (info.getCardNo().length()>18) {
            String oldChar=info.getCardNo().substring(6, 14);
            holder.cardNum_tv.setText(info.getCardNo().replace(oldChar, "********"));
        }else if (info.getCardNo().length()>12&&info.getCardNo().length()<=18) {              
        	
            // Numbers of 13 to 18 characters keep four characters at each end, and the loop below
            // writes one star for each hidden character. A 16-character number becomes 4 digits, 8
            // stars, 4 digits. Numbers of 12 characters or fewer are shown in full.
            String oldChar=info.getCardNo().substring(4, info.getCardNo().length()-4);
            StringBuffer newChar=new StringBuffer();
            for (int i = 0; i < info.getCardNo().length()-8; i++) {
            	newChar.append("*");
			}                  
            holder.cardNum_tv.setText(info.getCardNo().replace(oldChar, newChar));
        }else            
        holder.cardNum_tv.setText(info.getCardNo());
        return convertView;
    }

    /**
     * Cached row views, so findViewById runs once per inflated row and not on every bind.
     */
    class Holder{
        private TextView name_tv;
        private TextView cardNum_tv;
    }

}
