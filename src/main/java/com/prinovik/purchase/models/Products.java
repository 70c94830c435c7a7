package com.prinovik.purchase.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A product (ticket, pass or stored value) that the wallet can buy, as the products call returns
 * it; also a row of the products table (the JSON names are the column names). totalSelections and
 * discountAmount are the cart's state and the order's discount for it. It travels between screens
 * as an Intent extra ("PRODUCTS_DATA").
 */
@Keep
public class Products implements Parcelable {
    @SerializedName("_id")
    private int key_id;
    @SerializedName("productId")
    private String productId;
    @SerializedName("keytype")
    private int keytype;
    @SerializedName("barcodeTimer")
    private int barcodeTimer;
    @SerializedName("designator")
    private String designator;
    @SerializedName("displayOrder")
    private int displayOrder;
    @SerializedName("fare_code")
    private String fareCode;
    @SerializedName("isActivationOnly")
    private boolean isActivationOnly;
    @SerializedName("isBonusRideEnabled")
    private boolean isBonusRideEnabled;
    @SerializedName("isCappedRideEnabled")
    private boolean isCappedRideEnabled;
    @SerializedName("offeringId")
    private int offeringId;
    @SerializedName("price")
    private float price;
    @SerializedName("productDescription")
    private String productDescription;
    @SerializedName("ticketId")
    private int ticketId;
    @SerializedName("ticketSubTypeId")
    private String ticketSubTypeId;
    @SerializedName("ticketTypeDescription")
    private String ticketTypeDescription;
    @SerializedName("ticketTypeId")
    private String ticketTypeId;
    @SerializedName("isAddedInFavorite")
    private boolean isAddedInFavourite;
    @SerializedName("brt_timer")
    private int brtTimer;
    @SerializedName("is_brt_enabled")
    private boolean isBRTEnabled;
    @SerializedName("isSubscribable")
    private boolean isSubscribable;
    @SerializedName("replenishThreshold")
    private String replenishThreshold;
    @SerializedName("replenishValueMin")
    private String replenishValueMin;
    @SerializedName("faresetId")
    private Integer faresetId;
    @SerializedName("passbackTime")
    private int passbackTime;
    @SerializedName("expirationType")
    private Integer expirationType;
    @SerializedName("expirationTime")
    private Long expirationTime;
    @SerializedName("transferTicket")
    private TransferTicket transferTicket;
    @SerializedName("productImage")
    private String productImage;
    @SerializedName("minCustomValue")
    private Float minCustomValue;
    @SerializedName("maxCustomValue")
    private Float maxCustomValue;
    @SerializedName("customValueEanbled")
    private Boolean customValueEanbled;
    @SerializedName("totalSelections")
    private Integer totalSelections;
    @SerializedName("discountAmount")
    private Double discountAmount;

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getKeytype() {
        return keytype;
    }

    public void setKeytype(int keytype) {
        this.keytype = keytype;
    }

    public int getBarcodeTimer() {
        return barcodeTimer;
    }

    public void setBarcodeTimer(int barcodeTimer) {
        this.barcodeTimer = barcodeTimer;
    }

    public String getDesignator() {
        return designator;
    }

