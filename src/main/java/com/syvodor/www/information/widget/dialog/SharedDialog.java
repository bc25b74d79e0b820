/*
 * Bottom sheet offering three share targets in a one-row grid; a tap on a cell maps its position
 * to a SHARE_MEDIA constant and passes it to the ShareListener. The labels, the icons and the
 * click switch all rely on the same position order, and the adapter's item count comes from
 * labels, so the arrays must keep the same length and order.
 */
package com.syvodor.www.information.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.util.ScreenUtils;
import com.syvodor.www.information.widget.recyclerview.listener.OnRecyclerItemClickListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharedDialog extends BottomSheetDialog {

    /**
     * Public, so it can be replaced directly, bypassing the first-set-only rule of setListener.
     */
    public ShareListener listener;
    // RecyclerView
    private RecyclerView recyclerView;
    private SharedAdapter adapter;
    private Context context;
    /**
     * Index i gives the text of the cell at position i; icons and the click switch follow the same
     * order.
     */
    public final String[] labels = new String[]{"微信好友", "微信朋友圈", "腾讯QQ"};
    private final int[] icons = new int[]{R.drawable.ic_share_wechat, R.drawable.ic_share_wxcircle, R.drawable.ic_share_qq};

    public SharedDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SharedDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected SharedDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_shared);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getAttributes().width = ScreenUtils.getScreenWidth(context);
        adapter = new SharedAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns match the three entries, placing every target in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // getAdapterPosition can return NO_POSITION (-1) during layout changes; that
                // value, like any position above 2, matches no case and the tap is ignored.
                switch (holder.getAdapterPosition()) {
                    case 0:
                        if(listener != null)
                            listener.onShare(SHARE_MEDIA.WEIXIN);
                        break;
                    case 1:
                        if(listener != null)
                            listener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 2:
                        if(listener != null)
                            listener.onShare(SHARE_MEDIA.QQ);
                        break;
                }
            }
        });
    }

    /**
     * adapter
     */
    public class SharedAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself; parent is
            // passed only for layout params.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_shared, parent, false));
        }

        public void bindHolder(ViewHolder holder, int position) {
            // position ranges from 0 to 2 via getItemCount, so both arrays must hold at least
            // labels.length entries.
            holder.textView.setText(labels[position]);
            holder.iconView.setImageResource(icons[position]);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }
    }

    /**
     * Inner, non-static class tied to this dialog instance, holding the label and icon views of
     * one cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.shared_text);
            iconView = (ImageView) itemView.findViewById(R.id.shared_icon);
        }

    }

    public interface ShareListener{
        void onShare(SHARE_MEDIA target);
    }

    public void setListener(ShareListener listener) {
        // Only the first non-null listener sticks; later calls are ignored, and passing null
        // leaves the slot open for the next call.
        if(this.listener == null)
            this.listener = listener;
    }
}
