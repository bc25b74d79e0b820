/*
 * Carries one gallery picture's address between screens through a Parcel, with src as its only
 * state.
 */
package com.syvodor.www.information.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a picture set shown in the gallery: its address.
 */
public class Image implements Parcelable {

    public String src;

    public Image() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so a new field must be added at
     * the same position in both.
     */
    protected Image(Parcel in) {
        src = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
