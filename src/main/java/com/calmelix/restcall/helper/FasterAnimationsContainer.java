package com.calmelix.restcall.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * A frame animation played on a Handler. Each frame is decoded when it is shown, into the bitmap
 * of the previous frame, so only one frame is held in memory instead of the whole list.
 */
public class FasterAnimationsContainer {

    private static FasterAnimationsContainer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private int[] frames = new int[0];
    private int interval;
    private int index;
    private Bitmap bitmap;

    private final Runnable showNextFrame = new Runnable() {
        @Override
        public void run() {
            // An empty frame list shows nothing and stops here.
            if (frames.length == 0) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inBitmap = bitmap;
            bitmap = BitmapFactory.decodeResource(imageView.getResources(), frames[index], options);
            imageView.setImageBitmap(bitmap);
            // The view may already hold this bitmap, and then does not redraw by itself.
            imageView.invalidate();
            index = (index + 1) % frames.length;
            handler.postDelayed(this, interval);
        }
    };

    private FasterAnimationsContainer() {
    }

    /**
     * The animation is shared, and plays in the view given last.
     */
    public static FasterAnimationsContainer getInstance(ImageView imageView) {
        if (instance == null) {
            instance = new FasterAnimationsContainer();
        }
        instance.imageView = imageView;
        return instance;
    }

    /**
     * @param drawableIds the frames, all of the same size
     * @param intervalMs  time each frame stays
     */
    public void addAllFrames(int[] drawableIds, int intervalMs) {
        frames = drawableIds;
        interval = intervalMs;
    }

    /**
     * Plays from the first frame, in a loop until stop().
     */
    public void start() {
        handler.removeCallbacks(showNextFrame);
        index = 0;
        handler.post(showNextFrame);
    }

    public void stop() {
        handler.removeCallbacks(showNextFrame);
    }
}
