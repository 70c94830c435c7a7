/*
 * Subclasses Gson's TypeToken, imported under another name, to capture the nullable Card type.
 */
package app.autobuy

import com.google.gson.reflect.TypeToken as AbstractTicketLoader
import com.prinovik.autobuy.model.Card

class AutoBuyCardList : AbstractTicketLoader<Card?>()
