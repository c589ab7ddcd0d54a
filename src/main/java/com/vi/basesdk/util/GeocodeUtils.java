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
            model.country = address.getCountryName();
            model.province = address.getAdminArea();
            model.city = address.getLocality();
            model.district = address.getSubLocality();
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    public static class GeocodeModel implements Parcelable {
        public String country;
        public String province;
        public String city;
        public String district;

        public GeocodeModel() {
        }

        protected GeocodeModel(Parcel in) {
            country = in.readString();
            province = in.readString();
            city = in.readString();
            district = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(country);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(district);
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
