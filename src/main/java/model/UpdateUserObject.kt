/*
 * User update payload that Gson serializes and Android can parcel. Each field is nullable, so a
 * partial update can be built. The parcel constructor reads the four strings back in the order
 * writeToParcel writes them.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The email address property is serialized under the JSON key id, not emailaddress.
 */
data class UpdateUserObject(
    @SerializedName("id")
    private val emailaddress: String?,

    @SerializedName("firstName")
    private val firstname: String?,

    @SerializedName("lastName")
    private val lastname: String?,

    @SerializedName("password")
    private val password: String?
) : Parcelable {
    /**
     * readString may give null, which these nullable fields accept, so no empty defaults are
     * applied.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Explicit getters are needed because the constructor properties are private.
     */
    fun getEmailaddress() = emailaddress
    fun getFirstname() = firstname
    fun getLastname() = lastname
    fun getPassword() = password

    /**
     * Writes email, first name, last name, then password; changing this order breaks reading in
     * the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emailaddress)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(password)
    }

    /**
     * No file descriptors are carried, so the content flags are zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateUserObject> {
        override fun createFromParcel(parcel: Parcel): UpdateUserObject {
            return UpdateUserObject(parcel)
        }

        override fun newArray(size: Int): Array<UpdateUserObject?> {
            return arrayOfNulls(size)
        }
    }
}
