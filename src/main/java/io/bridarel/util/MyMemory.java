/*
 * Keeps app state in persistent key-value storage through a static Prefser instance. It stores the
 * selected project container and its id, the current project id, cached responses per request,
 * user auth per container, user inputs and a device id. init must run before any other method,
 * because every method uses the field it sets. Storing a container also stores its id, and that id
 * is appended to the user auth key, so auth is kept separately for each container.
 */
package io.bridarel.util;

import com.github.pwittchen.prefser.library.Prefser;
import com.github.pwittchen.prefser.library.TypeToken;

import io.bridarel.base.BaseApplication;
import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.ProjectCore;
import io.bridarel.core.UserAuth;
import io.bridarel.util.internet.MyRequest;
import io.bridarel.util.internet.MyResponse;
import io.bridarel.util.userinput.UserInput;

import java.util.ArrayList;

public class MyMemory {
    /**
     * Null until init is called.
     */
    private static Prefser prefser;
    private static String keyTestString = "test_string";
    private static String keyProjectContainerCore = "project_container_core";
    private static String keyProjectContainerId = "project_container_id";
    private static String keyCurrentProjectId = "project_id";
    private static String keyMyRequestCachedResponse = "my_request_cached_response";
    private static String keyUserAuth = "userAuth";
    private static String keyUserInputs = "userInputs";
    private static String keyDeviceId = "deviceId";

    public static void init(){
        prefser = new Prefser(BaseApplication.getAppContext());
    }

    public static void reset(){
        // Removes every stored key, including cached responses and the device id.
        prefser.clear();
    }

    /**
     * Clears the container, its id, the current project id and the user inputs, but leaves user
     * auth entries, cached responses and the device id in place.
     */
    public static void resetProjectContainerVars(){
        prefser.remove(keyProjectContainerCore);
        prefser.remove(keyProjectContainerId);
        prefser.remove(keyCurrentProjectId);
        prefser.remove(keyUserInputs);
    }

    public static String getTestString(){
        return prefser.get(keyTestString, String.class, "default_value");
    }

    public static void setTestString(String string){
        prefser.put(keyTestString, string);
    }

    // saving project container
    public static void setProjectContainerCore(ProjectContainerCore projectContainerCore){
        prefser.put(keyProjectContainerCore, projectContainerCore);
        // The id is kept under its own key so that getUserAuth can build its key without reading
        // the whole container back; projectContainerCore must be non-null.
        MyMemory._setProjectContainerId(projectContainerCore.getId());
    }

    public static ProjectContainerCore getProjectContainerCore(){
        return prefser.get(keyProjectContainerCore, ProjectContainerCore.class, null);
    }

   private static void _setProjectContainerId(int i){
       prefser.put(keyProjectContainerId, i);
   }

    /**
     * Returns -1 when no container has been stored.
     */
    public static int _getProjectContainerId(){
        return prefser.get(keyProjectContainerId, Integer.class, -1);
    }

    // saving current project
    public static ProjectCore getCurrentProjectCore(){
        // Throws NullPointerException when no container is stored, because getProjectContainerCore
        // then returns null; with no current project set, the id passed is -1.
        return getProjectContainerCore().getProjectCoreByProjectId(MyMemory.getCurrentProjectId());
    }

    public static void setCurrentProjectId(int i){
        prefser.put(keyCurrentProjectId, i);
    }

    public static int getCurrentProjectId(){
        return prefser.get(keyCurrentProjectId, Integer.class, -1);
    }

    // saving and retrieving cached my requests
    public static MyResponse getMyRequestCachedResponse(MyRequest myRequest){
        // Each request gets its own key, the prefix followed by request.toKey(). Returns null when
        // nothing was cached for that request.
        return prefser.get(keyMyRequestCachedResponse + myRequest.toKey(), MyResponse.class, null);
    }

    public static void setMyRequestCachedResponse(MyRequest request, MyResponse response){
        prefser.put(keyMyRequestCachedResponse + request.toKey(), response);
    }

    // user auth and inputs
    public static UserAuth getUserAuth(){
        // The key is "userAuth" plus the container id, for example "userAuth7" for container 7, or
        // "userAuth-1" when no container is stored. Returns null when no auth was saved.
        return prefser.get(keyUserAuth + _getProjectContainerId() , UserAuth.class, null);
    }

    public static void setUserAuth(UserAuth userAuth){
        prefser.put(keyUserAuth + _getProjectContainerId(), userAuth);
    }

    public static ArrayList<UserInput> getUserInputs(){
        // The TypeToken keeps the element type, so the stored list reads back as UserInput
        // objects; an empty list is returned when nothing is stored.
        return prefser.get(keyUserInputs, new TypeToken<ArrayList<UserInput>>() {}, new ArrayList<UserInput>());
    }

    public static void setUserInputs(ArrayList<UserInput> uis){
        prefser.put(keyUserInputs, uis);
    }

    public static String getDeviceId(){
        return prefser.get(keyDeviceId, String.class, "");
    }

    public static void setDeviceId(String deviceId){
        prefser.put(keyDeviceId, deviceId);
    }

}
