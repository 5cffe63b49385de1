/*
 * The content of a custom list as parsed from the backend's JSON: two feature flags and the list's
 * elements.
 */
package io.bridarel.preview.project.module.customlist;

import java.util.ArrayList;

/**
 * A custom list module's content as the backend sends it.
 */
public class CustomListContainer
{
	/**
	 * Read through CustomListFragment.searchEnabled and filteringEnabled to decide which sheets
	 * can be offered.
	 */
	private boolean searchEnabled;
	private boolean filteringEnabled;
	/**
	 * Starts empty, so a reply without elements shows no rows and no filter boxes.
	 */
	private ArrayList<CustomListElement> customListElements = new ArrayList<>();

	public boolean isSearchEnabled() { return searchEnabled; }

	public void setSearchEnabled(boolean searchEnabled) { this.searchEnabled = searchEnabled; }

	public boolean isFilteringEnabled() { return filteringEnabled; }

	public void setFilteringEnabled(boolean filteringEnabled) { this.filteringEnabled = filteringEnabled; }

	public ArrayList<CustomListElement> getCustomListElements() { return customListElements; }

	public void setCustomListElements(ArrayList<CustomListElement> customListElements) { this.customListElements = customListElements; }
}
