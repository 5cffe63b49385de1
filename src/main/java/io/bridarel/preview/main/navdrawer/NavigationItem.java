package io.bridarel.preview.main.navdrawer;

import android.app.Fragment;

/**
 * One row of the navigation drawer: the module's id, its name and icon, its place in the list and
 * the fragment that shows it.
 */
public class NavigationItem
{
    private int pmId;
    private String text;
    private String imageUrl;
    private int position;
    private Fragment fragment;

    public int getPmId() { return pmId; }

    public void setPmId(int pmId) { this.pmId = pmId; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public Fragment getFragment() { return fragment; }

    public void setFragment(Fragment fragment) { this.fragment = fragment; }
}
