/*
 * Stores downloaded images, videos, smileys and text under the app's external cache directory and
 * hands them back as streams, read either from disk or from the network. Images, videos and text
 * go in subfolders named after Environment directory constants. Their file names come from
 * URL-encoding the URL and passing it to Sha1Helper.sha1, and images and videos also keep the
 * URL's extension; smileys keep their server path. ROOT_DIRECTORY and cacheActivated are static
 * state shared by every call, and the root is set by initCache or lazily on first use. Each stream
 * getter chooses between file and network through getStreamFromCacheOrUrl.
 */
package com.calmelix.restcall.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.calmelix.restcall.application.RestCallApplication;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.util.ByteArrayBuffer;

public class CacheHelper {

	/**
	 * Read timeout in milliseconds, applied together with the connect timeout below whenever a
	 * non-zero timeout reaches getStream.
	 */
	private static final int	CONNECTION_READ_TIMEOUT	= 10000;

	private static final int	CONNECTION_TIMEOUT		= 5000;

	private static File			ROOT_DIRECTORY;

	private static boolean		defaultCache			= true;

	/**
	 * When false, getStreamForImageFromUrlOrCache goes to the network first even if a cached file
	 * exists. The other getters pass alwaysInCache as true and ignore this flag.
	 */
	private static boolean		cacheActivated			= defaultCache;

	public static void initCache(final Context context) {
		ROOT_DIRECTORY = context.getApplicationContext().getExternalCacheDir();
	}

