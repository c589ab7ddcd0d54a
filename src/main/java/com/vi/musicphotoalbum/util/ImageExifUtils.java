/*
 * Reads the capture time and GPS position from a file's EXIF tags, can resolve the position to an
 * address, and writes the result as a one-line JSON record. readExif fills an ImageExif, turning
 * the EXIF date into dash form and the degree/minute/second rationals into signed decimal degrees.
 * writeExifRecord then writes that ImageExif to a record file, or deletes the file when the date
 * or address is missing. One shared instance from getInstance holds the two date formats that
 * formatDateTime uses.
 */
package com.vi.musicphotoalbum.util;

import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vi.basesdk.util.GeocodeUtils;
import com.vi.basesdk.util.ParseUtil;
import com.vi.basesdk.util.FileUtil3;
import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>  图片/视频的Exif信息处理 </p>
 * 
 */
public class ImageExifUtils {
    /**
     * Parses the colon-separated EXIF date, such as 2020:01:02 03:04:05; dateFormat writes it back
     * as 2020-01-02 03:04:05.
     */
    private SimpleDateFormat exifFormat;
    private SimpleDateFormat dateFormat;

    private static ImageExifUtils instance = new ImageExifUtils();
    
    /**
     * Parcelable result of readExif; a coordinate stays 0 when its tag has an unexpected shape,
     * and mGeocode stays null unless a lookup ran.
     */
    public static class ImageExif implements Parcelable{
        public static final Creator<ImageExif> CREATOR = new Creator<ImageExif>() {
            @Override
            public ImageExif createFromParcel(Parcel source) {
                return new ImageExif(source);
            }

            @Override
            public ImageExif[] newArray(int size) {
                return new ImageExif[size];
            }
        };
        public String mDateTime;  //yyyy-MM-dd HH:mm:ss
        public double mLatitude = 0;
        public double mLongitude = 0;
        public GeocodeUtils.GeocodeModel mGeocode;

        public ImageExif() {
        }

        /**
         * Order is date, latitude, longitude, geocode; the Parcel constructor must read in the
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mDateTime);
            dest.writeDouble(this.mLatitude);
            dest.writeDouble(this.mLongitude);
            dest.writeParcelable(this.mGeocode, flags);
        }

        protected ImageExif(Parcel in) {
            this.mDateTime = in.readString();
            this.mLatitude = in.readDouble();
            this.mLongitude = in.readDouble();
            this.mGeocode = in.readParcelable(GeocodeUtils.GeocodeModel.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
    
    public ImageExifUtils() {
        exifFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
    
    /**
     * Returns an empty string for a null, empty or unparsable tag, so mDateTime is never null in
     * an ImageExif that readExif returns.
     */
    private String formatDateTime(String attribute) {
        if (TextUtils.isEmpty(attribute)) {
            return "";
        }
        String dateText;
        try {
            Date d = exifFormat.parse(attribute);
            dateText = dateFormat.format(d);
        } catch (ParseException e) {
            dateText = "";
        }
        return dateText;
    }
    
    /**
     * Returns null when the file has no GPS latitude tag, even if it has a date, and also when
     * anything throws, such as an unreadable file or a non-numeric rational. A missing longitude
     * tag makes its split throw, so that case also ends in null.
     */
    public ImageExif readExif(String pathName, boolean isLocalGeo) {
        try {
            ImageExif imageExif = new ImageExif();
            
            ExifInterface exif = new ExifInterface(pathName);
            
            imageExif.mDateTime = formatDateTime(exif.getAttribute(ExifInterface.TAG_DATETIME));//拍摄照片的日期时间，如“2017:07:31 20:18:09”
            
            String gpsLatitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (null == gpsLatitudeStr) {
                return null;
            }
            
            String gpsLatitudeRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);  //纬度名称    N
            String gpsLongitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);//经度，换算公式 经度Longitude ＝ GPSLongitude.value1/Longitude.value2+(GPSLongitude.value3/Longitude.value4)/60+(Longitude.value5/Longitude.value6)/3600
            String gpsLongitudeRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);  //经度名称    E
            
            // Each part is a rational num/den for degrees, minutes and seconds, and a part without
            // exactly one slash counts as 0. For example 30/1,15/1,36/1 gives 30 + 15/60 + 36/3600
            // = 30.26. A string that is not three parts leaves the latitude at 0.
            String[] gpsLatitudeArray = gpsLatitudeStr.split(",");
            if (gpsLatitudeArray.length == 3) {  //分解“63600/1448,485300/24256,14780/33833”格式
                String[] a;
                double latValue1 = 0;
                a = gpsLatitudeArray[0].split("/");
                if (a.length == 2) {
                    // A denominator of 0 gives Infinity or NaN here rather than an exception.
                    latValue1 = Double.parseDouble(a[0]) / (Double.parseDouble(a[1]) / 1);
                }
                double latValue2 = 0;
                a = gpsLatitudeArray[1].split("/");
                if (a.length == 2) {
                    latValue2 = Double.parseDouble(a[0]) / (Double.parseDouble(a[1]) / 1);
                }
                double latValue3 = 0;
                a = gpsLatitudeArray[2].split("/");
                if (a.length == 2) {
                    latValue3 = Double.parseDouble(a[0]) / (Double.parseDouble(a[1]) / 1);
                }
                imageExif.mLatitude = latValue1 + (latValue2 / 60) + (latValue3 / 3600);
                if (ParseUtil.isEqual(gpsLatitudeRefStr, "S")) {  //北纬正数、南纬负数
                    imageExif.mLatitude = -imageExif.mLatitude;
                }
            }
            
