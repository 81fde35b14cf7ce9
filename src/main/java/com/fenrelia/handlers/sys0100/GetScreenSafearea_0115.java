/*
 * Reports the screen's safe-area insets, size and orientation through callback: once at first,
 * then again on every orientation change. tick hands setup to KYPlatform's runOnThread and answers
 * success() at once. noticeNotchsupport asks DisplayInfoUtils for the notch insets and builds the
 * JSON inside that callback, so each report is sent asynchronously.
 */
package com.fenrelia.handlers.sys0100;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.display.DisplayDirection;
import com.fenrelia.thds.display.DisplayInfoUtils;

import org.json.JSONObject;

/**
 * 获取屏幕安全区域
 * 这里使用单独的工具类获取
 */
public class GetScreenSafearea_0115 extends H0000 {


    @Override
    protected String tick(String jsonStr) {
        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                // DisplayDirection must be bound to the activity before the first report reads its
                // current direction.
                DisplayDirection.getInstance().init(getActivity());

                //经过摄像头专用工具类获取的参数：top, bottom, left, right
                noticeNotchsupport();
                // The listener ignores both direction values and simply rebuilds the whole report.
                DisplayDirection.getInstance().setDirectionChangeListener((int oldDirection, int newDirection)->{
                    noticeNotchsupport();
                });
            }
        });
        return success();
    }

    private void noticeNotchsupport() {
        DisplayInfoUtils.notchsupport(getActivity(), (int[] notchParams) -> {
            int displaySize[] = DisplayInfoUtils.getDisplaySize(getActivity());

            //当前屏幕方向
            int currentDirection = DisplayDirection.getInstance().getCurrentDirection(getActivity());
            JSONObject jsonObject = new JSONObject();
            // notchParams is read as top, bottom, left and right at indices 0 to 3.
            int left = notchParams[2];
            int right = notchParams[3];

            // A side inset is copied to the other when only one is nonzero, so left 0 and right 80
            // both become 80; two zeros stay zero.
            if(left == 0 && right != 0 ){
                left = right;
            }

            if(left != 0 && right == 0 ){
                right = left;
            }
            try {
                // Every value is sent as a string, not as a number.
                jsonObject.put("top", ""+notchParams[0]);
                jsonObject.put("bottom", ""+notchParams[1]);
                jsonObject.put("left", ""+left);
                jsonObject.put("right", ""+right);
                jsonObject.put("width", ""+displaySize[0]);
                jsonObject.put("height",""+displaySize[1]);

                // Direction codes 0, 1, 2 and 3 become "1", "3", "2" and "4"; any other code
                // leaves the direction key out.
                if(currentDirection == 0){
                    jsonObject.put("direction", "1");
                }else if(currentDirection == 1){
                    jsonObject.put("direction", "3");
                }else if (currentDirection == 2){
                    jsonObject.put("direction", "2");
                }else if (currentDirection == 3){
                    jsonObject.put("direction", "4");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The callback is sent even when a put failed, carrying whatever keys were added
            // before the failure.
            GetScreenSafearea_0115.this.callback(jsonObject);
        });
    }

}
