/*
 * Shows the phone number passed to start, grouped as 3-4-4 digits, with a button that opens
 * PhoneVerificationActivity to change it. The activity registers with the default EventBus while
 * its layout is built and unregisters in onDestroy. In between, a PhoneChangedEvent closes it.
 * PhoneVerificationActivity posts that event after a successful change.
 */
package com.ixvera.ailove.me.phoneverification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.EventReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.PhoneChangedEvent;

public class ModifyPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneNumText;
    private TextView modifyButton;

    public static void start(Context cxt, String phoneNum) {
        Intent intent = new Intent(cxt, ModifyPhoneNumActivity.class);
        intent.putExtra("ext_verified_phone_num", phoneNum);
        cxt.startActivity(intent);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            String phoneNum = getIntent().getStringExtra("ext_verified_phone_num");
            // Only a value whose trimmed length is 11 is regrouped, with the substring indices
            // applied to the untrimmed string. For example '13812345678' becomes '138 1234 5678'.
            // Other values leave the text view as the layout set it.
            if (phoneNum != null && phoneNum.trim().length() == 11) {
                phoneNum = String.format("%s %s %s",
                        phoneNum.substring(0, 3),
                        phoneNum.substring(3, 7),
                        phoneNum.substring(7, 11));
                phoneNumText.setText(phoneNum);
            }
        }
    }

    @Override
    public void initListeners() {
        modifyButton.setOnClickListener(this);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.modify_phone_num_activity);
        // Registering here makes the finish-on-change subscriber active before the user can open
        // the verification screen. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        phoneNumText = findViewById(R.id.phone_num_tv);
        modifyButton = findViewById(R.id.modify_phone_num_tv);
        setTitle(R.string.modify_phone_num_text);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == modifyButton) {
            PhoneVerificationActivity.start(this);
            EventReporter.onEvent("PeopleChangePhoneButtonClick");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PhoneChangedEvent event) {
        finish();
    }

    @Override
    public int getPageId() {
        return 4;
    }
}
