/*
 * Makes sure every requested model type has files on disk before a feature that needs them runs.
 * prepare reports success at once when isModelsLoaded finds all files. Otherwise it registers a
 * single reusable VenusResourceListener with the service, starts loading and shows one reusable
 * progress dialog. The listener updates the progress dialog, finishes once all types are on disk,
 * and on failure offers a retry dialog that registers and loads again. The cancelled flag, set
 * from the progress or retry dialog, stops the progress dialog from reappearing.
 */
package com.ixvera.ailove.biz.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.dralavo.commonutil.util.ActivityUtils;
import com.dralavo.log.AppLogger;
import com.bralevex.vfly.VenusResourceListener;
import com.bralevex.vfly.VenusResourceService;
import com.ixvera.ailove.R;

import app.axis.AxisService;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class MagicPicVenusChecker {

    public interface VenusPrepareListener {
        void onSuccess();
        void onFail(String reason);
    }

    private Context context;
    private final String[] modelTypes;
    private VenusResourceListener resourceListener;
    /**
     * Set when the user cancels the progress or retry dialog; reset by prepare and by retry.
     */
    private boolean cancelled;
    private ProgressDialog progressDialog = null;

    public MagicPicVenusChecker(Context context, String[] modelTypes) {
        this.context = context;
        this.modelTypes = modelTypes;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True only if the service exists and every requested type maps to at least one path, each
     * path naming an existing file. An empty type array therefore counts as loaded when the
     * service exists.
     */
    private boolean isModelsLoaded(String[] modelTypes) {
        VenusResourceService venusService = AxisService.factory.get(VenusResourceService.class);
        if (venusService == null) {
            return false;
        }
        HashMap<String, String[]> filePaths = venusService.getVenusModelHadLoadList(modelTypes);
        for (String modelType : modelTypes) {
            String[] onemodelTypeFilePaths = filePaths.get(modelType);
            if (onemodelTypeFilePaths == null || onemodelTypeFilePaths.length <= 0) {
                return false;
            }
            for (String onemodelTypeFilePath : onemodelTypeFilePaths) {
                if (!new File(onemodelTypeFilePath).exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Cancelling the progress dialog also stops further callbacks for this attempt by
     * unregistering the listener.
     */
    private void onProgressCancel(DialogInterface dialog) {
        cancelled = true;
        unregisterListener();
    }

    private void unregisterListener() {
        VenusResourceService venusService = AxisService.factory.get(VenusResourceService.class);
        if (venusService != null && resourceListener != null) {
            venusService.unRegister(resourceListener);
        }
    }

    /**
     * Does nothing without a live activity. Otherwise it creates the dialog once, then only swaps
     * the message and cancel listener. Touches outside the dialog do not cancel it, so only a back
     * press leads to onProgressCancel.
     */
    private void showProgressDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /**
     * Non-cancelable, so the user must choose retry or cancel.
     */
    private void showRetryDialog(String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, negativeListener)
                .setPositiveButton(R.string.video_ex_retry, positiveListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Returns true only when the models were already present and onSuccess has run. It returns
     * false without any callback if the service is missing, and false after starting an
     * asynchronous load whose outcome arrives through the listener.
     */
    public boolean prepare(VenusPrepareListener arScanVenuesListener) {
        if (isModelsLoaded(modelTypes)) {
            arScanVenuesListener.onSuccess();
            return true;
        }

        VenusResourceService venusService = AxisService.factory.get(VenusResourceService.class);
        if (venusService == null) {
            return false;
        }

        DialogInterface.OnCancelListener cancelListener = this::onProgressCancel;

        // The listener is built once and reused by later calls, so register and unregister always
        // act on the same object.
        if (resourceListener == null) {
            resourceListener = new VenusResourceListener() {

                @Override
                public String[] validModelTypeList() {
                    return modelTypes;
                }


                @Override
                public void onSingleVenusLoading(@NotNull String modelType, float percent) {
                    Log.d(MagicPicVenusChecker.class.getSimpleName(), "onSingleVenusLoading() modelType = [" + modelType
                            + "], progress = [" + percent + "]");
                    if (!cancelled) {
                        showProgressDialog(String.format(Locale.US, "Loading files…%d%%", (int) (percent * 100)), cancelListener);
                    }
                }

                // Fires per model type; completion is declared only after a disk check confirms
                // that every requested type is present.
                @Override
                public void onSingleVenusSuccess(@NotNull String modelType, @NotNull String[] filePath) {
                    AppLogger.info(MagicPicVenusChecker.class.getSimpleName(), "onSingleVenusSuccess() " +
                            ": modelType = [" + modelType + "]");
                    if (isModelsLoaded(modelTypes)) {
                        unregisterListener();
                        dismissProgressDialog();
                        arScanVenuesListener.onSuccess();
                        if (cancelled) {
                            return;
                        }
                    }
                }

                @Override
                public void onSingleVenusFail(@NotNull String modelType, Throwable throwable) {
                    throwable.printStackTrace();
                    AppLogger.info(MagicPicVenusChecker.class.getSimpleName(), "onSingleVenusFail() " +
                            ": modelType = [" + modelType + "]");
                    boolean isSpaceFull = false;
                    unregisterListener();

                    String msg = throwable.getMessage();
                    if (msg != null && msg.toLowerCase(Locale.US).contains("no space left")) {
                        isSpaceFull = true;
                    }
                    for (String s : modelTypes) {
                        // The retry dialog appears only for a type this checker requested, while
                        // onFail below is called for every failure, before the user chooses.
                        if (modelType.equals(s)) {
                            dismissProgressDialog();
                            String confirmMessage = isSpaceFull ? context.getString(R.string.str_venus_model_load_fail_no_space) : context.getString(R.string.str_venus_model_load_fail);
                            showRetryDialog(confirmMessage, (dialog, which) -> {
                                cancelled = false;
                                showProgressDialog("Loading files…0%", cancelListener);
                                // Unregisters before registering again so a retry never leaves the
                                // listener registered twice.
                                unregisterListener();
                                venusService.register(resourceListener);
                                venusService.startLoad(modelTypes);
                            }, (dialog, which) -> cancelled = true);
                            break;
                        }
                    }
                    arScanVenuesListener.onFail(msg);
                }
            };
        }
        // Clears any earlier cancellation so this attempt's progress updates are shown.
        cancelled = false;
        showProgressDialog("Loading files…0%", cancelListener);
        venusService.register(resourceListener);
        venusService.startLoad(modelTypes);

        return false;
    }
}
