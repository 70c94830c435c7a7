/*
 * Captures the generic type List<TemplateResponse.Text> for Gson, through Gson's TypeToken
 * imported under another name.
 */
package template

import com.google.gson.reflect.TypeToken as AbstractTicketLoader
import com.prinovik.settings.model.TemplateResponse

class TemplateTextListToken : AbstractTicketLoader<List<TemplateResponse.Text>>()
