/*
 * Shows one module's custom list. onCreateView builds the views and calls loadList, which posts
 * the module's pmId to the backend. On success the reply is parsed in the background and passed to
 * showList, which stores it, builds one filter checkbox per distinct category and applies the
 * current criteria. The search and filtering sheets write into currentSearchCriteria and reapply
 * it. applySearchCriteria refills the adapter from the stored container, so it must not run before
 * a list has loaded.
 */
package io.bridarel.preview.project.module.customlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.bridarel.base.BaseFragment;
import io.bridarel.preview.R;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.util.MyJSONParse;
import io.bridarel.util.MyJSONParseCallback;
import io.bridarel.util.internet.MyRequestCallback;
import io.bridarel.util.internet.MyRequestHelper;
import io.bridarel.util.internet.MyResponse;
import io.bridarel.util.internet.MyUrlConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list module: its entries come from the backend, and a search sheet and a filtering sheet
 * narrow the rows when the list enables them.
 */
public class CustomListFragment extends BaseFragment
{
	/**
	 * The outer class's click handlers write these fields directly, because the class has no
	 * setters.
	 */
	public static class SearchCriteria
	{
		// null when no search is applied
		private String searchString;
		// the checked categories; empty shows every category
		private List<String> filters = new ArrayList<>();

		public String getSearchString() { return searchString; }

		public List<String> getFilters() { return filters; }
	}

	/**
	 * Mirror whether each sheet is shown; showBottomSheet keeps these flags and the views'
	 * visibility in step.
	 */
	public boolean searchBottomSheetVisible = false;
	public boolean filteringBottomSheetVisible = false;
	/**
	 * Outlives reloads, so a reload still applies the search text and filters that were already
	 * set.
	 */
	public SearchCriteria currentSearchCriteria = new SearchCriteria();

	private CustomListContainer customListContainer;
	private ArrayAdapter<CustomListElement> adapter;
	private View ll_search_sheet;
	private View ll_filtering_sheet;
	private LinearLayout ll_filter_boxes;

