/*
 * Loads an image resource by path and returns null if loading throws. For each image it does load,
 * it adds width * height * 2 to a running byte total.
 */
import javax.microedition.lcdui.Image;

public final class ImageLoader {

    private static int totalBytes = 0;

    static {
        new ImageLoader();
        byte[] sig = new byte[8];
        byte[] chunk = new byte[4];
        sig[0] = ((byte) 0x89);
        sig[1] = 0x50;
        sig[2] = 0x4e;
        sig[3] = 0x47;
        sig[4] = 0x0d;
        sig[5] = 0x0a;
        sig[6] = 0x1a;
        sig[7] = 0x0a;
        chunk[0] = 0x50;
        chunk[1] = 0x4c;
        chunk[2] = 0x54;
        chunk[3] = 0x45;
    }

    public static Image loadImage(String imagePath) {
        try {
            Image result;
            result = Image.createImage(imagePath);

            Image result1 = result;
            Image result2 = result;

            int height = result2.getHeight();
            int width = result2.getWidth();
            // Example: a 20 by 10 image adds 400 to totalBytes.
            int sz = (height * width) << 1;

            totalBytes += sz;

            return result1;
        } catch (Exception ex) {
            return null;
        }
    }
}
