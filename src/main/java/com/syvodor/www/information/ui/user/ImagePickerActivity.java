/*
 * Picks a local image from a grid grouped by folders, with an optional camera shot.
 * LocalMediaLoader fills the folder popup and shows the first folder, and picking a folder in the
 * popup swaps the grid's contents. A tapped image is returned to the caller as a path, or passed
 * to UCrop when cropping is on. A camera photo is always cropped. A finished crop saves its path
 * under "photo" and posts a UserInfo with headImg on EventBus before the page closes.
 */
package com.syvodor.www.information.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.LocalMedia;
import com.syvodor.www.information.bean.LocalMediaFolder;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.third.ucrop.UCrop;
import com.syvodor.www.information.ui.user.adapter.ImageListAdapter;
import com.syvodor.www.information.util.DensityUtil;
import com.syvodor.www.information.util.FileUtil;
import com.syvodor.www.information.util.LocalMediaLoader;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.popup.FolderPopupWindow;
import com.syvodor.www.information.widget.recyclerview.decorator.GridDividerItemDecoration;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地图片选择页面
 */
public class ImagePickerActivity extends BaseActivity {

    @BindView(R.id.btn_category)
    Button mBtnCategory;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.rl_footer)
    RelativeLayout mPopupAnchorView;

    @BindView(R.id.tv_image_count)
    TextView mTvImageCount;

    private FolderPopupWindow folderPopup;

    /**
     * Request code for the camera, matched in onActivityResult next to UCrop.REQUEST_CROP.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 0x43;
    private int spanCount = 3;

    /**
     * The selection settings are read once, when the adapter is built, so later changes to these
     * fields do not reach it.
     */
    private int maxSelectCount = 9;

    private int selectMode = MODE_ALBUM_PICK;

    private ImageListAdapter adapter;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MODE_ALBUM_PICK = 2;

    private boolean showCamera;
    private boolean showPreview;

    /**
     * Comes from the "isCrop" intent extra and defaults to true. It decides whether a tapped image
     * is cropped or returned as a path.
     */
    private boolean isCropping;
    /**
     * Every crop in this activity instance writes to this same file. It stays null when the image
     * directory is missing.
     */
    private Uri cropDestUri;

    // 拍照路径uri
    private Uri captureUri;

    private File imageDir;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_album_picker;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getSupportActionBar() != null) {
            setTitleText(getString(R.string.title_choose_image));
            setToolbarSplitVisibility(View.GONE);
        }

        folderPopup = new FolderPopupWindow(this);
        adapter = new ImageListAdapter(this, maxSelectCount, selectMode, showCamera, showPreview);

        final GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // Grid divider of 2 dp between cells.
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(spanCount, DensityUtil.dp2px(this, 2.0F), false));
        mRecyclerView.setAdapter(adapter);

        mBtnCategory.setText(R.string.all_image);

        isCropping = getIntent().getBooleanExtra("isCrop", true);

        // The callback treats folders.get(0) as the first view. It needs at least one folder,
        // because an empty list makes get(0) throw IndexOutOfBoundsException.
        new LocalMediaLoader(this, MEDIA_TYPE_IMAGE).loadFolders(folders -> {
            folderPopup.setFolders(folders);
            adapter.setMedias(folders.get(0).getImages());
            mTvImageCount.setText(getString(R.string.image_unit, folders.get(0).getCount()));
            mBtnCategory.setText(folders.get(0).getName());
        });

        // getDir returns an app-private directory and creates it if needed. The crop file name is
        // the current time in milliseconds.
        imageDir = getDir("image", MODE_PRIVATE);
        if (!imageDir.exists()) {
            // show sd卡错误提示
            showToast(getString(R.string.sd_error));
        } else {
            cropDestUri = Uri.fromFile(new File(imageDir, System.currentTimeMillis() + ".jpeg"));
            LogUtil.verbose("Uri" + cropDestUri.getPath());
        }
    }

    @Override
    protected void initEvents() {
        // One tap closes an open popup. Otherwise the popup opens only when the current grid holds
        // images, and a toast is shown instead when it is empty.
        RxView.clicks(mBtnCategory).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else if (adapter.getMediaCount() > 0) {
                folderPopup.showAsDropDown(mPopupAnchorView);
            } else {
                showToast("\u6ca1\u6709\u56fe\u7247");
            }
        });

        folderPopup.setOnItemClickListener((view, position) -> {
            LocalMediaFolder folder = (LocalMediaFolder) view.getTag();
            folderPopup.dismiss();
            adapter.setMedias(folder.getImages());
            // Returns to the top so the new folder's list starts at its first image.
            mRecyclerView.getLayoutManager().scrollToPosition(0);
            mBtnCategory.setText(folder.getName());
            mTvImageCount.setText(getString(R.string.image_unit, folder.getCount()));
        });

        adapter.setOnAlbumListener(new ImageListAdapter.OnAlbumActionListener() {
            @Override
            public void onCameraClick() {
                openCamera();
            }

            @Override
            public void onMediasChanged(List<LocalMedia> medias) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // The tapped cell's LocalMedia is read from the view's tag.
                LocalMedia localMedia = (LocalMedia) view.getTag();
                if (isCropping) {
                    startCrop(Uri.fromFile(new File(localMedia.getPath())));
                } else {
                    // 返回选中图片的路径
                    Intent intent = new Intent();
                    // The caller reads the chosen file path from the "albumPath" extra.
                    intent.putExtra("albumPath", localMedia.getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK results and a failed crop (UCrop.RESULT_ERROR) are handled. A canceled camera or crop
        // leaves the page unchanged.
        if (resultCode == RESULT_OK) {

            // A returned camera photo goes straight to cropping, and a finished crop is then
            // stored and announced.
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    // 开始裁切图片
                    startCrop(captureUri);
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    public void openCamera() {
        // 判断 SD ：外部存储检测
        FileUtil.ensureDirectory(FileUtil.getRootPath(FLHApplication.getInstance())
                + AppConfig.CAMERA_DIR, false);
        // A null file means the camera directory could not be used, so the camera is not started.
        File photoFile = FileUtil.createFile(AppConfig.CAMERA_DIR, System.currentTimeMillis() + ".jpeg");
        if (photoFile != null) {
            captureUri = Uri.fromFile(photoFile);
        } else {
            // show sd卡错误提示
            showToast(getString(R.string.sd_error));
            return;
        }

        Intent captureIntent = new Intent();
        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // EXTRA_OUTPUT tells the camera to write the full-size photo to captureUri, where the
        // REQUEST_IMAGE_CAPTURE branch later picks it up.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * 开始裁切图片
     */
    private void startCrop(@NonNull Uri sourceUri) {
        // The source can be a gallery file or the camera photo, and the output always goes to
        // cropDestUri.
        UCrop uCrop = UCrop.of(sourceUri, cropDestUri);
        uCrop = configureUCrop(uCrop);
        uCrop.start(this);
    }

    /**
     * 配置裁切参数
     */
    private UCrop configureUCrop(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // JPEG quality runs from 0 to 100, and 90 is used here.
        options.setCompressionQuality(90);
        return uCrop.withOptions(options);
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            UserInfo userInfo = new UserInfo();
            // The cropped file's path goes to EventBus subscribers as headImg and is also kept
            // under the "photo" preference. The page closes only after a successful crop.
            userInfo.headImg = resultUri.getPath();
            PrefsUtil.putString("photo", resultUri.getPath());
            EventBus.getDefault().post(userInfo);
            finish();
        } else {
            showToast("\u65e0\u6cd5\u88c1\u526a\u56fe\u50cf");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            // UCrop's own error message is shown when it provides one; otherwise a generic toast
            // is used.
            showToast(cropError.getMessage());
        } else {
            showToast("\u672a\u77e5\u9519\u8bef");
        }
    }

}
