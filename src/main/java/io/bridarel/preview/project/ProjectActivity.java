/*
 * Hosts a project's module screens inside a navigation drawer, a toolbar and a sliding loading
 * bar. onCreate reads the current project core, sets up the toolbar and drawer, and shows the
 * first module's fragment. Module switches from onCreate and from drawer selections either replace
 * the fragment at once through startFragment or go through scheduleAndStartFragment. That method
 * stores a fade-out, replace, fade-in runnable in mPendingRunnable and posts it now or after the
 * drawer closes, depending on currentModuleTransitionMode. currentFragment records the shown
 * fragment, and the back button, options menu and menu clicks read it for CustomListFragment
 * search and filtering state.
 */
package io.bridarel.preview.project;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.bridarel.base.BaseActivity;
import io.bridarel.core.ModuleHeader;
import io.bridarel.core.ProjectCore;
import io.bridarel.preview.R;
import io.bridarel.preview.main.navdrawer.NavigationDrawerCallbacks;
import io.bridarel.preview.main.navdrawer.NavigationDrawerFragment;
import io.bridarel.preview.main.navdrawer.NavigationItem;
import io.bridarel.preview.main.navdrawer.NavigationItemModel;
import io.bridarel.preview.project.module.ModuleFragmentListener;
import io.bridarel.preview.project.module.ModuleModel;
import io.bridarel.preview.project.module.customlist.CustomListFragment;
import io.bridarel.util.MyConfig;
import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyMiscUtil;
import io.bridarel.util.MySwitches;
import io.bridarel.util.MyTheme;
import io.bridarel.util.external.MaterialInterpolator;
import io.bridarel.util.external.RevealTransition;

