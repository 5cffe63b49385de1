/*
 * Builds the navigation drawer entries from the current project's module headers. It makes one
 * NavigationItem per header, carrying the header's id, name, icon, list position and the fragment
 * for that module.
 */
package io.bridarel.preview.main.navdrawer;

import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.project.module.ModuleModel;
import io.bridarel.util.MyMemory;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemModel
{
    /**
     * The module headers are read again on each call, so the menu follows the project that is
     * current.
     */
    public static List<NavigationItem> getNavMenu()
    {
        ArrayList<ModuleHeader> moduleHeaders = MyMemory.getCurrentProjectCore().getModuleHeaders();

        List<NavigationItem> items = new ArrayList<>();
        // Positions follow header order starting at 0, so the third header gets position 2.
        int i = 0;
        NavigationItem navItem = new NavigationItem();
        for(ModuleHeader moduleHeader : moduleHeaders)
        {
            navItem = new NavigationItem();
            navItem.setPmId(moduleHeader.getPmId());
            navItem.setText(moduleHeader.getName());
            navItem.setImageUrl(moduleHeader.getIcon());
            navItem.setPosition(i);
            navItem.setFragment(ModuleModel.getModuleFragment(moduleHeader));

            items.add(navItem);
            i++;
        }

        // If the project has no module headers, the list comes back empty.
        return items;
    }
}
