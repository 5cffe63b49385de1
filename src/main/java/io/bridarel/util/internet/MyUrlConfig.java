/*
 * Maps string keys to MyUrl objects for the backend API. Endpoint paths are fixed at class
 * initialization by appending to a root taken from the system property backend.root, or from the
 * environment MySwitches reports when that property is unset. The image root is instead computed
 * on each lookup from the current project container id. For each endpoint, getMyURL also chooses
 * whether responses are cached and whether they may be read back after a failed request, flags
 * that HttpUtil checks.
 */
package io.bridarel.util.internet;

import io.bridarel.util.MyMemory;
import io.bridarel.util.MySwitches;

/**
 * This file encapsulates all of the API endpoints. To change the schema through
 * the entire application, change the conditional in method getMyURL()
 */

public class MyUrlConfig {

    // Test URL Key
    public static String TEST = "URL_KEY_TEST";
    /**
     * These are lookup keys compared by equals in getMyURL, not urls. Each must be distinct, since
     * the first matching branch wins.
     */
    public static String GET_PROJECT_CONTAINER_CORE = "URL_KEY_GET_PROJECT_CONTAINER_CORE";
    public static String GET_CUSTOM_LIST = "URL_KEY_GET_CUSTOM_LIST";
    public static String GET_GALLERY = "URL_KEY_GET_GALLERY";
    public static String GET_PORTAL = "URL_KEY_GET_PORTAL";
    public static String GET_FAQ = "URL_KEY_GET_FAQ";
    public static String GET_FAVORITE_LIST = "URL_KEY_GET_FAVORITE_LIST";
    public static String GET_MAP = "URL_KEY_GET_MAP";
    public static String GET_SURVEY = "URL_KEY_GET_SURVEY";
    public static String GET_FLOOR_PLAN = "URL_KEY_GET_FLOOR_PLAN";
    public static String LOGIN_NEW_ANONYMOUS_USER = "URL_KEY_LOGIN_NEW_ANONYMOUS_USER";
    public static String COMMIT_USER_INPUTS = "URL_KEY_COMMIT_USER_INPUTS";
    public static String IMAGE_ROOT = "URL_KEY_IMAGE_ROOT";


    // API endpoints
    static String URL_ROOT = System.getProperty("backend.root", getUrlRootRoot()) + "app/";
    /**
     * Must stay below URL_ROOT, which static initialization sets first in textual order.
     * getUrlRootRoot runs as the getProperty default even when the property is set, and both are
     * read once at class initialization, so later changes do not alter these urls.
     */
    private static String URL_GET_PROJECT_CONTAINER_CORE = URL_ROOT + "main/getProjectContainerCore";
    private static String URL_TEST = URL_ROOT + "main/test";
    private static String URL_GET_FLOOR_PLAN = URL_ROOT + "modules/floorPlan/getFloorPlanContainer";
    private static String URL_GET_SURVEY = URL_ROOT + "modules/survey/getSurveys";
    private static String URL_GET_MAP = URL_ROOT + "modules/map/getMap";
    private static String URL_GET_FAVORITE_LIST = URL_ROOT + "modules/favoriteList/getFavoriteList";
    private static String URL_GET_FAQ = URL_ROOT + "modules/faq/getFaq";
    private static String URL_GET_PORTAL = URL_ROOT + "modules/portal/getPortal";
    private static String URL_GET_GALLERY = URL_ROOT + "modules/gallery/getGalleries";
    private static String URL_GET_CUSTOM_LIST = URL_ROOT + "modules/customList/getCustomListContainer";
    private static String URL_LOGIN_NEW_ANONYMOUS_USER = URL_ROOT + "user/loginNewAnonymousUser";
    private static String URL_COMMIT_USER_INPUTS = URL_ROOT + "user/commitUserInputs";
    /**
     * Read once at class initialization, falling back to the given host when backend.image.root is
     * unset.
     */
    private static String URL_IMAGE_ROOT_ROOT = System.getProperty("backend.image.root", "http://cdn.backend.example/");


