/*
 * Builds a plain list of the stored container's project names as the whole screen. A tap stores
 * the chosen project's id as current and hands over to the base class, which opens the project
 * screen.
 */
package io.bridarel.preview.projectcontainer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.ProjectCore;
import io.bridarel.preview.BaseInitialActivity;
import io.bridarel.util.MyMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the projects of the stored container; picking one opens it in the project screen.
 */
public class ProjectContainerActivity extends BaseInitialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container must already be stored, as start-up does; a null here would throw on the
        // next line.
        final ProjectContainerCore projectContainerCore = MyMemory.getProjectContainerCore();
        setTitle(projectContainerCore.getName());

        // Names are added in the container's list order, so a row's position indexes the same
        // project later.
        List<String> projectNames = new ArrayList<>();
        for (ProjectCore projectCore : projectContainerCore.getProjectCores()) {
            projectNames.add(projectCore.getName());
        }

        ListView lv_projects = new ListView(this);
        lv_projects.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, projectNames));
        lv_projects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the live project list, which is assumed unchanged since the names were
                // built.
                MyMemory.setCurrentProjectId(projectContainerCore.getProjectCores().get(position).getId());
                _startProjectActivity();
            }
        });
        // The ListView created in code is the activity's entire content, with no layout file.
        setContentView(lv_projects);
    }
}
