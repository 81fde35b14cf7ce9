/*
 * Splits an image file into a grid of pieces and reports the saved piece paths later. tick reads
 * the file path and two lists of cut fractions, and pads each list so it ends at 1.0. It then
 * hands decoding, cutting and saving to KYPlatform's runOnThread. tick itself answers success() at
 * once. The real outcome arrives afterwards through callback, as JSON built by buildCallback.
 */
package com.fenrelia.handlers.image0800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.handlers.H0000;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CropPictureFromScale_0802 extends H0000 {

    /**
     * Packs the outcome as a result code (1 for success, 0 for failure here), a message and
     * filePaths. filePaths is the JSON array rendered as a string, so readers must parse it a
     * second time.
     */
    private JSONObject buildCallback(int code, String message, String... files) {
        JSONObject jsb = new JSONObject();
        try {
            jsb.put("result", code);
            jsb.put("filePaths", new JSONArray(files).toString());
            jsb.put("msg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsb;
    }


    /**
     * Reads each element as a double. If an element is not numeric, the exception ends the loop,
     * so the list holds only the values before it.
     */
    public ArrayList<Double> parseJSONArray(JSONArray jsonArray) {
        ArrayList<Double> scales = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                scales.add(jsonArray.getDouble(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scales;
    }

    @Override
    protected String tick(String jsonStr) {
        JSONObject json = str2Json(jsonStr);
        final String path = getJValue(json, "path", "");

        JSONArray jScaleX = getJArray(json, "scaleX", new JSONArray());
        JSONArray jScaleY = getJArray(json, "scaleY", new JSONArray());

        // With no cuts on either axis nothing is written: the failure callback returns the
        // untouched path and tick answers error().
        if (jScaleX.length() == 0 && jScaleY.length() == 0) {
            callback(buildCallback(0, "没有切割", path));
            return error();
        }

        ArrayList<Double> xs = parseJSONArray(jScaleX);
        ArrayList<Double> ys = parseJSONArray(jScaleY);

        // Each list holds cumulative cut positions as fractions of the side, and ending at 1.0
        // makes the final piece reach the edge. An empty list becomes [1.0], one full-length span,
        // so cutting along only X or only Y still works.
        if (xs.size() == 0 || xs.get(xs.size() - 1) != 1.0) {
            xs.add(1.0);
        }
        if (ys.size() == 0 || ys.get(ys.size() - 1) != 1.0) {
            ys.add(1.0);
        }

        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // decodeFile gives null for an unreadable file, so getWidth throws and the
                    // catch reports code 0 with the exception message.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);

                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    ArrayList<Rectangle> rs = new ArrayList<>();

                    print("width:" + w + "\t height:" + h);

                    //二维循环以应对 X Y 方向切割
                    for (int y = 0; y < ys.size(); y++) {
                        for (int x = 0; x < xs.size(); x++) {

                            // A piece starts at the previous cut, or at 0 for the first. With y
                            // outer and x inner, rectangles are listed row by row; for example, xs
                            // [0.5, 1.0] with ys [1.0] gives the left half, then the right half.
                            double startX = x == 0 ? 0 : xs.get(x - 1);
                            double startY = y == 0 ? 0 : ys.get(y - 1);

                            startX *= w;
                            startY *= h;

                            // For w = 200 and fractions 0.5 then 1.0, the second piece starts at
                            // 100 and is 100 wide.
                            double width = xs.get(x) * w - startX;
                            double height = ys.get(y) * h - startY;

                            Rectangle r = Rectangle.buildRectangle(startX, startY, width, height);
                            rs.add(r);

                            print(String.format("startX = %s , startY = %s ,width = %s ,height = %s", startX, startY, width, height));
                        }
                    }

                    // split cuts the bitmap by the rectangles in list order, and save takes the
                    // source path and the pieces and returns the paths sent in the success
                    // callback.
                    ArrayList<ImagePiece> pieces = CropUtils.split(bitmap, rs);
                    String[] saves = CropUtils.save(path, pieces);

                    callback(buildCallback(1, "success", saves));
                    // The bitmap is recycled only after split and save have finished with it.
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback(buildCallback(0, e.getLocalizedMessage(), path));
                }
            }
        });

        return success();
    }
}