public class ProjectActivity extends BaseActivity
		implements NavigationDrawerCallbacks, ModuleFragmentListener
{
	/**
	 * Set at once by startFragment, but by the scheduled runnable only when the fade-out ends, so
	 * during a fade-out it still names the old fragment.
	 */
	private Fragment currentFragment = null;

	private int MODE_MODULE_TRANSITION_WITH_ANIMATION_AFTER_DRAWER_CLOSE = 0;
	private int MODE_MODULE_TRANSITION_WITH_ANIMATION_ON_DRAWER_CLOSE    = 1;
	private int MODE_MODULE_TRANSITION_NO_ANIMATION                       = 2;
	/**
	 * Starts in on-drawer-close mode, so a scheduled swap is posted immediately even while the
	 * drawer is still open.
	 */
	private int currentModuleTransitionMode = MODE_MODULE_TRANSITION_WITH_ANIMATION_ON_DRAWER_CLOSE;

	/**
	 * Intent extra key whose Point value _createRevealTransition uses as the centre of the reveal
	 * circle.
	 */
	public static final String EXTRA_EPICENTER = "EXTRA_EPICENTER";

	private Toolbar mToolbar;

	/**
	 * Created in init on the thread running onCreate, so posted runnables run later on that
	 * thread's message loop.
	 */
	Handler mHandler;
	/**
	 * Holds the swap most recently built by scheduleFragment; each call overwrites it, and only
	 * onDrawerClosed clears it.
	 */
	Runnable mPendingRunnable;

	private ProjectCore projectCore;

	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	protected NavigationDrawerFragment mNavigationDrawerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// init must run first: initNavDrawer passes mToolbar to the drawer setup, and the next
		// step needs projectCore.
		init();
		initNavDrawer();

		// Assumes the project has at least one module header, because the first one becomes the
		// opening screen.
		ModuleHeader firstModuleHeader = projectCore.getModuleHeaders().get(0);

		if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_NO_ANIMATION)
		{
			startFragment(ModuleModel.getModuleFragment(firstModuleHeader), firstModuleHeader.getName());
		}
		else
		{
			scheduleAndStartFragment(ModuleModel.getModuleFragment(firstModuleHeader), firstModuleHeader.getName());
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
		}
	}

	private void init()
	{
		projectCore = MyMemory.getCurrentProjectCore();

		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

		setSupportActionBar(mToolbar);
		// A String argument binds to this class's setTitle(String) overload, so this clears the
		// toolbar title; mToolbar must already be assigned above.
		setTitle("");

		mHandler = new Handler();

		rl_loading_snackbar = (RelativeLayout) findViewById(R.id.rl_loading_snackbar);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		Typeface tf_medium = MyTheme.getTypefaceByKey(MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM);
		tv_loading.setTypeface(tf_medium);
		// The text colour is built from white with the value 87 through MyMiscUtil, then parsed.
		tv_loading.setTextColor(Color.parseColor(MyMiscUtil.getColorStringWithAlpha("#FFFFFF", 87)));
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initTransitions()
	{
		Window window = this.getWindow();
		RevealTransition reveal = _createRevealTransition();
		window.setEnterTransition(reveal);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private RevealTransition _createRevealTransition()
	{
		Point epicenter = getIntent().getParcelableExtra(EXTRA_EPICENTER);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// The largest screen side is the final radius, e.g. 1080 by 1920 pixels gives 1920, so the
		// circle grows from 0 to 1920 px over 500 ms.
		int bigRadius = Math.max(metrics.widthPixels, metrics.heightPixels);
		RevealTransition reveal = new RevealTransition(epicenter, 0, bigRadius, 500L);
		reveal.addTarget(R.id.rl_base_container);
		reveal.addTarget(android.R.id.statusBarBackground);

		return reveal;
	}

	/**
	 * Initialize the navigation drawer and its header.
	 */
	private void initNavDrawer()
	{
		// The drawer fragment must be declared in activity_main under this id, or the setup call
		// below has nothing to act on.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);

		mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);

		MyConfig myConfig = new MyConfig();

		// Color.parseColor throws IllegalArgumentException if a configured colour string cannot be
		// parsed.
		mNavigationDrawerFragment.setHeader(
				myConfig.getInt(R.string.ck_nav_drawer_header_visible),
				myConfig.get(R.string.ck_nav_drawer_header_background_img),
				Color.parseColor(myConfig.get(R.string.ck_nav_drawer_header_background_color)),
				myConfig.get(R.string.ck_nav_drawer_brand_image),
				false,
				myConfig.get(R.string.ck_nav_drawer_primary_text),
				myConfig.get(R.string.ck_nav_drawer_secondary_text),
				Color.parseColor(myConfig.get(R.string.ck_nav_drawer_primary_text_color)),
				Color.parseColor(myConfig.get(R.string.ck_nav_drawer_secondary_text_color)));
	}

	/**
	 * This method gets called every time an item from the drawer gets selected.
	 *
	 * @param position
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position)
	{
		// position indexes the list from NavigationItemModel; the item's fragment and text become
		// the new screen and its title.
		NavigationItem item = NavigationItemModel.getNavMenu().get(position);

		if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_NO_ANIMATION)
		{
			this.startFragment(item.getFragment(), item.getText());
		}
		else
		{
			this.scheduleAndStartFragment(item.getFragment(), item.getText());
		}
	}

	public void startFragment(Fragment fragment, String title)
	{
		this.currentFragment = fragment;
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getFragmentManager();

		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment)
				.commit();

		// Runs the replace synchronously, so the new fragment is attached before the title
		// changes.
		fragmentManager.executePendingTransactions();


		if (mToolbar != null)
		{
			mToolbar.setTitle(title);
		}
	}

	public void scheduleAndStartFragment(Fragment fragment, String title)
	{
		// Builds the swap first; the branches below only decide when it is posted. Callers in this
		// class use this method only outside NO_ANIMATION mode, which posts nothing while the
		// drawer is open.
		scheduleFragment(fragment, title);

		if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen())
		{
			if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_WITH_ANIMATION_ON_DRAWER_CLOSE)
			{
				// Open drawer in on-close mode: the fade runs right away, without waiting for the
				// drawer.
				mHandler.post(mPendingRunnable);
			}
			else if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_WITH_ANIMATION_AFTER_DRAWER_CLOSE)
			{
				// Open drawer in after-close mode: nothing is posted here; onDrawerClosed posts
				// the stored swap once the drawer has shut.
				mNavigationDrawerFragment.closeDrawer();
			}
		}
		else
		{
			// Drawer closed or not yet set up: the swap is queued right away.
			mHandler.post(mPendingRunnable);
		}

		// post only queues the runnable, so this colour change happens before the fade-out begins.
		setWindowColor(Color.BLACK);
	}

	public void onDrawerClosed()
	{
		// Acts only in after-close mode and only when a swap is waiting; clearing it stops a later
		// close from replaying the same swap.
		if (currentModuleTransitionMode == MODE_MODULE_TRANSITION_WITH_ANIMATION_AFTER_DRAWER_CLOSE &&
				mPendingRunnable != null)
		{
			mHandler.post(mPendingRunnable);

			mPendingRunnable = null;
		}
	}

	/**
	 * Builds the swap but does not run it; the caller decides when mPendingRunnable is posted. The
	 * title is set when the new fragment goes in.
	 */
	public void scheduleFragment(final Fragment fragment, final String title)
	{
		// The whole container fades, not just the fragment, and the runnable captures it for its
		// listeners.
		final RelativeLayout rl_container = (RelativeLayout) findViewById(R.id.rl_container);

		mPendingRunnable =
				new Runnable()
				{
					@Override
					public void run()
					{
						// Both animations are loaded each time the swap runs, so each swap gets
						// fresh Animation objects and listeners.
						final Animation fadeIn =
								AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_in);

						final Animation fadeOut =
								AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out);

						fadeIn.setAnimationListener(
								new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
										// Shows the container as fade-in starts, since the
										// fade-out end left it invisible.
										rl_container.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{
									}
								});

						fadeOut.setAnimationListener(
								new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{

									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										// Order matters: hide, replace, run pending transactions
										// so the new view exists, set the title, then fade back
										// in.
										rl_container.setVisibility(View.INVISIBLE);

										// update the main content by replacing fragments
										currentFragment = fragment;
										FragmentManager fragmentManager = getFragmentManager();
										FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
										fragmentTransaction.replace(R.id.container, fragment).commit();

										fragmentManager.executePendingTransactions();
										// Uses this class's setTitle overload, which needs a
										// non-null mToolbar.
										setTitle(title);

										rl_container.startAnimation(fadeIn);
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{

									}
								});

						// Starting the fade-out begins the chain; its end listener does the
						// replace and starts the fade-in.
						rl_container.startAnimation(fadeOut);
					}
				};
	}

	public void selectNavItemWithModuleHeader(ModuleHeader moduleHeader)
	{
		mNavigationDrawerFragment.selectNavItemWithModuleHeader(moduleHeader);
	}

	/**
	 * Puts a fragment-supplied toolbar in place of the current one, or with null restores the
	 * default toolbar_actionbar.
	 */
	public void setToolbar(Toolbar toolbar)
	{
		// With null and no current toolbar, or null while the default is already shown, there is
		// nothing to swap.
		if (toolbar == null && mToolbar == null)
		{
			return;
		}
		else if (toolbar == null && mToolbar.getId() == R.id.toolbar_actionbar)
		{
			return;
		}

		// The old toolbar is hidden before the new one is shown; passing the current toolbar just
		// hides and re-shows it.
		mToolbar.setVisibility(View.GONE);

		if (toolbar == null)
		{
			mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		}
		else
		{
			mToolbar = toolbar;
		}

		mToolbar.setVisibility(View.VISIBLE);

		setSupportActionBar(mToolbar);

		// Top padding equal to the status bar height keeps the toolbar content below the status
		// bar.
		mToolbar.setPadding(0, _getStatusBarHeight(), 0, 0);

		// Sets up the drawer again with the new toolbar.
		mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);
	}

	public int _getStatusBarHeight()
	{
		int result = 0;
		// Looks up the platform dimension by name; if it is not found, the result stays 0 and no
		// padding is added.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Overloads Activity.setTitle for String arguments, sending them to the toolbar.
	 */
	public void setTitle(String title)
	{
		mToolbar.setTitle(title);
	}

	/**
	 * Found in init and looked up again by the loading methods when null.
	 */
	RelativeLayout rl_loading_snackbar = null;
	TextView tv_loading = null;

	public void startLoading(int color)
	{
		if (rl_loading_snackbar == null)
		{
			rl_loading_snackbar = (RelativeLayout) findViewById(R.id.rl_loading_snackbar);
		}

		if (tv_loading == null)
		{
			tv_loading = (TextView) findViewById(R.id.tv_loading);
		}

		// 0 means "use the configured primary colour", so fully transparent black (also 0) cannot
		// be requested.
		if (color == 0)
		{
			MyConfig myConfig = new MyConfig();

			color = Color.parseColor(myConfig.get(R.string.ck_primary_color));
		}

		rl_loading_snackbar.setBackgroundColor(color);
		// This exact text is the marker _stopLoading checks before showing "Complete!".
		tv_loading.setText("Loading...");
		// Needed each time, because the end of the slide-up sets the bar to GONE.
		rl_loading_snackbar.setVisibility(View.VISIBLE);

		Animation slideInFromTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_down);
		slideInFromTop.setInterpolator(new MaterialInterpolator());
		rl_loading_snackbar.startAnimation(slideInFromTop);
	}

	public void stopLoading(String message)
	{
		// This local lookup shadows the field. The message stays because _stopLoading replaces
		// only the exact "Loading..." text, e.g. stopLoading("Saved") shows "Saved" and starts the
		// slide-up after 2000 ms.
		TextView tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText(message);

		_stopLoading(2000);
	}

	public void stopLoading()
	{
		// Text still "Loading..." becomes "Complete!", and the bar leaves after 400 ms.
		_stopLoading(400);
	}

	public void _stopLoading(int offset)
	{
		if (rl_loading_snackbar == null)
		{
			rl_loading_snackbar = (RelativeLayout) findViewById(R.id.rl_loading_snackbar);
		}

		if (tv_loading == null)
		{
			tv_loading = (TextView) findViewById(R.id.tv_loading);
		}

		if (tv_loading.getText().toString().equals("Loading..."))
		{
			tv_loading.setText("Complete!");
		}


		final Animation slideUpToTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_up_away);

		slideUpToTop.setAnimationListener(
				new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// GONE, not INVISIBLE, so the bar takes no layout space until startLoading
						// shows it again.
						rl_loading_snackbar.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});

		// Delays the slide-up by offset milliseconds, keeping the final text readable.
		slideUpToTop.setStartOffset(offset);
		slideUpToTop.setInterpolator(new MaterialInterpolator());

		rl_loading_snackbar.startAnimation(slideUpToTop);
	}

	/* Intercept the back button on the phone. If the navigation drawer is open, back button closes it.
	On a custom list it hides the open bottom sheets. Otherwise it asks before going to the home screen.  */
	@Override
	public void onBackPressed()
	{
		// Precedence: an open drawer is closed first, then open bottom sheets, and only then is
		// the exit dialog shown.
		if (mNavigationDrawerFragment.isDrawerOpen())
		{
			mNavigationDrawerFragment.closeDrawer();
		}
		else if (currentFragment instanceof CustomListFragment
				&& (((CustomListFragment) currentFragment).searchBottomSheetVisible
				|| ((CustomListFragment) currentFragment).filteringBottomSheetVisible))
		{
			CustomListFragment customListFragment = (CustomListFragment) currentFragment;

			// Both sheets are checked separately, so one back press closes both if both are open.
			if (customListFragment.searchBottomSheetVisible)
			{
				// 1: search bottom sheet
				customListFragment.showBottomSheet(false, 1);
			}

			if (customListFragment.filteringBottomSheetVisible)
			{
				// 2: filtering bottom sheet
				customListFragment.showBottomSheet(false, 2);
			}
		}
		else
		{
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case DialogInterface.BUTTON_POSITIVE:
							// The home intent sends the app to the background; the activity itself
							// is not finished.
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit the app?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Items are added only while the drawer is closed; otherwise only the superclass result is
		// returned.
		if (!mNavigationDrawerFragment.isDrawerOpen())
		{
			if (currentFragment instanceof CustomListFragment)
			{
				CustomListFragment customListFragment = (CustomListFragment) currentFragment;

				if (customListFragment.searchEnabled())
				{
					menu.add("Search");

					if (customListFragment.currentSearchCriteria != null
							&& customListFragment.currentSearchCriteria.getSearchString() != null)
					{
						// getItem(0) relies on Search being the first item added here. The icon is
						// yellow when a search string is set, white otherwise.
						menu.getItem(0).setIcon(R.drawable.ic_search_yellow_24dp);
					}
					else
					{
						menu.getItem(0).setIcon(R.drawable.ic_search_white_24dp);
					}

					menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				}

				if (customListFragment.filteringEnabled())
				{
					MenuItem filteringItem = menu.add("Filtering");

					if (customListFragment.currentSearchCriteria != null
							&& customListFragment.currentSearchCriteria.getFilters() != null
							&& customListFragment.currentSearchCriteria.getFilters().size() != 0)
					{
						// Yellow only when the filter list is non-null and non-empty.
						filteringItem.setIcon(R.drawable.ic_filter_list_yellow_24dp);
					}
					else
					{
						filteringItem.setIcon(R.drawable.ic_filter_list_white_24dp);
					}

					filteringItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				}
			}

			if (MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_DEVELOPMENT)
			{
			}

			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Settings is consumed without any action.
		if (id == R.id.action_settings)
		{
			return true;
		}

		if (currentFragment instanceof CustomListFragment)
		{
			CustomListFragment customListFragment = (CustomListFragment) currentFragment;

			if (customListFragment.searchEnabled())
			{
				// Items are matched by title, so these strings must equal those added in
				// onCreateOptionsMenu.
				if (item.getTitle().equals("Search"))
				{
					customListFragment.searchMenuItemClicked();
				}
			}

			if (customListFragment.filteringEnabled())
			{
				if (item.getTitle().equals("Filtering"))
				{
					customListFragment.filteringMenuItemClicked();
				}
			}
		}

		// Development-only branch that logs whether the current custom list allows search, or
		// otherwise the current fragment's class.
		if (MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_DEVELOPMENT && item.getTitle().equals("test1"))
		{
			if (currentFragment instanceof CustomListFragment)
			{
				CustomListFragment customListFragment = (CustomListFragment) currentFragment;

				if (customListFragment.searchEnabled())
				{
					MyLog.quickLog("Search enabled");
				}
				else
				{
					MyLog.quickLog("Search not enabled");
				}
			}
			else
			{
				MyLog.quickLog(this.currentFragment.getClass());
			}
		}

		// Handled search and filter clicks also fall through here, so the superclass result is
		// returned for them.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentInteraction(Uri uri)
	{
		// Shows the URI sent by a module fragment as a long toast.
		Toast.makeText(getApplicationContext(), uri.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
