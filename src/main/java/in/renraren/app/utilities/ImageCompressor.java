package in.renraren.app.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks a picture before it is uploaded: the longer side is scaled down to at most 1280 pixels
 * and the result is saved as a JPEG next to the originals, in a "Compressed" folder beside theirs.
 * Runs off the main thread.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Returns the absolute path of the compressed copy, or null when the picture can't be read or
     * the copy can't be written.
     */
    public static String compress(String imagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

        // Decode at the largest power-of-two reduction that keeps the longer side at MAX_SIDE or more.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) return null;
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }

        File original = new File(imagePath);
        File folder = new File(original.getParentFile().getParentFile(), "Compressed");
        if (!folder.exists() && !folder.mkdirs()) return null;
        String name = original.getName();
        File output = new File(folder, (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + "_compressed.jpg");
        try (OutputStream outputStream = new FileOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, outputStream);
        } catch (IOException e) {
            return null;
        }
        return output.getAbsolutePath();
    }
}
