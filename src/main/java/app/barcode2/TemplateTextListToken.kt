/*
 * Subclassing TypeToken keeps the List<TemplateResponse.Text> element type at runtime for Gson.
 */
package app.barcode2

import com.prinovik.settings.model.TemplateResponse
import com.google.gson.reflect.TypeToken as a_2

class TemplateTextListToken :
    a_2<List<TemplateResponse.Text>>()
