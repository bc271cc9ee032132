/*
 * Client for a JSON web service. Each public method packs its arguments into name/value pairs and
 * sends them either as a GET query string through sendRequest or as a form-encoded POST through
 * postData, then turns the reply into model objects. Replies are read as a boolean "success" plus
 * either "error" or "data". The sendRequestService and sendRequestServiceList family parses them
 * with org.json and JSonToObject.fillObject, while the social-menu and user methods decode the
 * whole reply with Gson into result wrappers. Server addresses and TOKEN are mutable static fields
 * shared by every caller, and getInstance pushes RestcallConfig values into them on first use.
 */
package com.calmelix.restcall.helper;

import android.location.Location;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmelix.restcall.LoginActivity;
import com.calmelix.restcall.helper.config.RestcallConfig;
import com.calmelix.restcall.helper.exception.LookeatException;
import com.calmelix.restcall.model.ActionEnum;
import com.calmelix.restcall.model.AppUser;
import com.calmelix.restcall.model.Call;
import com.calmelix.restcall.model.Connexion;
import com.calmelix.restcall.model.DishDetailData;
import com.calmelix.restcall.model.DishDetailResult;
import com.calmelix.restcall.model.Feedback;
import com.calmelix.restcall.model.FeedbackResponse;
import com.calmelix.restcall.model.FeedbackSetting;
import com.calmelix.restcall.model.FilterTag;
import com.calmelix.restcall.model.FilterTagsCategory;
import com.calmelix.restcall.model.GiftGuest;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.LoyaltyCard;
import com.calmelix.restcall.model.Menu;
import com.calmelix.restcall.model.MenuCategory;
import com.calmelix.restcall.model.MenuData;
import com.calmelix.restcall.model.MenuDictionary;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.model.PdoBase;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.RestaurantAndDish;
import com.calmelix.restcall.model.RestaurantAndDishResult;
import com.calmelix.restcall.model.RestaurantDetailData;
import com.calmelix.restcall.model.RestaurantDetailResult;
import com.calmelix.restcall.model.Result;
import com.calmelix.restcall.model.SocialPictureUploadResult;
import com.calmelix.restcall.model.Vip;
import com.calmelix.restcall.model.socialMenu.Autosuggest;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.MyDishesResult;
import com.calmelix.restcall.model.socialMenu.RestaurantSocialMenuPicData;
import com.calmelix.restcall.model.socialMenu.RestaurantSocialMenuPicsResult;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.model.socialMenu.SocialCategoriesResult;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoResult;
import com.calmelix.restcall.model.socialMenu.SocialDishUploadResponse;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;
import com.calmelix.restcall.model.socialMenu.SocialMenuResult;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.model.socialMenu.SocialUserResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton. Instances hold only the gift parameter names, the uploader
 * and the two timeouts, while the server addresses and the token are static and shared by all
 * callers.
 */
public class JSonHelper
{


    /**
     * Default server address, replaced by configure only when it receives a non-empty value.
     */
    public static String URL_SERVER = "http://api.example/";

    /**
     * Long-connection server address, replaced by configure only when it receives a non-empty
     * value.
     */
    public static String URL_COMET_SERVER = "http://api.example:8080/cometserver/";

    public static String URL_TEST_COMET_SERVER = "http://10.0.0.11:8080/cometserver/";

    /**
     * Copied from URL_SERVER once, when the class initialises, so it does not follow later changes
     * to URL_SERVER unless configure reassigns it. postImage builds its upload URL from this
     * field.
     */
    public static String URL_EXTRANET = URL_SERVER;

    /**
     * Also a one-time copy, so configure refreshes it together with URL_SERVER and URL_EXTRANET.
     */
    public static String URL_EXTRANET_TYPE = URL_EXTRANET;

    /**
     * Single shared instance, created by the first getInstance call and then returned by every
     * later call.
     */
    private static JSonHelper jsonHelper;

    /**
     * Sent as the token parameter by the selfie, social picture, loyalty, feedback and
     * feedback-configuration calls. It starts as null, and nothing in this class assigns it.
     */
    public static String TOKEN = null;

    /**
     * Parameter names that callUseGift uses for the gift id and the gift code.
     */
    private String GIFT_ID_PARAMETER="gift_id";
    private String GIFT_CODE="gift_code";

    /**
     * Performs the file uploads in postImage, postSelfiImage and postNewSocialPicImage. Its
     * postImage return value is treated as the server's reply text.
     */
    private HttpUploader uploader= new HttpUploader();

    /**
     * Connection timeout in milliseconds, applied by createHttpClient to every client it builds.
     */
    private final int TIMEOUT_CONNEXION = 10000; // 10s

    /**
     * Socket read timeout in milliseconds, so a reply may take up to this long between packets
     * before the call fails.
     */
    private final int TIMEOUT_SOCKET = 50000; // 50s

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private JSonHelper()
    {
    }

    /**
     * The first call creates the instance and then copies the configured server URLs into the
     * static fields. Later calls skip both steps and return the same object, so configuration
     * changes made after that point must go through configure directly.
     */
    public static JSonHelper getInstance()
    {
        if (jsonHelper == null)
        {
            jsonHelper = new JSonHelper();
            // configure is static, so this changes the URL fields seen by every caller, not only
            // by the new instance.
            configure
                (RestcallConfig.getInstance().getHttpServer(),RestcallConfig.getInstance().getHttpServerLongConnection());
        }
        return jsonHelper;
    }

    /**
     * Each argument is applied only when StringHelper.isEmpty rejects it, so passing null or an
     * empty value keeps the current address. For example, configure("", x) leaves URL_SERVER and
     * its two copies alone and sets only URL_COMET_SERVER to x.
     */
    public static void configure(String urlServer, String urlCometServer)
    {
        if (!StringHelper.isEmpty(urlServer))
        {
            URL_SERVER = urlServer;
            // Reassigned because these fields hold copies taken at class initialisation; without
            // these lines they would keep pointing at the old server.
            URL_EXTRANET = URL_SERVER;
            URL_EXTRANET_TYPE = URL_EXTRANET;
        }
        if (!StringHelper.isEmpty(urlCometServer))
        {
            URL_COMET_SERVER = urlCometServer;
        }
    }

    /* POST on URL */
    private String postData(ServiceEnum action, List<NameValuePair> params) throws IOException, JSONException
    {
        // Posts params as a UTF-8 form body to the service's server URL. It returns the body of a
        // 200 reply, or an empty string for any other status or for a reply with no entity. The
        // caller's list gains a unique_id entry, so the list passed in is changed by this call.
        HttpClient client = createHttpClient();
        HttpPost post = new HttpPost(action.getServerUrl());
        post.setHeader("Content-type","application/x-www-form-urlencoded;charset=UTF8");

        // Added after the caller's own pairs, so it is the last field in the form body.
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        // add parameters
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

        try
        {
            // post has the static type HttpPost, which is an HttpRequestBase but not an HttpGet,
            // so this resolves to the overload that checks for status 200. I/O and protocol errors
            // reach the caller unchanged.
            return getResponseFromUrl(client, post);
        }
        finally
        {
            // Runs on both success and failure and releases the client built for this single
            // request; the client is never reused.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Same as the four-argument form with useUniqueId true.
     */
    private String sendRequest(final ServiceEnum service, List<NameValuePair> parameters, boolean useCache)
    {
        return sendRequest(service, parameters, useCache, true);
    }

    /**
     * Changes the parameters list: it appends type, taken from the service's service URL, and,
     * when useUniqueId is true, unique_id. It then sends the list as a query string to the
     * service's server URL. The result is whatever sendRequest(String, ...) gives back, which is
     * an empty string after any transport failure.
     */
    private String sendRequest(final ServiceEnum service, List<NameValuePair> parameters, boolean useCache,
                    boolean useUniqueId)
    {
        Log.i(getClass().getSimpleName(), "send service : " + service.getServiceUrl());
        // Appended after the caller's pairs. For createUser, which passes useUniqueId false, the
        // query becomes phone_type=android&action=userCreate&type= followed by the service URL.
        parameters.add(createParameter("type", service.getServiceUrl()));
        if (useUniqueId)
        {
            parameters.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        }
        String url = getUrlWithParameters(service.getServerUrl(), parameters);

        // Start time for the duration that is logged once the reply has been read.
        Date start = new Date();
        String jsonResult = sendRequest(url, false, useCache);

        // Elapsed wall-clock milliseconds covering the connection, the request and the reading of
        // the body.
        long duree = new Date().getTime() - start.getTime();
        Log.i(getClass().getSimpleName(),
                        "fin service : " + service.getServiceUrl() + " (" + duree + "ms)");
        Log.d("JSONHelper-sendRequest", "send Request : " + jsonResult);
        return jsonResult;
    }

    /**
     * Passes useCache as true and adds the unique id; used by most of the GET-based calls.
     */
    private String sendRequest(final ServiceEnum service, List<NameValuePair> parameters)
    {
        // by default, cache is true
        return sendRequest(service, parameters, true);
    }

    /**
     * Runs a GET on the complete uri and returns the body of a 200 reply. Every exception is
     * logged and swallowed, leaving the result as an empty string. A caller that parses this
     * result gets an empty JSONObject from convertToJSONObject, and isResponseSuccess then throws
     * JSONException because there is no success key.
     */
    public String sendRequest(String uri, boolean globalPrms, boolean useCache)
    {
        // Must run before the request, because it lifts StrictMode limits on the calling thread; a
        // blocking network call is then allowed even on the main thread.
        setStrictMode();
        HttpClient client = createHttpClient();

        HttpGet get = new HttpGet(uri);

        String jsonResult = "";
        try
        {
            // execute get
            jsonResult = getResponseFromUrl(client, uri, get, useCache);
        }
        catch (Exception e)
        {
            // String.valueOf turns a null exception message into the text null, so the log line is
            // still written.
            Log.e("JSONHelper", String.valueOf(e.getMessage()), e);
        }
        finally
        {
            // Releases this request's client whether the GET succeeded or threw.
            client.getConnectionManager().shutdown();
        }

        Log.d("JSONHelper", "send Request : " + jsonResult);
        return jsonResult;
    }

    /**
     * Builds a fresh client with a UTF-8 content charset, a 10 s connect timeout and a 50 s socket
     * timeout. Each request gets its own client, so no connections are pooled between calls.
     */
    private HttpClient createHttpClient()
    {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNEXION);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);

        HttpClient client = new DefaultHttpClient(params);
        return client;
    }

