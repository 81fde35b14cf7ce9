/*
 * Opens the camera or the gallery picker for a caller-chosen destination file, and reports the
 * outcome to registered listeners once the host activity forwards its result to onActivityResult.
 * The open methods store the destination path, and for the camera its Uri, in mSaveImage and
 * mSaveImageUri, which onActivityResult reads later, so a second open before the first result
 * arrives replaces them. The remaining methods resize images, compress them toward a size limit in
 * kilobytes, and map a type name to a Bitmap.CompressFormat.
 */
package com.fenrelia.thds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ObtainPictureUtils extends BaseUtils {
    /**
     * Request codes passed to startActivityForResult; onActivityResult handles each crop variant
     * exactly like its plain counterpart and passes the code to listeners as the type.
     */
    public static final int TAKE_PHOTO = 712010;
    public static final int TAKE_PHOTO_AND_CROP = 712011;
    public static final int CHOOSE_PHOTO = 712020;
    public static final int CHOOSE_PHOTO_AND_CROP = 712021;
    public static final int FENRELIA_REQUEST_CODE = 712030;

    public interface OnObtainPictureListener {
        void onCallback(int resultCode, int type, Uri imageUri, String fileName, String result);
    }

    private Uri mSaveImageUri;
    private String mSaveImage;

    /**
     * Listeners are notified in the order they were added; a listener added twice gets two
     * callbacks.
     */
    private ArrayList<OnObtainPictureListener> mListenerArray =new ArrayList<>();

    private void openCamera(String fName, int requestCode) throws Exception {
        File outputImage = new File(fName);
        // Any old file is removed and an empty one created, so the camera writes into a fresh
        // file; createNewFile throws if the parent folder is missing.
        if (outputImage.exists()) {
            outputImage.delete();
        }
        outputImage.createNewFile();
        mSaveImage = fName;
        if (Build.VERSION.SDK_INT < 24) {
            mSaveImageUri = Uri.fromFile(outputImage);
        } else {
            //大于等于版本24（7.0）的场合
            mSaveImageUri = FileProvider.getUriForFile(getActivity(),
                    KYPlatform.info().getPackageName() + ".FENRELIA_PROVIDER", outputImage);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveImageUri);
        getActivity().startActivityForResult(intent, requestCode);
    }

    private void openPhoto(String fName, int requestCode) {
        // Only the destination is recorded here; the picked image is copied to it when the result
        // comes back.
        mSaveImage = fName;
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
        //设置文件类型为图片类型
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        //打开相册
        getActivity().startActivityForResult(openAlbumIntent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        print("requestCode:" + requestCode + "\t resultCode:" + resultCode + "data:" + data);
        switch (requestCode) {
            case TAKE_PHOTO:
            case TAKE_PHOTO_AND_CROP:
                // Reports "success" with the prepared Uri whatever resultCode is, so after a
                // cancelled capture the file is the empty one made in openCamera; listeners must
                // check resultCode.
                for(OnObtainPictureListener listener : mListenerArray)
                    listener.onCallback(resultCode, requestCode, mSaveImageUri, mSaveImage, "success");
                break;
            case CHOOSE_PHOTO:
            case CHOOSE_PHOTO_AND_CROP:
                try {
                    // A cancelled pick usually returns no intent, which this exception routes to
                    // the failure callbacks.
                    if (null == data) {
                        throw new Exception("data is null");
                    }
                    Uri fileUri = data.getData();
                    // The copy runs once per listener: the picked file's path is resolved, the
                    // destination is deleted and rewritten, and then the listener gets the
                    // picker's Uri and the destination path.
                    for(OnObtainPictureListener listener : mListenerArray){
                        String filePath = FileUtils.getPath(getActivity(), data.getData());
                        KYPlatform.stream().delete(mSaveImage);
                        KYPlatform.stream().copy(new File(filePath), new File(mSaveImage));
                        listener.onCallback(resultCode, requestCode, fileUri, mSaveImage, "success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // If resolving, copying or a listener throws partway, every listener,
                    // including any already told of success, then receives a failure with a null
                    // Uri and path and the exception message.
                    for(OnObtainPictureListener listener : mListenerArray)
                        listener.onCallback(resultCode, requestCode, null, null, e.getLocalizedMessage());
                }
                break;
            case FENRELIA_REQUEST_CODE:
                // Expects the extras fenrelia.OutputPath, fenrelia.Msg and fenrelia.Code. Code 0 passes the
                // path on; a missing code (-1), or no result intent at all, passes null. Any other
                // code notifies nobody.
                if (data == null) {
                    data = new Intent();
                }
                String path = data.getStringExtra("fenrelia.OutputPath");
                String msg = data.getStringExtra("fenrelia.Msg");
                int code = data.getIntExtra("fenrelia.Code", -1);
                if (code == 0) {
                    for(OnObtainPictureListener listener : mListenerArray)
                        listener.onCallback(resultCode, FENRELIA_REQUEST_CODE, null, path, msg);
                } else if (code == -1) {
                    for(OnObtainPictureListener listener : mListenerArray)
                        listener.onCallback(resultCode, FENRELIA_REQUEST_CODE, null, null, msg);
                }
                break;
            default:
                break;
        }
    }

    public void openCamera(String fName) throws Exception {
        openCamera(fName, TAKE_PHOTO);
    }

    public void openCameraAndCrop(String fName) throws Exception {
        openCamera(fName, TAKE_PHOTO_AND_CROP);
    }

    public void openPhoto(String fName) {
        openPhoto(fName, CHOOSE_PHOTO);
    }

    public void openPhotoAndCrop(String fName) {
        openPhoto(fName, CHOOSE_PHOTO_AND_CROP);
    }

    public byte[] getImgByteFromUri(Activity activity, Uri imgUri) throws IOException {
        Bitmap bmUp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imgUri);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // Starts with PNG at quality 100, then re-encodes as JPEG at 90, 80 and so on while the
        // output exceeds 200 KB. The check uses whole kilobytes, so 205823 bytes, which is 200 by
        // integer division, already stops the loop.
        bmUp.compress(Bitmap.CompressFormat.PNG, options, baos);
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            options -= 10;
            bmUp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos.toByteArray();
    }

    public Bitmap compressImage(Bitmap image, int imageSize, String imageType) {
        Bitmap.CompressFormat imageCompressType = parseImageType(imageType);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(imageCompressType, options, baos);
        // Retries always use JPEG whatever the requested format. The input bitmap is recycled
        // afterwards, so the caller must not draw it again, and the returned bitmap is decoded
        // from the final bytes.
        while (baos.toByteArray().length / 1024 > imageSize) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        image.recycle();
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public void compressImage(String filePath, int imageSize, String imageType) {
        Bitmap.CompressFormat imageCompressType = parseImageType(imageType);
        Bitmap image = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(imageCompressType, options, baos);
        // Stops at quality 0, as a format that ignores quality (PNG) never gets smaller.
        while (baos.toByteArray().length / 1024 > imageSize && options > 0) {
            options -= 10;
            baos.reset();
            image.compress(imageCompressType, options, baos);
        }
        image.recycle();
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Overwrites the source file with the compressed bytes, which keep the requested format on
        // every pass.
        KYPlatform.stream().copy(isBm, new File(filePath));
    }

    public Bitmap zoomImage(Bitmap src, double newWidth, double newHeight) {
        float width = src.getWidth();
        float height = src.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors are target size over source size, so 1080x720 to 540x360 gives 0.5 on each
        // axis; createBitmap with filter true smooths the result.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, matrix, true);
    }

    public Bitmap.CompressFormat parseImageType(String imageType) {
        Bitmap.CompressFormat imageCompressType;
        // The match is case-insensitive; "jpeg", null or any other name falls through to JPEG.
        if ("jpg".equalsIgnoreCase(imageType)) {
            imageCompressType = Bitmap.CompressFormat.JPEG;
        } else if ("png".equalsIgnoreCase(imageType)) {
            imageCompressType = Bitmap.CompressFormat.PNG;
        } else if ("webp".equalsIgnoreCase(imageType)) {
            imageCompressType = Bitmap.CompressFormat.WEBP;
        } else {
            imageCompressType = Bitmap.CompressFormat.JPEG;
        }

        return imageCompressType;
    }

    public void addListener(OnObtainPictureListener listener){
        this.mListenerArray.add(listener);
    }

    public void removeListener(OnObtainPictureListener listener){
        // ArrayList.remove drops only the first equal entry, so a listener added twice must be
        // removed twice.
        this.mListenerArray.remove(listener);
    }
}
