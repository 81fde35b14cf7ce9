package com.fenrelia.handlers.infos0000;

import android.Manifest;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 *  用于获取设备唯一标识码（设备号)
 */
public class Imei_0014 extends H0000 {


    @Override
    protected String tick(String jsonStr) {
        String imeiPath;

        /**
         * 获取唯一 设备ID前，是否获取了文件读写权限
         * 如果有则使用外部《可写》目录
         * 否则使用 内部《可写》目录
         */
        String[] ps = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (KYPlatform.permission().checkPermission(ps)) {
            //获取APP在设备中的外部《可写》目录
            imeiPath =
                    KYPlatform.stream().getAppExternalWriteablePath() +
                            "/fenrelia/ImeiFile";

        }else{
            //获取内部《可写》目录
            imeiPath =  KYPlatform.stream().getAppWritablePath()+
                    "/fenrelia/ImeiFile";
        }

        // The path always ends in /fenrelia/ImeiFile; only the base directory depends on the
        // permission check.
        return KYPlatform.info().getImei(imeiPath);
    }
}