            // Same conversion as for latitude; a W reference makes the value negative.
            String[] gpsLongitudeArray = gpsLongitudeStr.split(",");
            if (gpsLongitudeArray.length == 3) {
                String[] a;
                double longValue1 = 0;
                a = gpsLongitudeArray[0].split("/");
                if (a.length == 2) {
                    longValue1 = Double.parseDouble(a[0]) / (Double.parseDouble(a[1]) / 1);
                }
                double longValue2 = 0;
                a = gpsLongitudeArray[1].split("/");
                if (a.length == 2) {
                    longValue2 = Double.parseDouble(a[0]) / (Double.parseDouble(a[1]) / 1);
                }
                double longValue3 = 0;
                a = gpsLongitudeArray[2].split("/");
                if (a.length == 2) {
                    longValue3 = Double.parseDouble(a[0]) / (Double.parseDouble(a[1]) / 1);
                }
                imageExif.mLongitude = longValue1 + (longValue2 / 60) + (longValue3 / 3600);
                if (ParseUtil.isEqual(gpsLongitudeRefStr, "W")) {   //东经正数、西经负数
                    imageExif.mLongitude = -imageExif.mLongitude;
                }
            }
            
            // The lookup runs only when requested and both coordinates are non-zero, so a point
            // exactly on the equator or prime meridian gets no address.
            if (imageExif.mLatitude != 0 && imageExif.mLongitude != 0&&isLocalGeo) {
                imageExif.mGeocode = GeocodeUtils.getGeocode(imageExif.mLatitude, imageExif.mLongitude);
            }
            
            Logger.info("InputImageComponent", "readExif success");
            return imageExif;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.errorWithThrowable("InputImageComponent","readExif fail",ex);
            return null;
        }
    }
    

    /**
     * path and name are joined with no separator, so path must end with one; the File is returned
     * even when creation failed, with the error only logged.
     */
    public File createFile(String path, String name) {
        createDirectory(path);
        File file = null;
        try {
            file = new File(path + name);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception eFile) {
            Logger.info("ImageExifUtils:", eFile.getMessage());
        }
        return file;
    }

    /**
     * mkdir creates only the last level, so with a missing parent the directory is not created and
     * nothing is logged.
     */
    public static void createDirectory(String path) {
        try {
            File file = new File(path);
            if ((!file.exists())) {
                file.mkdir();
            }
        } catch (Exception e) {
            Logger.info("ImageExifUtils:", e.getMessage());
        }
    }

    /**
     * Keeps at most one record per file: the file is created, then deleted again if the ImageExif,
     * its date or its geocode is missing. The type is video when exifName contains .mp4, otherwise
     * image.
     */
    public void writeExifRecord(ImageExif exif, String path, String exifPath,String exifName) {
        createFile(exifPath + File.separator, exifName);
        String filePath = exifPath + File.separator + exifName;

        if (exif==null||exif.mDateTime==null||exif.mGeocode==null){
            FileUtil3.deleteFile(filePath);
            return;
        }
        String type;
        if (exifName.contains(".mp4")){
            type = "video";
        }else {
            type = "image";
        }
        String info = " {\"type\":\""+type+"\",\"res\":\"" + path + "\",\"dateTime\": \"" + exif.mDateTime + "\",\"country\": \"" + exif.mGeocode.mCountry + "\",\"province\": \""
                + exif.mGeocode.mProvince + "\",\"city\": \"" + exif.mGeocode.mCity + "\",\"area\": \"" + exif.mGeocode.mArea + "\",\"streets\": \""
                + exif.mGeocode.mStreets + "\"}";
        RandomAccessFile raf = null;
        try {
            File file = new File(filePath);
            // After the delete and recreate, seek(file.length()) lands at 0, so the file holds
            // only this record.
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            // "rwd" mode writes content synchronously to the device; the finally block closes the
            // file whether or not the write failed.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            byte[] buff = info.getBytes();
            raf.write(buff);
        } catch (Exception e) {
            Logger.errorWithThrowable("ImageExifUtils:", "Error on write File:", e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the eagerly created shared instance; the public constructor still allows separate
     * ones.
     */
    public static ImageExifUtils getInstance() {
        return instance;
    }

}
