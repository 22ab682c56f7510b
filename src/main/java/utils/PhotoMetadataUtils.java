/*
 * Converts a byte count to mebibytes; for example, 1048576 bytes gives 1.0.
 */
package utils;

public class PhotoMetadataUtils {

    public static float getSizeInMB(long sizeInBytes) {
        return sizeInBytes / 1024f / 1024f;
    }
}
