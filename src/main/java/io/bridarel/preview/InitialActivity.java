package io.bridarel.preview;

import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The launcher: runs the shared start-up flow and opens the project container once it is loaded.
 */
public class InitialActivity extends BaseInitialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendRequest(new HashMap<String, String>());
    }

    @Override
    public void requestSuccess(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        proceedWithProjectContainer();
    }

    @Override
    public void requestFailed(String message, int failureType) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
