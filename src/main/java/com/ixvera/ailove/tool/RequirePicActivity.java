package com.ixvera.ailove.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.vi.baseui.utils.ToastUtils;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.PicCDNBean;
import com.ixvera.ailove.tool.viewmodel.RequirePicViewModel;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.UploadResourceUtil;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for requesting a picture. The user types text, may attach one uploaded picture, and
 * submits both through RequirePicViewModel.
 */
public class RequirePicActivity extends BaseActivity implements View.OnClickListener {

    EditText contentInput;
    ImageView clearButton;
    TextView uploadPicView;
    TextView submitView;

    /**
     * Guards the picker, the upload and the submit alike. It is set before each starts and cleared
     * on every outcome: upload failure or completion, no usable picture, and the submit result.
     */
    private boolean uploading;
    /**
     * Holds at most one URL, because upload_pic is refused once a URL is present. It is cleared
     * only after a successful submit.
     */
    private List<String> picUrls = new ArrayList<>();
    private RequirePicViewModel viewModel;

    /**
     * Returns null for an empty response or an empty pic field, and the caller reports that as a
     * failed upload.
     */
    private String parsePicUrl(String json) {
        if (!TextUtils.isEmpty(json)) {
            final PicCDNBean picCDNBean = new Gson().fromJson(json, PicCDNBean.class);
            if (picCDNBean != null && !TextUtils.isEmpty(picCDNBean.pic)) {
                return picCDNBean.pic;
            }
        }
        return null;
    }

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, RequirePicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the first selected resource is used. A missing or unreadable file shows a toast and
     * yields null, so the caller resets uploading.
     */
    private Uri getSelectedImageUri(int requestCode, int resultCode, Intent data) {
        List<LocalResource> localResources = ResourceSelectorAPI.getResult(resultCode, data);
        if (localResources != null && localResources.size() > 0) {
            File file = new File(localResources.get(0).path);
            if (file.exists() && file.canRead()) {
                return Uri.fromFile(file);
            } else {
                ToastHelper.showText("图片不存在或无法访问:" + localResources.get(0));
            }
        }
        return null;
    }

    private void openImageSelector(Activity activity, int requestCode) {
        ResourceSelectorAPI.activityBuilder(activity)
                .maxCount(1)
                .imageLoader(FrescoImageSelectorLoader.class)
                .showCamera(false)
                .requestCode(requestCode)
                .start();
    }

    private void uploadImage(String path) {
        // Every terminal callback clears uploading, so both buttons become usable again whether
        // the upload succeeds or fails.
        FileLoader.INSTANCE.uploadFile(path, UploadResourceUtil.getPictureUploadUrl(), UploadResourceUtil.getUploadHeaders(), true, new IDownloadListener() {
            @Override
            public void onLoadingStarted(String iUrl) {
                showLoadingMessage(getString(R.string.str_uploading));
            }

            @Override
            public void onLoadingFailed(String iUrl, String iReason) {
                dismissLoading();
                ToastUtils.showToastById(R.string.str_upload_fail);
                uploading = false;
            }

            @Override
            public void onLoadingComplete(String iUrl, String response) {
                dismissLoading();
                uploading = false;
                final String picUrl = parsePicUrl(response);
                if (!TextUtils.isEmpty(picUrl)) {
                    ToastUtils.showToastById(R.string.str_upload_success);
                    picUrls.add(picUrl);
                } else {
                    ToastUtils.showToastById(R.string.str_upload_fail);
                }
            }

            @Override
            public void onLoadingProgressUpdate(String iUrl, int iProgress) {
                // ignore
            }
        });
    }

    @Override
    public void initListeners() {
        clearButton.setOnClickListener(this);
        uploadPicView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        contentInput.addTextChangedListener(textWatcher);

        viewModel = ViewModelProviders.of(this).get(RequirePicViewModel.class);
        // A null result counts as failure. On failure the text and picture URL are kept, so the
        // user can submit again.
        viewModel.getSubmitResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if (success != null && success) {
                    contentInput.setText("");
                    picUrls.clear();
                    ToastUtils.showToastById(R.string.str_submit_success);
                } else {
                    ToastUtils.showToastById(R.string.str_submit_fail);
                }
                uploading = false;
            }
        });
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.require_pic_activity);
        setTitle(R.string.str_require_pic_title);
        contentInput = findViewById(R.id.et_input);
        clearButton = findViewById(R.id.iv_clear_content);
        uploadPicView = findViewById(R.id.upload_pic);
        submitView = findViewById(R.id.submit);
        return true;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 must match the request code passed to openImageSelector in onClick.
        if (requestCode == 100) {
            Uri selectedImageUri = getSelectedImageUri(requestCode, resultCode, data);
            if (selectedImageUri != null) {
                String uploadImagePath = selectedImageUri.getPath();
                if (!TextUtils.isEmpty(uploadImagePath)) {
                    uploadImage(uploadImagePath);
                    return;
                }
            }
            // 未选到可上传的图片，恢复状态
            uploading = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_content:
                contentInput.setText("");
                break;
            case R.id.upload_pic:
                if (uploading) {
                    ToastUtils.showToast(R.string.str_uploading);
                    return;
                }
                if (!picUrls.isEmpty()) {
                    ToastUtils.showToast(R.string.str_has_uploaded_pic);
                    return;
                }
                // Set before the picker opens so a second tap cannot open another.
                // onActivityResult clears it if no image comes back.
                uploading = true;
                openImageSelector(this, 100);
                break;
            case R.id.submit:
                String text = contentInput.getText().toString().trim();
                if (picUrls.isEmpty() && TextUtils.isEmpty(text)) {
                    // 1、不能提交文字和图片都为空的内容；
                    ToastUtils.showToast(R.string.str_submit_content_empty);
                    return;
                }
                if (uploading) {
                    // 2、正在提交中，不允许重复提交；
                    ToastUtils.showToast(R.string.str_submiting);
                    return;
                }
                uploading = true;
                // The text is trimmed, matching the emptiness check above, so whitespace-only text
                // with no picture is rejected.
                viewModel.submit(contentInput.getText().toString().trim(), picUrls);
                // 3、隐藏键盘;
                KeyboardUtil.hideSoftInput(this, contentInput);
                break;
            default:
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // don't care
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // don't care
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        if (contentInput != null && textWatcher != null) {
            contentInput.removeTextChangedListener(textWatcher);
        }
        super.onDestroy();
    }
}
