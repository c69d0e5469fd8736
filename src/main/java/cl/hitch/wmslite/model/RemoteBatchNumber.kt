package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * Only quantity and expirationDate are mutable; number stays as received.
 */
data class RemoteBatchNumber(
    @SerializedName("number") val number: String?,
    @SerializedName("quantity") var quantity: Int, // Quantity as Int
    @SerializedName("expirationDate") var expirationDate: String? // Field for expiration date
)