	/**
	 * The pmId goes into the fragment's arguments, so it survives the fragment being recreated;
	 * loadList reads it back from there.
	 */
	public static CustomListFragment newInstance(int pmId)
	{
		CustomListFragment fragment = new CustomListFragment();
		Bundle args = new Bundle();
		args.putInt("pmId", pmId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_custom_list, container, false);
		ll_search_sheet = view.findViewById(R.id.ll_search_sheet);
		ll_filtering_sheet = view.findViewById(R.id.ll_filtering_sheet);
		ll_filter_boxes = (LinearLayout) view.findViewById(R.id.ll_filter_boxes);
		final EditText et_search = (EditText) view.findViewById(R.id.et_search);

		// The text1 id is passed so super.getView can inflate or recycle the two-line row; getView
		// then sets both lines from the element.
		adapter = new ArrayAdapter<CustomListElement>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getCategory());
				return row;
			}
		};
		((ListView) view.findViewById(R.id.lv_custom_list)).setAdapter(adapter);

		view.findViewById(R.id.b_search).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Surrounding blanks are trimmed, so "  " becomes empty and then null, which means
				// no search.
				String searchString = et_search.getText().toString().trim();
				currentSearchCriteria.searchString = searchString.isEmpty() ? null : searchString;
				applySearchCriteria();
				// The sheet closes only after the rows have been refiltered.
				showBottomSheet(false, 1);
			}
		});
		view.findViewById(R.id.b_apply).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rebuilt from the boxes on each apply; with no box checked the list stays empty,
				// which lets every category through.
				currentSearchCriteria.filters.clear();
				for (int i = 0; i < ll_filter_boxes.getChildCount(); i++)
				{
					// The cast relies on showList adding only CheckBoxes to this layout.
					CheckBox checkBox = (CheckBox) ll_filter_boxes.getChildAt(i);
					if (checkBox.isChecked())
					{
						currentSearchCriteria.filters.add(checkBox.getText().toString());
					}
				}
				applySearchCriteria();
				showBottomSheet(false, 2);
			}
		});

		// Runs each time the view is created, so a recreated view fetches the list again.
		loadList();
		return view;
	}

	private void loadList()
	{
		((ProjectActivity) getActivity()).startLoading(0);

		Map<String, String> postPairs = new HashMap<>();
		// The pmId is posted as its decimal string.
		postPairs.put("pmId", Integer.toString(getArguments().getInt("pmId")));

		new MyRequestHelper().setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.GET_CUSTOM_LIST))
				.setPostPairs(postPairs)
				.request(new MyRequestCallback()
				{
					@Override
					public void onFailure(MyResponse myResponse, IOException ioException)
					{
						// When the fragment is detached by the time the answer arrives, the
						// failure is dropped without a message.
						if (getActivity() != null)
						{
							// The reply body is shown if there is one; otherwise a fixed message
							// is shown.
							String message = myResponse.getResponseString();
							((ProjectActivity) getActivity()).stopLoading(message != null ? message : "The list could not be loaded.");
						}
					}

					@Override
					public void onSuccess(MyResponse myResponse, String responseString)
					{
						// Parsing runs off the main thread; per the callback's contract the result
						// comes back on the main thread.
						MyJSONParse.asyncParse(responseString, CustomListContainer.class, new MyJSONParseCallback()
						{
							@Override
							public void onParseFinished(Object parsed)
							{
								// Rechecked because the fragment may detach while parsing runs.
								if (getActivity() == null)
								{
									return;
								}
								if (parsed == null)
								{
									((ProjectActivity) getActivity()).stopLoading("The list could not be read.");
									return;
								}
								// The rows are filled before the loading state ends.
								showList((CustomListContainer) parsed);
								((ProjectActivity) getActivity()).stopLoading();
							}
						});
					}
				});
	}

	private void showList(CustomListContainer container)
	{
		// Stored so searchEnabled, filteringEnabled and applySearchCriteria can read it later.
		customListContainer = container;

		// Distinct categories in first-seen order: elements in categories A, B, A give boxes A and
		// B.
		List<String> categories = new ArrayList<>();
		for (CustomListElement element : container.getCustomListElements())
		{
			if (!categories.contains(element.getCategory()))
			{
				categories.add(element.getCategory());
			}
		}
		// Old boxes are removed so a reload does not add a second set.
		ll_filter_boxes.removeAllViews();
		for (String category : categories)
		{
			CheckBox checkBox = new CheckBox(getActivity());
			checkBox.setText(category);
			ll_filter_boxes.addView(checkBox);
		}

		// Applies whatever criteria are already set, so a reload keeps the current search.
		applySearchCriteria();
	}

	/**
	 * Shows the rows whose name holds the search text (ignoring case) and whose category is one of
	 * the checked filters, then has the activity rebuild its menu icons.
	 */
	private void applySearchCriteria()
	{
		String searchString = currentSearchCriteria.searchString;
		// Cleared and refilled from the full element list, so each pass starts from every element,
		// not from the rows a previous pass kept.
		adapter.clear();
		for (CustomListElement element : customListContainer.getCustomListElements())
		{
			// Both sides are lowercased, so the search "ba" matches "Bar"; with the filters ["A"],
			// only elements in category A stay.
			if ((searchString == null || element.getName().toLowerCase().contains(searchString.toLowerCase()))
					&& (currentSearchCriteria.filters.isEmpty() || currentSearchCriteria.filters.contains(element.getCategory())))
			{
				adapter.add(element);
			}
		}
		// searchEnabled and filteringEnabled return false until a container is stored, so a menu
		// built before the load needs rebuilding.
		getActivity().invalidateOptionsMenu();
	}

	public boolean searchEnabled()
	{
		// False until a list has loaded.
		return customListContainer != null && customListContainer.isSearchEnabled();
	}

	public boolean filteringEnabled()
	{
		return customListContainer != null && customListContainer.isFilteringEnabled();
	}

	/**
	 * which: 1 the search sheet, 2 the filtering sheet.
	 */
	public void showBottomSheet(boolean show, int which)
	{
		// Any value of which other than 1 or 2 changes nothing.
		if (which == 1)
		{
			searchBottomSheetVisible = show;
			ll_search_sheet.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		else if (which == 2)
		{
			filteringBottomSheetVisible = show;
			ll_filtering_sheet.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void searchMenuItemClicked()
	{
		showBottomSheet(true, 1);
	}

	public void filteringMenuItemClicked()
	{
		showBottomSheet(true, 2);
	}
}
