package io.bridarel.util.internet;

import java.io.IOException;

/**
 * HttpUtil calls one of these on the main thread for each request.
 */
public interface MyRequestCallback {
    void onFailure(MyResponse myResponse, IOException ioException);

    void onSuccess(MyResponse myResponse, String responseString);
}