    /* GET on URL */
    private String getResponseFromUrlOrCache(HttpClient client, String uri, HttpGet get, boolean useCache)
                    throws IOException, ClientProtocolException, JSONException
    {
        // Maps a null result from getResponseFromUrl to an empty string, so callers always receive
        // a non-null text.
        String responseResult = getResponseFromUrl(client, uri, get, useCache);
        if (responseResult == null)
        {
            responseResult = "";
        }
        return responseResult;
    }

    /**
     * Delegates to the two-argument overload. Because get is declared as HttpRequestBase here, the
     * status-checking version is chosen rather than the HttpGet one that uses
     * BasicResponseHandler.
     */
    private String getResponseFromUrl(HttpClient client, String uri, HttpRequestBase get, boolean useCache)
                    throws FileNotFoundException, IOException, JSONException
    {
        String jsonResultFromUrl = getResponseFromUrl(client, get);
        return jsonResultFromUrl;
    }

    /**
     * Returns the UTF-8 body only for status 200. Any other status, such as 404 or 500, gives an
     * empty string instead of an exception, and so does a 200 reply that has no entity.
     */
    private String getResponseFromUrl(HttpClient client, HttpRequestBase get)
                    throws FileNotFoundException, IOException, JSONException
    {
        String jsonResultFromUrl = "";
        HttpResponse response = client.execute(get);
        int status = response.getStatusLine().getStatusCode();

        // we check that the response is right
        if (status == 200)
        {
            HttpEntity e = response.getEntity();

            if (e != null)
            {
                // Reads and closes the entity's content stream.
                jsonResultFromUrl = convertStreamToString(e.getContent());
            }
        }
        return jsonResultFromUrl;
    }

