package com.calmelix.restcall.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blur utility helper.
 */
public class BlurBuilder {

    /**
     * Used to blur the main image.
     */
    private static final float BLUR_RADIUS = 7.5f;

    /**
     * This scale will be used to scale down the background
     * bitmap. The bitmap will be blurred, more performance
     * is obtained if we blur a smaller bitmap.
     */
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * To blur the bitmap we use RenderScript, a faster
     * rendering engine.
     */
    @SuppressWarnings("deprecation")
	public static Bitmap blur(Context context, Bitmap image) {

        // Scaling to 40% keeps the blur cheap: a 1000x600 image becomes 400x240. A side of 1 pixel
        // rounds to 0, and a zero-sized scaled bitmap makes Bitmap creation throw.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        /**
         * Creates a scaled version of the specified bitmap.
          */
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);

        /**
         * Create bitmap to receive blured image
          */
        Bitmap outputBitmap   = Bitmap.createBitmap(inputBitmap);

        RenderScript rsScript = RenderScript.create(context);
        // The blur works on four 8-bit channels per pixel, so both allocations must wrap bitmaps
        // with that pixel layout.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));

        Allocation tmpIn  = Allocation.createFromBitmap(rsScript, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rsScript, outputBitmap);

        // The intrinsic accepts radii above 0 and up to 25; 7.5 is within that range.
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The returned bitmap keeps the scaled size (40% of the original), not the size of the
        // image passed in.
        tmpOut.copyTo(outputBitmap);

        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rsScript.destroy();

        return outputBitmap;
    }

}
