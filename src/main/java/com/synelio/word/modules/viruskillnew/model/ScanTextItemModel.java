/*
 * A scan line that can travel in a Bundle. Its fields are written to and read from the Parcel in
 * the same order: text, status, then done as a byte.
 */
package com.synelio.word.modules.viruskillnew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of the scan: its text, status (0 scanning, 1 risk, 2 safe) and done, which is true for
 * a safe or a handled item.
 */
public class ScanTextItemModel implements Parcelable {
    public String text;
    public int status;
    public boolean done;

    /**
     * status starts at 0 here and stays that way until someone sets it.
     */
    public ScanTextItemModel(String text, boolean done) {
        this.text = text;
        this.done = done;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or the fields would pick up each
     * other's bytes.
     */
    public ScanTextItemModel(Parcel in) {
        text = in.readString();
        status = in.readInt();
        done = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(status);
        dest.writeByte((byte) (done ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds items when a Bundle's parcelable list is read back.
     */
    public static final Creator<ScanTextItemModel> CREATOR = new Creator<ScanTextItemModel>() {
        @Override
        public ScanTextItemModel createFromParcel(Parcel in) {
            return new ScanTextItemModel(in);
        }

        @Override
        public ScanTextItemModel[] newArray(int size) {
            return new ScanTextItemModel[size];
        }
    };
}
