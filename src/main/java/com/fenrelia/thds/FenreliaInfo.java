/*
 * Collects device and app facts: an emulator guess built from CPU model text, Build.MODEL and the
 * ABI; ABI values from system properties; a per-install identifier kept in a file; memory figures
 * from /proc/meminfo and Debug; and package, version, label and meta-data lookups. CPU and
 * property reads start shell processes (cat /proc/cpuinfo, sh -c getprop, getprop with one name)
 * and parse their text output with regular expressions. PackageInfo, ApplicationInfo and the
 * external files path are cached in fields after the first successful lookup. The Context and
 * Activity come from BaseUtils through getContext and getActivity.
 */
package com.fenrelia.thds;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenrelia.KYPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FenreliaInfo extends BaseUtils {

    /**
     * Each pattern must match the whole CPU model string, so a desktop name such as "Intel(R)
     * Core(TM) i7-8700" matches the second one.
     */
    private final String[] DESKTOP_CPU_PATTERNS = {

            // Genuine Intel processor
            "^Genuine.*$",

            // Intel(R) Core(TM) i3
            // Intel(R) Core(TM) i5
            // Intel(R) Core(TM) i7
            "^Intel\\(R\\)\\s+Core\\(TM\\).*$"

    };

    /**
     * Matched as case-sensitive substrings of Build.MODEL: a model "Android SDK built for x86"
     * matches "x86", but a lower-case "emulator" would not match "Emulator".
     */
    private final String[] EMULATOR_MODELS = {
            "Emulator",
            "x86",
            "virtual machine",
            "Shouyoudao"
    };

    /**
     * Lazily filled caches; once set, they are not refreshed for the life of this object.
     */
    private String _externalFilesDir;
    private ApplicationInfo _appInfo;

    /**
     * 是否是一个模拟器
     * @return boolean
     */
    public boolean isEmulator() {
        // The cat process output is tried first; only a null or empty result falls back to reading
        // /proc/cpuinfo directly.
        String cpuModel = getCPUModelStrictly();
        String abi = retrieveDeviceAbi();

        if (TextUtils.isEmpty(cpuModel))
            cpuModel = getCPUModel();

        boolean ret = false;

        // The loop does not stop at a match, but ret only ever goes from false to true, so the
        // outcome equals stopping early.
        for (String pattern : DESKTOP_CPU_PATTERNS) {
            Pattern rPattern = Pattern.compile(pattern);
            if ((cpuModel != null) && (rPattern.matcher(cpuModel).matches())) {
                ret = true;
            }
        }

        if (!ret) {
            String model = Build.MODEL;

            for (String emuModel : EMULATOR_MODELS) {
                if (model.contains(emuModel)) {
                    ret = true;
                }
            }
        }

        // The ABI test applies even when no name matched, so an ABI of "x86_64" alone makes the
        // result true.
        return (ret || (!TextUtils.isEmpty(abi) && abi.contains("x86")));
    }

    /**
     * 首选的cpu架构
     * @return String
     */
    public String retrieveDeviceAbi() {
        String abi = getDeviceAbi();

        // Only null triggers the abilist fallback; an empty property value "" is returned as is.
        if (abi != null)
            return abi;

        List<String> abiList = getDeviceAbiList();
        if (abiList == null) {
            return null;
        } else {
            // Takes the first entry, e.g. "arm64-v8a" from "arm64-v8a,armeabi-v7a,armeabi".
            return abiList.get(0);
        }
    }

    /**
     * 获取当前使用的abi架构，如arm64-v8a
     * @return String
     */
    public String getDeviceAbi() {
        String abi = readSystemProperties("ro.product.cpu.abi");

        // Trimmed and lower-cased, so " X86 " becomes "x86".
        if (abi != null)
            abi = abi.trim().toLowerCase();

        return abi;
    }

    public List<String> getDeviceAbiList() {
        String list = readSystemProperties("ro.product.cpu.abilist");
        if (list == null)
            return null;

        // Splitting " ARM64-V8A, armeabi-v7a" on commas gives ["arm64-v8a", "armeabi-v7a"] once
        // each part is trimmed and lower-cased.
        String[] abis = list.split(",");
        List<String> ret = new ArrayList<>();

        for (String abi : abis) {
            if (abi != null) {
                ret.add(abi.trim().toLowerCase());
            }
        }

        return ret;
    }

    // get cpu model from /proc/cpuinfo
    public String getCPUModel() {
        File cpuInfo = new File("/proc/cpuinfo");

        if (cpuInfo.exists()) {
            try {
                // readCPUModelFromReader closes the reader; any exception here is printed and
                // yields null.
                return readCPUModelFromReader(new FileReader(cpuInfo));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return null;
    }

    // get strictly cpu model
    public String getCPUModelStrictly () {
        Process cmdListProduct = null;
        try {
            // Reads the same file through a shell cat process; the finally block destroys the
            // process whether or not a model line was found.
            cmdListProduct = Runtime.getRuntime().exec("cat /proc/cpuinfo");

            return readCPUModelFromReader(new InputStreamReader(cmdListProduct.getInputStream()));
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cmdListProduct != null) {
                cmdListProduct.destroy();
            }
        }

        return null;
    }

    /**
     * Returns the text after the colon on the first line that matches "hardware", "model name"
     * (both case-insensitive) or "Processor" (case-sensitive). Lines are scanned in file order,
     * and each line is tested against all three, so the earliest matching line wins, not the
     * Hardware line. On a typical x86 cpuinfo, the lower-case "processor : 0" line does not match,
     * and the value of "model name : Intel(R) Core(TM) i5-..." is returned.
     */
    private String readCPUModelFromReader(Reader cpuInfoReader) {
        if (cpuInfoReader == null)
            return null;

        BufferedReader bfr = new BufferedReader(cpuInfoReader);

        try {
            String line;

            while ((line = bfr.readLine()) != null) {
                // Every line read is written to the log at error level before it is matched.
                Log.e("---->", line);
                Pattern pattern = Pattern.compile("[hH][aA][rR][dD][wW][aA][rR][eE]\\s*:\\s*(.*)");
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    return matcher.group(1);
                } else {
                    Pattern pattern1 = Pattern.compile("[mM][oO][dD][eE][lL]\\s[nN][aA][mM][eE]\\s*:\\s*(.*)");
                    Matcher matcher1 = pattern1.matcher(line);
                    if (matcher1.matches()) {
                        return matcher1.group(1);
                    } else {
                        Pattern pattern2 = Pattern.compile("Processor\\s*:\\s*(.*)");
                        Matcher matcher2 = pattern2.matcher(line);
                        if (matcher2.matches()) {
                            return matcher2.group(1);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped FileReader or process stream.
                bfr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // reads a single system property via getprop
    private String readPropInstantly(String propName) {
        // Runs getprop with the one name and returns its first output line, or null if nothing was
        // printed or the start failed. Standard error is merged into the output, so error text
        // printed first would come back as the value.
        String value = null;
        Process process = null;
        try {
            process = new ProcessBuilder().command("/system/bin/getprop", propName)
                    .redirectErrorStream(true).start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            value = bufferedReader.readLine();
            // Destroying the process here and nulling the reference keeps the finally block from
            // destroying it a second time.
            process.destroy();
            process = null;
        } catch (Exception ex) {
            Log.d("DeviceUtils", "readPropInstantly fail", ex);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return value;
    }

    // reads all system properties via getprop and returns the requested one
    private String readSystemProperties(String propName) {
        String line;
        BufferedReader input = null;
        Map<String, String> properties = new HashMap<>();

        String sh = "/system/bin/sh";
        File shFile = new File(sh);
        // Falls back to resolving "sh" from the PATH when /system/bin/sh is absent or not
        // executable.
        if (!shFile.exists() || !shFile.canExecute()) {
            sh = "sh";
        }

        Pattern propertiesPattern = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
        try {
            Process p = Runtime.getRuntime().exec(new String[] { sh, "-c", "getprop" });
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = input.readLine()) != null) {
                line =  line.trim();
                Matcher propMatcher = propertiesPattern.matcher(line);
                // find() rather than matches() lets other text surround the bracketed pair, and an
                // empty value "[]" is stored as "".
                if (propMatcher.find()) {
                    String key = propMatcher.group(1);
                    String value = propMatcher.group(2);
                    if(key != null && value != null) {
                        properties.put(key.trim(), value.trim());
                    }
                }
            }
            input.close();
            p.destroy();
        } catch (Exception ex) {
            Log.d("DeviceUtils", "read fail", ex);
        }

        // The single-property getprop call is tried only when the full listing parsed at least one
        // line; a failed or empty listing returns null without a second attempt.
        if(properties.size() > 0){
            if (properties.containsKey(propName)){
                return properties.get(propName);
            }else{
                String result = readPropInstantly(propName);
                if(result == null)
                    return null;

                return result.trim();
            }
        }else
            return null;
    }

    /**
     * Returns the MD5 of the text's bytes in the platform default charset as 32 lower-case hex
     * digits, or "" if hashing throws.
     */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder buf = new StringBuilder();
            byte[] bits = md.digest(text.getBytes());
            for (byte aByte : bits) {
                int a = aByte;
                // Java bytes are signed, so -1 becomes 255 and is written as "ff".
                if (a < 0)
                    a += 256;
                // Pads single-digit values, so 10 is written "0a" rather than "a", which keeps
                // every byte at two characters.
                if (a < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(a));
            }

            return buf.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return  "";
    }


    private TelephonyManager tm;


    /**
     * Needs a non-null Activity from BaseUtils for its ContentResolver.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the path of the ID file under the app's external writable path, not the file's
     * content; getImei() builds this same path for getDeviceId(String).
     */
    public String getDeviceId() {
        return KYPlatform.stream().getAppExternalWriteablePath() + "/fenrelia/ImeiFile";
    }

    /**
     * Reads the stored ID from the file at path. When the file is missing or empty, a new ID is
     * generated and written there. Once stored, the ID stays stable across calls.
     */
    public String getDeviceId(String path) {
        String imei = "";
        try {
            print(path);
            if (new File(path).exists()) {
                imei = KYPlatform.stream().loadFileContent(path);
                if ("".equals(imei)) {
                    imei = newDeviceId();
                    KYPlatform.stream().createFile(path, imei);
                }
            } else {
                imei = newDeviceId();
                KYPlatform.stream().createFile(path,imei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a 32-character value is reshaped into 8-4-4-4-12 groups, e.g.
        // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef"; any
        // other length, or "" after an exception, gives the fixed zero form below.
        if (!imei.equalsIgnoreCase("") && imei.length() == 32){
            imei = imei.substring(0, 8) + "-" + imei.substring(8, 12) + "-" +
                    imei.substring(12, 16) + "-" + imei.substring(16, 20) + "-"
                    + imei.substring(20, 32);
        }else{
            imei = "00000000-0000-0000-0000-000000000000";
        }
        return imei;
    }

    public String newDeviceId() {
        // Hashes the current time in milliseconds joined with a random double from 1E8 up to 1E9,
        // giving a 32-character hex string, the length getDeviceId(String) requires.
        return digest(String.valueOf(new Date().getTime()) + (Math.random() * 9 + 1) * 1E8);
    }

    public int getDeviceVersion() {
        // Stays -1 only if reading Build.VERSION.SDK_INT throws.
        int version = -1;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getVersionCode(){
        if(getContext() != null){
            PackageInfo packageInfo = packageInfo();
            return packageInfo.versionCode + "";
        }else
            return "";
    }

    public String getVersionName(){
        if(getContext() != null){
            PackageInfo packageInfo = packageInfo();
            return packageInfo.versionName;
        }
        else
            return "";
    }

    public String getExternalFilesDir(){
        // Cached after the first call; getExternalFilesDir(null) gives the root of the app's
        // external files folder.
        if(_externalFilesDir == null){
            _externalFilesDir = getContext().getExternalFilesDir(null).toString();
        }
        return _externalFilesDir;
    }

    public String getExternalStoragePublicDirectory(String appName){
        return Environment.getExternalStoragePublicDirectory(appName).getAbsolutePath();
    }

    /**
     * 读取 /proc/meminfo 中各项数值（KB）
     */
    public static List<Long> getMeminfo() {
        List<Long> memInfo = new ArrayList<>();
        try {


            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")), 1000);


            String currentLine;
            while ((currentLine = localBufferedReader.readLine()) != null) {


                // Keeps only the number after the colon, so "MemTotal:  3891234 kB" adds 3891234;
                // values stay in file order, with MemTotal first and MemFree second.
                memInfo.add(Long.parseLong(currentLine.split(":")[1].trim().split(" ")[0]));


            }

            localBufferedReader.close();

            return memInfo;


        } catch (IOException e) {

            e.printStackTrace();
        }

        // Reached only when opening or reading /proc/meminfo throws an IOException.
        return null;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public int getMemory(){
        Debug.MemoryInfo outInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(outInfo);
        // Sums six Debug.MemoryInfo totals, each in kilobytes; getTotalSwappablePss exists only
        // from API 19, which the KITKAT target marks.
        return outInfo.getTotalPrivateClean() + outInfo.getTotalPrivateDirty() +
                outInfo.getTotalPss() + outInfo.getTotalSharedClean() +
                outInfo.getTotalSharedDirty() + outInfo.getTotalSwappablePss();
    }
    /**
     * meminfo 前两项之和，单位MB
     */
    public String getTotalMem() {
        List<Long> memInfo = getMeminfo();
        // With MemTotal 3891234 KB and MemFree 1234567 KB, the sum is 5125801 KB, and integer
        // division by 1024 returns "5005".
        long mem = memInfo.get(0) + memInfo.get(1);
        KYPlatform.print("mem:" + memInfo);
        return mem / 1024 + "";
    }


    public String getAppName(){
        if(getContext() != null){
            PackageInfo packageInfo = packageInfo();
            int labelId = packageInfo.applicationInfo.labelRes;
            // labelRes is 0 when the label is not a string resource, and then "" is returned
            // instead of a lookup.
            return labelId == 0 ? "" :
                    getContext().getResources().getString(labelId);
        }else
            return "";
    }

    public String getPackageName(){
        if(getContext() != null){
            return packageInfo().packageName;
        }
        else
            return null;
    }

    public PackageInfo packageInfo() {
        // Cached once found; if the package lookup fails, the field stays null and the lookup is
        // tried again on the next call.
        if (_packageInfo == null) {
            try {
                _packageInfo = getContext().getPackageManager().
                        getPackageInfo(getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _packageInfo;
    }
    private PackageInfo _packageInfo;

    public ApplicationInfo getAppInfo() {
        // GET_META_DATA is requested so the returned ApplicationInfo carries the metaData bundle
        // that getMetaDataStr reads.
        if (_appInfo == null && getContext() != null) {
            try {
                _appInfo = getContext().getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _appInfo;
    }

    /**
     * @Description: 获取ApplicationInfo MetaData
     * @Param metaTag：元数据标签
     */
    public String getMetaDataStr(String metaTag) {
        // A value not stored as a String (an int, float or boolean) gives its text. A missing key
        // therefore yields "false", and an app without meta-data yields "".
        Bundle metaData = getAppInfo().metaData;
        if (null != metaData) {
            String metaValue = metaData.getString(metaTag);
            if (null == metaValue && null != metaData.get(metaTag)) {
                metaValue = metaData.get(metaTag) + "";
            }
            if (null == metaValue || metaValue.length() == 0) {
                metaValue = metaData.getBoolean(metaTag) + "";
            }
            return metaValue;
        }
        return "";
    }

    public String getImei() {
        // Builds the same ID-file path that getDeviceId() returns, then reads or creates the ID
        // there.
        return getDeviceId(KYPlatform.stream().getAppExternalWriteablePath()+"/fenrelia/" + "ImeiFile");
    }

    public String getImei(String path) {
        return getDeviceId(path);
    }
}
