/*
 * Shows notices as rows of text, time and an optional arrow. bindItem sets all three from one
 * Notify and decides the arrow by examining the notice's extra field.
 */
package com.syvodor.www.information.ui.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.Notify;
import com.syvodor.www.information.util.DateUtils;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends BaseRecyclerViewAdapter<Notify,BaseViewHolder> {


    public NoticeAdapter(Context context, List<Notify> dataList) {
        super(context, dataList);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        return new NoticeViewHolder(inflater.inflate(R.layout.item_recyclerview_notice,parent,false));
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Notify item, int position) {
        // The cast holds because createItemViewHolder builds only NoticeViewHolder rows.
        NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        viewHolder.content.setText(item.getText());
        // The pattern shows the time to the minute and drops seconds.
        viewHolder.time.setText(DateUtils.format(item.getDate(),"yyyy-MM-dd HH:mm"));
        // the arrow is shown only when the extra JSON carries a non-empty url
        try {
            if (!TextUtils.isEmpty(item.getExtra())){
                // The literal text "null" is caught before parsing and treated like an empty
                // extra.
                if (item.getExtra().equals("null")){
                    // INVISIBLE rather than GONE keeps the arrow's space in the row.
                    viewHolder.arrow.setVisibility(View.INVISIBLE);
                }else {
                    // Text that is not valid JSON throws here; the catch hides the arrow.
                    JSONObject jsonObject = new JSONObject(item.getExtra());
                    // Example: {"url":""} has the key but an empty value, so it still hides the
                    // arrow; only a non-empty value shows it.
                    if (!jsonObject.has("url")){
                        viewHolder.arrow.setVisibility(View.INVISIBLE);
                    }else if (TextUtils.isEmpty(jsonObject.getString("url"))){
                        viewHolder.arrow.setVisibility(View.INVISIBLE);
                    }else {
                        viewHolder.arrow.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                // Every path sets the arrow's visibility because a recycled row may still carry it
                // from an earlier notice.
                viewHolder.arrow.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }

    }

    class NoticeViewHolder extends BaseViewHolder {

        TextView content;
        TextView time;
        ImageView arrow;

        public NoticeViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
            arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }



}
