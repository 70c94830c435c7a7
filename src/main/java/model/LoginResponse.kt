/*
 * Login reply that Gson builds from JSON and that can also travel between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle the fields in the same order.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import com.prinovik.authentication.model.UserAccount
import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("message")
    val message: String,

    @SerializedName("result")
    val result: UserAccount,

    @SerializedName("status")
    val status: String,

    @SerializedName("success")
    val success: Boolean

) : Parcelable {
    /**
     * Reads message, the nested account, status, then the success flag stored as an int; a missing
     * string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        UserAccount.CREATOR.createFromParcel(parcel),
        parcel.readString().orEmpty(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        // The account writes itself inline here, matching UserAccount.CREATOR.createFromParcel in
        // the parcel constructor.
        result.writeToParcel(parcel, flags)
        parcel.writeString(status)
        // Stored as 1 for true and 0 for false, decoded by comparing with zero.
        parcel.writeInt(if (success) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable framework can find this factory when rebuilding the
     * object.
     */
    companion object CREATOR : Parcelable.Creator<LoginResponse> {
        override fun createFromParcel(parcel: Parcel): LoginResponse {
            return LoginResponse(parcel)
        }

        override fun newArray(size: Int): Array<LoginResponse?> {
            return arrayOfNulls(size)
        }
    }

}
