/*
 * Lets an activity pick a gallery image, optionally crop it, scale it down, fix its rotation and
 * save it under Pictures/Mytrot, reporting results through PhotoCallback. checkPermissionAndPick
 * asks for storage access and opens the picker. The host activity must pass its results to
 * onActivityResult, which either starts uCrop or decodes the picked image directly. The static
 * captureUri and outputUri carry the picked source and the crop target from the pick result to the
 * later crop result. Each decode reads the bounds first, takes a power-of-two sample size from
 * calculateScale, applies the EXIF rotation and writes the file through saveBitmap.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.solvira.mytrot_dongwon.R;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SelectPhotoManager {

    /**
     * Request code for the gallery picker; onActivityResult matches it to tell pick results from
     * crop results.
     */
    private static final int PICK_FROM_FILE = 2;

    /**
     * Used to open streams, launch the picker and cropper, send broadcasts and read resources.
     */
    public Activity activity = null;
    /**
     * Must be set before any permission, save or error path runs, because it is called without a
     * null check.
     */
    public PhotoCallback callback = null;

    /**
     * Static so that the picked source survives until the separate crop result arrives, even
     * across instances.
     */
    public static Uri captureUri;
    public static Uri outputUri;

    /**
     * When false, the picked image is saved directly and uCrop is never launched.
     */
    public boolean cropEnabled = true;
    /**
     * True allows any crop shape; false locks the cropper to a 1:1 square.
     */
    public boolean freeStyleCrop = false;

    public SelectPhotoManager(Activity activity){
        Log.d("SelectPhotoManager", "SelectPhotoManager");
        Log.d("SelectPhotoManager", activity.getClass().getSimpleName());

        this.activity = activity;
    }

    /**
     * Error code 3000 carries an IOException text and 3001 reports a saved image over the size
     * limit; onPermissionResult always receives 1 as its code.
     */
    public interface PhotoCallback {
        public void onPermissionResult(int grantResult, boolean isGranted);
        public void onImageSaved(Bitmap b, File file);
        public void onError(int code, String message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SelectPhotoManager", "onActivityResult" );
        Log.d("SelectPhotoManager", "requestCode : " + requestCode );
        Log.d("SelectPhotoManager", "resultCode : " + resultCode );
        Log.d("SelectPhotoManager", "data : " + data );

        Log.i("SelectPhotoManager", "m_resultCode = " + resultCode);
        Log.i("SelectPhotoManager", "m_Activity.RESULT_OK = " + Activity.RESULT_OK);

        // Cancelled pick or crop results are ignored entirely, so the callback hears nothing.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == UCrop.REQUEST_CROP) {
            // outputUri is only set by startCrop, so a crop result with no started crop is
            // dropped.
            if( outputUri == null ) return;

            BitmapFactory.Options opt = readImageBounds(outputUri);

            // A bounds read that could not decode the image leaves -1 here, and nothing is saved.
            if( opt.outWidth == -1 || opt.outHeight == -1 ) return;

            double scale = calculateScale(opt);

            Bitmap tempBitmap = decodeSampledBitmap(outputUri, scale);

            if( tempBitmap != null ) {
                String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                new StringBuilder("SelectPhotoManager, crop mImageCaptureUri : ").append(captureUri).toString();
                File saveDir = null;

                String saveFileName = "crop_" + timeStamp + ".png";
                saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                File filePhoto = new File(saveDir.toString(), saveFileName);
                Uri saveUri = Uri.fromFile(filePhoto);

                // EXIF is read from the cropped output file, not from the original source.
                tempBitmap = fixOrientation(tempBitmap, outputUri.getPath());
                saveBitmap(tempBitmap, saveUri.getPath());

                try {
                    // Asks the media scanner to index the new file so the gallery shows it. Any
                    // failure is ignored.
                    final Intent dataintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    dataintent.setData(Uri.fromFile(filePhoto));
                    activity.sendBroadcast(dataintent);
                } catch (Exception e) {
                }

                // After a successful crop, the file at the picked source's path is removed if one
                // exists there.
                File origFile = new File(captureUri.getPath());
                if (origFile.exists()) {
                    origFile.delete();
                }
            }
        }
        else if (requestCode == PICK_FROM_FILE ) {
            // The picked image's Uri becomes the crop source and the fallback decode source.
            captureUri = data.getData();
            Log.d("SelectPhotoManager", "requestCode == PICK_FROM_FILE" );
            Log.d("SelectPhotoManager", "mImageCaptureUri : " + captureUri );

            boolean showOldWay = false;

            if(cropEnabled) {
                try {
                    startCrop();
                } catch (ActivityNotFoundException e) {
                    // A cropper that cannot be launched falls back to saving the picked image
                    // uncropped.
                    showOldWay = true;
                }
            }
            else {
                showOldWay = true;
            }

            if(showOldWay) {
                String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                new StringBuilder("SelectPhotoManager, pick mImageCaptureUri : ").append(captureUri).toString();
                File saveDir = null;

                String saveFileName = "";
                saveFileName = "pick_" + timeStamp + ".png";
                saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                File filePhoto = new File(saveDir.toString(), saveFileName);
                Uri saveUri = Uri.fromFile(filePhoto);

                BitmapFactory.Options opt = readImageBounds(captureUri);
                if (opt.outWidth == -1 || opt.outHeight == -1) return;

                double scale = calculateScale(opt);

                Bitmap tempBitmap = decodeSampledBitmap(captureUri, scale);

                if (tempBitmap != null) {
                    // A resolved file path is preferred for reading EXIF; the Uri's own path is
                    // the fallback when none is found.
                    String exifPath = AppUtils.getImagePath(activity, captureUri);
                    tempBitmap = fixOrientation(tempBitmap, FormatUtils.isBlank(exifPath) ? captureUri.getPath() : exifPath);
                    saveBitmap(tempBitmap, saveUri.getPath());

                    try {
                        final Intent dataintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        dataintent.setData(Uri.fromFile(filePhoto));
                        activity.sendBroadcast(dataintent);
                    } catch (Exception e) {
                    }

                    // This runs only after a failed crop launch; the callback has already received
                    // the file synchronously from saveBitmap before it is deleted.
                    if (filePhoto.exists() && cropEnabled) {
                        filePhoto.delete();
                    }
                }
            }
        }
    }

    public void checkPermissionAndPick() {
        TedPermission.Builder builder = TedPermission.with(activity);
        builder.listener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Permission granted: tell the caller, then open the gallery for images with
                // PICK_FROM_FILE.
                callback.onPermissionResult(1, true);
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                activity.startActivityForResult(intent, PICK_FROM_FILE);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                deniedPermissions.toString();
                // The library may report a denial even though write access is in fact held, so the
                // real state is checked before giving up.
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionResult(1, true);
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    activity.startActivityForResult(intent, PICK_FROM_FILE);
                }
                else {
                    callback.onPermissionResult(1, false);
                }
            }
        };
        builder.deniedMessage = "접근 거부하셨습니다.\n[설정] - [권한]에서 권한을 허용해주세요.";
        // Only write access to external storage is requested.
        builder.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        builder.check();
    }

    /**
     * Deletes regular files in Pictures/Mytrot, then tries to delete the folder. File.delete does
     * not remove a directory that still has entries, so a folder with subfolders stays.
     */
    public void clearPhotoDir() {
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Mytrot");
        File[] files = saveDir.listFiles();

        if (saveDir.exists()) {
            for (File file : files) {
                if (file != null && file.isFile())
                    file.delete();
            }
        }

        saveDir.delete();
    }

    /**
     * Writes the bitmap as JPEG at quality 100. Files over 5120 KB (5 MB) are deleted and reported
     * with code 3001; otherwise onImageSaved gets the bitmap and the file. An IOException deletes
     * the partial file and reports code 3000.
     */
    public final void saveBitmap(Bitmap b, String path){
        File file = new File(path);

        try {
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            // file.length() is in bytes; dividing by 1024 gives whole kilobytes.
            int fileSize = Integer.parseInt(String.valueOf(file.length()/1024));
            if(fileSize > 5120) {
                callback.onError(3001, activity.getResources().getString(R.string.image_max_size_limit_msg));
                if (file.exists()) {
                    file.delete();
                }
                bos.close();
                return;
            }
            bos.flush();
            bos.close();

            callback.onImageSaved(b, file);
        } catch (IOException e) {
            callback.onError(3000, e.toString());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Decodes with inSampleSize set to the largest power of two not above floor(scale). Example:
     * scale 3.0 gives highestOneBit(3) = 2, so every second pixel is kept and each side is halved.
     * A scale below 1 floors to 0, and the sample size falls back to 1. Returns null if the stream
     * cannot be opened.
     */
    public Bitmap decodeSampledBitmap(Uri uri, double scale){

        Bitmap bitmap = null;
        InputStream in = null;
        try{
            in = activity.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            int ceilScale = (int)Math.floor(scale);

            int newBitScale = Integer.highestOneBit(ceilScale);
            options.inSampleSize = (newBitScale == 0) ? 1 : newBitScale;

            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            callback.onError(3000, e.toString());
        }

        return bitmap;
    }

    /**
     * Takes the larger side and divides it by 800 using integer division, so the result is a whole
     * number. Example: a 3000x2000 image gives 3000 / 800 = 3.0. Images whose larger side is 800
     * or less get 1.
     */
    public double calculateScale(BitmapFactory.Options options){
        int width = options.outHeight;
        int height = options.outWidth;
        width = width < height ? height : width;

        double scale = 1;
        if(width > 800) {
            scale = width / 800;
        }

        return scale;
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so even
     * large images can be measured cheaply. An IOException is swallowed, and the options are
     * returned as they are.
     */
    public BitmapFactory.Options readImageBounds(Uri uri){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        InputStream in = null;
        try{
            in = activity.getContentResolver().openInputStream(uri);

            opt.inJustDecodeBounds = true;
            opt.inDither = true;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            BitmapFactory.decodeStream(in, null, opt);
            in.close();
        } catch (IOException e) { }

        return opt;
    }

    /**
     * If the EXIF data cannot be read, orientation stays -1, and the bitmap is returned unchanged.
     * Orientation values other than the three rotations are returned as is.
     */
    public Bitmap fixOrientation(Bitmap bitmap, String path) {
        int orientation = -1;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);
        }

        return bitmap;
    }

    /**
     * Returns a new bitmap rotated about the origin with filtering on; width and height swap for
     * 90 and 270 degrees.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Creates Pictures/Mytrot if needed and names the crop target after the current time in
     * seconds. Then it launches uCrop from captureUri, so captureUri must already be set. It can
     * throw ActivityNotFoundException, which the pick branch catches. The result returns with
     * UCrop.REQUEST_CROP.
     */
    public final void startCrop() {
        String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        String saveFileName = timeStamp + ".png";
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        File filePhoto = new File(saveDir.toString(), saveFileName);

        // Stored statically so the crop-result branch can find the output file later.
        outputUri = Uri.fromFile(filePhoto);

        Uri sourceUri = captureUri;
        UCrop uCrop = UCrop.of(sourceUri, outputUri);

        UCrop.Options options = new UCrop.Options();
        if ( freeStyleCrop )
            options.setFreeStyleCropEnabled(true);
        else
            uCrop.withAspectRatio(1, 1);

        // only scaling is allowed on the scale/rotate/aspect-ratio tabs
        options.setAllowedGestures(0, 1, 0);
        options.setStatusBarColor(Color.parseColor("#383f4b"));

        uCrop.withOptions(options);
        uCrop.start(activity);
    }
}
