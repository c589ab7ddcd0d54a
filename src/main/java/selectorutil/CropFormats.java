package selectorutil;

import android.content.Context;

import com.ixvera.bimodule.resourceselector.resource.ResourceImageCropActivity;

import java.io.File;

/**
 * The selector's output formats: 1 PNG, 2 JPG, 3 WEBP, 4 MP4 (ResourceImageCropActivity.CropOption),
 * and the files the crops write to.
 */
public final class CropFormats {
    private CropFormats() {
    }

    /** The loader's media bits from the selector's type: 1 images, 2 videos, 3 both. */
    public static int toLoaderType(int selectType) {
        return selectType & 3;
    }

    /** The image crop's format for the configured one; anything unknown crops to PNG. */
    public static int toOutputFormat(int cropOutputFormat) {
        switch (cropOutputFormat) {
            case ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_JPG:
            case ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_WEBP:
                return cropOutputFormat;
            default:
                return ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_PNG;
        }
    }

    /** A new file in the app's cache folder "crop", named by time, with the format's suffix. */
    public static File createOutputFile(Context context, int format) {
        String suffix;
        switch (format) {
            case ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_JPG:
                suffix = ".jpg";
                break;
            case ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_WEBP:
                suffix = ".webp";
                break;
            case ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_MP4:
                suffix = ".mp4";
                break;
            default:
                suffix = ".png";
        }
        File dir = new File(context.getCacheDir(), "crop");
        dir.mkdirs();
        return new File(dir, "crop_" + System.currentTimeMillis() + suffix);
    }
}
