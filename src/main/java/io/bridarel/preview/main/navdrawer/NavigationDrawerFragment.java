/*
 * Fills a drawer list with navigation items, each row showing a text and an icon loaded from a
 * URL. Taps, and lookups by module header, all go through selectItem, which checks the row, closes
 * the drawer and tells the hosting activity. setup must run before closeDrawer, because it stores
 * the drawer layout and the fragment's container view that opening and closing act on. setHeader
 * sets the header's visibility, colours, images and texts.
 */
package io.bridarel.preview.main.navdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.bridarel.base.BaseFragment;
import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.R;
import io.bridarel.util.MyImageParser;

import java.util.List;

/**
 * The navigation drawer: a header and one row per module of the current project.
 */
public class NavigationDrawerFragment extends BaseFragment
{
	/**
	 * Set in onAttach by casting the activity, so a host that does not implement the interface
	 * fails with a ClassCastException.
	 */
	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private View mHeader;
	private ListView mDrawerList;
	private List<NavigationItem> navigationItems;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mHeader = view.findViewById(R.id.rl_header);
		mDrawerList = (ListView) view.findViewById(R.id.lv_navigation);

		// Kept in a field so selectNavItemWithModuleHeader can search the same items the adapter
		// shows.
		navigationItems = NavigationItemModel.getNavMenu();
		mDrawerList.setAdapter(new ArrayAdapter<NavigationItem>(getActivity(), R.layout.item_navigation_drawer, navigationItems)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Reuses a recycled row when the list offers one and inflates a new one only
				// otherwise.
				View row = (convertView != null) ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.item_navigation_drawer, parent, false);
				NavigationItem item = getItem(position);
				((TextView) row.findViewById(R.id.tv_text)).setText(item.getText());
				MyImageParser.urlToImageView(item.getImageUrl(), (ImageView) row.findViewById(R.id.iv_icon));
				return row;
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectItem(position);
			}
		});
		// The first module is shown at start, so its row starts marked.
		mDrawerList.setItemChecked(0, true);
		return view;
	}

	/**
	 * Binds the drawer toggle to the toolbar. Called again when the activity swaps its toolbar.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar)
	{
		// Used by isDrawerOpen and closeDrawer to name which drawer of the layout to query or
		// close.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		// Removes the previous toggle first, so repeated setup calls do not leave several toggles
		// listening to one layout.
		if (mDrawerLayout != null)
		{
			mDrawerLayout.removeDrawerListener(mDrawerToggle);
		}
		mDrawerLayout = drawerLayout;

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				// Rebuilds the options menu so the activity can change its items while the drawer
				// is open.
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
				getActivity().invalidateOptionsMenu();
				// The activity is notified only after the drawer has fully closed, not when the
				// close starts.
				mCallbacks.onDrawerClosed();
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Matches the toolbar icon to the drawer's current open or closed state right away.
		mDrawerToggle.syncState();
	}

	/**
	 * visible 1 shows the header. With brandImageOnly the texts are hidden and only the brand
	 * image stands on the background.
	 */
	public void setHeader(int visible, String backgroundImage, int backgroundColor, String brandImage,
	                      boolean brandImageOnly, String primaryText, String secondaryText,
	                      int primaryTextColor, int secondaryTextColor)
	{
		// Only the value 1 shows the header; 0 or any other value hides it.
		mHeader.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
		mHeader.setBackgroundColor(backgroundColor);
		MyImageParser.urlToBackground(backgroundImage, mHeader);
		MyImageParser.urlToImageView(brandImage, (ImageView) mHeader.findViewById(R.id.iv_brand));

		TextView tv_primary = (TextView) mHeader.findViewById(R.id.tv_primary_text);
		TextView tv_secondary = (TextView) mHeader.findViewById(R.id.tv_secondary_text);
		tv_primary.setText(primaryText);
		tv_primary.setTextColor(primaryTextColor);
		tv_secondary.setText(secondaryText);
		tv_secondary.setTextColor(secondaryTextColor);
		// When brandImageOnly is false the texts keep whatever visibility they already had.
		if (brandImageOnly)
		{
			tv_primary.setVisibility(View.GONE);
			tv_secondary.setVisibility(View.GONE);
		}
	}

	/**
	 * The row is checked and the drawer closed before the activity hears of the choice, so the
	 * callback finds the drawer already closing.
	 */
	private void selectItem(int position)
	{
		mDrawerList.setItemChecked(position, true);
		closeDrawer();
		mCallbacks.onNavigationDrawerItemSelected(position);
	}

	/**
	 * Matches on pmId and selects by the item's stored position, not its index in the list; when
	 * no item matches, nothing changes.
	 */
	public void selectNavItemWithModuleHeader(ModuleHeader moduleHeader)
	{
		for (NavigationItem item : navigationItems)
		{
			if (item.getPmId() == moduleHeader.getPmId())
			{
				selectItem(item.getPosition());
				return;
			}
		}
	}

	public boolean isDrawerOpen()
	{
		// Returns false before setup has run, when no layout is known yet.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer()
	{
		// Requires setup to have run first, because mDrawerLayout is null until then.
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}
}
