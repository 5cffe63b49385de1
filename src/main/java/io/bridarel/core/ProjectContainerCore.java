/*
 * Holds one container of projects: its id, name, privacy and type values, and the ordered list of
 * ProjectCore entries. The project screen lists these projects by position and looks one up by id.
 */
package io.bridarel.core;

import java.util.ArrayList;

public class ProjectContainerCore {
    /**
     * These type values are compared against the int kept in type; nothing here checks that type
     * holds one of them.
     */
    public static int TYPE_AUTO = 1;
    public static int TYPE_MULTIPLE = 2;
    public static int TYPE_SINGLE = 3;

    private int id;
    private String name;
    private int privacy;
    private int type;
    /**
     * Starts empty, so a container without projects iterates as empty, though setProjectCores can
     * replace the list with any reference.
     */
    private ArrayList<ProjectCore> projectCores = new ArrayList<>();

    /**
     * Null when no project of the container has the id.
     */
    public ProjectCore getProjectCoreByProjectId(int projectId) {
        // Linear scan in list order, so with duplicate ids the first matching project is returned.
        for (ProjectCore projectCore : projectCores) {
            if (projectCore.getId() == projectId) {
                return projectCore;
            }
        }
        return null;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getPrivacy() { return privacy; }

    public void setPrivacy(int privacy) { this.privacy = privacy; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public ArrayList<ProjectCore> getProjectCores() { return projectCores; }

    public void setProjectCores(ArrayList<ProjectCore> projectCores) { this.projectCores = projectCores; }
}
