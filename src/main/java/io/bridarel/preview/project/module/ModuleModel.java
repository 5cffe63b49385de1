package io.bridarel.preview.project.module;

import android.app.Fragment;

import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.project.module.customlist.CustomListFragment;

public class ModuleModel
{
    /**
     * A new fragment for the module each call. The custom list is the only module kind.
     */
    public static Fragment getModuleFragment(ModuleHeader moduleHeader)
    {
        return CustomListFragment.newInstance(moduleHeader.getPmId());
    }
}
