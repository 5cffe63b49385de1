package io.bridarel.base;

import android.app.Fragment;

/**
 * To change core look and feel of all fragments, simply control it from here.
 */
public class BaseFragment extends Fragment
{
}
