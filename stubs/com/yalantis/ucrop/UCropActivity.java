// Replacement for the uCrop library: the crop screen. It crops at once (no UI): decodes the source image, takes the
// largest centred frame of the asked aspect ratio (the whole image for free-style crop or no ratio), writes it
// as JPEG to the destination Uri and finishes with RESULT_OK (output Uri in the result) or UCrop.RESULT_ERROR.
// Must be declared in the manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap;
            InputStream is = open(source);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            Bitmap cropped = crop(bitmap, in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), in.getBooleanExtra(UCrop.EXTRA_FREE_STYLE_CROP, false));
            OutputStream os = create(destination);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    static Bitmap crop(Bitmap bitmap, float ratioX, float ratioY, boolean freeStyle) {
        if (freeStyle || ratioX <= 0 || ratioY <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = Math.round(w * ratioY / ratioX);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratioX / ratioY);
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream create(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File f = new File(uri.getPath());
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            return new FileOutputStream(f);
        }
        return getContentResolver().openOutputStream(uri);
    }
}
