/*
 * Opens the system share chooser for an intent, leaving out apps whose package names are on an
 * ignore list. It queries the activities that can handle the intent and builds one explicit copy
 * of the intent for each one that remains. The first copy becomes the chooser's main target and
 * the rest are passed as initial intents. Nothing opens when no activity matches or when all are
 * ignored, and a missing chooser activity shows a toast instead.
 */
package com.ixvera.ailove.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.vi.baseui.utils.ToastUtils;
import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

public class SystemShareHelper {

    /**
     * ignoreList must not be null, because contains is called on it for each resolved package.
     */
    public static void shareToSystemChooser(Context context, Intent systemIntent, List<String> ignoreList) {

        // 重新处理获取安装的包名列表
        List<ResolveInfo> resInfos = context.getPackageManager()
                .queryIntentActivities(systemIntent, 0);

        if (!resInfos.isEmpty()) {

            List<Intent> targetShareIntents = new ArrayList<>();

            for (ResolveInfo info : resInfos) {

                ActivityInfo activityInfo = info.activityInfo;

                if (ignoreList.contains(activityInfo.packageName)) {
                    continue;
                }

                // Copying keeps the original action, data and extras, while setPackage and
                // setClassName pin each copy to one exact activity.
                Intent intent = new Intent(systemIntent);
                intent.setPackage(activityInfo.packageName);
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                targetShareIntents.add(intent);
            }

            // Returns quietly when every match was on the ignore list.
            if (targetShareIntents.isEmpty()) {
                return;
            }

            // remove(0) takes the first target out so it is not listed twice. For example, three
            // targets give one main intent and two initial intents.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), context.getString(R.string.str_share_to));

            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents
                    .toArray(new Parcelable[0]));
            try {
                context.startActivity(chooserIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                ToastUtils.showToastMessage("Can't find share component to share");
            }
        }

    }

}
