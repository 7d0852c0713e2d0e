/*
 * Plain serializable product record with a getter and setter for each field. Its only logic is
 * custom serialization, which writes the picture as PNG bytes and restores it as a Bitmap on read.
 */
package com.altelor.pregnancy.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable product record. A non-null proPic must survive Java serialization, so the Bitmap
 * is written as PNG bytes after the other fields (Bitmap itself is not Serializable).
 */
public class Product implements Serializable {

    /**
     * Fixed, so streams written before field changes can still be read. Changing it makes existing
     * serialized products unreadable.
     */
    private static final long serialVersionUID = -8583600636900016485L;

    private int proID;// 产品id

    private String proName;// 产品名称

    private int type;// 产品类型

    /**
     * True when the product belongs to the category named by sortName.
     */
    private boolean hasSort;// 是否属于某一个类型，false表示不属于，true表示属于

    private String sortName;// 产品所属类型

    private String titleOne;// 产品标题1

    private String descOne;// 产品推荐语1

    private String titleTwo;// 产品标题2

    private String descTwo;// 产品推荐语2

    /**
     * Excluded from default serialization, so writeObject and readObject carry it instead.
     */
    private transient Bitmap proPic;// 产品图片

    public int getProID() {
        return proID;
    }

    public void setProID(int proID) {
        this.proID = proID;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasSort() {
        return hasSort;
    }

    public void setHasSort(boolean hasSort) {
        this.hasSort = hasSort;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getTitleOne() {
        return titleOne;
    }

    public void setTitleOne(String titleOne) {
        this.titleOne = titleOne;
    }

    public String getDescOne() {
        return descOne;
    }

    public void setDescOne(String descOne) {
        this.descOne = descOne;
    }

    public String getTitleTwo() {
        return titleTwo;
    }

    public void setTitleTwo(String titleTwo) {
        this.titleTwo = titleTwo;
    }

    public String getDescTwo() {
        return descTwo;
    }

    public void setDescTwo(String descTwo) {
        this.descTwo = descTwo;
    }

    public Bitmap getProPic() {
        return proPic;
    }

    public void setProPic(Bitmap proPic) {
        this.proPic = proPic;
    }

    /**
     * Writes the non-transient fields first and then one extra object: a PNG byte array, or null
     * when there is no picture. readObject must read in exactly this order. The quality value 100
     * is ignored by PNG, which is lossless.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        byte[] png = null;
        if (proPic != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            proPic.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            png = bytes.toByteArray();
        }
        out.writeObject(png);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A null array means no picture was stored, so proPic stays null. BitmapFactory also
        // returns null if the bytes cannot be decoded.
        byte[] png = (byte[]) in.readObject();
        if (png != null) {
            proPic = BitmapFactory.decodeByteArray(png, 0, png.length);
        }
    }

    @Override
    public String toString() {
        // proPic prints through Bitmap's own toString, not its pixel data.
        return "Product [proID=" + proID + ", proName=" + proName + ", type=" + type + ", hasSort=" + hasSort + ", sortName=" + sortName + ", titleOne="
                + titleOne + ", descOne=" + descOne + ", titleTwo=" + titleTwo + ", descTwo=" + descTwo + ", proPic=" + proPic + "]";
    }

}