    public void setDesignator(String designator) {
        this.designator = designator;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getFareCode() {
        return fareCode;
    }

    public void setFareCode(String fareCode) {
        this.fareCode = fareCode;
    }

    public boolean isActivationOnly() {
        return isActivationOnly;
    }

    public void setActivationOnly(boolean isActivationOnly) {
        this.isActivationOnly = isActivationOnly;
    }

    public boolean isBonusRideEnabled() {
        return isBonusRideEnabled;
    }

    public void setBonusRideEnabled(boolean isBonusRideEnabled) {
        this.isBonusRideEnabled = isBonusRideEnabled;
    }

    public boolean isCappedRideEnabled() {
        return isCappedRideEnabled;
    }

    public void setCappedRideEnabled(boolean isCappedRideEnabled) {
        this.isCappedRideEnabled = isCappedRideEnabled;
    }

    public int getOfferingId() {
        return offeringId;
    }

    public void setOfferingId(int offeringId) {
        this.offeringId = offeringId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketSubTypeId() {
        return ticketSubTypeId;
    }

    public void setTicketSubTypeId(String ticketSubTypeId) {
        this.ticketSubTypeId = ticketSubTypeId;
    }

    public String getTicketTypeDescription() {
        return ticketTypeDescription;
    }

    public void setTicketTypeDescription(String ticketTypeDescription) {
        this.ticketTypeDescription = ticketTypeDescription;
    }

    public String getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(String ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public boolean isAddedInFavourite() {
        return isAddedInFavourite;
    }

    public void setAddedInFavourite(boolean isAddedInFavourite) {
        this.isAddedInFavourite = isAddedInFavourite;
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

    public boolean isSubscribable() {
        return isSubscribable;
    }

    public void setSubscribable(boolean isSubscribable) {
        this.isSubscribable = isSubscribable;
    }

    public String getReplenishThreshold() {
        return replenishThreshold;
    }

    public void setReplenishThreshold(String replenishThreshold) {
        this.replenishThreshold = replenishThreshold;
    }

    public String getReplenishValueMin() {
        return replenishValueMin;
    }

    public void setReplenishValueMin(String replenishValueMin) {
        this.replenishValueMin = replenishValueMin;
    }

    public Integer getFaresetId() {
        return faresetId;
    }

    public void setFaresetId(Integer faresetId) {
        this.faresetId = faresetId;
    }

    public int getPassbackTime() {
        return passbackTime;
    }

    public void setPassbackTime(int passbackTime) {
        this.passbackTime = passbackTime;
    }

    public Integer getExpirationType() {
        return expirationType;
    }

    public void setExpirationType(Integer expirationType) {
        this.expirationType = expirationType;
    }

    public Long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public TransferTicket getTransferTicket() {
        return transferTicket;
    }

    public void setTransferTicket(TransferTicket transferTicket) {
        this.transferTicket = transferTicket;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public Float getMinCustomValue() {
        return minCustomValue;
    }

    public void setMinCustomValue(Float minCustomValue) {
        this.minCustomValue = minCustomValue;
    }

    public Float getMaxCustomValue() {
        return maxCustomValue;
    }

    public void setMaxCustomValue(Float maxCustomValue) {
        this.maxCustomValue = maxCustomValue;
    }

    public Boolean getCustomValueEanbled() {
        return customValueEanbled;
    }

    public void setCustomValueEanbled(Boolean customValueEanbled) {
        this.customValueEanbled = customValueEanbled;
    }

    public Integer getTotalSelections() {
        return totalSelections;
    }

    public void setTotalSelections(Integer totalSelections) {
        this.totalSelections = totalSelections;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Products() {
    }

    protected Products(Parcel in) {
        key_id = in.readInt();
        productId = in.readString();
        keytype = in.readInt();
        barcodeTimer = in.readInt();
        designator = in.readString();
        displayOrder = in.readInt();
        fareCode = in.readString();
        isActivationOnly = in.readInt() != 0;
        isBonusRideEnabled = in.readInt() != 0;
        isCappedRideEnabled = in.readInt() != 0;
        offeringId = in.readInt();
        price = in.readFloat();
        productDescription = in.readString();
        ticketId = in.readInt();
        ticketSubTypeId = in.readString();
        ticketTypeDescription = in.readString();
        ticketTypeId = in.readString();
        isAddedInFavourite = in.readInt() != 0;
        brtTimer = in.readInt();
        isBRTEnabled = in.readInt() != 0;
        isSubscribable = in.readInt() != 0;
        replenishThreshold = in.readString();
        replenishValueMin = in.readString();
        faresetId = (Integer) in.readValue(Integer.class.getClassLoader());
        passbackTime = in.readInt();
        expirationType = (Integer) in.readValue(Integer.class.getClassLoader());
        expirationTime = (Long) in.readValue(Long.class.getClassLoader());
        transferTicket = in.readParcelable(TransferTicket.class.getClassLoader());
        productImage = in.readString();
        minCustomValue = (Float) in.readValue(Float.class.getClassLoader());
        maxCustomValue = (Float) in.readValue(Float.class.getClassLoader());
        customValueEanbled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        totalSelections = (Integer) in.readValue(Integer.class.getClassLoader());
        discountAmount = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key_id);
        dest.writeString(productId);
        dest.writeInt(keytype);
        dest.writeInt(barcodeTimer);
        dest.writeString(designator);
        dest.writeInt(displayOrder);
        dest.writeString(fareCode);
        dest.writeInt(isActivationOnly ? 1 : 0);
        dest.writeInt(isBonusRideEnabled ? 1 : 0);
        dest.writeInt(isCappedRideEnabled ? 1 : 0);
        dest.writeInt(offeringId);
        dest.writeFloat(price);
        dest.writeString(productDescription);
        dest.writeInt(ticketId);
        dest.writeString(ticketSubTypeId);
        dest.writeString(ticketTypeDescription);
        dest.writeString(ticketTypeId);
        dest.writeInt(isAddedInFavourite ? 1 : 0);
        dest.writeInt(brtTimer);
        dest.writeInt(isBRTEnabled ? 1 : 0);
        dest.writeInt(isSubscribable ? 1 : 0);
        dest.writeString(replenishThreshold);
        dest.writeString(replenishValueMin);
        dest.writeValue(faresetId);
        dest.writeInt(passbackTime);
        dest.writeValue(expirationType);
        dest.writeValue(expirationTime);
        dest.writeParcelable(transferTicket, flags);
        dest.writeString(productImage);
        dest.writeValue(minCustomValue);
        dest.writeValue(maxCustomValue);
        dest.writeValue(customValueEanbled);
        dest.writeValue(totalSelections);
        dest.writeValue(discountAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Products> CREATOR = new Creator<Products>() {
        @Override
        public Products createFromParcel(Parcel in) {
            return new Products(in);
        }

        @Override
        public Products[] newArray(int size) {
            return new Products[size];
        }
    };
}
