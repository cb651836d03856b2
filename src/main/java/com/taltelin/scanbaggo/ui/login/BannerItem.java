/*
 * Carries one banner's logo resource id, URL fragment, display name and reset-or-create flag from
 * the provider through the grid adapter to the selection handler. Implementing Parcelable lets an
 * item be packed into an Intent or Bundle, and the write and read methods must list fields in the
 * same order.
 */
package com.taltelin.scanbaggo.ui.login;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerItem implements Parcelable {

    private String bannerURL;
    private int bannerLogoId;
    private boolean passwordReset;
    private String bannerName;

    /**
     * Parameter order differs from field order: logo id first, then URL, flag and name.
     */
    public BannerItem(int bannerLogoId, String bannerURL, boolean passwordReset, String name) {
        this.bannerURL = bannerURL;
        this.bannerLogoId = bannerLogoId;
        this.passwordReset = passwordReset;
        this.bannerName = name;
    }

    /**
     * Reads URL, logo id and name in exactly the order writeToParcel writes them; reordering
     * either side shifts values into the wrong fields.
     */
    protected BannerItem(Parcel in) {
        bannerURL = in.readString();
        bannerLogoId = in.readInt();
        bannerName = in.readString();
    }

    /**
     * Factory the platform finds by the CREATOR name to rebuild single items and arrays of them
     * from a Parcel.
     */
    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel in) {
            return new BannerItem(in);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };

    public int getBannerLogoId() {
        return bannerLogoId;
    }

    public void setBannerLogoId(int bannerLogoId) {
        this.bannerLogoId = bannerLogoId;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    public boolean isPasswordReset() {
        return passwordReset;
    }

    public void setPasswordReset(boolean passwordReset) {
        this.passwordReset = passwordReset;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bannerURL);
        parcel.writeInt(bannerLogoId);
        parcel.writeString(bannerName);
    }
}
