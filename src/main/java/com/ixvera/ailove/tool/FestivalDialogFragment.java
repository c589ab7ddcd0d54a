/*
 * Shows a festival sale dialog that offers either a single-material purchase or a gift package,
 * with a live countdown to the end of the event. The material item travels in the fragment
 * arguments, set through setMaterialItem before showing. onCreateView binds prices from it, then
 * asks the network for the remaining time. countdownRunnable starts once a positive time arrives
 * and repaints every second on the main handler, until time runs out or onDestroy removes it.
 * Purchase clicks pass a product id to the OnDialogItemClickListener.
 */
package com.ixvera.ailove.tool;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vi.network.util.CachePolicy;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.ToastItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.FestivalCountdown;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.LeftTimeReq;
import com.ixvera.ailove.utils.EventReporter;

import java.util.Locale;

public class FestivalDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Returns the item stored by setMaterialItem, or null when the fragment has no arguments.
     */
    private MaterialItem getMaterialItem() {
        Bundle b = getArguments();
        if (b != null) {
            return (MaterialItem) b.get("MATERIAL_ITEM");
        }
        return null;
    }

    private View contentView;
    private TextView buySingleText;
    private LinearLayout buyPackageLayout;
    private TextView buyPackageText;
    private TextView packageDeletePriceText;
    private TextView countdownText;
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread and may update
     * countdownText.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds remaining as reported by the server; stays -1 until a response arrives.
     */
    private long leftTime = -1;
    // 获取到剩余时间时的 uptime
    private long requestTime = -1;

    private void bindPriceTexts() {
        MaterialItem mi = getMaterialItem();
        if (mi != null) {
            buySingleText.setText(String.format(Locale.getDefault(), "直接购买 ￥%s", mi.price));
            // Package prices come from the first toast entry whose bi_id is MEMBER; without such
            // an entry, the package texts keep their layout defaults.
            for (ToastItem toastItem : mi.toast) {
                if ("MEMBER".equals(toastItem.bi_id)) {
                    buyPackageText.setText(String.format("购买礼包￥%s", toastItem.toast_price));
                    packageDeletePriceText.setText(String.format("原价%s", toastItem.toast_display_price));
                    break;
                }
            }
        }
    }

    private void fetchCountdown() {
        LeftTimeReq req = new LeftTimeReq();
        // The request is tagged with this fragment's hash code.
        RequestFactory.createTagged(hashCode(), req).execute(CachePolicy.ONLY_NET, new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse protoResponse) {
                // isAdded drops responses that arrive after the dialog was removed, when its views
                // can't be updated.
                if (protoResponse != null && isAdded()) {
                    FestivalCountdown festivalCountdown = (FestivalCountdown) protoResponse.getData(LeftTimeReq.class);
                    if (festivalCountdown == null) {
                        return;
                    }
                    leftTime = festivalCountdown.left_time;
                    // Uptime is used instead of wall time, so changes to the device clock don't
                    // shift the countdown.
                    requestTime = SystemClock.uptimeMillis();
                    if (leftTime > 0) {
                        countdownText.setVisibility(View.VISIBLE);
                        handler.post(countdownRunnable);
                    }
                }
            }
        });
    }

    /**
     * Reuses existing arguments so other keys are kept; it must be called before the fragment's
     * state is saved, since setArguments is rejected after that.
     */
    public void setMaterialItem(MaterialItem materialItem) {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        b.putSerializable("MATERIAL_ITEM", materialItem);
        this.setArguments(b);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The feature must be requested before super.onActivityCreated sets the dialog's content,
        // because requesting a feature after content exists throws.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The layout and its text both stand for the package, and "MEMBER" matches the toast
            // entry used for the package price.
            if (v == buyPackageText || v == buyPackageLayout) {
                itemClickListener.onItemClick("MEMBER");
                MaterialItem mi = getMaterialItem();
                EventReporter.reportEventWithContentDefault("FestivalPagePayFrom", mi != null ? mi.bi_name : null);
            } else if (v == buySingleText) {
                MaterialItem item = getMaterialItem();
                // The single purchase passes the material's own id, or null when no item was set.
                itemClickListener.onItemClick(item != null ? item.bi_id : null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.festival_dialog_fragment, container);
        buyPackageLayout = contentView.findViewById(R.id.buy_festival_package_layout);
        buyPackageText = contentView.findViewById(R.id.tv_buy_festival_package);
        buySingleText = contentView.findViewById(R.id.tv_buy_single);
        countdownText = contentView.findViewById(R.id.tv_time);
        buyPackageLayout.setOnClickListener(this);
        buyPackageText.setOnClickListener(this);
        buySingleText.setOnClickListener(this);

        TextView desc1 = contentView.findViewById(R.id.desc1);
        TextView desc2 = contentView.findViewById(R.id.desc2);
        desc1.setText(Html.fromHtml("<font color='#f58371'>免费</font>使用<font color='#f58371'>所有</font>付费素材"));
        desc2.setText(Html.fromHtml("<font color='#f58371'>去除</font>应用内所有广告"));

        packageDeletePriceText = contentView.findViewById(R.id.tv_buy_festival_package_delete_price);
        packageDeletePriceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        packageDeletePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        packageDeletePriceText.getPaint().setAntiAlias(true);
        bindPriceTexts();
        fetchCountdown();
        EventReporter.onEvent("FestivalUnlockBtnClick");
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick, so the runnable no longer updates views after destruction.
        handler.removeCallbacks(countdownRunnable);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: leftTime 90000 with 5000 ms elapsed gives 89995 s, which is 1 day with 3595
            // s left, shown as 0 hours, 59 minutes, 55 seconds.
            long time = leftTime - (SystemClock.uptimeMillis() - requestTime) / 1000;
            // At zero or below, the text is cleared and hidden and no further tick is scheduled,
            // which ends the loop.
            if (time <= 0) {
                countdownText.setText(null);
                countdownText.setVisibility(View.GONE);
            } else {
                String text;
                if (time < 60) {
                    text = String.format(Locale.getDefault(), "距离活动结束：%d秒", time);
                } else if (time < 60 * 60) {
                    text = String.format(Locale.getDefault(), "距离活动结束：%d分%d秒", time / 60, time % 60);
                } else if (time < 60 * 60 * 24) {
                    long hour = time / 3600;
                    time -= hour * 60 * 60;
                    long min = time / 60;
                    time = time - min * 60;
                    long seconds = time % 60;
                    text = String.format(Locale.getDefault(), "距离活动结束：%d时%d分%d秒", hour, min, seconds);
                } else {
                    long day = time / (60 * 60 * 24);
                    time = time - day * 24 * 60 * 60;
                    long hour = time / (60 * 60);
                    time = time - hour * 60 * 60;
                    long min = time / 60;
                    time = time - min * 60;
                    long seconds = time;
                    text = String.format(Locale.getDefault(), "距离活动结束：%d天%d时%d分%d秒", day, hour, min, seconds);
                }
                countdownText.setText(text);
                // Re-posting itself once a second keeps the countdown running while time remains.
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    /**
     * Receives the product id: "MEMBER" for the package, or the material's bi_id for a single
     * purchase.
     */
    public interface OnDialogItemClickListener {
        public void onItemClick(String rid);
    }

    private OnDialogItemClickListener itemClickListener;

    public void setOnDialogItemClickListener(OnDialogItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
