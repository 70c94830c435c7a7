package app.autobuy

import app.ticket.AbstractTicketLoader
import com.prinovik.autobuy.model.Card

/**
 * Ticket loader typed to a nullable Card, adding nothing beyond AbstractTicketLoader.
 */
class AutoBuyCardList : AbstractTicketLoader<Card?>()
