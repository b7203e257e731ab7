/*
 * Tracks one photo slot: the SquareImageView that shows it, a bitmap, a file or uri, and a status
 * string. The status starts as NONE, becomes MODY when setImageFile is called, and becomes DROP on
 * reset.
 */
package app.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.FormatUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SquareImageView;

import java.io.File;

public class PhotoSlot {
    public String status = "NONE";
    public SquareImageView imageView;
    public Bitmap image;
    public File imageFile;
    public String uri;

    /**
     * A null bitmap puts the camera placeholder back; imageView must already be set, since it is
     * used here in both branches.
     */
    public void setImage(Bitmap image) {
        if(image != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(image);
        }else{
            imageView.setImageResource(R.drawable.bt_camera_big);
        }

        this.image = image;
    }

    public void reset() {
        this.status = "DROP";
        if(this.imageView != null) {
            this.imageView.setImageResource(R.drawable.bt_camera_big);
        }
        this.imageFile = null;
        this.image = null;
        this.uri = "";
    }

    @Override
    public String toString() {
        return String.format("status : %s, uri : %s", status, uri);
    }

    public void setImageFile(File imgFile) {
        this.status = "MODY";
        this.imageFile = imgFile;
    }

    /**
     * Only a file or a non-blank uri counts, so a bitmap set through setImage alone does not make
     * this true.
     */
    public boolean hasImage() {
        return (this.imageFile != null) || (!FormatUtils.isBlank(this.uri));
    }
}
