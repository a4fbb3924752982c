/*
 * Keeps recent search queries as suggestions; the constructor registers AUTHORITY with query-only
 * mode before the base provider serves any request.
 */
package com.quararex.uvanmobile;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider {
    final static String AUTHORITY = "com.example.android.apis.SuggestionProvider";
    final static int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionSampleProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
