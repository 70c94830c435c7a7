/*
 * Captures List<Attribute> so Gson keeps the element type despite generic erasure.
 */
package app.ticketing

import com.prinovik.ticketing.models.Attribute
import com.google.gson.reflect.TypeToken as a_2

class AttributeListToken :
    a_2<List<Attribute>>()
