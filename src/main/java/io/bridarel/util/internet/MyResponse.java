/*
 * One response carried to request callbacks: the request that produced it, the response body, a
 * date and an int type. CustomListFragment shows the body as the failure message when it is not
 * null.
 */
package io.bridarel.util.internet;

import java.util.Date;

public class MyResponse {
    /**
     * Values for the type field, one for success and three failure kinds; nothing here enforces
     * them.
     */
    public static int INTERNET_SUCCESS = 1;
    public static int INTERNET_FAILURE_CACHE_DENIED = 2;
    public static int INTERNET_FAILURE_CACHE_EMPTY = 3;
    public static int INTERNET_FAILURE_CACHE_SUCCESS = 4;

    private MyRequest myRequest;
    /**
     * May be null; on failure CustomListFragment then falls back to its own message.
     */
    private String responseString;
    private Date responseDate;
    private int type;

    public MyRequest getMyRequest() { return myRequest; }

    public void setMyRequest(MyRequest myRequest) { this.myRequest = myRequest; }

    public String getResponseString() { return responseString; }

    public void setResponseString(String responseString) { this.responseString = responseString; }

    public Date getResponseDate() { return responseDate; }

    public void setResponseDate(Date responseDate) { this.responseDate = responseDate; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }
}
