/*
 * Carries the result of the home onboarding check: whether a store was found, whether the user is
 * out of range, whether Wi-Fi should be connected, and the store itself. It implements Parcelable
 * so it can travel in an Android Intent or Bundle. writeToParcel and the Parcel constructor must
 * use the same order of values: any change to one must be matched in the other.
 */
package com.taltelin.scanbaggo.transport.models.wow;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltelin.scanbaggo.transport.models.BannerStore;

public class HomeOnBoardingData implements Parcelable {
    public boolean outOfRange;
    public boolean storeFound;
    public boolean shouldConnectToWiFi;
    public BannerStore bannerStore;

    /**
     * Android calls CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<HomeOnBoardingData> CREATOR = new Creator<HomeOnBoardingData>() {
        @Override
        public HomeOnBoardingData createFromParcel(Parcel in) {
            return new HomeOnBoardingData(in);
        }

        @Override
        public HomeOnBoardingData[] newArray(int size) {
            return new HomeOnBoardingData[size];
        }
    };

    /**
     * Reads the values in the order writeToParcel writes them: the store, then outOfRange,
     * storeFound and shouldConnectToWiFi. Swapping two reads would silently swap those flags, and
     * any byte other than 0 counts as true.
     */
    protected HomeOnBoardingData(Parcel in) {
        bannerStore = (BannerStore) in.readSerializable();
        outOfRange = in.readByte() != 0;
        storeFound = in.readByte() != 0;
        shouldConnectToWiFi = in.readByte() != 0;
    }

    /**
     * The parameters list storeFound before outOfRange, which is the reverse of the field and
     * parcel order, so callers must match arguments by position.
     */
    public HomeOnBoardingData(boolean storeFound, boolean outOfRange, boolean shouldConnectToWiFi, BannerStore store) {
        this.storeFound = storeFound;
        this.outOfRange = outOfRange;
        this.shouldConnectToWiFi = shouldConnectToWiFi;
        this.bannerStore = store;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * bannerStore is written through Java serialization, followed by the three flags as bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable takes a Serializable, so BannerStore must implement Serializable.
        dest.writeSerializable(bannerStore);
        dest.writeByte((byte) (outOfRange ? 1 : 0));
        dest.writeByte((byte) (storeFound ? 1 : 0));
        dest.writeByte((byte) (shouldConnectToWiFi ? 1 : 0));
    }
    public boolean isOutOfRange() {
        return outOfRange;
    }

    public boolean isStoreFound() {
        return storeFound;
    }

    public void setOutOfRange(boolean outOfRange) {
        this.outOfRange = outOfRange;
    }

    public void setStoreFound(boolean storeFound) {
        this.storeFound = storeFound;
    }

    public void setShouldConnectToWiFi(boolean shouldConnectToWiFi) {
        this.shouldConnectToWiFi = shouldConnectToWiFi;
    }

    public boolean shouldConnectToWiFi() {
        return shouldConnectToWiFi;
    }

    public BannerStore getStore() {
        return bannerStore;
    }

    public void setStore(BannerStore bannerStore) {
        this.bannerStore = bannerStore;
    }
}
