package io.bridarel.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.base.BaseApplication;
import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.ProjectCore;
import io.bridarel.core.UserAuth;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.preview.projectcontainer.ProjectContainerActivity;
import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MySwitches;
import io.bridarel.util.internet.MyRequestCallback;
import io.bridarel.util.internet.MyRequestHelper;
import io.bridarel.util.internet.MyResponse;
import io.bridarel.util.internet.MyUrlConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Shared start-up flow. It stores a device id once, fetches the project container core, checks its
 * privacy and reports through the requestSuccess and requestFailed hooks that subclasses override.
 */
public class BaseInitialActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // generates a device id, only occurs first time
        _firstTimeInit();

        // show if environment is not in production
        if (MySwitches.getEnvironmentType() != MySwitches.ENVIRONMENT_PRODUCTION) {
            MyLog.quickToast("Note, the current environment is not production. Production apps MUST have their environment set to production.");
        }
    }

    private void _firstTimeInit() {
        // Runs on every create, but the id is written only while the stored one is empty, so later
        // launches keep the first value.
        if (MyMemory.getDeviceId().isEmpty()) {
            MyMemory.setDeviceId(_getDeviceId());
        }
    }

    private String _getDeviceId() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing with "" turns a null result into the text "null", so the hashCode calls below
        // never throw.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Mixes the hashes of the three values into one 128-bit UUID, with the android id hash as
        // the most significant 64 bits. The same three values always give the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * Posts postPairs to the project container endpoint. The result only comes back later through
     * the hooks, never as a return value.
     */
    protected void sendRequest(Map<String, String> postPairs) {
        // retrieve the project core container
        MyRequestHelper myRequestHelper = new MyRequestHelper();
        myRequestHelper.setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.GET_PROJECT_CONTAINER_CORE))
                .setPostPairs(postPairs)
                .request(new MyRequestCallback() {
                    @Override
                    public void onFailure(MyResponse myResponse, IOException ioException) { // failed to retrieve
                        // Type 1 means no response from the server, as listed for requestFailed.
                        requestFailed("Request to server failed. Please check your internet connection.", 1);
                    }

                    @Override
                    public void onSuccess(MyResponse myResponse, String responseString) {
                        try {
                            MyMemory.init(); // prepare the memory / warehouse so we can store stuff into it
                            MyMemory.resetProjectContainerVars(); // there shouldn't be any old pcc MyMemory variables, but we will initialize it to make sure. Everything old is wiped here.

                            // deserialize to object.
                            ObjectMapper mapper = new ObjectMapper();
                            // Dates in the response must look like yyyy-MM-dd HH:mm:ss. Any other
                            // shape makes readValue throw and ends in the type 2 branch.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            mapper.setDateFormat(format);

                            // retrieve the object
                            ProjectContainerCore projectContainerCore = mapper.readValue(responseString, ProjectContainerCore.class);

                            // preliminary steps
                            MyMemory.setProjectContainerCore(projectContainerCore);

                            // process project container (determine privacy and whether to send for user verification and login accordingly)
                            _processProjectContainer(projectContainerCore);
                        } catch (Exception e) { // failed to deserialize
                            // Any exception in the block lands here, including one from the
                            // privacy handling. It is reported as type 2 with the raw response as
                            // the message.
                            requestFailed(responseString, 2);
                        }
                    }
                });
    }

    /**
     * Assumption:
     * - valid project container core
     * <p/>
     * Procedure:
     * Determines the privacy and acts accordingly
     */
    protected void _processProjectContainer(final ProjectContainerCore projectContainerCore) {
        // Privacy 1 is the only value that can reach requestSuccess. Values 2 and 3 fail with type
        // 3, and any other value calls neither hook.
        if (projectContainerCore.getPrivacy() == 1) {
            // Built before the async login and declared final so the callback below can capture
            // and reuse it.
            final String message = "Successfully loaded. Preparing to launch: " + projectContainerCore.getName();

            // login to app and have a valid credential, in this case an anonymous account is initialized
            // include pcId in the post pairs
            UserAuth userAuth = MyMemory.getUserAuth();
            // An existing UserAuth is reused. An anonymous account is requested for this container
            // id only when none is stored.
            if (userAuth == null) {
                Map<String, String> innerPostPairs = new HashMap<>();
                innerPostPairs.put("pcId", Integer.toString(projectContainerCore.getId()));

                MyRequestHelper myRequestHelper = new MyRequestHelper();
                myRequestHelper.setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.LOGIN_NEW_ANONYMOUS_USER))
                        .setPostPairs(innerPostPairs)
                        .request(new MyRequestCallback() {
                            @Override
                            public void onFailure(MyResponse myResponse, IOException ioException) { // failed to retrieve
                                requestFailed("Request to server failed. Please check your internet connection.", 1);
                            }

                            @Override
                            public void onSuccess(MyResponse myResponse, String responseString) {
                                // The UserAuth is saved before requestSuccess runs, so an override
                                // can rely on it being in MyMemory.
                                try {
                                    // deserialize to object.
                                    ObjectMapper mapper = new ObjectMapper();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    mapper.setDateFormat(format);

                                    // retrieve the object
                                    UserAuth userAuth = mapper.readValue(responseString, UserAuth.class);

                                    // preliminary steps
                                    MyMemory.setUserAuth(userAuth);
                                    // login is successful, we can now proceed to the next step
                                    requestSuccess(message);
                                } catch (Exception e) { // failed to deserialize
                                    requestFailed(responseString, 2);
                                }
                            }
                        });
            } else {
                requestSuccess(message);
            }
        }
        // invalid privacy level
        else if (projectContainerCore.getPrivacy() == 2) {
            requestFailed("Project has invalid privacy level:" + projectContainerCore.getName(), 3);
        }
        // hidden
        else if (projectContainerCore.getPrivacy() == 3) {
            requestFailed("Project is hidden:" + projectContainerCore.getName(), 3);
        }
    }

    /**
     * Override this for special server success procedure
     * Keep in mind the ProjectContainerCore is stored in MyMemory
     *
     * @param message success message
     */
    public void requestSuccess(String message) {
    }

    /**
     * Override this for special server failure procedure
     *
     * @param message     failure message or server response
     * @param failureType 1: no server response / internet; 2: deserialize fail; 3: project not available due to privacy;
     */
    public void requestFailed(String message, int failureType) {
    }

    /**
     * Reads the container back from MyMemory, so it must run only after a successful request has
     * stored it. For TYPE_AUTO, exactly one project opens that project, and more than one opens
     * the container list.
     */
    protected void proceedWithProjectContainer() {
        // analyzes the type and launches accordingly
        ProjectContainerCore projectContainerCore = MyMemory.getProjectContainerCore();
        // auto
        if (projectContainerCore.getType() == ProjectContainerCore.TYPE_AUTO) {
            if (projectContainerCore.getProjectCores().size() == 1) {
                ProjectCore projectCore = projectContainerCore.getProjectCores().get(0);
                MyMemory.setCurrentProjectId(projectCore.getId());
                _startProjectActivity();
            } else if (projectContainerCore.getProjectCores().size() > 1) {
                _startProjectContainerActivity();
            } else {
                Toast.makeText(getApplicationContext(), "No projects available", Toast.LENGTH_LONG).show();
            }
        }
        // multiple
        else if (projectContainerCore.getType() == ProjectContainerCore.TYPE_MULTIPLE) {
            _startProjectContainerActivity();
        }
        // single
        else if (projectContainerCore.getType() == ProjectContainerCore.TYPE_SINGLE) {
            // Only the first project is opened; any further entries are ignored.
            if (projectContainerCore.getProjectCores().size() >= 1) {
                ProjectCore projectCore = projectContainerCore.getProjectCores().get(0);
                MyMemory.setCurrentProjectId(projectCore.getId());
                _startProjectActivity();
            } else {
                Toast.makeText(getApplicationContext(), "No projects available", Toast.LENGTH_LONG).show();
            }
        }
        // invalid
        else {
            Toast.makeText(getApplicationContext(), "Invalid PCC type", Toast.LENGTH_LONG).show();
        }
    }

    public void _startProjectContainerActivity() {
        Intent i = new Intent(BaseApplication.getAppContext(), ProjectContainerActivity.class);
        startActivity(i);
    }

    public void _startProjectActivity() {
        Intent i = new Intent(BaseApplication.getAppContext(), ProjectActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("recreate", true); //to recreate at project activity
        startActivity(i);
    }
}
