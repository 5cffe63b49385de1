package io.bridarel.preview.main.navdrawer;

/**
 * Implemented by the activity that holds the navigation drawer.
 */
public interface NavigationDrawerCallbacks
{
    void onNavigationDrawerItemSelected(int position);

    void onDrawerClosed();
}
