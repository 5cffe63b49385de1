/*
 * One project: its id, its name and the ordered module headers from which its modules are built.
 */
package io.bridarel.core;

import java.util.ArrayList;

public class ProjectCore {
    private int id;
    private String name;
    /**
     * The getter hands out this live list, and the setter stores the given reference without
     * copying it.
     */
    private ArrayList<ModuleHeader> moduleHeaders = new ArrayList<>();

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public ArrayList<ModuleHeader> getModuleHeaders() { return moduleHeaders; }

    public void setModuleHeaders(ArrayList<ModuleHeader> moduleHeaders) { this.moduleHeaders = moduleHeaders; }
}
