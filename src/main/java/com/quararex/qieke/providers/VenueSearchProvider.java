/*
 * Recent-query suggestion provider for venue searches, with this class's full name as authority
 * and queries-only storage.
 */
package com.quararex.qieke.providers;

import android.content.SearchRecentSuggestionsProvider;

public class VenueSearchProvider extends SearchRecentSuggestionsProvider {
	public static final String authority = VenueSearchProvider.class.getName();
	
	public VenueSearchProvider() {
		setupSuggestions(authority,DATABASE_MODE_QUERIES);
	}
	
}
