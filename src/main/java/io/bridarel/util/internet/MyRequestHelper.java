/*
 * Fluent helper that collects a MyUrl and post pairs into one MyRequest, adds the global params,
 * and hands the request to the HttpUtil singleton. Either setter creates the request on first use,
 * so the two may be called in either order.
 */
package io.bridarel.util.internet;

import android.util.Log;

import java.util.Map;

public class MyRequestHelper {
    private MyRequest myRequest;

    private MyRequest getUsableMyRequest() {
        return (myRequest == null) ? new MyRequest() : myRequest;
    }

    public MyRequestHelper setMyUrl(MyUrl myUrl) {
        myRequest = getUsableMyRequest();
        myRequest.setMyUrl(myUrl);
        return this;
    }

    public MyRequestHelper setPostPairs(Map<String, String> postPairs) {
        myRequest = getUsableMyRequest();
        myRequest.setPostPairs(postPairs);
        return this;
    }

    public void request(final MyRequestCallback myRequestCallback) {
        sendRequest(myRequestCallback);
    }

    /**
     * Replaces any request built through the setters.
     */
    public void request(final MyRequest myRequest, final MyRequestCallback myRequestCallback) {
        this.myRequest = myRequest;
        sendRequest(myRequestCallback);
    }

    private void sendRequest(final MyRequestCallback myRequestCallback) {
        checkMyRequestValid();
        // Adds the global params to the request's map on every send.
        myRequest.addGlobalParams();

        HttpUtil.getInstance().request(myRequest,myRequestCallback);
    }

    @SuppressWarnings("unused")
    private void sendRequestWithoutGlobals(final MyRequestCallback myRequestCallback) {
        checkMyRequestValid();
        HttpUtil.getInstance().request(myRequest,myRequestCallback);
    }

    /**
     * Only writes to the log and throws nothing.
     */
    private void checkMyRequestValid() {
        if (myRequest == null) {
            Log.e("Error", "MyRequestHelper.myRequest property cannot be null");
        } else if (myRequest.getMyUrl() == null) {
            Log.e("Error", "MyRequestHelper.sendRequest() requires that a MyUrl be set to the object's MyRequest property");
        }
    }
}