    /**
     * Reads the whole stream line by line and rebuilds it with a newline after every line. The
     * result therefore always ends with a newline, and CRLF endings become LF: a body of a, CRLF,
     * b becomes a, LF, b, LF.
     */
    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException
    {
        // Always decodes as UTF-8, whatever charset the server declares in its headers.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
        }
        catch (IOException e)
        {
            // A read failure becomes an unchecked IllegalStateException. sendRequest(String, ...)
            // catches it, but callers of postData receive it unchanged.
            throw new IllegalStateException(e);
        }
        finally
        {
            try
            {
                // Closes the stream even when reading failed. A failure while closing is only
                // printed, so the text already read is still returned.
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * BasicResponseHandler returns the body for 2xx statuses and throws HttpResponseException for
     * status 300 and above.
     */
    private String getResponseFromUrl(HttpClient client, HttpGet get) throws IOException, ClientProtocolException
    {
        // Create a response handler
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        return client.execute(get, responseHandler);
    }

    /**
     * Form-encodes the pairs and appends them after a question mark. With action=list and city=New
     * York the result is uri?action=list&city=New+York, and an empty list still leaves a trailing
     * question mark.
     */
    private String getUrlWithParameters(String uri, List<NameValuePair> parameters)
    {
        String paramsString = URLEncodedUtils.format(parameters, "utf-8");
        return uri + "?" + paramsString;
    }

    private void setStrictMode()
    {
        // StrictMode exists from API level 9, so the policy is only changed on newer releases,
        // where it permits everything on the current thread.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /* Utils */
    private NameValuePair createParameter(String nameParam, String valueParam)
    {
        return new BasicNameValuePair(nameParam, valueParam);
    }

    private NameValuePair createParameter(String nameParam, int valueParam)
    {
        // Converts the int with String.valueOf, so 42 is sent as "42".
        return createParameter(nameParam, String.valueOf(valueParam));
    }

    private NameValuePair createParameter(String nameParam, Date date)
    {
        // A null date is sent as an empty value instead of being left out. Otherwise it is a
        // four-digit year, a month and a day joined by hyphens, using a new formatter with the
        // default time zone on each call.
        String valueDate = date != null ? new SimpleDateFormat("yyyy-MM-dd").format(date) : "";
        return new BasicNameValuePair(nameParam, valueDate);
    }

    /**
     * Parses json and falls back to an empty object on a JSONException, for example when
     * sendRequest returned an empty string. The fallback has no success key, so the
     * isResponseSuccess call that follows throws.
     */
    private JSONObject convertToJSONObject(String json)
    {
        JSONObject result = new JSONObject();
        try
        {
            result = new JSONObject(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getBoolean throws JSONException when success is missing or is neither a boolean nor the text
     * true or false, so a malformed reply fails here instead of reading as false.
     */
    private static boolean isResponseSuccess(JSONObject jsonResult) throws JSONException
    {
        return jsonResult.getBoolean("success");
    }

    /**
     * Maps NOTE, CHOIX and COMMENTAIRE to the numeric ids 1, 2 and 3, which are read through
     * getID.
     */
    public enum FEEDBACK_TYPE
    {
        NOTE(1), CHOIX(2), COMMENTAIRE(3);

        private int id;

        FEEDBACK_TYPE(int id)
        {
            this.id = id;
        }

        public int getID()
        {
            return id;
        }
    }

    /**
     * Same as the five-argument form with useUniqueId true.
     */
    private <T> T sendRequestService(Class<T> clazz, ServiceEnum service, List<NameValuePair> params, boolean useCache)
                    throws Exception
    {
        return sendRequestService(clazz, service, params, useCache, true);
    }

    /**
     * Core request for a single object. It sends a GET, and when success is false it throws
     * JSONCommunicationException carrying the error text and the full reply. Otherwise it maps
     * data through JSonToObject.fillObject. When data is an array, only its first element is
     * mapped, so data [{...},{...}] yields one object; an empty array, a missing data key or a
     * scalar data yields null.
     */
    private <T> T sendRequestService(Class<T> clazz, ServiceEnum service, List<NameValuePair> params, boolean useCache,
                    boolean useUniqueId) throws Exception
    {
        String jsonResult = sendRequest(service, params, useCache, useUniqueId);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        T objectClazz = null;
        if (!isResponseSuccess(jsonObject))
        {
            // getString throws JSONException if a failed reply has no error key, and that happens
            // before the JSONCommunicationException is built.
            Log.e(this.getClass().getSimpleName(), "error : " + jsonObject.getString("error") + " / "
                            + service.getServerUrl());
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);

        }
        else
        {
            // optJSONObject returns null instead of throwing when data is absent or is an array,
            // which is what lets the array branch below run.
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData == null)
            {
                JSONArray arrayjson = jsonObject.optJSONArray("data");

                // tableau d'objet
                if (arrayjson != null && arrayjson.length() > 0)
                {
                    // Only index 0 is read; any other elements of the array are ignored.
                    jsonData = arrayjson.getJSONObject(0);
                }
            }
            if (jsonData != null)
            {
                objectClazz = JSonToObject.fillObject(clazz, jsonData);
            }
        }
        Log.d("JSONHelper", "sendRequestService  objectClazz: " + objectClazz);
        return objectClazz;
    }

    /*
     * Recupere la liste des Menus, des Categories et du Plats Disponible
     * @param restaurantId
     * @return MenuData
     * @throws Exception
     */
    public MenuData sendRequestMenuDishForRestaurant(String restaurantId) throws Exception
    {

        // The language comes from the device's default locale, for example fr for a French locale,
        // and not from LanguageHelper as in the dictionary and feedback calls.
        String lang = Locale.getDefault().getLanguage();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.MENU_DATA.getValue()));
        params.add(createParameter("restaurant_id", restaurantId));
        params.add(createParameter("language_code", lang));


        // Parsed with a dedicated method because the reply holds three lists rather than a single
        // object.
        return sendRequestServiceMenuData(ServiceEnum.MENU_DATA, params);
    }


    /**
     * Builds MenuData from a data object that must hold the three arrays dishs, categories and
     * menus; getJSONArray throws if any one of them is missing. A successful reply without a data
     * object returns a MenuData whose lists were never set. A failed reply throws
     * JSONCommunicationException.
     */
    private MenuData sendRequestServiceMenuData(ServiceEnum service, List<NameValuePair> params) throws Exception
    {
        MenuData menuData= new MenuData();
        String jsonResult = sendRequest(service, params);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        List<MenuDish> listDishExtra = new ArrayList<MenuDish>();
        List<MenuCategory> listCategoryExtra = new ArrayList<MenuCategory>();
        List<Menu> listMenuExtra = new ArrayList<Menu>();

        if (!isResponseSuccess(jsonObject))
        {
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);
        }
        else
        {
            JSONObject data=jsonObject.optJSONObject("data");
            if (data != null)

            {
                // All three arrays are fetched before any element is mapped, so a missing array
                // aborts the method before any partial list has been built.
                JSONArray arrayJsonDish= data.getJSONArray("dishs");
                JSONArray arrayJsonCategorie= data.getJSONArray("categories");
                JSONArray arrayJsonMenu= data.getJSONArray("menus");

                // Each element must be a JSON object, otherwise getJSONObject throws and the whole
                // call fails.
                for(int i=0; i <arrayJsonCategorie.length();i++ ){
                    listCategoryExtra.add(JSonToObject.fillObject(MenuCategory.class,arrayJsonCategorie.getJSONObject(i)));
                    }
                for(int i=0; i <arrayJsonMenu.length();i++ ){
                    listMenuExtra.add(JSonToObject.fillObject(Menu.class,arrayJsonMenu.getJSONObject(i)));
                }
                for(int i=0; i <arrayJsonDish.length();i++ ){
                    listDishExtra.add(JSonToObject.fillObject(MenuDish.class,arrayJsonDish.getJSONObject(i)));
                }

                // The lists are attached only after every element has mapped, so the MenuData
                // never holds partial lists.
                menuData.setDishsList(listDishExtra);
                menuData.setCategorisList(listCategoryExtra);
                menuData.setMenusList(listMenuExtra);
            }
        }
        return menuData;
    }





    /*
     * Recupere la liste des photos d'un restaurant
     * @param restaurantId
     * @return List<String>
     * @throws Exception
     */
    public List<String> sendRequestPicsOfRestaurant(String restaurantId) throws Exception
    {

        // Returns the data array as strings. The action is RESTAURANT_IMAGES, and the request goes
        // to the RESTAURANT_AROUND service.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.RESTAURANT_IMAGES.getValue()));
        params.add(createParameter("restaurant_id", restaurantId));
        return sendRequestServiceList(ServiceEnum.RESTAURANT_AROUND, params);
    }

    /*
     * Recupere la liste des tags d'un restaurant
     * @param restaurantId
     * @return List<FilterTag>
     * @throws Exception
     */
    public List<FilterTag> sendRequestTagsForRestaurant(int restaurantId) throws Exception
    {

        // Uses the device locale's language code, as sendRequestMenuDishForRestaurant does.
        String lang = Locale.getDefault().getLanguage();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.RESTAURANT_TAGS.getValue()));
        params.add(createParameter("language_code", lang));
        params.add(createParameter("restaurant_id", restaurantId));
        // Each element of data is mapped to a FilterTag through the generic GET list path.
        return sendRequestServiceList(FilterTag.class, ServiceEnum.TAGS, params);
    }


    /*
    * Recupere la liste des Categories des tags pour le filtre
    * @return List<FilterTagsCategory>
    * @throws Exception
    */
    public List<FilterTagsCategory> sendRequestTags() throws Exception
    {

        // Uses the device locale's language code for the category labels.
        String lang = Locale.getDefault().getLanguage();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.ALL_TAGS.getValue()));
        params.add(createParameter("language_code", lang));
        return sendRequestServiceTags(ServiceEnum.TAGS, params);
    }


    /**
     * Builds categories from a data array of objects, each holding label, id, sort and a tags
     * array. The category fields are read by hand, while each tag is decoded by Gson into a
     * FilterTag. An unsuccessful reply, or a data value that is not an array, returns an empty
     * list without throwing.
     */
    private List<FilterTagsCategory> sendRequestServiceTags(ServiceEnum service, List<NameValuePair> params) throws Exception
    {
        // A plain Gson, without the date format that getGson sets.
        Gson gson= new Gson();
        String jsonResult = sendRequest(service, params);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        List<FilterTagsCategory> objectClazz = new ArrayList<>();
        if (!isResponseSuccess(jsonObject))
        {

        }
        else
        {
            // jsonObject.get throws JSONException when data is missing entirely, so only a data
            // value that is present but not an array gives the empty list quietly.
            if(jsonObject.get("data") instanceof JSONArray) {
              JSONArray arrayjson = jsonObject.getJSONArray("data");

                for (int i = 0; i < arrayjson.length(); i++) {
                    JSONObject obj = arrayjson.getJSONObject(i);
                    String label = obj.getString("label");
                    int cat_id = obj.getInt("id");
                    int cat_sort = obj.getInt("sort");
                    JSONArray arrayjsonTags = obj.getJSONArray("tags");

                    List<FilterTag> arrayFilterTag = new ArrayList<>();
                    for (int j = 0; j < arrayjsonTags.length(); j++) {

                        JSONObject objj= arrayjsonTags.getJSONObject(j);
                        // Converts the tag object back to text so that Gson can map it by
                        // FilterTag's field names.
                        FilterTag filterTag1 = gson.fromJson(objj.toString(), FilterTag.class);
                        arrayFilterTag.add(filterTag1);
                    }
                    // sort and id must be numbers or numeric text, otherwise getInt throws and the
                    // whole call fails.
                    FilterTagsCategory filterTagsCategory = new FilterTagsCategory(cat_id, cat_sort, label, arrayFilterTag);
                    objectClazz.add(filterTagsCategory);
                }
            }
        }
        return objectClazz;
    }


    /*
    * Returns the "data" array of the response as a list of strings
    * @return List<String>
    * @throws Exception
    */

    private List<String> sendRequestServiceList(ServiceEnum service, List<NameValuePair> params) throws Exception
    {
        // Uses the default GET path. A failed reply throws a plain Exception carrying the error
        // text, not JSONCommunicationException.
        String jsonResult = sendRequest(service, params);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        List<String> objectClazz = new ArrayList<>();
        if (!isResponseSuccess(jsonObject))
        {
            throw new Exception(jsonObject.getString("error"));
        }
        else {
            // A data value that is not an array, such as an object or a JSON null, yields an empty
            // list, while a missing data key throws from get.
            if(jsonObject.get("data") instanceof JSONArray) {
                JSONArray arrayjson = jsonObject.getJSONArray("data");

                for (int i = 0; i < arrayjson.length(); i++) {
                    String imgSrc= arrayjson.getString(i);
                    objectClazz.add(imgSrc);
                }
            }
        }
        return objectClazz;
    }

    /**
     * Generic list request. It sends either a GET through sendRequest or a form POST through
     * postData, depending on method, and maps each element of the data array with
     * JSonToObject.fillObject. On the POST path, a non-200 status gives an empty reply, which
     * makes isResponseSuccess throw.
     */
    private <T> List<T> sendRequestServiceList(Class<T> clazz, ServiceEnum service, List<NameValuePair> params, HTTP_METHOD method)
            throws Exception
    {
        String jsonResult;
        JSONObject jsonObject;
        if (method == HTTP_METHOD.GET) {
            jsonResult = sendRequest(service, params);
            jsonObject = convertToJSONObject(jsonResult);
        } else {
            jsonResult = postData(service, params);
            jsonObject = convertToJSONObject(jsonResult);
        }

        List<T> objectClazz = new ArrayList<>();
        if (!isResponseSuccess(jsonObject))
        {
            throw new Exception(jsonObject.getString("error"));
        }
        else {
            if(jsonObject.get("data") instanceof JSONArray) {
                JSONArray arrayjson = jsonObject.getJSONArray("data");

                for (int i = 0; i < arrayjson.length(); i++) {

                    // Fetches the data array again on each pass; getJSONObject throws if an
                    // element is not an object.
                    T obj = JSonToObject.fillObject(clazz, jsonObject.getJSONArray("data").getJSONObject(i));
                    objectClazz.add(obj);
                }
            }
        }
        return objectClazz;
    }

    /**
     * Defaults to GET.
     */
    private <T> List<T> sendRequestServiceList(Class<T> clazz, ServiceEnum service, List<NameValuePair> params)
                    throws Exception {
        return sendRequestServiceList(clazz, service, params, HTTP_METHOD.GET);
    }

    /**
     * Reads a single dictionary entry from a data object holding id, value and word. An
     * unsuccessful reply returns an empty MenuDictionary without throwing. A data value that is an
     * array fails the cast with ClassCastException.
     */
    private MenuDictionary getWord(ServiceEnum service, List<NameValuePair> params) throws Exception
    {

        String jsonResult = sendRequest(service, params);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        MenuDictionary objectClazz = new MenuDictionary();
        if (!isResponseSuccess(jsonObject))
        {

        }
        else {
            JSONObject obj = (JSONObject) jsonObject.get("data");

            int id = obj.getInt("id");
            String value = obj.getString("value");
            String word = obj.getString("word");
            objectClazz.setId(id);
            objectClazz.setValue(value);
            objectClazz.setWord(word);
        }
        return objectClazz;
    }

    /**
     * Expects data to be an array of arrays and returns one list per inner array, keeping empty
     * ones. For example, data [[a,b],[]] gives two lists of sizes 2 and 0. getJSONArray(i) throws
     * if an element is not itself an array.
     */
    private <T> List<List<T>> sendRequestServiceListOfLists(Class<T> clazz, ServiceEnum service,
                                                            List<NameValuePair> params) throws Exception
    {
        String jsonResult = sendRequest(service, params);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        List<List<T>> objectClazz = new ArrayList<>();
        if (!isResponseSuccess(jsonObject))
        {
            throw new Exception(jsonObject.getString("error"));
        }
        else {

            if(jsonObject.get("data") instanceof JSONArray) {
             JSONArray arrayjson = jsonObject.getJSONArray("data");

            for (int i = 0; i < arrayjson.length(); i++) {
                List<T> arrayNew = new ArrayList<>();

                if (arrayjson.getJSONArray(i) instanceof JSONArray) {
                    JSONArray arrayjsonInfoJsonArray = arrayjson.getJSONArray(i);
                    for (int j = 0; j < arrayjsonInfoJsonArray.length(); j++) {

                        T obj = JSonToObject.fillObject(clazz, arrayjsonInfoJsonArray.getJSONObject(j));

                        arrayNew.add(obj);
                    }
                }
                // Added even when the inner array was empty, so the outer list has one entry per
                // element of data.
                objectClazz.add(arrayNew);
            }
            }
        }
        return objectClazz;
    }

    /*
     * @throws Exception
     */
    private <T> T jsonError(JSONObject jsonObject, Class<T> clazz, ServiceEnum service, List<NameValuePair> params,
                    boolean useCache) throws Exception
    {

        T objectClazz = null;
        // Only the error text invalid_token leads to a retry. Any other error ends in
        // JSONCommunicationException, and a missing error key throws JSONException from getString.
        if ("invalid_token".equals(jsonObject.getString("error")))
        {
            objectClazz = invalidTokenError(clazz, service, params, useCache);
        }
        else
        {
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);
        }
        return objectClazz;
    }

    /**
     * Logs out and then repeats the request once through sendRequestService with the same params
     * list and the same useCache value. Any failure in either step is rethrown as a plain
     * Exception whose message starts with Comet connection error, so the original exception type
     * is not kept.
     */
    private <T> T invalidTokenError(Class<T> clazz, ServiceEnum service, List<NameValuePair> params, boolean useCache)
                    throws Exception
    {
        Log.d("JSonHelper", "invalid_token => reconnection...");
        try
        {
            /* logout */
            logout();

            /* execute again service */
            Log.d("JSonHelper", "invalid_token => reload service...");

            return sendRequestService(clazz, service, params, useCache);
        }
        catch (Exception e)
        {
            throw new Exception("Comet connection error " + e.getMessage());
        }
    }

    /**
     * Uploads a waiter picture to URL_EXTRANET. The type, action, restaurant key and waiter key
     * travel in the query string. The upload's reply is ignored, and a missing file is only
     * printed.
     */
    public void postImage(File file,int restaurantPk,int waiterPk)
    {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(createParameter("type", "waiters"));
        params.add(createParameter("action", "waiter_picture"));
        params.add(createParameter("restaurant_pk",String.valueOf(restaurantPk)));
        params.add(createParameter("waiter_pk",String.valueOf(waiterPk)));
        String url = getUrlWithParameters(URL_EXTRANET, params);
        try {
            uploader.postImage(file, url);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a selfie to the SELFI_UPLOAD server URL with the name, phone number, restaurant id,
     * token and unique id in the query string. It returns true only when the reply parses and
     * success is true. A missing file, or a reply without a success key, gives false.
     */
    public boolean postSelfiImage(File file,String name,String phoneNumber,int restaurantId)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(createParameter("name", name));
        params.add(createParameter("phone_number",phoneNumber));
        params.add(createParameter("restaurant_id",restaurantId));
        params.add(createParameter("token",TOKEN));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        String url = getUrlWithParameters(ServiceEnum.SELFI_UPLOAD.getServerUrl(), params);
        boolean result=false;
        try {
            String jsonResult = uploader.postImage(file, url);
            JSONObject jsonObject = convertToJSONObject(jsonResult);
            result= isResponseSuccess(jsonObject);
            if (!result)
            {
                // The cast expects msg to be text. A missing msg key throws JSONException, which
                // is caught below, so the method still returns false.
                String msg= (String) jsonObject.get("msg");

                Log.e(this.getClass().getSimpleName(), "error sending selfi! massage= " + msg);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uploads a dish picture with its name, category id and tags to the SOCIAL_DISH_DETAIL server
     * URL and decodes the reply with Gson into SocialPictureUploadResult. It returns the wrapper's
     * data on success, and null when the file is missing, the reply is null or success is false.
     */
    public SocialDishUploadResponse postNewSocialPicImage(File file, String restaurantId, String socialDishName, String socialDishCategory,
                                                          String socialDishTag) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(createParameter("action", ActionEnum.UPLOAD.getValue()));
        params.add(createParameter("app_version", "10.1"));
        params.add(createParameter("restaurant_id", restaurantId));
        params.add(createParameter("social_dish_name", socialDishName));
        params.add(createParameter("token", JSonHelper.TOKEN));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        params.add(createParameter("social_dish_category_id", socialDishCategory));
        params.add(createParameter("tags", socialDishTag));

        // Every field, including the token, travels in the query string, so the upload body
        // carries only the file.
        String url = getUrlWithParameters(ServiceEnum.SOCIAL_DISH_DETAIL.getServerUrl(), params);
        SocialDishUploadResponse result = null;
        try {
            String response = uploader.postImage(file, url);
            if (response != null) {
                SocialPictureUploadResult picResult = getGson().fromJson(response, SocialPictureUploadResult.class);
                if (picResult.isSuccess()) {
                    result = picResult.getData();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }


    /* Functions like LookEat Web Site */

    /**
     * @param code
     * @throws Exception
     */
    public Connexion login(String code) throws Exception
    {
        // Rejects a null or empty code before any network work, with the message no_code.
        if (StringHelper.isEmpty(code))
        {
            throw new Exception("no_code");
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The action name is loginBy followed by the code of the connection method that
        // LoginActivity reports, so the server endpoint depends on that choice.
        params.add(createParameter("action", "loginBy" + LoginActivity.getConnectionMethod().getCode()));
        params.add(createParameter("output", "json"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        params.add(createParameter("code", code));
        // Sent without cache; the returned Connexion is the mapped data, or null when the reply
        // has none.
        return sendRequestService(Connexion.class, ServiceEnum.LOGIN, params, false);
    }

    /**
     * @throws Exception
     */
    public Connexion logout() throws Exception
    {
        // Uses the same LOGIN service as login; the result is the mapped data, or null when the
        // reply has none.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "logout"));
        params.add(createParameter("output", "json"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        // invalidTokenError calls this before retrying a request.
        return sendRequestService(Connexion.class, ServiceEnum.LOGIN, params, false);
    }

    /**
     * Appel le serveur répondantd'un serveur
     *
     * @param latitide
     * @param longitude
     * @throws Exception
     */
    public Call callWaiter(double latitide, double longitude) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "callWaiter"));
        params.add(createParameter("output", "json"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        // Concatenation renders the double in Java's default form, so 48.85 becomes "48.85" and
        // 0.0001 becomes "1.0E-4".
        params.add(createParameter("latitude", "" + latitide));
        params.add(createParameter("longitude", "" + longitude));

        return sendRequestService(Call.class, ServiceEnum.CALL, params, false);
    }

    /**
     * The mapped data is discarded; a caller learns only of failure, through the exception
     * sendRequestService throws.
     */
    public void callCancelWaiter() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "cancelCallWaiter"));
        params.add(createParameter("output", "json"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        sendRequestService(Call.class, ServiceEnum.CALL, params, false);
    }

    /**
     * As with callCancelWaiter, only a failure is reported, through the thrown exception.
     */
    public void callCancelBill() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "cancelCallBill"));
        params.add(createParameter("output", "json"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        sendRequestService(Call.class, ServiceEnum.CALL, params, false);
    }

    /**
     * Sends the coordinates like callWaiter and returns the mapped Call, or null when the reply
     * has no data.
     */
    public Call callBill(double latitude, double longitude) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "callBill"));
        params.add(createParameter("output", "json"));
        params.add(createParameter("latitude", "" + latitude));
        params.add(createParameter("longitude", "" + longitude));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        return sendRequestService(Call.class, ServiceEnum.CALL, params, false);
    }

    /**
     * Sends TOKEN with the request. The mapped LoyaltyCard is discarded, so callers learn only of
     * failures.
     */
    public void callLoyaltyCardStatus() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.LOYALTY_CARD_STAUS.getValue()));
        params.add(createParameter("output", "json"));
        params.add(createParameter("token", TOKEN));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        sendRequestService(LoyaltyCard.class, ServiceEnum.CALL, params, false);
    }

    /**
     * giftId goes through the int overload of createParameter, so it is sent as decimal text.
     */
    public void callUseGift(int giftId,String code) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.VALIDATE_GIFT.getValue()));
        params.add(createParameter("output", "json"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        params.add(createParameter(GIFT_ID_PARAMETER, giftId));
        params.add(createParameter(GIFT_CODE, code));

        sendRequestService(GiftGuest.class, ServiceEnum.CALL, params, false);
    }

    /**
     * Sends no action; the RESTAURANT service alone decides what is returned.
     */
    public Restaurant callRestaurant() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("output", "json"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        return sendRequestService(Restaurant.class, ServiceEnum.RESTAURANT, params, false);
    }

    /**
     * Returns one inner list per array in data. The location from LookEatHelper is optional, and
     * when it is null the coordinates are simply left out.
     */
    public List<List<GiftItem>> sendRequestGiftsForCity(String country, String city) throws Exception
    {

        Location userLocation = LookEatHelper.getUserLocation();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.GIFT_AROUND.getValue()));
        params.add(createParameter("country_code", country));
        params.add(createParameter("city", city));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        if (userLocation != null)
        {
            // Concatenating with an empty string gives the double's default text form, such as
            // "2.35".
            params.add(createParameter("current_latitude", userLocation.getLatitude() + ""));
            params.add(createParameter("current_longitude", userLocation.getLongitude() + ""));
        }
        return sendRequestServiceListOfLists(GiftItem.class, ServiceEnum.GIFT_AROUND, params);
    }

    /**
     * @return
     * @throws Exception
     */
    public List<List<GiftItem>> sendRequestGiftsForLocation() throws Exception
    {

        // The same request as the city variant, but with no country or city, so only the optional
        // coordinates narrow the results.
        Location userLocation = LookEatHelper.getUserLocation();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.GIFT_AROUND_LOCATION.getValue()));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        params.add(createParameter("app_version", "8.0"));

        if (userLocation != null)
        {
            params.add(createParameter("current_latitude", userLocation.getLatitude() + ""));
            params.add(createParameter("current_longitude", userLocation.getLongitude() + ""));
        }
        return sendRequestServiceListOfLists(GiftItem.class, ServiceEnum.GIFT_AROUND, params);
    }

    /**
     * A restaurantId of -1 means no restaurant: the restaurant_id parameter is then left out.
     */
    public List<List<GiftItem>> sendRequestGiftsForRestaurant(int restaurantId) throws Exception
    {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.GIFT_AROUND_RESTAURANT.getValue()));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        params.add(createParameter("app_version", "8.0"));

        if (restaurantId != -1)
        {
            params.add(createParameter("restaurant_id", restaurantId));
        }
        return sendRequestServiceListOfLists(GiftItem.class, ServiceEnum.GIFT_AROUND, params);
    }

    /**
     * Returns the data array as strings. No unique_id is added here, but sendRequest still appends
     * one.
     */
    public List<String> sendRequestCities(String country) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.GIFT_AROUND_CITY.getValue()));
        params.add(createParameter("country_code", country));
        return sendRequestServiceList(ServiceEnum.GIFT_AROUND, params);
    }

    /**
     * Sends only the action; sendRequest appends type and unique_id.
     */
    public List<String> sendRequestCountries() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.GIFT_AROUND_COUNTRY.getValue()));
        return sendRequestServiceList(ServiceEnum.GIFT_AROUND, params);
    }

    /**
     * Mapped through the generic GET list path to MenuDish objects.
     */
    public List<MenuDish> sendRequestTopDish(String countryCode, String city) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", ActionEnum.TOP_DISHES.getValue()));
        params.add(createParameter("country_code", countryCode));
        params.add(createParameter("city", city));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        return sendRequestServiceList(MenuDish.class, ServiceEnum.MENU_DATA, params);
    }

    /**
     * Sent as a form POST through postData rather than as a query string, so the query text
     * travels in the body.
     */
    public List<Autosuggest> getAutosuggestList(final String query, final String restaurantId) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.AUTOSUGGEST.getValue()));
        params.add(createParameter("app_version", "10.1"));
        params.add(createParameter("query", query));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));
        params.add(createParameter("restaurant_id", restaurantId));
        return sendRequestServiceList(Autosuggest.class, ServiceEnum.SOCIAL_MENU, params, HTTP_METHOD.POST);
    }

    /**
     * Chooses between sendRequest, which sends a query string, and postData, which sends a form
     * body, in the generic list request.
     */
    private enum HTTP_METHOD {
        POST, GET
    }

    /**
     * Gets the user's dishes from ME and decodes the whole reply with the dated Gson. Every
     * exception, including a Gson parse error, is printed and turns into null, and so does a reply
     * whose success is false.
     */
    public MyDishesData getUserDishesList() throws Exception {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.USER_DISHES.getValue()));
        params.add(createParameter("app_version", "10.1"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        MyDishesData result = null;
        try {
            String response = sendRequest(ServiceEnum.ME, params);
            if (response != null) {
                // An empty reply makes Gson return null, so isSuccess then throws; the catch below
                // handles that too.
                MyDishesResult resultList = getGson().fromJson(response, MyDishesResult.class);
                if (resultList.isSuccess()) {
                    result = resultList.getData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Mapped through the generic list path over GET, so a failed reply throws a plain Exception.
     */
    public List<MyDish> getUserLikeDishesList() throws Exception {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.USER_LIKE_DISHES.getValue()));
        params.add(createParameter("app_version", "10.1"));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        return sendRequestServiceList(MyDish.class, ServiceEnum.ME, params, HTTP_METHOD.GET);
    }

    /**
     * Posts to RESTAURANT_SOCIAL_INFO and decodes the reply with the dated Gson. It returns data
     * on success and null otherwise, and every exception is printed instead of thrown.
     */
    public RestaurantSocialMenuPicData getRestaurantInfoSocialMenuData(String restaurantId) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.SOCIAL.getValue()));
        params.add(createParameter("restaurant_id", restaurantId));

        RestaurantSocialMenuPicData result = null;
        try {
            String response = postData(ServiceEnum.RESTAURANT_SOCIAL_INFO, params);
            if (response != null) {
                RestaurantSocialMenuPicsResult resultList = getGson().fromJson(response,
                        RestaurantSocialMenuPicsResult.class);
                if (resultList.isSuccess()) {
                    result = resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts to SOCIAL_MENU and follows the same contract: data on success, otherwise null, with
     * exceptions printed.
     */
    public SocialMenuData getSocialMenu(String restaurantId) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.MENU.getValue()));
        params.add(createParameter("restaurant_id", restaurantId));

        SocialMenuData result = null;
        try {
            String response = postData(ServiceEnum.SOCIAL_MENU, params);
            if (response != null) {
                SocialMenuResult resultList = getGson().fromJson(response, SocialMenuResult.class);
                if (resultList.isSuccess()) {
                    result = resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the raw reply text without checking success, so a rejected deletion still returns a
     * string, and a non-200 status gives an empty one. Null is returned only when postData throws.
     */
    public String eraseDishDetail(String dishId) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.DELETE_DISH.getValue()));
        params.add(createParameter("social_dish_detail_id", dishId));

        try {
            String response = postData(ServiceEnum.ME, params);
            if (response != null) {
                return response;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The language code comes from the caller. The result is the wrapper's data on success, and
     * null after a failure or an exception.
     */
    public List<SocialAddDishCategory> getCategoriesList(String locale) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.CATEGORIES.getValue()));
        params.add(createParameter("language_code", locale));

        try {
            String response = postData(ServiceEnum.SOCIAL_MENU, params);
            if (response != null) {
                SocialCategoriesResult resultList = getGson().fromJson(response, SocialCategoriesResult.class);
                if (resultList.isSuccess()) {
                    return resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts to SOCIAL_DISH_DETAIL. It returns the dish data on success and null otherwise.
     */
    public SocialDishInfoData getSocialDishInfo(final String socialDishId) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.SOCIAL_DISH_INFO.getValue()));
        params.add(createParameter("social_dish_id", socialDishId));

        SocialDishInfoData result = null;
        try {
            String response = postData(ServiceEnum.SOCIAL_DISH_DETAIL, params);
            if (response != null) {
                SocialDishInfoResult resultList = getGson().fromJson(response, SocialDishInfoResult.class);
                if (resultList.isSuccess()) {
                    result = resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * social_dish_detail_id is sent only when it is non-null. On success the whole result wrapper
     * is returned rather than only its data, and null is returned otherwise.
     */
    public SocialDishInfoResult giveDishFeedback(String socialDishId, String comment,
                                                 String rating, final String socialDishDetailId,
                                                 final String restaurantId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.FEEDBACK.getValue()));
        params.add(createParameter("social_dish_id", socialDishId));
        params.add(createParameter("comment", comment));
        params.add(createParameter("rating", rating));
        params.add(createParameter("restaurant_id", restaurantId));
        if (socialDishDetailId != null) {
            params.add(createParameter("social_dish_detail_id", socialDishDetailId));
        }
        try {
            String response = postData(ServiceEnum.SOCIAL_MENU, params);
            if (response != null) {
                SocialDishInfoResult resultList = getGson().fromJson(response, SocialDishInfoResult.class);
                if (resultList.isSuccess()) {
                    return resultList;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The description is added only when StringHelper.isEmpty rejects it. The method returns true
     * only for a reply that decodes with success true.
     */
    public boolean reportImage(final String socialDishDetailId, final String status,
                               final String description) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.REPORT.getValue()));
        params.add(createParameter("social_dish_detail_id", socialDishDetailId));
        params.add(createParameter("report", status));
        if (!StringHelper.isEmpty(description)) {
            params.add(createParameter("description", description));
        }
        try {
            String response = postData(ServiceEnum.SOCIAL_MENU, params);
            if (response != null) {
                SocialDishInfoResult resultList = getGson().fromJson(response, SocialDishInfoResult.class);
                if (resultList.isSuccess()) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts to RESTAURANT with a GET_BY_ID action. It returns the restaurant data on success and
     * null otherwise.
     */
    public RestaurantDetailData getRestaurantDetailData(final String restaurantId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.GET_BY_ID.getValue()));
        params.add(createParameter("restaurant_id", restaurantId));
        RestaurantDetailData result = null;
        try {
            String response = postData(ServiceEnum.RESTAURANT, params);
            if (response != null) {
                RestaurantDetailResult resultList = getGson().fromJson(response, RestaurantDetailResult.class);
                if (resultList.isSuccess()) {
                    result = resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //getDishDetailData
    public DishDetailData getDishDetailData(final String socialDishDetailId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.USER_DISH.getValue()));
        params.add(createParameter("social_dish_detail_id", socialDishDetailId));
        DishDetailData result = null;
        try {
            String response = postData(ServiceEnum.ME, params);
            if (response != null) {
                DishDetailResult resultList = getGson().fromJson(response, DishDetailResult.class);
                if (resultList.isSuccess()) {
                    result = resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the edited name, category id and tags, and returns the updated detail data on success,
     * otherwise null.
     */
    public DishDetailData editDishDetail(final String socialDishDetailId, final String socialDishName,
                                         final String socialDishCategoryId, final String tags) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.EDIT.getValue()));
        params.add(createParameter("social_dish_detail_id", socialDishDetailId));
        params.add(createParameter("social_dish_name", socialDishName));
        params.add(createParameter("social_dish_category_id", socialDishCategoryId));
        params.add(createParameter("tags", tags));
        DishDetailData result = null;
        try {
            String response = postData(ServiceEnum.SOCIAL_DISH_DETAIL, params);
            if (response != null) {
                DishDetailResult resultList = getGson().fromJson(response, DishDetailResult.class);
                if (resultList.isSuccess()) {
                    result = resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the success flag of the decoded Result. It also returns false when the request or
     * the decoding throws.
     */
    public boolean sendSocialPicLike(String socialDishDetailId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.SOCIAL_PIC_LIKE.getValue()));
        params.add(createParameter("social_dish_detail_id", socialDishDetailId));
        params.add(createParameter("app_version", "10.1"));
        try {
            String response = postData(ServiceEnum.SOCIAL_DISH_DETAIL, params);
            if (response != null) {
                Result resultList = getGson().fromJson(response, Result.class);
                return resultList.isSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Separates three outcomes. Null means no reply could be decoded, because of a transport or
     * parse error. LookeatException, carrying the server's error text, means success was false.
     * The user data is returned otherwise.
     */
    public SocialUser signUpUser(String mail, String password, String name, String birthday) throws LookeatException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.USER_SIGNUP.getValue()));
        params.add(createParameter("app_version", "10.1"));
        params.add(createParameter("phone_type", "android"));
        params.add(createParameter("mail", mail));
        params.add(createParameter("password", password));
        params.add(createParameter("name", name));
        params.add(createParameter("birthday", birthday));
        SocialUserResult resultList = null;
        try {
            String response = postData(ServiceEnum.USER, params);
            if (response != null) {
                resultList = getGson().fromJson(response, SocialUserResult.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached with null also after any caught exception, which is why a failed request is not
        // reported as LookeatException.
        if (resultList == null) {
            return null;
        } else if (!resultList.isSuccess()) {
            throw new LookeatException(resultList.getError());
        } else {
            return resultList.getData();
        }
    }

    /**
     * Same three-way contract as signUpUser, with the token as the only credential.
     */
    public SocialUser signGooglePlus(String token) throws LookeatException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.USER_SIGNIN_GOOGLE_PLUS.getValue()));
        params.add(createParameter("app_version", "10.1"));
        params.add(createParameter("phone_type", "android"));
        params.add(createParameter("token", token));

        SocialUserResult resultList = null;
        try {
            String response = postData(ServiceEnum.USER, params);
            if (response != null) {
                resultList = getGson().fromJson(response, SocialUserResult.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultList == null) {
            return null;
        } else if (!resultList.isSuccess()) {
            throw new LookeatException(resultList.getError());
        } else {
            return resultList.getData();
        }
    }

    /**
     * Unlike signUpUser, both a rejected login and a failed request give null, so callers cannot
     * tell the two apart.
     */
    public SocialUser logInUser(String mail, String password) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.USER_LOGIN.getValue()));
        params.add(createParameter("app_version", "10.1"));
        params.add(createParameter("phone_type", "android"));
        params.add(createParameter("mail", mail));
        params.add(createParameter("password", password));
        try {
            String response = postData(ServiceEnum.USER, params);
            if (response != null) {
                SocialUserResult resultList = getGson().fromJson(response, SocialUserResult.class);
                if (resultList.isSuccess()) {
                    return resultList.getData();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Mirror of sendSocialPicLike with the unlike action: the success flag, or false after any
     * exception.
     */
    public boolean sendSocialPicUnlike(String socialDishDetailId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.SOCIAL_PIC_UNLIKE.getValue()));
        params.add(createParameter("social_dish_detail_id", socialDishDetailId));
        params.add(createParameter("app_version", "10.1"));
        try {
            String response = postData(ServiceEnum.SOCIAL_DISH_DETAIL, params);
            if (response != null) {
                Result resultList = getGson().fromJson(response, Result.class);
                return resultList.isSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return
     * @throws Exception
     */
    public List<Restaurant> sendRequestRestaurantsForLocation(String latitude, String longitude, List<Integer> tags)
                    throws Exception
    {

        // Posted as a form body. The coordinates are concatenated with an empty string, so a null
        // argument is sent as the text null.
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.RESTAURANT_AROUND_LOCATION.getValue()));
        params.add(createParameter("current_latitude", latitude + ""));

        params.add(createParameter("current_longitude", longitude + ""));

        // Each tag becomes its own tags field, so tags [3, 7] post tags=3&tags=7, and a null list
        // sends none.
        if (tags != null)
        {
            for (Integer tag : tags)
            {
                params.add(createParameter("tags", tag));
            }
        }
        return sendRequestServiceList(Restaurant.class, ServiceEnum.RESTAURANT_AROUND, params, HTTP_METHOD.POST);
    }

    /**
     * Sends country, city and coordinates as form fields, and each tag as a separate tags field,
     * as in the location variant.
     */
    public List<Restaurant> sendRequestRestaurantsForCity(String country, String city, double latitude, double longitude,
                                                          List<Integer> tags) throws Exception
    {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.RESTAURANT_AROUND_CITY.getValue()));
        params.add(createParameter("country_code", country));
        params.add(createParameter("city", city));
        // String.valueOf renders the double in its default form, such as "2.35".
        params.add(createParameter("current_latitude", String.valueOf(latitude)));
        params.add(createParameter("current_longitude", String.valueOf(longitude)));

        if (tags != null)
        {
            for (Integer tag : tags)
            {
                params.add(createParameter("tags", tag));
            }
        }
        return sendRequestServiceList(Restaurant.class, ServiceEnum.RESTAURANT_AROUND, params, HTTP_METHOD.POST);
    }

    /**
     * Delegates with latitude and longitude 0, which are sent as "0.0".
     */
    public List<Restaurant> sendRequestRestaurantsForCity(String country, String city, List<Integer> tags)
                    throws Exception
    {
        return sendRequestRestaurantsForCity(country, city, 0, 0, tags);
    }

    /**
     * Uses LanguageHelper's code rather than the device locale. Each element of data is mapped to
     * a MenuDictionary.
     */
    public List<MenuDictionary> sendRequestDictionary() throws Exception
    {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.MENU_DICTIONARIES.getValue()));
        params.add(createParameter("language_code", LanguageHelper.getInstance().getLanguageCode()));

        return sendRequestServiceList(MenuDictionary.class, ServiceEnum.RESTAURANT_AROUND, params);
    }

    /**
     * Reads a single entry through getWord, so a failed reply gives an empty MenuDictionary
     * instead of an exception.
     */
    public MenuDictionary getDictionaryDefinition(int dictionaryId) throws Exception
    {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", ActionEnum.MENU_DICTIONARY.getValue()));
        params.add(createParameter("menu_dictionary_id", dictionaryId));
        return getWord(ServiceEnum.RESTAURANT_AROUND, params);
    }

    /**
     * @param idRestaurant
     * @return
     * @throws Exception
     */
    public List<FeedbackSetting> callFeedbackConf(int idRestaurant) throws Exception
    {
        // The language code comes from LanguageHelper, and TOKEN is sent with the request.
        String lang = LanguageHelper.getInstance().getLanguageCode();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "liste"));
        params.add(createParameter("restaurant_id", idRestaurant));
        params.add(createParameter("output", "json"));
        params.add(createParameter("token", TOKEN));
        params.add(createParameter("langue_code", lang));

        return sendRequestServiceList(FeedbackSetting.class, ServiceEnum.FEEDBACK_CONF, params);
    }

    /**
     * @param feedbackResponse
     * @param idRestaurant
     * @throws Exception
     */
    public void sendFeedback(FeedbackResponse feedbackResponse, int idRestaurant) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "add"));
        params.add(createParameter("restaurant_id", idRestaurant));
        params.add(createParameter("feedback_restaurant_id", feedbackResponse.getFeedbackRestaurantId()));
        // Concatenating with an empty string turns the note into text whatever its type.
        params.add(createParameter("note", feedbackResponse.getNote() + ""));
        // A null comment is sent as an empty value, so the comment key is always present.
        if (feedbackResponse.getComment() == null)
        {
            params.add(createParameter("comment", ""));
        }
        else
        {
            params.add(createParameter("comment", feedbackResponse.getComment()));
        }
        params.add(createParameter("output", "json"));
        params.add(createParameter("token", TOKEN));

        // The mapped list is discarded; only a failed reply matters, and it arrives as a thrown
        // Exception.
        sendRequestServiceList(Feedback.class, ServiceEnum.FEEDBACK, params);
    }

    /**
     * Returns false when success is false, but a reply that cannot be parsed still throws
     * JSONException from isResponseSuccess. Sent as a GET without cache.
     */
    public boolean sendLoveDish(MenuDish dish) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "loveMenuDish"));

        params.add(createParameter("dish_id", dish.getId()));

        String jsonResult = sendRequest(ServiceEnum.MENU_DATA, params, false);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        if (!isResponseSuccess(jsonObject))
        {
            return false;
            // L'action a échoué
        }
        return true;
    }

    /**
     * @return
     * @throws Exception
     */
    public List<FeedbackSetting> sendRequestFeedbackRestaurant() throws Exception
    {
        // Sends only active=1, with no action, to FEEDBACK_CONF.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("active", "1"));

        return sendRequestServiceList(FeedbackSetting.class, ServiceEnum.FEEDBACK_CONF, params);
    }

    /**
     * Maps every element of a data array that must be present. A missing or non-array data throws
     * JSONException, and a failed reply throws a plain Exception carrying the error text.
     */
    public static <T> List<T> extractListFromData(Class<T> clazz, JSONObject jsonObject)
                    throws JSONException, NoSuchFieldException, InstantiationException, IllegalAccessException,
                    Exception
    {
        List<T> objectClazz = new ArrayList<T>();
        if (!isResponseSuccess(jsonObject))
        {
            throw new Exception(jsonObject.getString("error"));

        }
        else
        {
            JSONArray arrayjson = jsonObject.getJSONArray("data");

            for (int i = 0; i < arrayjson.length(); i++)
            {

                T obj = JSonToObject.fillObject(clazz, jsonObject.getJSONArray("data").getJSONObject(i));
                objectClazz.add(obj);
            }
        }
        return objectClazz;
    }

    /**
     * Keys each mapped object by its getId. A later element with the same id replaces an earlier
     * one, so ids 4, 9, 4 leave two entries, and the later object is kept under 4.
     */
    public static <T extends PdoBase> SparseArray<T> extractSparseArrayFromData(Class<T> clazz, JSONObject jsonObject)
                    throws JSONException, NoSuchFieldException, InstantiationException, IllegalAccessException,
                    Exception
    {
        SparseArray<T> result = new SparseArray<>();
        if (!isResponseSuccess(jsonObject))
        {
            throw new Exception(jsonObject.getString("error"));

        }
        else
        {
            JSONArray arrayjson = jsonObject.getJSONArray("data");

            for (int i = 0; i < arrayjson.length(); i++)
            {

                T obj = JSonToObject.fillObject(clazz, jsonObject.getJSONArray("data").getJSONObject(i));
                result.put(obj.getId(), obj);
            }
        }
        return result;
    }

    /**
     * @param vip
     * @throws Exception
     */
    public void sendVip(Vip vip) throws Exception
    {

        // The VIP fields go through the createParameter overload that matches each getter's type.
        // The mapped list is discarded, so only failures reach the caller.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Action
        params.add(createParameter("action", "vip"));
        params.add(createParameter("output", "json"));

        params.add(createParameter("first_name", vip.getFirstName()));
        params.add(createParameter("last_name", vip.getLastName()));
        params.add(createParameter("mail", vip.getMail()));
        params.add(createParameter("address", vip.getAddress()));
        params.add(createParameter("phone", vip.getPhone()));
        params.add(createParameter("birth_date", vip.getBirthDate()));
        params.add(createParameter("wedding_date", vip.getWeddingDate()));

        sendRequestServiceList(Feedback.class, ServiceEnum.VIP, params);

    }

    /**
     * Throws JSONCommunicationException when the server reports failure and returns nothing on
     * success. Sent without cache.
     */
    public void sendClickMenu() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("output", "json"));
        params.add(createParameter("action", "clickMenu"));
        String result = sendRequest(ServiceEnum.CALL, params, false);

        JSONObject jsonObject = convertToJSONObject(result);

        if (!isResponseSuccess(jsonObject))
        {
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);

            // L'action a échoué
        }
    }

    /**
     * Reports a dish click with its dish and restaurant ids; a failed reply throws
     * JSONCommunicationException.
     */
    public void sendClickDish(int idDish, int idRestaurant) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("output", "json"));
        params.add(createParameter("action", "clickDish"));
        params.add(createParameter("dish_id", idDish));
        params.add(createParameter("restaurant_id", idRestaurant));

        String result = sendRequest(ServiceEnum.MENU_DATA, params, false);

        JSONObject jsonObject = convertToJSONObject(result);

        if (!isResponseSuccess(jsonObject))
        {
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);

            // L'action a échoué
        }
    }

    /**
     * nbPeople is parsed with Integer.parseInt before any request, so text such as "two" throws
     * NumberFormatException and nothing is sent. The request is a form POST, and the method
     * returns true on success or throws JSONCommunicationException, so it never returns false.
     */
    public boolean sendOrderTableDetails(int idRestaurant, String date, String nbPeople, String name, String mail,
                    String comment) throws Exception
    {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("output", "json"));
        params.add(createParameter("action", ActionEnum.BOOK_A_TABLE.getValue()));

        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        params.add(createParameter("restaurant_id", idRestaurant));
        params.add(createParameter("people_number", Integer.parseInt(nbPeople)));
        params.add(createParameter("name", name));
        params.add(createParameter("phone", mail));
        params.add(createParameter("comment", comment));
        params.add(createParameter("date", date));

        boolean result = false;
        String jsonResult = postData(ServiceEnum.BOOKING, params);
        JSONObject jsonObject = convertToJSONObject(jsonResult);

        if (!isResponseSuccess(jsonObject))
        {
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);

            // L'action a échoué
        }
        else
        {

            result = true;
        }
        return result;
    }

    /**
     * Same contract as sendOrderTableDetails: it parses nbPeople first, posts to BOOKING, and
     * either returns true or throws.
     */
    public boolean sendEventBookingDetails(int idRestaurant, String name, String mail, String phone, String nbPeople,
                    String comment) throws Exception
    {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("output", "json"));
        params.add(createParameter("action", ActionEnum.BOOK_EVENT.getValue()));
        params.add(createParameter("unique_id", UniqueIdHelper.getUniqueId()));

        params.add(createParameter("restaurant_id", idRestaurant));
        params.add(createParameter("people_number", Integer.parseInt(nbPeople)));
        params.add(createParameter("name", name));
        params.add(createParameter("phone", phone));
        params.add(createParameter("comment", comment));
        params.add(createParameter("mail", mail));

        boolean result = false;
        String jsonResult = postData(ServiceEnum.BOOKING, params);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        if (!isResponseSuccess(jsonObject))
        {
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);
            // L'action a échoué
        }
        else
        {
            result = true;
        }
        return result;
    }

    /**
     * Passes useUniqueId false, so the query carries only phone_type, action and type. The result
     * is the mapped AppUser, or null when data is absent.
     */
    public AppUser createUser() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("phone_type", "android"));
        params.add(createParameter("action", "userCreate"));

        return sendRequestService(AppUser.class, ServiceEnum.USER, params, false, false);
    }

    /**
     * Sent as a GET without cache, with the unique id added by sendRequest. A failed reply throws
     * JSONCommunicationException.
     */
    public void modifyUser(AppUser user) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("phone_type", "android"));
        params.add(createParameter("action", "userModify"));
        params.add(createParameter("name", user.getName()));
        params.add(createParameter("birthday", user.getBirthday()));
        params.add(createParameter("wedding", user.getWedding()));
        params.add(createParameter("city", user.getCity()));
        params.add(createParameter("push_id", user.getFirebaseToken()));
        params.add(createParameter("push_frequency", user.getPushFrequency()));

        String result = sendRequest(ServiceEnum.USER, params, false);
        JSONObject jsonObject = convertToJSONObject(result);

        if (!isResponseSuccess(jsonObject))
        {
            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);
            // L'action a échoué
        }
    }

    /**
     * Decodes the whole reply with the dated Gson. After a network failure sendRequest returns an
     * empty string, for which Gson yields null, and that leads to the empty response exception. A
     * reply with success false returns the empty RestaurantAndDish created at the start.
     */
    public RestaurantAndDish getLovedDishes() throws Exception
    {
        RestaurantAndDish result = new RestaurantAndDish();
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", "menuDishLove"));

        String jsonResult = sendRequest(ServiceEnum.MENU_DATA, params, false);
        Log.d("JSONHelper", "result: " + jsonResult);
        RestaurantAndDishResult response = getGson().fromJson(jsonResult, RestaurantAndDishResult.class);
        if (response == null) {
            throw new Exception("empty response");
        }
        if (response.isSuccess()) {
            result = response.getData();
        }
        return result;
    }

    /**
     * Builds a new Gson on each call, reading dates in the pattern year-month-day
     * hour:minute:second.
     */
    private Gson getGson() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }


    /**
     * Removes one loved dish by id. A failed reply throws JSONCommunicationException.
     */
    public void deleteLoveDish(int idDish) throws Exception
    {
        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", "deleteLoveMenuDish"));
        params.add(createParameter("dish_id", idDish));

        String jsonResult = sendRequest(ServiceEnum.MENU_DATA, params, false);

        JSONObject jsonObject = convertToJSONObject(jsonResult);

        if (!isResponseSuccess(jsonObject))
        {

            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);
            // L'action a échoué
        }
    }

    /**
     * Removes every loved dish in one request. A failed reply throws JSONCommunicationException.
     */
    public void deleteAllLoveDish() throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "deleteAllLoveMenuDish"));

        String jsonResult = sendRequest(ServiceEnum.MENU_DATA, params, false);
        JSONObject jsonObject = convertToJSONObject(jsonResult);
        if (!isResponseSuccess(jsonObject))
        {

            throw new JSONCommunicationException(jsonObject.getString("error"), jsonObject);
            // L'action a échoué
        }
    }

    /**
     * Looks up one restaurant by id with the restaurantAroundId action and returns the mapped
     * Restaurant, or null when the reply has no data.
     */
    public Restaurant getRestaurantId(int restaurantId) throws Exception
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(createParameter("action", "restaurantAroundId"));
        params.add(createParameter("restaurant_id", restaurantId));
        sendRequest(ServiceEnum.RESTAURANT_AROUND, params, false);
        return sendRequestService(Restaurant.class, ServiceEnum.RESTAURANT_AROUND, params, false, false);
    }

    /**
     * Asks ME with the check action and maps data to a SocialUser. A failed reply throws
     * JSONCommunicationException, and a reply without data gives null.
     */
    public SocialUser checkToken() throws Exception {

        List<NameValuePair> params = new ArrayList<>();
        params.add(createParameter("action", "check"));


        return sendRequestService(SocialUser.class, ServiceEnum.ME, params, false);
    }

}
