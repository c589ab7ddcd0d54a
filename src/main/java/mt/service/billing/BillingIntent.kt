/*
 * Parcelable carrier of the purchase-flow context passed to billing calls: product sku, entry and
 * strategy tags, ad and channel ids, price data, a request code, an optional first-subscription
 * flag and an order data map. The Parcel constructor and writeToParcel must handle the fields in
 * the same order, so a new field has to be added at the same position in both.
 */
package mt.service.billing

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class BillingIntent(val sku: String,
                         val from: String,
                         val adFrom: String,
                         val biid: String,
                         val blStrategy: String,
                         val dispatchID: String,
                         val strategy: String,
                         val adID: String,
                         val currency: String,
                         val amount: String,
                         val blChId: String,
                         val requestCode: Int,
                         val firstSubscriptionStyle: Boolean?,
                         val orderData: HashMap<String,String>
)  : Parcelable {
  /**
   * Reads in write order; a reordered or skipped read shifts every later field and breaks the
   * casts.
   */
  constructor(source: Parcel) : this(
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readString() as String,
      source.readInt(),
      source.readValue(Boolean::class.java.classLoader) as Boolean?,
      source.readSerializable() as HashMap<String, String>
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(sku)
    writeString(from)
    writeString(adFrom)
    writeString(biid)
    writeString(blStrategy)
    writeString(dispatchID)
    writeString(strategy)
    writeString(adID)
    writeString(currency)
    writeString(amount)
    writeString(blChId)
    writeInt(requestCode)
    // writeValue stores a type tag, so a null firstSubscriptionStyle round-trips as null, unlike a
    // plain boolean write.
    writeValue(firstSubscriptionStyle)
    // The map goes through Java serialization and comes back as a HashMap, which the constructor
    // cast expects.
    writeSerializable(orderData)

  }

  /**
   * Zero means no special objects such as file descriptors are flattened.
   */
  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<BillingIntent> = object : Parcelable.Creator<BillingIntent> {
      override fun createFromParcel(source: Parcel): BillingIntent = BillingIntent(source)

      // Returns an array of nulls of the given size, for example three empty slots for size 3.
      override fun newArray(size: Int): Array<BillingIntent?> = arrayOfNulls(size)
    }
  }
}
