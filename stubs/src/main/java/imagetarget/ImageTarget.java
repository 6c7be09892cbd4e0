package imagetarget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Stand-in for the image library's view targets: kind 0 puts a loaded
 * image into the ImageView as a bitmap, kind 1 as a drawable.
 */
public class ImageTarget {

    public final ImageView view;
    public final int kind;

    public ImageTarget(ImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    public void onResourceReady(Bitmap bitmap) {
        if (kind == 0) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