    /**
     * Returns null for an unknown key, and a null urlKey throws NullPointerException from equals.
     * Gallery, portal, custom list, FAQ, map, survey and floor plan pass both cache flags, while
     * the other keys use the one-argument constructor. Each call returns a new MyUrl; for example,
     * GET_FAQ yields URL_ROOT followed by modules/faq/getFaq.
     */
    public static MyUrl getMyURL(String urlKey) {
        return (urlKey.equals(TEST))                                ? new MyUrl(URL_TEST)
                                                                    : (urlKey.equals(GET_PROJECT_CONTAINER_CORE)) ? new MyUrl(URL_GET_PROJECT_CONTAINER_CORE)
                                                                                                                  : (urlKey.equals(GET_GALLERY)) ? new MyUrl(URL_GET_GALLERY, MyUrl.DEFAULT_CACHE_WITH_POST, MyUrl.DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST)
                                                                                                                                                 : (urlKey.equals(GET_PORTAL)) ? new MyUrl(URL_GET_PORTAL, MyUrl.DEFAULT_CACHE_WITH_POST, MyUrl.DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST)
                                                                                                                                                                               : (urlKey.equals(GET_CUSTOM_LIST)) ? new MyUrl(URL_GET_CUSTOM_LIST, MyUrl.DEFAULT_CACHE_WITH_POST, MyUrl.DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST)
                                                                                                                                                                                                                : (urlKey.equals(GET_FAQ)) ? new MyUrl(URL_GET_FAQ, MyUrl.DEFAULT_CACHE_WITH_POST, MyUrl.DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST)
                                                                                                                                                                                                                                           : (urlKey.equals(GET_FAVORITE_LIST)) ? new MyUrl(URL_GET_FAVORITE_LIST)
                                                                                                                                                                                                                                                                                : (urlKey.equals(GET_MAP)) ? new MyUrl(URL_GET_MAP, MyUrl.DEFAULT_CACHE_WITH_POST, MyUrl.DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST)
                                                                                                                                                                                                                                                                                                           : (urlKey.equals(GET_SURVEY)) ? new MyUrl(URL_GET_SURVEY, MyUrl.DEFAULT_CACHE_WITH_POST, MyUrl.DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST)
                                                                                                                                                                                                                                                                                                                                         : (urlKey.equals(GET_FLOOR_PLAN)) ? new MyUrl(URL_GET_FLOOR_PLAN, MyUrl.DEFAULT_CACHE_WITH_POST, MyUrl.DEFAULT_RETRIEVE_FROM_CACHE_WITH_POST)
                                                                                                                                                                                                                                                                                                                                                                           : (urlKey.equals(LOGIN_NEW_ANONYMOUS_USER)) ? new MyUrl(URL_LOGIN_NEW_ANONYMOUS_USER)
                                                                                                                                                                                                                                                                                                                                                                                                                       : (urlKey.equals(COMMIT_USER_INPUTS)) ? new MyUrl(URL_COMMIT_USER_INPUTS)
                                                                                                                                                                                                                                                                                                                                                                                                                                             : (urlKey.equals(IMAGE_ROOT)) ? new MyUrl(_getImageRoot())
                                                                                                                                                                                                                                                                                                                                                                                                                                                                           : null;
    }

    /**
     * Evaluated on each call, so the path follows the project container id held in MyMemory at
     * that moment: id 7 gives the image root followed by core/projectcontainers/7/.
     */
    private static String _getImageRoot() {
        return URL_IMAGE_ROOT_ROOT + "core/projectcontainers/" + MyMemory._getProjectContainerId() + "/";
    }

    /**
     * Consulted only while URL_ROOT is initialized. Development and production each map to their
     * own host, and any other environment type falls to the final string.
     */
    private static String getUrlRootRoot() {
        return (MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_DEVELOPMENT)      ? "http://dev.backend.example/"
                                                                                            : (MySwitches.getEnvironmentType() == MySwitches.ENVIRONMENT_PRODUCTION) ? "https://backend.example/"
                                                                                                                                                                     : "Invalid Development Type";
    }
}
