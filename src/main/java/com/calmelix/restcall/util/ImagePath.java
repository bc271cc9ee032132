package com.calmelix.restcall.util;

/**
 * The table screen's two restaurant medias. image1Path is the stored path of media 1, "" when the
 * restaurant has none; media 2's is ScreenActivity.image2Path.
 */
public class ImagePath {

    public enum TYPE_MEDIA {
        IMAGE1, IMAGE2
    }

    public static String image1Path = "";
}
