// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix. The
// app's own location manager fills it through the setters (the real SDK fills it from the device).
package com.baidu.location;

public class BDLocation {

    private double mLongitude;
    private double mLatitude;
    private String mCountry;
    private String mProvince;
    private String mCity;

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
