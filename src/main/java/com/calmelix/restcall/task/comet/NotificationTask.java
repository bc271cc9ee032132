/*
 * Keeps a long-lived HTTP POST (comet) open on a background thread and reads server notifications
 * one line at a time, handing each line as a JSON object to a PostExecuteFromJson callback on the
 * UI thread. getInstance(postExecute) creates and stores the static instance, and executeThreaded
 * starts it. runCometLoop repeats cometSession until the task is cancelled. A read timeout reopens
 * the connection at once, while any other error clears the shared connected flag and waits one
 * second. The static code stored by setCode is sent in every connection URL, and the callback's
 * finish runs whether the task is cancelled or ends normally.
 */
package com.calmelix.restcall.task.comet;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.calmelix.restcall.LoginActivity;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LanguageHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.helper.config.RestcallConfig;
import com.calmelix.restcall.task.PostExecuteFromJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tâche comet qui reçoit les notifications du serveur en long connecting.
 */
public class NotificationTask extends AsyncTask<Void, String, Void> {
   /**
    * Socket read timeout in milliseconds: if no line arrives within 120000 ms, readLine throws
    * SocketTimeoutException and runCometLoop reconnects without pausing.
    */
   private static final int TIMEOUT = 120000; //2mn
   /**
    * Connect timeout in milliseconds; a failed connect takes the generic error path with its
    * one-second pause.
    */
   private static final int TIMEOUT_CONNECTION = 5000; // 5s

   /**
    * Static so setCode can store it before any instance exists; getUrlToConnect reads it again on
    * every reconnection.
    */
   private static String codeGuicha = null;
   private static NotificationTask notificationTask;
   /**
    * Static and shared by all instances: true once a line is received, false after a non-timeout
    * error or when the loop exits.
    */
   private static boolean connected;

   /**
    * Only onCancelled sets this; the loops themselves test isCancelled().
    */
   public boolean cancel = false;

   private InputStreamReader in;

   private BufferedReader bufferedReader;

   private PostExecuteFromJson postExecute;

   private NotificationTask(PostExecuteFromJson postExecute) {
      this.postExecute = postExecute;
   }

   public boolean isConnected() {
      return connected;
   }

