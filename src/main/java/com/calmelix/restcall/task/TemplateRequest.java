/*
 * Sends a GET or POST to a fixed server base and turns its JSON reply into a TemplateRequestResult
 * for a Callback. A caller sets service, action, parameters and optionally a return type or
 * bitmap, then calls execute, which appends action and unique_id, builds a UTF-8 encoded query
 * string, creates the HTTP client and request, and starts RequestAsyncTask. The background step
 * either sends that request or uploads the bitmap's file to the same URI; deliverResponse then
 * parses the status and routes to onCompleted or onError. Static activeRequests and spinnerShown
 * let all instances share one progress spinner.
 */
package com.calmelix.restcall.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.calmelix.restcall.MainActivity;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.HttpUploader;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.TemplateRequestResultStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class TemplateRequest {

    public static enum Verb {
        GET,
        POST
    }

    public static interface Callback {
        void onCompleted(TemplateRequestResult result);

        void onError(String error);
    }

    /**
     * Counts requests between onPreExecute and deliverResponse across all instances; both run on
     * the main thread under AsyncTask.
     */
    protected static int activeRequests = 0;
    /**
     * Records whether a spinner is actually showing, so finishing requests never dismiss one that
     * no request asked for.
     */
    private static boolean spinnerShown = false;

    private final static String BASE_URL = JSonHelper.URL_COMET_SERVER;
    /**
     * In milliseconds: 10 s to connect and 50 s of socket inactivity before the client times out.
     */
    private final int TIMEOUT_CONNEXION = 10000;
    private final int TIMEOUT_SOCKET = 50000;
    private HttpClient client;
    private HttpRequestBase request;

    private String service;
    private String action;
    private Type returnType;
    /**
     * Set only through setReturnType; without it a successful reply reaches onCompleted as null.
     */
    private boolean hasSpecifiedReturnType;
    /**
     * Kept in insertion order and sent in full, duplicates included.
     */
    private List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    private Verb verb;
    private Callback callback;
    private Context context;
    private boolean wantsWaitSpinnerAnimation;
    private String uri;

    private boolean withImage;
    private Bitmap bitmap;
    private HttpUploader uploader;
    private File fileImage;

    public TemplateRequest(Context context, Verb verb) {
        this.context = context;
        this.verb = verb;
        // The spinner is on by default; doesNotWantSpinner turns it off.
        this.wantsWaitSpinnerAnimation = true;
    }

    public Verb getVerb() {
        return this.verb;
    }

    public void setVerb(Verb verb) {
        this.verb = verb;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return this.service;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Type getReturnType() {
        return this.returnType;
    }

    public void setReturnType(Type returnType) {
        this.returnType = returnType;
        this.hasSpecifiedReturnType = true;
    }

    public void addParameter(String name, String value) {
        parameters.add(new BasicNameValuePair(name, value));
    }

    public void doesNotWantSpinner() {
        this.wantsWaitSpinnerAnimation = false;
    }

    public void addImage(Bitmap bitmap){
        this.bitmap = bitmap;
        // Switches performRequest to the uploader path, where the built client and request are not
        // sent.
        withImage = true;
        uploader = new HttpUploader();
    }

    public void execute(Callback callback) {
        // With no network the callback is never invoked; a message is shown and nothing is sent.
        if (!MainActivity.isNetworkConnected(context)) {
            MainActivity.displayNoConnectionMessage(context);
            return;
        }
        this.callback = callback;

        // Let's put the action and the unique id in parameters
        parameters.add(new BasicNameValuePair("action", action));
        // These two are appended after the caller's parameters, so the query always has at least
        // two pairs.
        parameters.add(new BasicNameValuePair("unique_id", UniqueIdHelper.getUniqueId()));

        // We want a UTF-8 url
        uri = buildUri();
        client = createHttpClient();
        if (verb == Verb.GET) {
            request = new HttpGet(uri);
        } else {
            request = new HttpPost(uri);
        }
        request.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF8");

        if(withImage){
            // The bitmap is written to a file here on the calling thread, before the task starts.
            fileImage = getFileFromBitmap();
        }

        RequestAsyncTask task = new RequestAsyncTask();
        task.execute();
    }

    /**
     * Example: service "user/get" with a=1 and b "x y" gives BASE_URL +
     * "user/get?a=1&b=x+y&action=...&unique_id=..." without a final "&"; only values are encoded,
     * names go in as given.
     */
    private String buildUri() {
        String tmpUri = BASE_URL + getService();
        if (!parameters.isEmpty()) {
            tmpUri = tmpUri.concat("?");
        }
        for (NameValuePair pair : parameters) {
            tmpUri = tmpUri
                    .concat(pair.getName())
                    .concat("=")
                    .concat(replaceSpecialCharacters(pair.getValue()))
                    .concat("&");
        }
        // Drops the trailing "&" left by the loop.
        tmpUri = !parameters.isEmpty() ? tmpUri.substring(0, tmpUri.length() - 1) : tmpUri;
        return tmpUri;
    }

    private static String replaceSpecialCharacters(String value) {
        try {
            // URLEncoder turns spaces into "+" and escapes other reserved characters; if encoding
            // throws, the raw value is used.
            value = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // Nothing to do, simply return the initial value
        }
        return value;
    }

    private HttpClient createHttpClient() {
        HttpParams myParams = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(myParams, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(myParams, TIMEOUT_CONNEXION);
        HttpConnectionParams.setSoTimeout(myParams, TIMEOUT_SOCKET);
        return new DefaultHttpClient(myParams);
    }

    private File getFileFromBitmap(){
        Uri uri = UIHelper.saveNewDishPicImageBitmap(bitmap);
        return new File(uri.getPath());
    }

    /**
     * Reads line by line and appends "\n" after each, so the result always ends with a newline and
     * CRLF line ends become LF; on a read error it returns what was read so far and still closes
     * the stream.
     */
    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                is, HTTP.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private Gson getGson() {
        // Dates in the JSON are parsed with this pattern.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    /**
     * A non-static inner class, so it reads the enclosing request's client, request, uri and
     * flags.
     */
    private class RequestAsyncTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... arg0) {
            // This method will be executed asynchronously
            String response = performRequest(arg0);
            return response;
        }

        @Override
        protected void onPostExecute(Object response) {
            // This method will be executed when doInBackground method finished
            deliverResponse((String) response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner appears only if this is the first active request and it wants one; if
            // the first request opted out, later ones started while it runs show none.
            if (activeRequests++ == 0 && wantsWaitSpinnerAnimation) {
                Log.d("SPINNER", "spinner added");
                spinnerShown = true;
                DialogHelper.showProgressBarTransparent(context);
            }
        }

        protected String performRequest(String... parameters) {

            if(!withImage){
                HttpResponse response = null;
                try {
                    response = client.execute(request);
                    // Any status other than 200, a missing entity or an IOException ends in null.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { //Status OK
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            return convertStreamToString(entity.getContent());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The client is shut down after its one call, which is why execute creates a
                    // fresh client each time.
                    client.getConnectionManager().shutdown();
                }
                return null;
            }
            else{
                try {
                    // Any upload failure returns the literal text "upload failed", which then goes
                    // through the same status parsing as a server reply.
                    return uploader.postImage(fileImage, uri);
                } catch (Exception e) {
                    return "upload failed";
                }
            }
        }

        /**
         * Runs on the main thread after every background step, even for a null response. Example:
         * with two active requests the first to finish turns 2 into 1 and keeps the spinner, the
         * second turns 1 into 0 and removes it.
         */
        protected void deliverResponse(String response) {
            // The spinner is dismissed only when this was the last active request and a spinner
            // is showing, before any callback runs.
            if (activeRequests-- < 2 && spinnerShown) {
                spinnerShown = false;
                Log.d("SPINNER", "spinner removed");
                DialogHelper.dismissProgressBarTransparent();
            }
            super.onPostExecute(response);
            Gson gson = getGson();
            TemplateRequestResultStatus resultStatus;
            try {
                // The parsed status decides the route; a null response yields a null status from
                // Gson and malformed JSON is caught, both ending in onError with "".
                resultStatus = gson.fromJson(response, TemplateRequestResultStatus.class);
            } catch (JsonSyntaxException e) {
                resultStatus = null;
            }
            if (resultStatus != null && resultStatus.isSuccess()) {
                TemplateRequestResult result = null;
                if (hasSpecifiedReturnType) {
                    // The same body is parsed a second time into the caller's type, which must be
                    // assignable to TemplateRequestResult.
                    result = gson.fromJson(response, returnType);
                }
                callback.onCompleted(result);
            } else {
                // Empty string when no status could be parsed, otherwise the server's error text.
                String errorMessage = resultStatus == null ? "" : resultStatus.getError();
                callback.onError(errorMessage);
            }
        }
    }
}
