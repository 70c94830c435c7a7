/*
 * Lets Gson deserialize an AttributeBundle through TypeToken's captured type.
 */
package app.ticketing

import com.google.gson.reflect.TypeToken as a_2

class AttributeBundleToken :
    a_2<AttributeBundle?>()
