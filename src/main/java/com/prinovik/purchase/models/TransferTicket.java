/*
 * Maps one transfer ticket's JSON keys onto private fields with plain getters and setters, and
 * moves it in two ways: as whole-object JSON through the static fromJson and toJson, and as values
 * through a Parcel. The JSON path finds fields by their SerializedName keys, so field order does
 * not matter there. The parcel path has no keys and is purely positional, so the Parcel
 * constructor must read exactly the types and order that writeToParcel writes. A new field
 * therefore has to be added at the same place in both methods.
 */
package com.prinovik.purchase.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The transfer ticket that comes with a product or a wallet item. The database keeps it as its
 * JSON text (fromJson / toJson are the Room converters); in a parcel it is written field by field.
 */
@Keep
public class TransferTicket implements Parcelable {
    @SerializedName("ticketId")
    private int ticketId;
    @SerializedName("productDescription")
    private String productDescription;
    /**
     * price is a float and value a double. Each keeps its own width in the parcel, but a JSON
     * number parsed into the float is rounded to float precision.
     */
    @SerializedName("price")
    private float price;
    @SerializedName("value")
    private double value;
    @SerializedName("fareCode")
    private String fareCode;
    @SerializedName("barcodeTimer")
    private int barcodeTimer;
    @SerializedName("brtTimer")
    private int brtTimer;
    @SerializedName("isBRTEnabled")
    private boolean isBRTEnabled;
    @SerializedName("expiryTime")
    private long expiryTime;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("ticketGroupId")
    private String ticketGroupId;
    @SerializedName("productImage")
    private String productImage;

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getFareCode() {
        return fareCode;
    }

    public void setFareCode(String fareCode) {
        this.fareCode = fareCode;
    }

    public int getBarcodeTimer() {
        return barcodeTimer;
    }

    public void setBarcodeTimer(int barcodeTimer) {
        this.barcodeTimer = barcodeTimer;
    }

    public int getBrtTimer() {
        return brtTimer;
    }

    public void setBrtTimer(int brtTimer) {
        this.brtTimer = brtTimer;
    }

    public boolean isBRTEnabled() {
        return isBRTEnabled;
    }

    public void setBRTEnabled(boolean isBRTEnabled) {
        this.isBRTEnabled = isBRTEnabled;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getTicketGroupId() {
        return ticketGroupId;
    }

    public void setTicketGroupId(String ticketGroupId) {
        this.ticketGroupId = ticketGroupId;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    /** The stored JSON text back as a ticket; a NULL column gives null. */
    public static TransferTicket fromJson(String json) {
        // Text that is not valid JSON makes Gson throw to the caller rather than return null.
        return json == null ? null : new Gson().fromJson(json, TransferTicket.class);
    }

    /** The ticket as stored in a column; null stays null. */
    public static String toJson(TransferTicket ticket) {
        // By default Gson leaves out null fields, so a ticket with no memberId is stored without
        // that key and reads back with memberId null.
        return ticket == null ? null : new Gson().toJson(ticket);
    }

    /**
     * Gson builds tickets through this no-arg constructor, so any key missing from the JSON leaves
     * its field at the Java default: 0, 0.0, false or null.
     */
    public TransferTicket() {
    }

    /**
     * The parcel has no keys, so these reads must follow writeToParcel step for step; one read out
     * of order shifts every later field.
     */
    protected TransferTicket(Parcel in) {
        ticketId = in.readInt();
        productDescription = in.readString();
        price = in.readFloat();
        value = in.readDouble();
        fareCode = in.readString();
        barcodeTimer = in.readInt();
        brtTimer = in.readInt();
        // The flag was written as 1 or 0, and any nonzero int reads back as true.
        isBRTEnabled = in.readInt() != 0;
        expiryTime = in.readLong();
        memberId = in.readString();
        ticketGroupId = in.readString();
        productImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes are the parcel layout the constructor above depends on: int, string, float,
        // double, string, int, int, flag int, long, then three strings.
        dest.writeInt(ticketId);
        dest.writeString(productDescription);
        dest.writeFloat(price);
        dest.writeDouble(value);
        dest.writeString(fareCode);
        dest.writeInt(barcodeTimer);
        dest.writeInt(brtTimer);
        dest.writeInt(isBRTEnabled ? 1 : 0);
        dest.writeLong(expiryTime);
        dest.writeString(memberId);
        dest.writeString(ticketGroupId);
        dest.writeString(productImage);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild tickets. newArray only
     * makes an empty array of the given size.
     */
    public static final Creator<TransferTicket> CREATOR = new Creator<TransferTicket>() {
        @Override
        public TransferTicket createFromParcel(Parcel in) {
            return new TransferTicket(in);
        }

        @Override
        public TransferTicket[] newArray(int size) {
            return new TransferTicket[size];
        }
    };
}
