/*
 * Parses a JSON string with Jackson on an AsyncTask worker thread, into either one object of a
 * given class or an ArrayList of that class. It then hands the result to
 * MyJSONParseCallback.onParseFinished on the main thread. Both modes read dates as "yyyy-MM-dd
 * HH:mm:ss" and ignore JSON properties the class lacks. Any parsing exception is logged through
 * MyLog.quickLog, and the callback then receives null.
 */
package io.bridarel.util;

import android.os.AsyncTask;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyJSONParse {

    /**
     * For a JSON array such as [{...},{...}] and Foo.class, the callback gets an ArrayList of two
     * Foo objects. Like asyncParse, this must be called from the main thread, as AsyncTask.execute
     * requires.
     */
    public static void asyncParseToArrayList(String json, Class<?> parseToType, MyJSONParseCallback myJSONParseCallback){
        ParseJsonTask pjt = new ParseJsonTask(json, parseToType, myJSONParseCallback, true);
        pjt.execute();
    }

    public static void asyncParse(String json, Class<?> parseToType, MyJSONParseCallback myJSONParseCallback){
        ParseJsonTask pjt = new ParseJsonTask(json, parseToType, myJSONParseCallback, false);
        pjt.execute();
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can execute only once.
     */
    private static class ParseJsonTask extends AsyncTask {
        Class<?> parseToType;
        String json;
        MyJSONParseCallback myJSONParseCallback;
        Boolean arrayList;

        public ParseJsonTask(String json, Class<?> parseToType, MyJSONParseCallback myJSONParseCallback, Boolean arrayList){
            this.parseToType = parseToType;
            this.json = json;
            this.myJSONParseCallback = myJSONParseCallback;
            this.arrayList = arrayList;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Object parsed = null;
            try {
                if(arrayList){
                    ObjectMapper mapper = new ObjectMapper();
                    // A new SimpleDateFormat for each parse keeps this formatter, which is not
                    // thread-safe, from being shared with other worker tasks; it uses the device's
                    // default time zone.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    mapper.setDateFormat(fmt);
                    // Unknown fields in the JSON are skipped instead of failing the whole parse.
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    parsed = mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, parseToType));

                }else{
                    ObjectMapper mapper = new ObjectMapper();
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    mapper.setDateFormat(fmt);
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    parsed = mapper.readValue(json, parseToType);
                }
            } catch (Exception e) {
                // A Toast needs a Looper on the calling thread, and quickLog may show one from
                // this worker thread. The worker is reused, so it may have one already.
                if (Looper.myLooper() == null) Looper.prepare();
                MyLog.quickLog(e.toString());
            }
                // This is null when parsing threw, so the callback must accept null.
                return parsed;
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Runs on the main thread; myJSONParseCallback must be non-null.
            myJSONParseCallback.onParseFinished(obj);
        }
    }
}
