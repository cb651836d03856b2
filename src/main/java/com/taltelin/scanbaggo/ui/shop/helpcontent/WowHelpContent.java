package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

/**
 * One onboarding page: a picture, its body text and its title. Parcelable so that a page can travel
 * in the arguments of its WowOnBoardingChildFragment.
 */
public class WowHelpContent implements Parcelable {

    private final int mDrawableRes;
    private final String mContent;
    private final String mTitle;

    public static final Creator<WowHelpContent> CREATOR = new Creator<WowHelpContent>() {
        @Override
        public WowHelpContent createFromParcel(Parcel in) {
            return new WowHelpContent(in);
        }

        @Override
        public WowHelpContent[] newArray(int size) {
            return new WowHelpContent[size];
        }
    };

    public WowHelpContent(@DrawableRes int drawableRes, String content, String title) {
        mDrawableRes = drawableRes;
        mContent = content;
        mTitle = title;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WowHelpContent(Parcel in) {
        mDrawableRes = in.readInt();
        mContent = in.readString();
        mTitle = in.readString();
    }

    @DrawableRes
    public int getDrawableRes() {
        return mDrawableRes;
    }

    public String getContent() {
        return mContent;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDrawableRes);
        dest.writeString(mContent);
        dest.writeString(mTitle);
    }
}
