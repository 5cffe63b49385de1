/*
 * Sends a MyRequest asynchronously through one shared OkHttp client and hands the outcome to a
 * MyRequestCallback on the Android main thread. call builds a form body from the post pairs for
 * POST requests, enqueues the call, and has each OkHttp callback post a Runnable to a main-looper
 * Handler. When the url's cache setting matches DEFAULT_CACHE_WITH_POST, a successful response is
 * stored in MyMemory under the request with its global params stripped. A later network failure
 * may then be answered from that cache.
 */
package io.bridarel.util.internet;

import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.bridarel.base.BaseApplication;
import io.bridarel.util.MyMemory;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

public class HttpUtil{
    private static HttpUtil instance = null;
    private OkHttpClient client = new OkHttpClient();
    /**
     * One builder serves every call, and each call sets its url and method again before build.
     */
    private Request.Builder builder = new Request.Builder();

    protected HttpUtil(){}

    public static HttpUtil getInstance() {
        if(instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void request(final MyRequest myRequest, final MyRequestCallback myRequestCallback){
        call(myRequest, myRequestCallback);
    }

    protected void call(final MyRequest myRequest, final MyRequestCallback myRequestCallback) {
        RequestBody requestBody = null;
        // The match is exact and case-sensitive, so only "POST" gets a form body and any other
        // method is sent with a null body. For POST, getPostPairs must be non-null because its
        // entrySet is iterated.
        if (myRequest.getMethod().equals("POST")) {
            FormEncodingBuilder feb = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : myRequest.getPostPairs().entrySet()) {
                feb.add(entry.getKey(), entry.getValue());
            }
            // The body is encoded here, so later changes to the post pairs, such as
            // stripGlobalParams in the callbacks, do not alter what was sent.
            requestBody = feb.build();
        }

        Request request = builder
                .url(myRequest.getMyUrl().getUrl())
                .method(myRequest.getMethod(), requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            // Bound to the main looper, so the Runnables posted below run the caller's callback on
            // the UI thread whichever thread OkHttp calls back on.
            Handler mainHandler = new Handler(BaseApplication.getAppContext().getMainLooper());

            @Override
            public void onFailure(Request request, final IOException ioException) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyResponse cachedResponse = null;
                        // There are three outcomes: CACHE_DENIED when the cache is not consulted,
                        // CACHE_EMPTY when it is consulted and holds nothing, and CACHE_SUCCESS
                        // when a cached response is found.
                        int responseType = MyResponse.INTERNET_FAILURE_CACHE_DENIED;

                        if (myRequest.getMyUrl().getDefaultRetrieveFromCache() == MyUrl.DEFAULT_CACHE_WITH_POST) {
                            // Removes the keys that addGlobalParams added, so the key built by
                            // toKey matches the one used when the response was stored.
                            myRequest.stripGlobalParams();
                            cachedResponse = MyMemory.getMyRequestCachedResponse(myRequest);
                            responseType = MyResponse.INTERNET_FAILURE_CACHE_EMPTY;
                        }

                        if (cachedResponse == null) {
                            // If the cache request fails OR the cache is disabled, notify that the internet request failed due to no connection.
                            MyResponse myResponse = new MyResponse();
                            myResponse.setMyRequest(myRequest);
                            myResponse.setResponseDate(new Date());
                            myResponse.setResponseString("There was an error connecting to the server.");
                            myResponse.setType(responseType);
                            myRequestCallback.onFailure(myResponse, ioException);

                        } else {
                            // Notify that the internet request failed but a cached response was returned.
                            responseType = MyResponse.INTERNET_FAILURE_CACHE_SUCCESS;
                            // The cached MyResponse keeps its stored request, string and date;
                            // only its type changes, so callers can tell it came from the cache.
                            cachedResponse.setType(responseType);
                            myRequestCallback.onSuccess(cachedResponse, cachedResponse.getResponseString());
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Read here on the OkHttp worker thread, because string() pulls from the network
                // stream. The body can be read only once. A connection that breaks while it is read
                // fails as one that never answered.
                final String responseString;
                try {
                    responseString = response.body().string();
                } catch (IOException e) {
                    // Sends a failed body read down the failure path, which posts to the main
                    // thread itself, then returns so that no success Runnable is posted as well.
                    onFailure(response.request(), e);
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            // If the request fails, notify that there was a connection error
                            MyResponse myResponse = new MyResponse();
                            myResponse.setMyRequest(myRequest);
                            myResponse.setResponseDate(new Date());
                            // A non-2xx status reaches onFailure with a null exception and a
                            // MyResponse that has no string or type set.
                            myRequestCallback.onFailure(myResponse, null);

                        } else {
                            // Sets the response's properties
                            MyResponse myResponse = new MyResponse();
                            myResponse.setMyRequest(myRequest);
                            myResponse.setResponseString(responseString);
                            myResponse.setResponseDate(new Date());
                            myResponse.setType(MyResponse.INTERNET_SUCCESS);

                            // Store in cache if the cache is enabled
                            if (myRequest.getMyUrl().getDefaultCache() == MyUrl.DEFAULT_CACHE_WITH_POST) {
                                // Strips the same keys the cache lookup strips, so a later failed
                                // request with the same url and the same caller pairs finds this
                                // entry.
                                myRequest.stripGlobalParams();
                                MyMemory.setMyRequestCachedResponse(myRequest, myResponse);
                            }

                            // Notify the callback object that there was a successful response.
                            myRequestCallback.onSuccess(myResponse, responseString);
                        }
                    }
                });
            }
        });
    }

}
