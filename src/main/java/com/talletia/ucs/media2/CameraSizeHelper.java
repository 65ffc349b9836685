/*
 * Picks the supported camera size with the largest pixel area and returns null for a null or empty
 * list or for a result with a non-positive side. When the SDK configuration sets forceVgaSize, the
 * chosen size is overwritten with 640x480.
 */
package com.talletia.ucs.media2;

import android.hardware.Camera;

import com.talletia.ucs.sdk.config.SdkConfig;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class CameraSizeHelper
{
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    public static Camera.Size getOptimalSize(List supportedSizes)
    {
        if (supportedSizes == null || supportedSizes.isEmpty())
            return null;
        Camera.Size largestSize = (Camera.Size) supportedSizes.get(0);
        Iterator sizeIterator = supportedSizes.iterator();
        while (sizeIterator.hasNext()) {
            Camera.Size size = (Camera.Size)sizeIterator.next();
            // The comparison is strictly greater, so the first of several equal-area sizes wins;
            // for example, 1280x720 (921600) beats 1024x768 (786432).
            if (size.width * size.height > largestSize.width * largestSize.height)
                largestSize = size;
        }
        
        if ((largestSize.width <= 0) || (largestSize.height <= 0)) {
            return null;
        }
        // Configuration may force a fixed 640x480 preview size
        if (SdkConfig.forceVgaSize) {
            // The size object is the list element itself, so this also changes the entry in the
            // caller's list.
            largestSize.width = 640;
            largestSize.height = 480;
        }
        return largestSize;
    }
}
