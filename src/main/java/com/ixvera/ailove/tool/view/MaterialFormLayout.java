/*
 * Builds a vertical Android form from a list of MaterialFormItem descriptions, with one row per
 * item: text input, image slot, date or time picker, or single-choice selector. A submit button
 * follows the rows, and an optional fallback submit link can follow the button. Each row registers
 * the view that carries its value in inputViews and tags it with its MaterialFormItem, so later
 * passes can recover the item's type and id. Taps are routed through onClick by a type tag to
 * pickers, dialogs or the image-source flow. Results return through onActivityResultHandled and
 * onRequestPermissionsResultHandled, which the hosting activity must forward. submitForm validates
 * the tagged views in order, collects values by item id, and reports the outcome through
 * FormCheckListener.
 */
package com.ixvera.ailove.tool.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jjobes.slidedatetimepicker.DateDialogFragment;
import com.github.jjobes.slidedatetimepicker.SlideDatePicker;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.jjobes.slidedatetimepicker.SlideTimePicker;
import com.github.jjobes.slidedatetimepicker.TimeDialogFragment;
import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.dralavo.commonutil.util.KeyboardUtil;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.bimodule.resourceselector.resource.ResourceConfig;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.SelectChose;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.ErrorReportRequest;
import com.ixvera.ailove.tool.InputStringActivity;
import com.ixvera.ailove.tool.MaterialEditBaseFragment;
import com.ixvera.ailove.tool.MaterialImageCropActivity;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.SpanUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.BiMenuDialog;
import com.ixvera.ailove.view.BiRadioDialog;
import com.ixvera.ailove.view.DensityUtils;
import com.ixvera.ailove.view.MenuItem2;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Row values are kept on view tags rather than in fields. An image path is the default tag of the
 * image view, a Date or Calendar is the tag of a date row's value TextView, and text lives in the
 * EditText of input and select rows. The constructor requires a FragmentActivity, because every
 * picker is shown through its support fragment manager.
 */
public class MaterialFormLayout extends LinearLayout implements View.OnClickListener {

    private FragmentActivity activity;
    private SimpleDateFormat dateFormat;
    private LayoutInflater inflater;

    /**
     * Holds the value-carrying view of each row in creation order: the EditText for input and
     * select rows, the SimpleDraweeView for img rows, and the value TextView for date-kind rows.
     * Once this list is non-empty, addFormItems does nothing, so rows are built only once.
     */
    protected List<View> inputViews;
    /**
     * Filled by collectValue and keyed by item id. These maps are never cleared here, so entries
     * persist across submits and a later submit overwrites entries that have the same id.
     * imageValues receives only img entries, and those entries are also stored in formValues.
     */
    protected HashMap<String, String> formValues;
    protected HashMap<String, String> imageValues;

    /**
     * onClick calls prepareDownload on this for any view tagged "load". The field is public and is
     * assigned only from outside, so it must be set before such a view can be clicked.
     */
    public DownLoadSDKMaterialProgressBar progressBar = null;

    protected FormCheckListener formCheckListener;
    private ForceServerEditCallback forceServerEditCallback;
    private SelectChooseListener selectChooseListener;
    private View.OnFocusChangeListener focusChangeListener;

    // 提交按钮容器
    public ViewGroup submitContainer = null;
    public TextView submitTv = null;
    public TextView delPriceTv = null;

    /**
     * Created once by addFailTip. setupForm checks it for null so that repeated setup does not add
     * a second link.
     */
    private TextView standbyTipView;

    /**
     * The image slot tapped most recently. It is set in onClick before the source menu opens.
     * After the selector or cropper returns, it decides which slot receives the path, and
     * loadRatio and hasTemplate read this slot's item.
     */
    private SimpleDraweeView currentImageView;
    private MaterialEditBaseFragment materialEditBaseFragment;
    protected long lastClickTime = 0;
    /**
     * The label shown when no price text applies. It is restored by updatePriceView and replaced
     * by setSubmitBtnText.
     */
    private String submitBtnText;
    /**
     * Limits the bad-key error report in submitForm to one per layout instance.
     */
    private boolean idLogged = false;


    /**
     * Crop aspect parsed by loadRatio from the item's ratio string "w/h". The pair 0/0 means no
     * fixed aspect.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    private String formId = null;
    /**
     * When this equals "local_pic", validateItem accepts select rows without checking their text.
     */
    private String cateType;


    public MaterialFormLayout(Context context) {
        this(context, null);
    }

