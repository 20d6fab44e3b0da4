/*
 * Holds one checked flag, seven boolean flags and an integer id, and lets Android pass them
 * between components as a Parcelable. writeToParcel and CREATOR.createFromParcel form a matched
 * pair: the flags travel as eight bytes in a fixed order, followed by the id as an int.
 */
package com.example.lenovo.alarmclock.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DateBean implements Parcelable {
    /**
     * Starts true, so a bean created with the no-argument constructor is checked until a setter or
     * parceling changes it.
     */
    private boolean isChecked = true;
    private boolean date1;
    private boolean date2;
    private boolean date3;
    private boolean date4;
    private boolean date5;
    private boolean date6;
    private boolean date7;
    /**
     * Defaults to 0 when no id has been set.
     */
    private int id = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * misalign every later field.
     */
    public static final Parcelable.Creator<DateBean> CREATOR = new Parcelable.Creator<DateBean>() {
        @Override
        public DateBean createFromParcel(Parcel source) {
            DateBean dateBean = new DateBean();
            // Any nonzero byte reads as true, though writeToParcel only ever writes 0 or 1.
            dateBean.setIsChecked(source.readByte() != 0);
            dateBean.setDate1(source.readByte() != 0);
            dateBean.setDate2(source.readByte() != 0);
            dateBean.setDate3(source.readByte() != 0);
            dateBean.setDate4(source.readByte() != 0);
            dateBean.setDate5(source.readByte() != 0);
            dateBean.setDate6(source.readByte() != 0);
            dateBean.setDate7(source.readByte() != 0);
            dateBean.setId(source.readInt());
            return dateBean;
        }

        @Override
        public DateBean[] newArray(int size) {
            return new DateBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parceled contents are only bytes and an int, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte. For example, checked with only date2 set and id 5 yields
        // bytes 1,0,1,0,0,0,0,0 and then the int 5.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (date1 ? 1 : 0));
        dest.writeByte((byte) (date2 ? 1 : 0));
        dest.writeByte((byte) (date3 ? 1 : 0));
        dest.writeByte((byte) (date4 ? 1 : 0));
        dest.writeByte((byte) (date5 ? 1 : 0));
        dest.writeByte((byte) (date6 ? 1 : 0));
        dest.writeByte((byte) (date7 ? 1 : 0));
        dest.writeInt(this.id);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDate3() {
        return date3;
    }

    public void setDate3(boolean date3) {
        this.date3 = date3;
    }

    public boolean isDate1() {
        return date1;
    }

    public void setDate1(boolean date1) {
        this.date1 = date1;
    }

    public boolean isDate2() {
        return date2;
    }

    public void setDate2(boolean date2) {
        this.date2 = date2;
    }

    public boolean isDate4() {
        return date4;
    }

    public void setDate4(boolean date4) {
        this.date4 = date4;
    }

    public boolean isDate5() {
        return date5;
    }

    public void setDate5(boolean date5) {
        this.date5 = date5;
    }

    public boolean isDate6() {
        return date6;
    }

    public void setDate6(boolean date6) {
        this.date6 = date6;
    }

    public boolean isDate7() {
        return date7;
    }

    public void setDate7(boolean date7) {
        this.date7 = date7;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
