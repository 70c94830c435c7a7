/*
 * Runs search-suggestion queries for a SuggestionsAdapter through Android's Filter machinery and
 * swaps the resulting cursor into the adapter. performFiltering turns the constraint into a query
 * string, runs the adapter's query only while its anchor view is on screen, and packs the cursor
 * and its row count into FilterResults. publishResults then hands that cursor to the adapter. The
 * owner field must be set to a SuggestionsAdapter before filtering starts, because every method
 * casts it to that type.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

import widget.SuggestionsAdapter;

public final class SuggestionFilter extends Filter {
    public CursorAdapter owner;

    @Override
    public final CharSequence convertResultToString(Object obj) {
        Cursor cursor = (Cursor) obj;
        return ((SuggestionsAdapter) owner).convertToString(cursor);
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsAdapter adapter = (SuggestionsAdapter) owner;
        String string;
        // A null constraint still runs a query, using an empty string as the search text.
        if (charSequence == null) {
            string = "";
        } else {
            adapter.getClass();
            string = charSequence.toString();
        }
        Cursor cursor = null;
        View view = adapter.anchorView;
        // Suggestions are only queried while the anchor view is shown on screen.
        if (view.getVisibility() == 0 && view.getWindowVisibility() == 0) {
            try {
                Cursor cursor2 = adapter.runQuery(adapter.searchable, string);
                if (cursor2 != null) {
                    cursor2.getCount();
                    cursor = cursor2;
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        CursorAdapter filterHost = this.owner;
        Cursor cursor = filterHost.getCursor();
        Object obj = filterResults.values;
        // Nothing changes when there is no new cursor (hidden view, null or failed query) or when
        // it is the cursor already shown, so the adapter keeps its current suggestions.
        if (obj == null || obj == cursor) {
            return;
        }
        Cursor cursor2 = (Cursor) obj;
        ((SuggestionsAdapter) filterHost).changeCursor(cursor2);
    }
}
