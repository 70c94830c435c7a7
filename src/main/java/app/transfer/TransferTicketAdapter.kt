/*
 * Empty TypeToken subclass that lets Gson read the generic type TransferTicket at runtime.
 */
package app.transfer

import com.prinovik.purchase.models.TransferTicket
import com.google.gson.reflect.TypeToken as a_2

class TransferTicketAdapter : a_2<TransferTicket>() {

}
