/*
 * Reads a plist configuration and fetches its remote copy, and offers typed lookups into the
 * resulting nested maps. The static getters all walk a key path through get, then convert or
 * default the value found. fetchRemotePlist downloads on its own thread into the app's files
 * directory and then hands the result of readLocalPlist to a delegate. readLocalPlist prefers that
 * downloaded copy, falls back to the bundled asset of the same name, and returns an empty map when
 * nothing parses.
 */
package com.quateren.libremoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.quateren.libremoteconfig.plistparser.PListException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ConfigMgr {
    /**
     * Used only to locate the private files directory and the assets.
     */
    private Context context;

    public ConfigMgr(Context context){
        this.context = context;
    }

    /**
     * 按键路径逐层获取配置值，路径中途不是Map时返回null
     */
    public static Object get(Map<String, ?> configs,String... args){
        Object object = null;
        if(configs != null){
            Map<String, ?> subLan = configs;
            // Every key but the last must resolve to a nested Map; e.g. get(c, "a", "b") returns
            // c["a"]["b"], while a String stored at c["a"] yields null.
            for(int i = 0; i < args.length - 1; i++){
                object = subLan.get(args[i]);
                if(object != null && object instanceof Map){
                    subLan = (Map<String, ?>)object;
                } else {
                    return null;
                }
            }
            object = subLan.get(args[args.length-1]);
        }
        return object;
    }

    public static boolean hasConfig(Map<String, ?> configs,String... args){
        return get(configs,args) != null;
    }

    public static String getString(Map<String, ?> configs,String... args){
        return (String)get(configs,args);
    }

    public static ArrayList<?> getList(Map<String, ?> configs,String... args){
        return (ArrayList<?>)get(configs,args);
    }

    /**
     * A missing key reads as false; a present value must be a Boolean.
     */
    public static boolean getBoolean(Map<String, ?> configs,String... args){
        Object object = get(configs,args);
        return object != null && (boolean)object;
    }

    /**
     * A missing key gives 0; a Float is truncated toward zero, so 2.7f becomes 2, and any other
     * value is cast to int.
     */
    public static int getInteger(Map<String, ?> configs,String... args){
        int value = 0;
        Object object = get(configs,args);
        if(object instanceof Float){
            value = ((Float)object).intValue();
        } else if (object != null) {
            value = (int)get(configs,args);
        }
        return value;
    }

    /**
     * Integer values are widened, so 3 becomes 3.0f; a missing key gives null, since casting null
     * succeeds.
     */
    public static Float getFloat(Map<String, ?> configs,String... args){
        Float value = null;
        Object object = get(configs,args);
        if(object instanceof Integer){
            value = ((Integer)object).floatValue();
        } else {
            value = (Float)get(configs,args);
        }
        return value;
    }

    /**
     * Tells absence (null) apart from a present value that is not a String, which yields an empty
     * string.
     */
    public static String optString(Map<String, ?> configs,String... args){
        if(!hasConfig(configs,args)){
            return null;
        }
        Object obj = get(configs,args);
        if(obj instanceof String){
            return (String)obj;
        }
        return "";
    }

    /**
     * Gives null for a missing or empty list; a single entry is returned without creating a
     * Random, otherwise an index in [0, size) is drawn uniformly.
     */
    public static String pickStringRandomly(Map<String, ?> configs,String... args){
        ArrayList<String> pics = (ArrayList<String>)get(configs,args);
        String pic = null;
        if(pics != null && !pics.isEmpty()){
            if(1 == pics.size()){
                pic = pics.get(0);
            } else {
                Random random = new Random();
                pic = pics.get(random.nextInt(pics.size()));
            }
        }
        return pic;
    }

    public void Merge(Map<String, ?> remoteRootMap){

    }
    /**
     * 远程获取配置
     */
    static public String configUrl = System.getProperty("yuejing.server", "https://www.remoteconfig.example") + "/uploads/file/config.plist";
    /**
     * The same name is used for the downloaded copy in the files directory and for the bundled
     * asset fallback.
     */
    static public String configName = "config.plist";//保存到本地的文件名
    /**
     * The work runs on a new thread, so the listener is called off the caller's thread.
     */
    public void fetchRemotePlist(final String urlStr ,final String fileName , final RemotePlistDelegate listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL u; // 声明URL对象
                OutputStream os = null;
                InputStream is = null;
                File localFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
                // The download goes to a sibling .tmp file so that an interrupted transfer does
                // not overwrite the last good copy.
                File tmpFile = new File(localFile.getAbsolutePath() + ".tmp");
                boolean completed = false;
                HttpURLConnection conn;
                try {
                    u = new URL(urlStr); // 创建URL对象
                    conn = (HttpURLConnection) u.openConnection();
                    is = conn.getInputStream();
                    os = new FileOutputStream(tmpFile);
                    byte[] b = new byte[1024];
                    int size;

                    while ((size = is.read(b)) != -1) {
                        os.write(b, 0, size);
                        os.flush();
                    }
                    // Set only once the stream reaches end of data without an IOException.
                    completed = true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The temp file replaces the local copy only after a complete download; if the
                // download or the rename fails, it is deleted and the previous file stays.
                if (!completed || !tmpFile.renameTo(localFile)) {
                    tmpFile.delete();
                }
                // Reached after success or a caught failure, so the listener gets whatever
                // readLocalPlist now finds: the new file, the older copy, or the asset.
                listener.onLoadFinished(readLocalPlist(fileName));
            }
        }).start();
    }

    public interface RemotePlistDelegate{
        void onLoadFinished(Map<String, ?> localRootMap);
    }

    /**
     * 优先从本地文件读取plist，不存在时从资源文件中读取
     */
    public Map<String, ?> readLocalPlist(String fileName){
        // This empty map is returned for an empty name or when no source parses.
        Map<String, ?> rootMap = new HashMap<String, Object>();
        // 1.check is null
        if (TextUtils.isEmpty(fileName)) {
            return rootMap;
        }
        InputStream inputStream = null;
        boolean parsed = false;
        // local copy of the file
        File localFile = new File(
                context.getFilesDir().getAbsolutePath()
                + File.separator + fileName);

        try {
            // 2.getAssets()
            if(localFile.exists()){
                inputStream = new FileInputStream(localFile);
            }else {
                inputStream = context.getAssets().open(fileName);
            }

            rootMap = PListParserHelper.parse(inputStream);
            parsed = true;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (PListException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A local file that failed to open or parse is deleted and the read retried; the retry
        // finds no local file and reads the asset, so the recursion goes only one level deep.
        if (!parsed && localFile.exists() && localFile.delete()) {
            return readLocalPlist(fileName);
        }

        return rootMap;
    }
}
