package widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Search suggestions of a search field, read from the suggestions provider its SearchableInfo
 * names. Rows show the suggestion's two text columns; picking one puts its query text (or its
 * first text) into the field. Suggestions are only queried while anchorView is on screen
 * (app.search.SuggestionFilter does the querying).
 */
public class SuggestionsAdapter extends CursorAdapter {
    /** Most suggestions asked of the provider at once. */
    static final int QUERY_LIMIT = 50;

    public final View anchorView;
    public final SearchableInfo searchable;

    public SuggestionsAdapter(Context context, View anchorView, SearchableInfo searchable) {
        super(context, null, 0);
        this.anchorView = anchorView;
        this.searchable = searchable;
    }

    /**
     * Asks the searchable's suggestions provider for suggestions matching query, in the way the
     * SearchManager contract describes: the query goes as a selection argument when the
     * searchable declares a selection, else as the last path segment.
     */
    public Cursor runQuery(SearchableInfo searchable, String query) {
        if (searchable == null) {
            return null;
        }
        String authority = searchable.getSuggestAuthority();
        if (authority == null) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .query("")
                .fragment("");
        String path = searchable.getSuggestPath();
        if (path != null) {
            builder.appendEncodedPath(path);
        }
        builder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[]{query};
        } else {
            builder.appendPath(query);
        }
        builder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(QUERY_LIMIT));
        return mContext.getContentResolver().query(builder.build(), null, selection, selectionArgs, null);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String query = column(cursor, SearchManager.SUGGEST_COLUMN_QUERY);
        if (query != null) {
            return query;
        }
        return column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1));
        ((TextView) view.findViewById(android.R.id.text2)).setText(column(cursor, SearchManager.SUGGEST_COLUMN_TEXT_2));
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }
}
