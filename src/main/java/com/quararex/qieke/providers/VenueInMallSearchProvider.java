/*
 * Recent-query suggestion provider for searches within a mall, whose authority is this class's
 * full name, storing queries only.
 */
package com.quararex.qieke.providers;

import android.content.SearchRecentSuggestionsProvider;

public class VenueInMallSearchProvider extends SearchRecentSuggestionsProvider {
	public static final String authority = VenueInMallSearchProvider.class.getName();
	
	public VenueInMallSearchProvider() {
		setupSuggestions(authority,DATABASE_MODE_QUERIES);
	}

}