    public MaterialFormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any non-Activity context throws here. A plain Activity that is not a FragmentActivity passes
     * the instanceof check but then fails the cast on the next line.
     */
    public MaterialFormLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!(context instanceof Activity)) {
            throw new RuntimeException("Context must be Activity in MaterialFormLayout !!");
        }
        activity = (FragmentActivity) context;

        inputViews = new ArrayList<>();
        formValues = new HashMap<>();
        imageValues = new HashMap<>();

        inflater = LayoutInflater.from(context);

        // Display format for date and datetime rows. collectValue uses its own compact pattern for
        // submitted values.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        // Children stack top to bottom in the order they are added: form rows, then the submit
        // container, then the fallback link.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
    }

    /**
     * Chooses a leading icon by item type. The date, day, time, datetime and select types share
     * one icon. Unknown types get no icon and no padding.
     */
    private void setLabelIcon(TextView label, MaterialFormItem formItem) {
        int drawableId = 0;
        String type = formItem.type;
        if ("input".equals(type)) { // 输入框
            drawableId = R.drawable.material_input_label;
        } else if ("img".equals(type)) { // 图片
            drawableId = R.drawable.material_img_add_label;
        } else if ("date".equals(type) || "day".equals(type) || "time".equals(type) || "datetime".equals(type)) {//date、day、time 时间
            drawableId = R.drawable.material_choose_label;
        } else if ("select".equals(type)) { // 选择栏
            drawableId = R.drawable.material_choose_label;
        }

        if (drawableId != 0) {
            Drawable labelIcon = getResources().getDrawable(drawableId);
            // Bounds are required because setCompoundDrawables draws a drawable only within the
            // bounds already set on it, unlike the WithIntrinsicBounds variant.
            labelIcon.setBounds(0, 0, labelIcon.getMinimumWidth(), labelIcon.getMinimumHeight());
            label.setCompoundDrawables(labelIcon, null, null, null);
            int iconPadding = ScreenUtils.dp2px(AppContextUtils.getApplication(), 8);
            label.setCompoundDrawablePadding(iconPadding);
        }
    }

    /**
     * Offers three image sources with ids 0 to 2. The listener dispatches on the title text, so
     * the strings in this array and in the comparisons below must stay identical, including the
     * double space in the third title.
     */
    protected void showImageSourceMenu() {
        String[] titles = {"在线素材库", "本地相册", "拍  照"};
        List<MenuItem2> menuItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            MenuItem2 menuItem = new MenuItem2(i, 0, titles[i]);
            menuItems.add(menuItem);
        }
        final BiMenuDialog menuDialog = new BiMenuDialog(activity);
        menuDialog.setSelectListener(new BiMenuDialog.OnMenuSelectListener() {
            @Override
            public void onSelect(BiMenuDialog dialog, MenuItem2 menuItem, Object additional) {
                if (menuItem != null) {
                    String title = menuItem.title;
                    if (!TextUtils.isEmpty(title)) {
                        // The first entry opens the online library through startImageCrop. Its
                        // result comes back with request code 0 and the "ext_image_crop" marker.
                        if ("在线素材库".equals(title)) {
                            startImageCrop();

                        } else if ("本地相册".equals(title)) {//本地相册
                            // From API 23, storage access is checked at runtime. When it is
                            // missing, request code 5 is sent, and
                            // onRequestPermissionsResultHandled maps that code back to openAlbum
                            // or to the settings prompt.
                            if (Build.VERSION.SDK_INT >= 23) { // M
                                int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    ActivityCompat.requestPermissions(activity, permissions, 5);
                                } else {
                                    openAlbum();
                                }
                            } else {
                                openAlbum();
                            }
                        } else if ("拍  照".equals(title)) {
                            // The camera path mirrors the album path but uses request code 6. The
                            // result handler maps that code back to openCamera.
                            if (Build.VERSION.SDK_INT >= 23) { // M
                                int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                                    String[] permissions = new String[]{Manifest.permission.CAMERA};
                                    ActivityCompat.requestPermissions(activity, permissions, 6);
                                } else {
                                    openCamera();
                                }
                            } else {
                                openCamera();
                            }
                        }

                    }
                }
                // The dialog is dismissed on every selection, including a null menu item.
                dialog.dismiss();
            }
        });
        // Any exception from building or showing the menu is only printed, and the tap then has no
        // further effect.
        try {
            menuDialog.setItems(menuItems)
                    .setGravity(Gravity.CENTER).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadRatio runs first so that the crop aspect matches the tapped slot. The crop aspect is
     * passed only for slots without a template, because template slots are cropped later against
     * their mask in MaterialImageCropActivity. The result arrives with request code 7.
     */
    private void openCamera() {
        loadRatio();

        ResourceConfig.Builder builder = ResourceSelectorAPI.activityBuilder((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(7);
        if (!hasTemplate()) {
            builder.setCropAspect(ratioWidth, ratioHeight);
        }
        builder.launch();
    }

    /**
     * Same configuration as openCamera, but built from the activity field and started with start()
     * instead of launch(). Its result also arrives with request code 7.
     */
    private void openAlbum() {
        loadRatio();

        ResourceConfig.Builder builder = ResourceSelectorAPI.activityBuilder(activity)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(false)
                .setRequestCode(7);
        if (!hasTemplate()) {
            builder.setCropAspect(ratioWidth, ratioHeight);
        }
        builder.start();
    }

    private void resetRatio() {
        ratioWidth = 0;
        ratioHeight = 0;
    }

    /**
     * Parses the current slot's ratio, for example "3/4" becomes 3 and 4, and "3/4/5" also becomes
     * 3 and 4. A missing slot, missing item or empty ratio, or a string such as "0/4", "abc" or
     * "3" (where split yields one element and the index access throws), all fall back to 0/0. A
     * string such as "-3/4" is kept as -3 and 4.
     */
    private void loadRatio() {
        boolean templateEmpty = currentImageView == null;
        MaterialFormItem model = null;
        if (!templateEmpty) {
            model = (MaterialFormItem) currentImageView.getTag(R.id.material_form_item);
            if (model != null) {
                if (!TextUtils.isEmpty(model.ratio)) {
                    try {
                        String[] split = model.ratio.split("/");
                        ratioWidth = Integer.valueOf(split[0]);
                        ratioHeight = Integer.valueOf(split[1]);
                        if (ratioWidth == 0 || ratioHeight == 0) {
                            resetRatio();
                        }
                    } catch (Exception e) {
                        resetRatio();
                    }
                } else {
                    resetRatio();
                }
            } else {
                resetRatio();
            }
        } else {
            resetRatio();
        }
    }

    /**
     * The builder's listener opens the app settings only when it receives which == 1. Any other
     * value does nothing here.
     */
    private void showPermissionDenied(String text) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessageText(text).setOkText("去设置").setCancelText("取消");
        builder.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    PermissionSettingsUtil.openAppSettings(activity);
                }
            }
        });
        builder.show();
    }

    /**
     * True only when the tapped slot's item has both a position and a templateimg. The position is
     * later parsed into the crop rect, and templateimg becomes the mask URI.
     */
    private boolean hasTemplate() {
        boolean templateEmpty = currentImageView == null;
        MaterialFormItem model = null;
        if (!templateEmpty) {
            model = (MaterialFormItem) currentImageView.getTag(R.id.material_form_item);
        }
        return model != null && !TextUtils.isEmpty(model.position) && !TextUtils.isEmpty(model.templateimg);
    }

    /**
     * Does nothing for a null view or a non-positive limit. Each call adds a new watcher, and no
     * watcher is removed.
     */
    private void bindLengthCounter(final EditText editText, final TextView tvNumTip, final int maxLength) {
        if (editText == null || tvNumTip == null || maxLength <= 0) {
            return;
        }
        tvNumTip.setText(String.format("0/%s", maxLength));

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is counted on trimmed text, so leading and trailing spaces are neither
                // counted nor kept after a truncation.
                String content = editable.toString().trim();
                LogUtil.log(content + ",len = " + content.length() + ",formItem.length = " + maxLength);

                tvNumTip.setText(String.format("%s/%s", content.length(), maxLength));

                // For a limit of 10 and pasted text of 12 characters, the text is cut to 10
                // characters and the counter reads "10/10". The setText call fires
                // afterTextChanged once more with length equal to the limit, so the truncation
                // does not repeat.
                if (content.length() > maxLength) {
                    editText.setText(content.substring(0, maxLength));
                    editText.setSelection(maxLength);
                    tvNumTip.setText(String.format("%s/%s", maxLength, maxLength));
                }
            }
        });

    }

    // 验证输入类型，图片(img)不能有空值
    private boolean validateItem(View temp, MaterialFormItem formItem, boolean hideErrorTip) {
        // The label, or "" when it is empty, prefixes each error toast. Every check below returns
        // false on the first problem it finds, and a type that no branch handles passes.
        String name = TextUtils.isEmpty(formItem.label) ? "" : formItem.label;
        if ("img".equals(formItem.type)) {
            // An image row counts as filled only after a pick has stored a non-empty path as the
            // view's default tag.
            String tag = (String) temp.getTag();
            if (TextUtils.isEmpty(tag)) {
                if (!hideErrorTip) {
                    ToastHelper.showError(TextUtils.isEmpty(name) ? "图片内容不能为空" : name);
                }
                return false;
            }
        } else if ("select".equals(formItem.type) || "input".equals(formItem.type)) {
            if (!TextUtils.isEmpty(cateType) && cateType.equals("local_pic") && "select".equals(formItem.type)) {
                return true;
            }
            // This cast relies on input and select rows registering their EditText in inputViews.
            String content = ((EditText) temp).getText().toString();
            if (TextUtils.isEmpty(content)) {
                if (!hideErrorTip) {
                    ToastHelper.showError(name + "内容不能为空哦");
                }
                return false;
            } else {
                // With a length of 20, text of 25 characters fails here. This count includes
                // surrounding spaces, and this toast is shown whatever hideErrorTip is.
                if (formItem.length > 0 && content.length() > formItem.length) {
                    ToastHelper.showError(name + "内容最长" + formItem.length + "字符哦");
                    return false;
                }
            }
        } else if ("date".equals(formItem.type)) {
            // Date rows receive a Date tag when they are created, so this check normally passes
            // even if the user never opened the picker.
            if (!(temp.getTag() instanceof Date)) {
                if (!hideErrorTip) {
                    ToastHelper.showError(name + "时间还未选择哦");
                }
                return false;
            }
        } else if ("day".equals(formItem.type) || "time".equals(formItem.type)
                || "datetime".equals(formItem.type)) {
            if (!(temp.getTag() instanceof Calendar)) {
                if (!hideErrorTip) {
                    ToastHelper.showError(name + "时间还未选择哦");
                }
                return false;
            }
        }
        return true;
    }

    private void addFormItems(List<MaterialFormItem> formItems) {
        // Returns early when rows already exist, so calling setupForm again does not duplicate
        // rows.
        if (inputViews.size() > 0) return;

        if (formItems != null && formItems.size() > 0) {
            // 设置布局参数以设置垂直顶部边距
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(activity, 45));
            layoutParams.topMargin = (int) DensityUtils.dp2px(activity, 10);
            for (MaterialFormItem formItem : formItems) {
                View temp = createItemView(formItem, layoutParams, this);
                TextView labelTv = temp.findViewById(R.id.label_tv);
                labelTv.setVisibility(VISIBLE);
                // Appends a full-width colon to a non-empty label. An empty label produces empty
                // text.
                labelTv.setText(TextUtils.isEmpty(formItem.label) ? "" : (formItem.label + "："));
                setLabelIcon(labelTv, formItem);
                addView(temp);
            }
        }
    }

    /**
     * @param formItem 表单数据
     */
    private View createItemView(final MaterialFormItem formItem, LayoutParams layoutParams, ViewGroup parent) {
        View temp = null;
        if ("input".equals(formItem.type)) { // 输入框
            // Inflated with the parent only for layout parameters and not attached, because
            // addFormItems adds the row itself.
            temp = inflater.inflate(R.layout.material_edit_input_item, parent, false);

            final TextView tvNumTip = temp.findViewById(R.id.num_words_tip);
            final EditText editText = temp.findViewById(R.id.value_et);

            // Stores the item on the EditText so that submitForm and the request-9 result handler
            // can find this row by type and id.
            editText.setHint(formItem.printhit);
            // 当前模版的Form信息设置
            editText.setTag(R.id.material_form_item, formItem);
            bindLengthCounter(editText, tvNumTip, formItem.length);
            // A tap opens InputStringActivity with request code 9. The returned text is matched
            // back to this EditText by form item id in onActivityResultHandled.
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchInputActivity(formItem, editText, v);
                }
            });
            inputViews.add(editText);
        } else if ("img".equals(formItem.type)) { // 图片
            temp = inflater.inflate(R.layout.material_edit_img_item, parent, false);

            final SimpleDraweeView iconSdv = temp.findViewById(R.id.icon_sdv); //加载预览大图

            //当前的图片类型
            iconSdv.setTag(R.id.material_form_type, "img");
            //当前图片的监听
            iconSdv.setOnClickListener(this);
            // 当前模版的Form信息设置
            iconSdv.setTag(R.id.material_form_item, formItem);
            inputViews.add(iconSdv);

        } else if ("date".equals(formItem.type)) { // date
            temp = inflater.inflate(R.layout.material_edit_date_item, parent, false);

            // The whole row is clickable. onClick then looks up the value TextView inside the row.
            temp.setTag(R.id.material_form_type, "date");
            temp.setOnClickListener(this);

            TextView valueTv = temp.findViewById(R.id.value_tv);

            // Starts at the current moment, so the row has a valid Date before the user interacts
            // with it.
            Date now = new Date();
            valueTv.setTag(now);
            valueTv.setText(dateFormat.format(now));

            // 当前模版的Form信息设置
            valueTv.setTag(R.id.material_form_item, formItem);
            inputViews.add(valueTv);

        } else if ("day".equals(formItem.type) || "time".equals(formItem.type) || "datetime".equals(formItem.type)) { // 时间、日期、时间选择器
            temp = inflater.inflate(R.layout.material_edit_date_item, null);

            // The tag holds the exact type so that onClick opens the matching picker.
            temp.setTag(R.id.material_form_type, formItem.type);
            temp.setOnClickListener(this);

            TextView valueTv = temp.findViewById(R.id.value_tv);

            // The Calendar object stays on the tag for the row's lifetime, and the pickers mutate
            // it in place.
            Calendar calendar = Calendar.getInstance();
            valueTv.setTag(calendar);

            String text = "";
            if ("day".equals(formItem.type)) {
                // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so month
                // index 2 and day 5 display as "3" and "5".
                text = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            } else if ("time".equals(formItem.type)) {
                // Not zero-padded: 9 hours and 5 minutes display as "9:5".
                text = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            } else if ("datetime".equals(formItem.type)) {
                text = dateFormat.format(calendar.getTime());
            }
            valueTv.setText(text);

            // 当前模版的Form信息设置
            valueTv.setTag(R.id.material_form_item, formItem);
            inputViews.add(valueTv);

        } else if ("select".equals(formItem.type)) { // 选择
            List<SelectChose> selectChoses = formItem.chose;
            // A select item with no choices produces no row and registers no view.
            if (selectChoses != null && selectChoses.size() > 0) {
                temp = inflater.inflate(R.layout.material_edit_select_item, null);

                TextView labelTv = temp.findViewById(R.id.value_tv);
                labelTv.setHint(formItem.printhit);

                // The first row opens the choice dialog. Its default tag is set below to the
                // second row, which showSelectDialog uses to find the EditText and the counter.
                View selectContainer1Ll = temp.findViewById(R.id.select_row1_ll);
                selectContainer1Ll.setTag(R.id.material_form_type, "select");
                selectContainer1Ll.setOnClickListener(this);

                View selectContainer2Ll = temp.findViewById(R.id.select_row2_ll);
                // The second row holds free-text entry and stays hidden until a custom choice is
                // picked.
                selectContainer2Ll.setVisibility(GONE);

                final EditText editText = temp.findViewById(R.id.value_et);
                // Uses the focus listener held at this moment. setFormViewEditFocusChangeListener
                // later updates every registered EditText.
                editText.setOnFocusChangeListener(focusChangeListener);

                // Preselects the first choice's value, not its display text, as the value that
                // will be submitted.
                editText.setText(formItem.chose.get(0).value);

                // 当前模版的Form信息设置
                editText.setTag(R.id.material_form_item, formItem);
                // 添加到表单

                inputViews.add(editText);
                selectContainer1Ll.setTag(selectContainer2Ll);

                // Reassigning this local affects only this row. The caller's shared 45dp
                // parameters stay unchanged for later rows.
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) DensityUtils.dp2px(activity, 10);
                // A tap on the text field also opens InputStringActivity with request code 9.
                editText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchSelectInputActivity(formItem, editText, v);
                    }
                });
            }

        }
        if (temp != null) {
            // Attaches the chosen parameters. Rows inflated without a parent rely on this for
            // their size.
            temp.setLayoutParams(layoutParams);
        }

        return temp;
    }

    // 生成失败时的备用提交入口
    private void addFailTip() {
        // A centred text link 20dp above the bottom, tagged "standby_submit". onClick reports true
        // to ForceServerEditCallback for it and then submits.
        standbyTipView = new TextView(getContext());
        standbyTipView.setText("生成失败？戳这里>");
        standbyTipView.setTextColor(getResources().getColor(R.color.bi_text_bg_selector));
        standbyTipView.setTextSize(14);
        standbyTipView.setTag(R.id.material_form_type, "standby_submit");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ScreenUtils.dp2px(getContext(), 20);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(standbyTipView, lp);

        standbyTipView.setOnClickListener(this);
    }

    /**
     * The view argument is not read. The current text is handed over as the starting content.
     */
    private void launchInputActivity(MaterialFormItem formItem, EditText editText, View v) {
        InputStringActivity.startForResult(activity, formItem, editText.getText().toString(), 9);
    }

    /**
     * Identical to launchInputActivity, including request code 9.
     */
    private void launchSelectInputActivity(MaterialFormItem formItem, EditText editText, View v) {
        InputStringActivity.startForResult(activity, formItem, editText.getText().toString(), 9);
    }

    /**
     * Names the file after the current time in milliseconds inside the cache directory returned by
     * CommonUtils, or returns null when no such directory is returned. The result becomes the
     * output path for the template cropper.
     */
    private String createCropTempPath() {
        final File tmpFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (tmpFile != null) {
            return new File(tmpFile, "" + System.currentTimeMillis()).getAbsolutePath();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the type tag that the row builders set. A view without a matching tag is
        // ignored.
        String tag = (String) v.getTag(R.id.material_form_type);
        if ("img".equals(tag)) { //img

            // Must be set before the menu opens, because every later step of the image flow reads
            // this field.
            currentImageView = (SimpleDraweeView) v;

            showImageSourceMenu();
        } else if ("date".equals(tag)) { // 日期直接选

            showDatePicker(v);
        } else if ("day".equals(tag)) { // 天

            showDayPicker(v);
        } else if ("time".equals(tag)) { // 时间

            showTimePicker(v);
        } else if ("datetime".equals(tag)) { // 日期-时间

            showDateTimePicker(v);
        } else if ("select".equals(tag)) { // 选择

            showSelectDialog(v);
        } else if ("submit".equals(tag)) { // 提交
            // A normal submit tells the callback false before validation runs.
            if(forceServerEditCallback!=null){
                forceServerEditCallback.onForceServerEditCallback(false);
            }
            submitForm(false); //显示错误信息
        } else if ("load".equals(tag)) { //下载
            if(forceServerEditCallback!=null){
                forceServerEditCallback.onForceServerEditCallback(false);
            }
            progressBar.prepareDownload();
        } else if ("standby_submit".equals(tag)) { // standby
            // The fallback link tells the callback true, then runs the same submit path as the
            // main button.
            if(forceServerEditCallback!=null){
                forceServerEditCallback.onForceServerEditCallback(true);
            }
            submitForm(false); //显示错误信息

        }
    }

    /**
     * Passes the "ext_image_crop" marker, which onActivityResultHandled checks on request code 0
     * results before starting a crop.
     */
    private void startImageCrop() {
        UrlActionRouter.gotoMaterialImageLibraryForResult(activity, "ext_image_crop");
    }

    protected void addSubmitButton(String btnSubmitName) {
        // Builds the button only once. Later label changes go through setSubmitBtnText or
        // updatePriceView.
        if (submitTv != null) return;

        submitBtnText = TextUtils.isEmpty(btnSubmitName) ? "一键生成" : btnSubmitName;

        submitContainer = (ViewGroup) inflater.inflate(R.layout.material_edit_btn_item, null);

        submitTv = submitContainer.findViewById(R.id.submit_tv);
        View submitView = submitContainer.findViewById(R.id.submit_view);

        submitTv.setText(submitBtnText);
        // The text and the surrounding view are both tagged "submit", so a tap on either runs the
        // same submit path.
        submitTv.setTag(R.id.material_form_type, "submit");
        submitView.setTag(R.id.material_form_type, "submit");

        // 45dp tall with 15dp above and below.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(activity, 45));
        layoutParams.topMargin = (int) DensityUtils.dp2px(activity, 15);
        layoutParams.bottomMargin = (int) DensityUtils.dp2px(activity, 15);
        addView(submitContainer, layoutParams);

        submitView.setOnClickListener(this);
        submitTv.setOnClickListener(this);

        // The crossed-out price stays hidden except in the coupon case of updatePriceView
        // payStatus 1, which sets and shows it.
        delPriceTv = submitContainer.findViewById(R.id.del_price);
        delPriceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        delPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        delPriceTv.getPaint().setAntiAlias(true);//抗锯齿
        delPriceTv.setVisibility(GONE);
    }

    public void updatePriceView(int payStatus, MaterialItem materialItem) {
        //检查元素是否获得
        if (submitTv == null || materialItem == null) {
            return;
        }
        // Hidden on every call, so only the coupon branch below leaves it visible.
        delPriceTv.setVisibility(GONE);
        switch (payStatus) {
            case 0:
                //没有图标
                submitTv.setCompoundDrawables(null, null, null, null);
                submitTv.setText(submitBtnText);
                break;
            case 1:
                // 收费可选择
                Drawable priceIcon1 = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                if (priceIcon1 != null) {
                    priceIcon1.setBounds(0, 0, ScreenUtils.dp2px(getContext(), 22), ScreenUtils.dp2px(getContext(), 22));
                    submitTv.setCompoundDrawables(priceIcon1, null, null, null);
                }
                // Three label variants. With a coupon flag and both prices, the label is followed
                // by the price in red and the crossed-out display_price. With coupon toasts, the
                // label and price are rendered as two coloured spans. Otherwise the price is shown
                // in red if present, or the plain label.
                if (MaterialFlagUtils.isCouponToast(materialItem) && !TextUtils.isEmpty(materialItem.price) && !TextUtils.isEmpty(materialItem.display_price)) {
                    submitTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>￥%s</font><small>", submitBtnText, materialItem.price)));
                    delPriceTv.setVisibility(VISIBLE);
                    delPriceTv.setText(String.format("￥%s", materialItem.display_price));
                }else if(MaterialFlagUtils.hasCouponToasts(materialItem)){
                    submitTv.setText(SpanUtils.buildSpannable(new SpanUtils.SpanItem(submitBtnText, 0xFF262626),
                            new SpanUtils.SpanItem(String.format("￥%s", materialItem.price), 0xFFFF3333)));
                } else {
                    if (!TextUtils.isEmpty(materialItem.price)) {
                        submitTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>%s</font>", submitBtnText, materialItem.price)));
                    } else {
                        submitTv.setText(submitBtnText);
                    }
                }
                break;
            case 2:
                //付费已解锁
                Drawable priceIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (priceIcon != null) {
                    priceIcon.setBounds(0, 0, ScreenUtils.dp2px(getContext(), 22), ScreenUtils.dp2px(getContext(), 22));
                    submitTv.setCompoundDrawables(priceIcon, null, null, null);
                }
                // The unlocked state always shows this fixed label in place of submitBtnText.
                submitTv.setText("AiLove一下 立刻保存");
                break;
            default:
                submitTv.setCompoundDrawables(null, null, null, null);
                submitTv.setText(submitBtnText);
                break;
        }
    }

    // 添加提示执行
    public void setupForm(final String formId, List<MaterialFormItem> materialFormItems, String btnSubmitName, boolean isNormal, int payStatus) {
        // Order matters: rows, then button, then fallback link, so they stack in that sequence.
        // Each step has its own guard, so repeated calls add nothing new and only update formId.
        this.formId = formId;
        addFormItems(materialFormItems);
        // When needsAdUnlock holds for this formId and payStatus, the ad-unlock text replaces the
        // supplied button name.
        addSubmitButton(MaterialFlagUtils.needsAdUnlock(formId, payStatus) ? "观看广告解锁素材(最长30s)" : btnSubmitName);
        if (isNormal && standbyTipView == null) addFailTip();
    }

    // 添加提示执行
    public void setupFormSimple(final String formId, List<MaterialFormItem> materialFormItems, String btnSubmitName, int payStatus) {
        // Passes isNormal as false, so this variant never adds the fallback link.
        setupForm(formId, materialFormItems, btnSubmitName, false, payStatus);
    }

    /**
     * Clears focus and hides the keyboard for the first focused EditText only, then stops.
     */
    public void clearEditFocus() {
        if (inputViews != null && inputViews.size() > 0) {
            for (View temp : inputViews) {
                if (temp instanceof EditText && temp.isFocused()) {
                    temp.clearFocus();
                    // 隐藏软键盘
                    KeyboardUtil.hideSoftInput(activity, temp);
                    break;
                }
            }
        }
    }

    private void showDatePicker(View v) {
        // v is the whole row. Its value TextView carries the Date that both seeds the picker and
        // receives the new value.
        final TextView valueTv = v.findViewById(R.id.value_tv);
        Date date = (Date) valueTv.getTag();
        new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                .setInitialDate(date)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        valueTv.setTag(date);
                        valueTv.setText(dateFormat.format(date));
                    }
                })
                .setIs24HourTime(true)
                .setIndicatorColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    private void showDateTimePicker(View v) {
        final TextView valueTv = v.findViewById(R.id.value_tv);
        // The same Calendar object is updated in place, so the tag keeps pointing at one instance.
        final Calendar calendar = (Calendar) valueTv.getTag();
        Date date = calendar.getTime();
        new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                .setInitialDate(date)
                .setIs24HourTime(true)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        calendar.setTime(date);
                        valueTv.setTag(calendar);
                        valueTv.setText(dateFormat.format(date));
                    }
                })
                .setIndicatorColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    private void showDayPicker(View v) {
        final TextView valueTv = v.findViewById(R.id.value_tv);

        // Calendar.MONTH is zero-based. The picker receives and returns the same base, and only
        // the displayed text adds 1.
        Calendar calendar = (Calendar) valueTv.getTag();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new SlideDatePicker.Builder(activity.getSupportFragmentManager())
                .setYear(year)
                .setMonth(month)
                .setDay(day)
                .setListener(new DateDialogFragment.DateChangedListener() {
                    @Override
                    public void onDateChanged(int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        valueTv.setTag(calendar);
                        valueTv.setText(String.format(Locale.US, "%d-%d-%d", year, month + 1, day));
                    }
                })
                .build()
                .show();
    }

    private void showTimePicker(View v) {
        final TextView valueTv = v.findViewById(R.id.value_tv);
        // Only hour and minute are set. The seconds stay at their creation-time value, which
        // collectValue still includes, so picking 8:07 displays "8:7" and submits "0807" followed
        // by those seconds.
        Calendar calendar = (Calendar) valueTv.getTag();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new SlideTimePicker.Builder(activity.getSupportFragmentManager())
                .setIs24HourTime(true)
                .setHour(hour)
                .setMinute(minute)
                .setListener(new TimeDialogFragment.TimeChangedListener() {
                    @Override
                    public void onTimeChanged(int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);

                        valueTv.setTag(calendar);
                        valueTv.setText(String.format(Locale.US, "%d:%d", hour, minute));

                    }
                })
                .build()
                .show();

    }

    /**
     * The hosting activity must forward its results here. Codes 7 and 8 come from the image
     * selector and the cropper, code 0 from the online library, and code 9 from
     * InputStringActivity.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            // Code 7 covers the album, the camera and the cropped library image. Only the first
            // returned resource is used.
            List<LocalResource> localResources = ResourceSelectorAPI.getResult(resultCode, data);
            if (localResources != null && localResources.size() > 0) {
                String resultPath = localResources.get(0).path;
                // Without a template, the path is applied only when the ratio from the last
                // loadRatio is valid. Storing it as the default tag is what validateItem,
                // collectValue and getImgs read.
                if (!hasTemplate()) {
                    //edit target image
                    if (isRatioValid()) {
                        if (currentImageView != null && !TextUtils.isEmpty(resultPath)) {
                            // 设置图片
                            currentImageView.setTag(resultPath);
                            currentImageView.setImageURI(Uri.fromFile(new File(resultPath)));
                        }
                    }
                } else {
                    // 有模板时进入模板裁剪流程
                    if (!TextUtils.isEmpty(resultPath)) {
                        if (currentImageView != null) {
                            MaterialFormItem materialformItem = (MaterialFormItem) currentImageView.getTag(R.id.material_form_item);
                            if (materialformItem != null) {
                                Uri srcUri = Uri.fromFile(new File(resultPath));
                                Uri maskUri = Uri.parse(materialformItem.templateimg);
                                Rect cropRect = CommonUtils.parseRect(materialformItem.position);
                                MaterialImageCropActivity.start(activity, 8, srcUri, maskUri, cropRect, createCropTempPath());
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 8) {
            // Code 8 returns the cropped file under "ext_key_output_path", which is applied to the
            // current slot the same way as an untemplated pick.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String resultPath = data.getStringExtra("ext_key_output_path");
                //edit target image
                if (isRatioValid()) {
                    if (currentImageView != null && !TextUtils.isEmpty(resultPath)) {
                        // 设置图片
                        currentImageView.setTag(resultPath);
                        currentImageView.setImageURI(Uri.fromFile(new File(resultPath)));
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null
                && "ext_image_crop".equals(data.getStringExtra("ext_image_progress"))) {
            // 在线素材库选图后进入裁剪
            String cropInputImagePath = data.getStringExtra("ext_material_lib_crop_path");
            // Crops the library image at the slot's aspect using request code 7, so the result
            // re-enters the code 7 branch above.
            if (!TextUtils.isEmpty(cropInputImagePath)) {
                loadRatio();
                ResourceSelectorAPI.activityBuilder(activity)
                        .setCropAspect(ratioWidth, ratioHeight)
                        .setCropOutputFormat(2)
                        .setCropInputImagePath(cropInputImagePath)
                        .setRequestCode(7)
                        .launch();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 9) {

            // Updates only the first EditText whose item id equals the returned id, and puts the
            // cursor at the end of the text.
            String content = data.getStringExtra("ext_input_content");
            String formItemId = data.getStringExtra("form_item_id");
            if (!TextUtils.isEmpty(formItemId)) {
                for (View temp : inputViews) {
                    if (temp instanceof EditText) {
                        EditText editText = (EditText) temp;
                        MaterialFormItem formItem = (MaterialFormItem) editText.getTag(R.id.material_form_item);
                        if (formItem != null && formItemId.equals(formItem.id)) {
                            editText.setText(content);
                            if (!TextUtils.isEmpty(content)) {
                                editText.setSelection(content.length());
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Request codes 5 and 6 are the ones sent from the image-source menu. An empty grantResults
     * array counts as a denial and shows the settings prompt.
     */
    public void onRequestPermissionsResultHandled(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                // 权限被拒绝
                showPermissionDenied("您关闭了访问存储空间的权限！去手机设置中修改吧~");
            }
        } else if (requestCode == 6) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // 权限被拒绝
                showPermissionDenied("您关闭了访问相机的权限！去手机设置中修改吧~");
            }
        }
    }

    // 宽高比都有效或都未设置
    private boolean isRatioValid() {
        // 3/4 and 0/0 pass. Because loadRatio resets any pair containing a zero to 0/0, only
        // negative parsed values such as -3/4 fail, and an image result is then not applied.
        return (ratioWidth > 0 && ratioHeight > 0) || (ratioWidth == 0 && ratioHeight == 0);
    }

    /**
     * Keys count every image slot, filled or not, so positions stay aligned with the slots. Slots
     * holding a path, nothing and a path give keys 0 and 2. Returns null when there are no rows at
     * all, and an empty map when there are no image rows.
     */
    public LinkedHashMap<Integer, String> getImgs() {
        if (inputViews != null && inputViews.size() > 0) {
            LinkedHashMap<Integer, String> LinkedHashMap = new LinkedHashMap<>();
            int index = 0;
            for (View temp : inputViews) {
                Object tag = temp.getTag(R.id.material_form_type);
                if (tag instanceof String && "img".equals((String) tag)) { // 只取图片
                    if (temp.getTag() instanceof String) {
                        LinkedHashMap.put(index, (String) temp.getTag());
                    }
                    index++;
                }
            }
            return LinkedHashMap;
        }
        return null;
    }

    /**
     * False when either map is null, or when any key is null or empty, as happens when an item
     * without an id is collected.
     */
    protected boolean checkValues(HashMap<String, String> formValues, HashMap<String, String> imageValues) {
        if (formValues != null && imageValues != null) {
            for (String key : formValues.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
            }

            for (String key : imageValues.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    protected void showSelectDialog(View v) {
        // v is the first select row. Its default tag is the second row, which holds the EditText
        // and the counter.
        final View selectContainer = (View) v.getTag();
        final TextView valueTv = v.findViewById(R.id.value_tv);
        final EditText valueEt = selectContainer.findViewById(R.id.value_et);

        //添加到数字处的字体和长度限制
        final TextView tvNumTip = selectContainer.findViewById(R.id.num_words_tip);

        String oldSelectTv = valueTv.getText().toString();

        final MaterialFormItem formItem = (MaterialFormItem) valueEt.getTag(R.id.material_form_item);
        int defaultIndex = 0;

        HashMap<String, SelectChose> hashMap = new HashMap<>();

        final List<String> keys = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        // Builds display texts and submitted values in parallel lists, skipping null choices so
        // that a position indexes both lists. The default position is the choice whose text equals
        // the currently shown text, or 0 when none does.
        for (int i = 0, len = formItem.chose.size(); i < len; i++) {
            SelectChose selectChose = formItem.chose.get(i);
            if (selectChose != null) {
                String key = selectChose.text;
                if (oldSelectTv.equals(key)) {
                    defaultIndex = keys.size();
                }
                values.add(formItem.chose.get(i).value);
                keys.add(key);
                SelectChose selectChose1 = formItem.chose.get(i);
                if (!TextUtils.isEmpty(key) && selectChose1 != null) {
                    // Keyed by display text, so when two choices share the same text, the later
                    // one wins.
                    hashMap.put(key, selectChose1);
                }
            }
        }
        BiRadioDialog radioDialog = new BiRadioDialog(activity);
        radioDialog.setItems(keys, defaultIndex);
        radioDialog.setSelectListener(new BiRadioDialog.OnRadioSelectListener() {
            @Override
            public void onSelect(BiRadioDialog dialog, int position, List<String> option) {
                String key = option.get(position);
                String value = values.get(position);
                valueTv.setText(key);
                SelectChose selectChose = hashMap.get(key);
                if (selectChooseListener != null && selectChose != null) {
                    selectChooseListener.onPreViewUrlChoose(selectChose);
                }
                // Either custom marker value reveals the free-text row, clears it and attaches a
                // length counter. Any other value hides the row and becomes the submitted text.
                if ("自定义文字".equals(value) || "自定义".equals( value )) {
                    selectContainer.setVisibility(View.VISIBLE);
                    valueEt.setText("");
                    //自定义输入 计算键入的字符数
                    bindLengthCounter(valueEt, tvNumTip, formItem.length);
                } else {
                    selectContainer.setVisibility(View.GONE);
                    valueEt.setText(value);
                }
            }
        });

        radioDialog.show();
    }

    /**
     * @param hideErrorTip 为true时校验失败不弹出提示
     */
    public void submitForm(boolean hideErrorTip) {
        // Nothing runs unless a listener is set and its onBeforeFormCheck returns true.
        if (formCheckListener != null && formCheckListener.onBeforeFormCheck()) {
            // Rows are checked in creation order. The first failure notifies the listener and
            // stops, although values already collected for earlier rows stay in the maps.
            for (View temp : inputViews) {
                MaterialFormItem model = (MaterialFormItem) temp.getTag(R.id.material_form_item);
                if (model == null)
                    continue;
                if (!validateItem(temp, model, hideErrorTip)) {
                    formCheckListener.onFormCheckFail(model);
                    return;
                }
                collectValue(temp, model);
            }

            if (checkValues(formValues, imageValues)) {
                formCheckListener.onFormCheckSuccess(formValues, imageValues);
            } else {
                ToastHelper.showError("素材有错误~");

                // The error is reported only once per instance and only when formId is known.
                if (formId != null && !idLogged) {
                    idLogged = true;
                    ErrorReportRequest.reportError(1, "ID: " + formId);
                }
            }
        }
    }

    public void setFormCheckListener(FormCheckListener formCheckListener) {
        this.formCheckListener = formCheckListener;
    }

    /**
     * Converts a row's tag or text into the submitted string and stores it under the item id.
     */
    protected void collectValue(View temp, MaterialFormItem model) {
        String value = null;
        if ("img".equals(model.type)) {
            value = (String) temp.getTag();
        } else if ("select".equals(model.type) || "input".equals(model.type)) {
            value = ((EditText) temp).getText().toString();
        } else if ("date".equals(model.type)) {
            // A date value is submitted as epoch milliseconds.
            value = ((Date) temp.getTag()).getTime() + "";
        } else if ("day".equals(model.type)) {
            Calendar calendar = (Calendar) temp.getTag();
            // Year, month and day are padded to 4, 2 and 2 digits with the month made one-based,
            // so month index 2 becomes "03".
            value = String.format(Locale.US, "%04d", calendar.get(Calendar.YEAR))
                    + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1)
                    + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));
        } else if ("time".equals(model.type)) {
            Calendar calendar = (Calendar) temp.getTag();
            // Hours, minutes and seconds, each padded to two digits, with no separators.
            value = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY))
                    + String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE))
                    + String.format(Locale.US, "%02d", calendar.get(Calendar.SECOND));
        } else if ("datetime".equals(model.type)) {
            Calendar calendar = (Calendar) temp.getTag();
            Date date = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            value = dateFormat.format(date);
        }
        if ("img".equals(model.type)) {
            imageValues.put(model.id, value);
        }
        // Every type ends up here, including images. An item whose type matches no branch stores
        // null.
        formValues.put(model.id, value);
    }

    /**
     * onBeforeFormCheck gates the run. Then exactly one of onFormCheckFail or onFormCheckSuccess
     * follows, or neither when the keys are bad and only a toast is shown.
     */
    public interface FormCheckListener {
        boolean onBeforeFormCheck();

        void onFormCheckSuccess(HashMap<String, String> formValues, HashMap<String, String> imageValues);

        void onFormCheckFail(MaterialFormItem model);
    }

    /**
     * Applies the listener to every EditText already registered. Later select rows pick it up from
     * the field when they are created.
     */
    public void setFormViewEditFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
        if (inputViews != null && inputViews.size() > 0) {
            for (View temp : inputViews) {
                if (temp instanceof EditText) {
                    temp.setOnFocusChangeListener(this.focusChangeListener);
                }
            }
        }
    }

    public void setForceServerEditCallback(ForceServerEditCallback callback){
        this.forceServerEditCallback=callback;
    }
    public interface ForceServerEditCallback{
         void onForceServerEditCallback(boolean isSubmitStandByValues);
    }

    public void setMaterialEditBaseFragment(MaterialEditBaseFragment materialEditBaseFragment) {
        this.materialEditBaseFragment = materialEditBaseFragment;
    }

    /**
     * Does nothing before the button exists. An empty text falls back to the default label, and
     * the value is stored so that updatePriceView reuses it.
     */
    public void setSubmitBtnText(@Nullable String submitBtnText) {
        if (submitTv != null) {
            submitBtnText = TextUtils.isEmpty(submitBtnText) ? "一键生成" : submitBtnText;
            this.submitBtnText = submitBtnText;
            submitTv.setText(submitBtnText);
        }
    }

    public void setSelectChooseListener(SelectChooseListener selectChooseListener) {
        this.selectChooseListener = selectChooseListener;
    }

    public interface SelectChooseListener {
        void onPreViewUrlChoose(SelectChose selectChoose);
    }

    public void setCateType(String cateType) {
        this.cateType = cateType;
    }


}
