/*
 * Parses date strings with the DateFormat held in dateFormat, reporting every failure as a
 * JSONException.
 */
package json.parsing;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;

import local.ThreadLocalValue;

abstract public class DateParser {

    public static final ThreadLocalValue dateFormat = new ThreadLocalValue(1);

    public static Date parseDate(String date) throws JSONException {
        if(date != null){
        }else{
            // Null is rejected before any parsing.
            throw new JSONException("date cannot be null");
        }
        try {

            return ((DateFormat) dateFormat.get()).parse(date);
        } catch (ParseException e) {
            // Only the parse message is kept, so callers handle a single exception type.
            throw new JSONException(e.getMessage());
        }
    }
}
