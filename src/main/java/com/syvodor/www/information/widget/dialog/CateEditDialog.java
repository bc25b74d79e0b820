package com.syvodor.www.information.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.bean.event.CateChange;
import com.syvodor.www.information.bean.event.HiddenNav;
import com.syvodor.www.information.ui.home.adapter.CateAdapter;
import com.syvodor.www.information.widget.recyclerview.ItemTouchCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's category editor, full screen over the tabs: drag to reorder (the first category
 * stays first), "edit" shows the delete icons, tapping a category jumps to its tab. Closing posts
 * the list if it was edited, which rebuilds the tabs, and HiddenNav(false), which brings the bottom
 * bar back.
 */
public class CateEditDialog extends Dialog {

    private final List<Category> categories;
    private final List<Category> shown;
    private boolean deleteMode;

    public CateEditDialog(Context context, List<Category> categories) {
        super(context);
        // A copy, so the tabs keep their list until the edited one is posted.
        this.categories = new ArrayList<>(categories);
        this.shown = categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_cate_edit);
        // After setContentView, so the dialog window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The adapter edits the copy, so drags and deletes change only this dialog's list until it
        // closes.
        CateAdapter adapter = new CateAdapter(getContext(), categories);
        RecyclerView recycler = findViewById(R.id.cateList);
        // Four categories per row; with a grid, ItemTouchCallback allows dragging in every
        // direction but no swipe.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recycler.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchCallback(adapter)).attachToRecyclerView(recycler);
        // Dismiss first, so an edited list rebuilds the tabs before the jump; the index is
        // looked up because a drag moves rows without binding them again.
        adapter.setOnItemClickListener((position, itemView, data) -> {
            dismiss();
            EventBus.getDefault().post(new CateChange(categories.indexOf(data)));
        });

        TextView edit = findViewById(R.id.cateEdit);
        edit.setOnClickListener(v -> {
            deleteMode = !deleteMode;
            adapter.setDeleteMode(deleteMode);
            edit.setText(deleteMode ? R.string.cate_finish : R.string.cate_edit);
        });
        findViewById(R.id.cateClose).setOnClickListener(v -> dismiss());
    }

    /** Every way out (close, a tapped category, back) ends here; a dismiss listener would run later. */
    @Override
    public void dismiss() {
        super.dismiss();
        // Compared element by element in order, so a reordering alone counts as an edit.
        if (!categories.equals(shown)) {
            EventBus.getDefault().post(categories);
        }
        // Posted even when nothing changed.
        EventBus.getDefault().post(new HiddenNav(false));
    }
}
