/*
 * Shows invite records as rows of invited phone, reward and time. The inflater inherited from the
 * base adapter builds each row in createItemViewHolder, and bindItem fills it from one
 * InviteRecord.
 */
package com.syvodor.www.information.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.InviteRecord;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseViewHolder;

import java.util.List;

public class InviteAdapter extends BaseRecyclerViewAdapter<InviteRecord,BaseViewHolder> {

    public InviteAdapter(Context context, List<InviteRecord> dataList) {
        super(context, dataList);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InviteViewHolder(inflater.inflate(R.layout.item_recyclerview_invite,parent,false));
    }

    @Override
    protected void bindItem(BaseViewHolder holder, InviteRecord item, int position) {
        // The cast holds because createItemViewHolder builds only InviteViewHolder rows.
        InviteViewHolder viewHolder = (InviteViewHolder) holder;
        viewHolder.phone.setText(item.getInviteUserPhone());
        // The reward is the amount with a leading plus sign and the unit 元 appended; for example,
        // an amount of 10 shows "+10元".
        viewHolder.reward.setText("+" + item.getInviteAmount() + "元");
        // The time string is shown as received, with no formatting.
        viewHolder.dateTime.setText(item.getUpdaterTime());
    }

    class InviteViewHolder extends BaseViewHolder {
        TextView phone;
        TextView reward;
        TextView dateTime;
        public InviteViewHolder(View view) {
            super(view);
            phone = (TextView) view.findViewById(R.id.phone);
            reward = (TextView) view.findViewById(R.id.reward);
            dateTime = (TextView) view.findViewById(R.id.dateTime);
        }
    }
}
