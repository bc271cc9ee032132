/*
 * Uploads one file as the only part of a multipart/form-data POST over HttpURLConnection and
 * returns the answer text. The file is opened before the connection, so a missing file throws at
 * once. Every later network or stream failure is logged and turns into null. The file stream and
 * the connection are closed in every case.
 */
package com.calmelix.restcall.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a picture to the server as a multipart/form-data POST. The URL already carries the
 * request's parameters in its query string.
 */
public class HttpUploader {

    private static final String TAG = "HttpUploader";
    /**
     * Marks where the part starts and ends in the body; if these bytes occur inside the file, the
     * server would cut the part there.
     */
    private static final String BOUNDARY = "----RestcallUploadBoundary";

    /**
     * @return the body of a 200 answer (JSON), or null on another status or an I/O error
     * @throws FileNotFoundException when the file cannot be opened
     */
    public String postImage(File file, String url) throws FileNotFoundException {
        // Opened outside the try, so FileNotFoundException reaches the caller instead of being
        // logged as a failed upload.
        InputStream input = new FileInputStream(file);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            OutputStream output = connection.getOutputStream();
            // The part header: one field named file with the file's own name, then a blank line
            // before the raw bytes.
            output.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Copies in 8 KB chunks, so the picture is never held whole in memory; only the bytes
            // actually read are written.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // The boundary followed by -- ends the multipart body.
            output.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            output.close();

            // Any status other than 200 gives null, other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "upload refused: " + connection.getResponseCode() + " / " + url);
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line gets a '\n' back and the result ends with
                // one.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + url, e);
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Log.e(TAG, "closing " + file, e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
