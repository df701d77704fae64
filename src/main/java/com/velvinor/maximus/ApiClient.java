/*
 * Builds an OkHttp request from a PluginHost's stored headers and parameters, sends it
 * asynchronously and hands the outcome to a PluginHost.Callback. getInstance gives one shared
 * instance, and buildClient creates a single OkHttpClient on the first send and reuses it for
 * every later call. In send, host.getResults supplies the headers and host.getParams supplies the
 * values. host.getRequestCode chooses between query or form encoding (0) and a JSON body (any
 * other code). Network outcomes reach the callback on the activity's UI thread, while an exception
 * thrown while building the request reaches it on the calling thread.
 */
package com.velvinor.maximus;

import com.google.gson.Gson;

import codec.StringDecoder;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {

    /**
     * Created by getInstance on first use and kept for the life of the process.
     */
    private static ApiClient instance;
    /**
     * Null until the first buildClient call. It is protected, so a subclass that sets it
     * beforehand makes buildClient use that client instead of building one.
     */
    protected OkHttpClient client = null;

    /**
     * Method names compared with send's method argument. Only METHOD_GET is tested there, so every
     * other value takes the branch that attaches a body.
     */
    public static final String METHOD_GET = StringDecoder.decode("");
    public static final String METHOD_POST = StringDecoder.decode("");
    public static final String METHOD_PUT = StringDecoder.decode("");
    public static final String METHOD_DELETE = StringDecoder.decode("");


    /**
     * Synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized ApiClient getInstance() {

        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;

    }

    /**
     * Timeouts are 15 seconds to connect and 25 seconds for each read and write. The checked
     * exceptions it declares are caught by the general catch in send.
     */
    private OkHttpClient buildClient() throws KeyStoreException, NoSuchAlgorithmException {

        if (client == null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
            builder.readTimeout(25000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(25000, TimeUnit.MILLISECONDS);

            client = builder.build();

        }

        return client;

    }


    /**
     * requestId is passed back unchanged in every callback, so the caller can match each result to
     * its request.
     */
    public void send(final PluginHost host, String method, final String url, final String requestId, final PluginHost.Callback callback) {

        Request.Builder builder = new Request.Builder();
        Headers.Builder headersB = new Headers.Builder();
        Request request;

        // Each host result becomes a request header, with String.valueOf applied to its value, so
        // a null value is sent as the text null.
        if (host.getResults().size() > 0) {

            Map<String, Object> map = host.getResults();

            for (Map.Entry<String, Object> ent : map.entrySet()) {

                headersB.add(ent.getKey(), String.valueOf(ent.getValue()));

            }

        }

        try {

            // Request code 0 puts params in the URL query for GET or in form fields otherwise; any
            // other code sends params as a JSON body.
            if (host.getRequestCode() == 0) {

                if (method.equals(METHOD_GET)) {

                    HttpUrl.Builder urlB;

                    try {
                        // HttpUrl.parse returns null for a URL it cannot parse. The resulting
                        // NullPointerException is rethrown with the URL appended to its message,
                        // and the outer catch reports it to the callback.
                        urlB = HttpUrl.parse(url).newBuilder();
                    } catch (NullPointerException npe) {
                        throw new NullPointerException(StringDecoder.decode("") + url);
                    }

                    if (host.getParams().size() > 0) {

                        Map<String, Object> map = host.getParams();
                        for (Map.Entry<String, Object> ent : map.entrySet()) {

                            // addQueryParameter percent-encodes keys and values; for example, key
                            // q with value a b yields ?q=a%20b.
                            urlB.addQueryParameter(ent.getKey(), String.valueOf(ent.getValue()));

                        }

                    }

                    builder
                            .url(urlB.build())
                            .headers(headersB.build())
                            .get();

                } else {

                    RequestBody formBody;
                    FormBody.Builder formB = new FormBody.Builder();

                    if (host.getParams().size() > 0) {

                        Map<String, Object> map = host.getParams();
                        for (Map.Entry<String, Object> ent : map.entrySet()) {

                            formB.add(ent.getKey(), String.valueOf(ent.getValue()));

                        }

                    }

                    // With no params this is an empty form body, so POST or PUT still carries the
                    // body that OkHttp requires for them.
                    formBody = formB.build();

                    builder
                            .url(url)
                            .headers(headersB.build())
                            .method(method, formBody);

                }

            } else {

                // Params are serialized with Gson. The body is built even for GET but is not
                // attached there, because OkHttp rejects a body on GET.
                RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode("")), new Gson().toJson(host.getParams()));

                if (method.equals(METHOD_GET)) {

                    builder
                            .url(url)
                            .headers(headersB.build())
                            .get();

                } else {

                    builder
                            .url(url)
                            .headers(headersB.build())
                            .method(method, body);

                }

            }

            request = builder.build();

            // enqueue runs the call on OkHttp's dispatcher threads, and both handlers switch to
            // the activity's UI thread before invoking the caller's callback.
            buildClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    host.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exception message is reported, and it may be null.
                            callback.onResult(requestId, e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // Every HTTP status, including 4xx and 5xx, arrives here rather than in
                    // onFailure. The body is read on this background thread because string()
                    // performs I/O, and trim removes surrounding whitespace.
                    final String str = response.body().string().trim();

                    host.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Headers headers = response.headers();
                            HashMap<String, Object> map = new HashMap<>();

                            // For a header name repeated in the response, headers.get returns only
                            // the last value, so the map keeps one value per name.
                            for (String key : headers.names()) {
                                map.put(key, headers.get(key) != null ? headers.get(key) : StringDecoder.decode(""));
                            }

                            callback.onResultData(requestId, str, map);

                        }
                    });

                }
            });

        } catch (Exception e) {

            // Runs synchronously on the caller's thread, not through runOnUiThread, when building
            // the request or the client throws.
            callback.onResult(requestId, e.getMessage());

        }

    }

}