   /**
    * Rebuilt for every session, so language, code and elapsed time are current on each reconnect;
    * connected_time is uptime minus the screen start time, for example 70000 - 10000 = 60000 ms,
    * or 0 when no start time is set.
    */
   public String getUrlToConnect() {

      String language = LanguageHelper.getInstance().getLanguageCode();

      long startTime = ScreenActivity.getStartTime();
      long time = 0;

      if (startTime > 0) {
         time = SystemClock.uptimeMillis() - ScreenActivity.getStartTime();
      }

      // With no code the task cancels itself and tries a server logout, but the URL is still built
      // and returned; the cancel takes effect at the loop's next isCancelled check.
      if (StringHelper.isEmpty(NotificationTask.codeGuicha)) {
         // Stop the Comet cycle
         cancel(true);

         // Try to logout from server
         try {
            JSonHelper.getInstance().logout();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      StringBuilder url = new StringBuilder();

      url.append(RestcallConfig.getInstance().getHttpServerLongConnection())
            .append("phone?action=loginBy")
            .append(LoginActivity.getConnectionMethod().getCode())
            .append("&code=")
            .append(NotificationTask.codeGuicha)
            .append("&unique_id=")
            .append(UniqueIdHelper.getUniqueId())
            .append("&language_code=")
            .append(language)
            .append("&connected_time=")
            .append(time);

      return url.toString();
   }

   /**
    * Each call replaces the stored instance, because an AsyncTask can run only once; getInstance()
    * returns the latest one, or null before the first call.
    */
   public static NotificationTask getInstance(PostExecuteFromJson postExecute) {
      notificationTask = new NotificationTask(postExecute);
      return notificationTask;
   }

   public static NotificationTask getInstance() {
      return notificationTask;
   }

   /**
    * Uses the shared thread pool instead of the default serial executor, so this never-ending task
    * does not block other AsyncTasks.
    */
   public void executeThreaded(Void... params) {
      this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
   }

   /**
    * Runs on the UI thread once for each line passed to publishProgress.
    */
   @Override
   protected void onProgressUpdate(String... values) {
      handleCometResponse(values);
   }

   @Override
   protected Void doInBackground(Void... params) {
      return runCometLoop(params);
   }

   /**
    * Boucle de lecture en long connecting avec le serveur.
    */
   protected Void runCometLoop(Void... params) {
      while (!isCancelled()) {
         try {
            Log.w(getClass().getName(), "NotificationTask start...");
            cometSession();
         } catch (SocketTimeoutException e) {
            // A read timeout only means the server sent nothing for two minutes; the connected
            // flag is kept and a new session opens immediately.
            Log.i(getClass().getName(),
                  "SocketTimeoutException " + e.getMessage() + ", relancement de la socket");
         } catch (Exception e) {
            connected = false;
            // Erreur entre le téléphone et le serveur
            Log.e(getClass().getName(), "Erreur dans la connexion comet : " + e.getMessage());
            Log.i(getClass().getName(), "Nouvelle tentative de connexion dans 1s");
            try {
               // The pause stops a tight reconnect loop while the server is unreachable.
               Thread.sleep(1000);
               Log.i(getClass().getName(), "Nouvelle connexion...");
            } catch (InterruptedException ie) {
               Log.w(getClass().getName(), "Interruption du thread : " + e.getMessage());
               ie.printStackTrace();
            }
         }
      }
      Log.w(getClass().getName(), "NotificationTask interrupted!");
      connected = false;
      return null;
   }

   /**
    * Gestion de la lecture et la déconnection de la socket en long connecting.
    * @throws ClientProtocolException
    * @throws IOException
    */
   private void cometSession() throws ClientProtocolException, IOException {
      HttpPost request = new HttpPost(getUrlToConnect());
      HttpClient httpClient = createHttpClient();
      try {
         // Blocks until the server answers; the body stays open, and readLine waits on it for each
         // notification.
         HttpResponse response = httpClient.execute(request);
         in = new InputStreamReader(response.getEntity().getContent());
         bufferedReader = new BufferedReader(in);

         String line = null;

         while (!isCancelled()) {
            line = bufferedReader.readLine();

            // Null means the server closed the stream, so the session ends normally and the outer
            // loop opens a new one.
            if (line == null) {
               break;
            }

            connected = true;

            Log.d(getClass().getName(), "comet response : " + line);

            publishProgress(line);

         }
      } finally {
         // Runs on every exit, including exceptions and cancellation, so each session's socket and
         // connection manager are released before the next client is created.
         request.abort();
         httpClient.getConnectionManager().shutdown();
      }
   }

   private HttpClient createHttpClient() {

      BasicHttpParams params = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
      HttpConnectionParams.setSoTimeout(params, TIMEOUT);

      return new DefaultHttpClient(params);
   }

   /**
    * values[0] is one server line; a line that is not valid JSON is logged and dropped, and
    * reading continues.
    */
   protected void handleCometResponse(String... values) {
      super.onProgressUpdate(values);
      try {
         JSONObject object = new JSONObject(values[0]);

         postExecute.execute(object);
      } catch (JSONException e) {
         e.printStackTrace();
         Log.e(getClass().getName(), "Impossible de lire l'objet json : " + values[0], e);
      }
   }

   public static void setCode(String code) {
      NotificationTask.codeGuicha = code;
   }

   public static String getCode() {
      return codeGuicha;
   }

   /**
    * The framework calls this instead of onPostExecute when the task was cancelled, so finish
    * reaches the callback in both cases.
    */
   @Override
   protected void onCancelled() {
      super.onCancelled();
      cancel = true;
      postExecute.finish();
   }

   protected void finishTask(Void result) {
      super.onPostExecute(result);
      Log.i("NotificationTask", "NotificationTask finish > Post execute");
      postExecute.finish();
   }

   @Override
   protected void onPostExecute(Void result) {
      finishTask(result);
   }
}
