/*
 * Recent-query suggestion provider whose authority is this class's full name, storing queries only
 * with a single display line.
 */
package com.quararex.qieke.providers;

import android.content.SearchRecentSuggestionsProvider;

public class SpecialSearchProvider extends SearchRecentSuggestionsProvider {
	public static final String authority = SpecialSearchProvider.class.getName();
	
	public SpecialSearchProvider() {
		setupSuggestions(authority,DATABASE_MODE_QUERIES);
	}
	
}
