/*
 * Holds the state of one plugin request and hands itself to ApiClient's shared instance along with
 * a method, event name, hash and Callback. That state is a params map filled by callers, a results
 * map, the Activity and a request code that stays 0.
 */
package com.velvinor.maximus;

import android.app.Activity;

import java.util.HashMap;

public class PluginHost {
    /**
     * getParams and getResults return these same map objects rather than copies, so callers edit
     * the host's own state.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private HashMap<String, Object> results = new HashMap<String, Object>();

    private int requestCode = 0;
    private Activity activity;

    public PluginHost(Activity activity) {
        this.activity=activity;
    }

    public HashMap<String, Object> getParams() {return params;}

    /**
     * A plain string result, or a variant that also carries a data map.
     */
    public interface Callback {
        void onResult(String eventName, String result);

        void onResultData(String eventName, String result, HashMap<String, Object> data);
    }

    /**
     * All sending work is delegated to ApiClient.getInstance().send, with this host as the first
     * argument.
     */
    public void sendRequest(String  method,
                            String eventName,
                            String hash,
                            Callback callback) {
        ApiClient
                .getInstance()
                .send(this,
                        method,
                        eventName,
                        hash,
                        callback);
    }

    public HashMap<String, Object> getResults() {
        return results;
    }

    public Activity getActivity() {return activity;}
    public int getRequestCode() {return requestCode;}
}
