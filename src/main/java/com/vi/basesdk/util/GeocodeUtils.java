package com.vi.basesdk.util;

import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.config.BasicConfig;

import java.util.List;
import java.util.Locale;

/**
 * 经纬度转地址
 */
public class GeocodeUtils {

    /** 查询失败或没有结果时返回 null */
    public static GeocodeModel getGeocode(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(BasicConfig.getInstance().getAppContext(), Locale.getDefault());
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address address = list.get(0);
            GeocodeModel model = new GeocodeModel();
            model.mCountry = address.getCountryName();
            model.mProvince = address.getAdminArea();
            model.mCity = address.getLocality();
            model.mArea = address.getSubLocality();
            model.mStreets = address.getThoroughfare();
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    public static class GeocodeModel implements Parcelable {
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mArea;
        public String mStreets;

        public GeocodeModel() {
        }

        protected GeocodeModel(Parcel in) {
            mCountry = in.readString();
            mProvince = in.readString();
            mCity = in.readString();
            mArea = in.readString();
            mStreets = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCountry);
            dest.writeString(mProvince);
            dest.writeString(mCity);
            dest.writeString(mArea);
            dest.writeString(mStreets);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GeocodeModel> CREATOR = new Creator<GeocodeModel>() {
            @Override
            public GeocodeModel createFromParcel(Parcel in) {
                return new GeocodeModel(in);
            }

            @Override
            public GeocodeModel[] newArray(int size) {
                return new GeocodeModel[size];
            }
        };
    }
}