	/**
	 * Deletes children depth-first, because File.delete only removes empty directories.
	 */
	private static void deleteRecursive(final File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (final File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	public static boolean getDefaultCache() {
		return defaultCache;
	}

	public static boolean isCacheActivated() {
		return cacheActivated;
	}

	public static void setCacheActivated(boolean cacheActivated) {
		CacheHelper.cacheActivated = cacheActivated;
	}

	/**
	 * Builds root/custom: custom "Pictures" gives a Pictures folder under the external cache
	 * directory. The folder is not created here; writers call mkdirs on the parent.
	 */
	public static File getRootDirectory(String custom) {
		if (ROOT_DIRECTORY == null)
			CacheHelper.initCache(RestCallApplication.getAppContext());
		return new File(ROOT_DIRECTORY + File.separator + custom + File.separator);
	}

	private static File getFileStorageEnvironnement(String environment) {
		return getRootDirectory(environment);
	}

	public static String getFileStorageName(String url) throws UnsupportedEncodingException {
		return Sha1Helper.sha1(URLEncoder.encode(url, "UTF-8"));
	}

	private static File getFileStorage() {
		return getFileStorageEnvironnement(Environment.DIRECTORY_DOWNLOADS);
	}

	private static File getImageStorage() {
		return getFileStorageEnvironnement(Environment.DIRECTORY_PICTURES);
	}

	public static File getVideoStorage() {
		return getFileStorageEnvironnement(Environment.DIRECTORY_MOVIES);
	}

	public static void cacheBitmap(String url, Bitmap bitmap) throws IOException {
		File file = getFullPathImage(url);
		file.getParentFile().mkdirs();
		OutputStream fileOutputStream = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 85 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
			fileOutputStream.flush();
		} finally {
			fileOutputStream.close();
		}
	}

	public static void cacheImage(String url, ByteArrayBuffer baf) throws IOException {
		saveFile(baf, getFullPathImage(url));
	}

	public static void cacheVideo(String url, ByteArrayBuffer baf) throws IOException {
		saveFile(baf, getFullPathVideo(url));
	}

	public static void cacheSmiley(String url, ByteArrayBuffer baf) throws IOException {
		saveFile(baf, getFullPathSmiley(url));
	}

	public static void saveFile(ByteArrayBuffer baf, File file) throws FileNotFoundException,
			IOException {
		file.getParentFile().mkdirs();
		OutputStream fos = new FileOutputStream(file);
		try {
			fos.write(baf.toByteArray());
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public static InputStream getStreamForImageFromUrlOrCache(final String url) throws FileNotFoundException,
			IOException, MalformedURLException {
		return getStreamFromCacheOrUrl(url, getFullPathImage(url));
	}

	public static InputStream getStreamForImageFromCache(final String url) throws FileNotFoundException,
			IOException, MalformedURLException {
		// Because alwaysInCache is true, an existing file is always used. Otherwise the network
		// stream that was opened is closed and null is returned, so callers only ever get cached
		// content. If the network fails and no file exists, FileNotFoundException is thrown.
		InputStream is = getStreamFromCacheOrUrl(url, getFullPathImage(url), true,
				CONNECTION_READ_TIMEOUT);
		if ((is instanceof FileInputStream) == false) {
			if (is != null)
				is.close();
			return null;
		}
		return is;
	}

	public static InputStream getStreamForVideoFromCacheOrUrl(final String url) throws FileNotFoundException,
			IOException, MalformedURLException {
		File file = CacheHelper.getFullPathVideo(url);
		String path = file.getAbsolutePath();
		File parentDirectory = new File(path).getParentFile();
		// A failure to create the folder is only logged, and the read below still goes ahead.
		if ((parentDirectory.exists()) || (parentDirectory.mkdirs())) {
			// ok
		} else {
			Log.e("CacheHelper", "Couldn't create " + path);
		}
		return getStreamFromCacheOrUrl(url, file, true, 0);
	}

	public static InputStream getStreamForSmileyFromUrlOrCache(final String url) throws FileNotFoundException,
			IOException, MalformedURLException {
		return getStreamFromCacheOrUrl(url, getFullPathSmiley(url), true, 0);
	}

	private static InputStream getStreamFromCacheOrUrl(final String url, final File fileCache)
			throws FileNotFoundException, IOException, MalformedURLException {
		return getStreamFromCacheOrUrl(url, fileCache, false, CONNECTION_READ_TIMEOUT);
	}

	/**
	 * Reads the file when it exists and caching applies, that is when cacheActivated or
	 * alwaysInCache is true. Otherwise it opens the URL, and if that throws anything it falls back
	 * to the file, which raises FileNotFoundException when nothing is cached. A network stream is
	 * returned as is; nothing is written to the cache here.
	 */
	private static InputStream getStreamFromCacheOrUrl(final String url, final File fileCache,
			boolean alwaysInCache, int timeout) throws FileNotFoundException, IOException,
			MalformedURLException {
		InputStream result = null;

		if ((cacheActivated == false && alwaysInCache == false) || fileCache.exists() == false) {
			try {
				result = getStream(new URL(url), timeout);
			} catch (Exception e) {
				result = new FileInputStream(fileCache);
			}
		} else {
			result = new FileInputStream(fileCache);
		}

		return result;
	}

	private static InputStream getStream(final URL url, int timeout) throws IOException {
		URLConnection urlConnection = url.openConnection();
		// A timeout of zero sets no timeouts and keeps the connection defaults, as the video and
		// smiley getters do. Any other value sets the fixed connect timeout and uses the value as
		// the read timeout.
		if (timeout != 0) {
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
			urlConnection.setReadTimeout(timeout);
		}
		InputStream inputStream = urlConnection.getInputStream();
		return inputStream;
	}

	public static String getFullPathSmileyRoot() {
		return getRootDirectory("smiley") + File.separator;
	}

	private static File getFullPathSmiley(String pathFromServer) throws UnsupportedEncodingException {
		String relativePath = pathFromServer.replaceAll("http(s)?://([0-9a-zA-Z-.]*)/", "");
		checkRelativePath(relativePath);
		return new File(getFullPathSmileyRoot() + relativePath);
	}

	/**
	 * Splits on both slash kinds and throws IllegalArgumentException when any segment is "..".
	 */
	private static void checkRelativePath(String relativePath) {
		for (String segment : relativePath.split("[/\\\\]")) {
			if (segment.equals(".."))
				throw new IllegalArgumentException("Invalid path: " + relativePath);
		}
	}

	/**
	 * The file name is the Sha1Helper result plus the extension of the full URL, so a URL ending
	 * in "a.png" gets ".png".
	 */
	public static File getFullPathImage(String pathFromServer) throws UnsupportedEncodingException {
		return new File(getImageStorage(), getFileStorageName(pathFromServer)
				+ FileHelper.getExtension(pathFromServer));
	}
	
	public static void deleteVideos() {
		deleteRecursive(getVideoStorage());
	}

	public static File getFullPathVideo(String pathFromServer) throws UnsupportedEncodingException {
		return new File(getVideoStorage(), getFileStorageName(pathFromServer)
				+ FileHelper.getExtension(pathFromServer));
	}

	/**
	 * Text cache files get no extension, unlike images and videos.
	 */
	private static File getFullPathFile(String pathFromServer) throws UnsupportedEncodingException {
		return new File(getFileStorage(), getFileStorageName(pathFromServer));
	}

	public static String readFileFromCache(String pathFromServer) throws FileNotFoundException,
			IOException {
		File cacheFile = getFullPathFile(pathFromServer);
		if (cacheFile.exists() == false)
			return null;
		else
			return readFileFromCache(cacheFile);
	}

	private static String readFileFromCache(File cacheFile) throws FileNotFoundException,
			IOException {
		return FileHelper.readFile(cacheFile);
	}

	/**
	 * IO and other errors are only logged, so the caller gets no signal that the write failed.
	 */
	public static void saveFileToCache(String pathFromServer, String stringToCache) {
		try {
			File file = getFullPathFile(pathFromServer);
			file.getParentFile().mkdirs();
			file.createNewFile();
			FileWriter fileWriter = new FileWriter(file);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try {
				bufferedWriter.write(stringToCache);
			} finally {
				bufferedWriter.close();
			}
		} catch (IOException e) {
			Log.e("json-cache", "Impossible de creer le fichier : " + pathFromServer, e);
		} catch (Exception e) {
			Log.e("impossible d'ecrire le fichier : " + pathFromServer, "Error: " + e.getMessage());
		}
	}

	public static void cacheSmiley(String url, InputStream inputStream) throws IOException {
		cacheSmiley(url, readInputStream(inputStream));
	}

	/**
	 * Copies the whole stream into memory in 1024-byte reads, and the 5000-byte buffer grows as
	 * needed. The loop ends when read returns -1 or 0. The stream is left open.
	 */
	private static ByteArrayBuffer readInputStream(InputStream inputStream) throws IOException {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		ByteArrayBuffer baf = new ByteArrayBuffer(5000);
		byte[] buffer = new byte[1024];
		int current = 0;
		while ((current = bufferedInputStream.read(buffer)) > 0) {
			baf.append(buffer, 0, current);
		}
		return baf;
	}
}
