package io.bridarel.preview.project.module;

import android.net.Uri;

/**
 * Implemented by the activity that shows the module fragments.
 */
public interface ModuleFragmentListener
{
    void onFragmentInteraction(Uri uri);
}
