/*
 * Loads dictionary text either from downloaded folders under the app's files/dict directory, each
 * carrying a version file, or from copies bundled in assets under base_data. getCurrentVersion
 * builds a name-to-version map from the asset version files, raises entries to newer downloaded
 * versions and keeps the map in DictionaryCache. getNewestDictData accepts a downloaded file only
 * when its version is not below that map's entry. readDictData parses the chosen text into
 * DictionaryCache with an estimated size, while getDictData and getDictDataObject return only the
 * data member and cache nothing. Timestamps saved by storeDownloadTime let checkModify detect
 * changed folders, which drops the version map so it is rebuilt.
 */
package com.cytavo.campus.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.util.AssertTool;
import com.cytavo.campus.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class DictionaryUtil {

    private static final String TAG = "DictionaryUtil";

    public static final String FOLDER_BASE = "dict";
    public static final String FILE_VERSION = "version";
    public static final String KEY_DATA = "data";
    public static final String SP_DICT_UPDATE = "dictionary_update";

    public static final int MESSAGE_RETRY = 1;
    public static final int MESSAGE_UPDATE_PROGRESS = MESSAGE_RETRY + 1;
    public static final int MESSAGE_UPDATE_NUM = MESSAGE_UPDATE_PROGRESS + 1;
    public static final int MESSAGE_FAILED = MESSAGE_UPDATE_NUM + 1;
    public static final int MESSAGE_UPDATE_SUCCESS = MESSAGE_FAILED + 1;

    private static DictionaryUtil mInstance;
    private int retryCount;
    private boolean mRetry;
    private OnDictUpdateListener mUpdateListener;

    private List<Dictionary> mFailedDictList;

    private DictionaryUtil() {
        mFailedDictList = new ArrayList<Dictionary>();
    }

    static {
        mInstance = new DictionaryUtil();
    }

    public static DictionaryUtil getInstance() {
        return mInstance;
    }

    public JSONObject getCurrentVersion(Context context) {

        File parentFile = new File(context.getFilesDir() + File.separator + FOLDER_BASE);
        File[] files = parentFile.listFiles();

        JSONObject oldVersion = DictionaryCache.getInstance().getCurVersion();
        // The map is rebuilt only when none is cached; readVersionFromFiles can null it through
        // checkModify, which forces a rebuild on the next call.
        if (oldVersion == null || oldVersion.isEmpty()) {
            oldVersion = getVersionFromAssets(context);

            // Each entry under files/dict is treated as one downloaded folder with its own version
            // file.
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    String fileVersion = readVersionFromFiles(context, files[i]);
                    if (!TextUtils.isEmpty(fileVersion)) {
                        LogUtil.d(TAG, "data version in files dir:  " + fileVersion);
                        JSONObject temp = JSONObject.parseObject(fileVersion);
                        try {
                            // getIntValue gives 0 for a name the assets lack, so any positive
                            // downloaded version wins. When the stored value cannot be read as an
                            // int, the catch stores the downloaded value as is. A dictionary at 3
                            // in assets and 5 in a folder ends at 5; at 2 in the folder it stays
                            // 3.
                            int oldDataVersion = oldVersion.getIntValue(temp.getString("name"));
                            int dataVersion = temp.getIntValue("version");
                            if (oldDataVersion < dataVersion) {
                                oldVersion.put(temp.getString("name"), temp.get("version"));
                            }
                        } catch (Exception e) {
                            oldVersion.put(temp.getString("name"), temp.get("version"));
                        }

                    }
                }
            }
        }
        // Stored even when unchanged, which also replaces any null set by readVersionFromFiles
        // during this rebuild.
        DictionaryCache.getInstance().setCurVersion(oldVersion);

        return oldVersion;
    }

    /**
     * Each file under base_data/version is JSON with name and version; any failure, such as a file
     * that does not parse, makes the whole result null.
     */
    private JSONObject getVersionFromAssets(Context context) {
        JSONObject version = new JSONObject();
        try {
            AssetManager asset = context.getAssets();
            String[] files = asset.list("base_data" + File.separator + "version");
            if (files == null) {
                return null;
            }

            String data = null;
            for (int i = 0; i < files.length; ++i) {
                data = AssertTool.readDataFromAssertsFile(context, "base_data" + File.separator + "version"
                        + File.separator + files[i]);
                JSONObject obj = JSONObject.parseObject(data);
                version.put(obj.getString("name"), obj.get("version"));
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            version = null;
        }
        return version;
    }

    /**
     * Reads the first file whose name contains version, joining lines with no separator and
     * trimming. Gives an empty string when no file matches, and null when listing or reading
     * fails.
     */
    private String readVersionFromFiles(Context context, File folder) {
        String version = null;
        StringBuffer buffer = new StringBuffer();

        try {
            File[] files = folder.listFiles();
            if (files == null) {
                return version;
            }

            // Side effect: a changed folder clears the cached version map, so the next
            // getCurrentVersion rebuilds it.
            boolean dataModify = checkModify(context, files);
            if (dataModify) {
                DictionaryCache.getInstance().setCurVersion(null);
            }
            String temp = "";

            for (int i = 0; i < files.length; ++i) {
                if (files[i].getName().contains(FILE_VERSION)) {
                    FileInputStream inputStream = new FileInputStream(files[i]);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                    while ((temp = reader.readLine()) != null) {
                        buffer.append(temp);
                    }
                    reader.close();
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return version;
        }

        version = buffer.toString().trim();

        return version;
    }

    /**
     * True when the folder or any file has no stored time, or was modified after its stored time;
     * stored 1000 and lastModified 1500 gives true. Keys are bare names, so equal names in
     * different folders share one entry.
     */
    private boolean checkModify(Context context, File[] files) {

        SharedPreferences preferences = context.getSharedPreferences(SP_DICT_UPDATE, Context.MODE_PRIVATE);
        if (files == null) {
            return false;
        }

        // An empty folder makes files[0] throw; readVersionFromFiles catches that and returns
        // null.
        File folder = files[0].getParentFile();
        long lastUpdate = preferences.getLong(folder.getName(), -1);
        if (lastUpdate == -1) {
            return true;
        }

        long modify = folder.lastModified();
        if (modify > lastUpdate) {
            return true;
        }

        // folder has not modified
        long storeTime = -1;
        for (int i = 0; i < files.length; ++i) {
            storeTime = preferences.getLong(files[i].getName(), -1);
            if (storeTime == -1) {
                return true;
            }

            modify = files[i].lastModified();
            LogUtil.d(TAG, "===last modify===" + modify + "---create time---" + storeTime);
            if (modify > storeTime) {
                return true;
            }
        }

        return false;
    }

    public void storeDownloadTime(Context context, File file) {
        SharedPreferences preferences = context.getSharedPreferences(SP_DICT_UPDATE, Context.MODE_PRIVATE);
        // Stores the time that checkModify compares against; commit writes synchronously.
        preferences.edit().putLong(file.getName(), file.lastModified()).commit();
    }

    /**
     * Returns the first direct child named dataName found in any folder under files/dict. A folder
     * entry that cannot be listed, such as a plain file, ends the scan with null.
     */
    private static File checkNewVersionExist(Context context, String dataName) {

        File parentFile = new File(context.getFilesDir() + File.separator + FOLDER_BASE);
        if (parentFile == null) {
            return null;
        }

        File[] folders = parentFile.listFiles();
        if (folders == null) {
            return null;
        }

        File[] childs = null;
        for (int i = 0; i < folders.length; ++i) {
            childs = folders[i].listFiles();
            if (childs == null) {
                return null;
            }

            for (int j = 0; j < childs.length; ++j) {
                if (dataName.equals(childs[j].getName())) {
                    return childs[j];
                }
            }
        }

        return null;
    }

    /**
     * Lines are joined without newlines; on a read error, whatever was read so far is returned,
     * trimmed.
     */
    public String readFileData(Context context, File file) {
        StringBuffer buffer = new StringBuffer();

        try {
            FileInputStream inputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String temp = "";
            while ((temp = reader.readLine()) != null) {
                buffer.append(temp);
            }
            reader.close();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return buffer.toString().trim();
    }

    /**
     * Source order: a downloaded file whose version passes getNewestDictData, then base_data in
     * assets, else null. Unlike readDictData, nothing is cached.
     */
    public JSONArray getDictData(Context context, String dataName) {
        String data = "";

        File parentFile = checkNewVersionExist(context, dataName);

        if (parentFile != null) {
            data = getNewestDictData(context, parentFile);
        }

        if (TextUtils.isEmpty(data)) {
            data = AssertTool.readDataFromAssertsFile(context, "base_data" + File.separator + dataName);
        }

        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONArray array = null;
        try {
            array = JSONObject.parseObject(data).getJSONArray(KEY_DATA);
        } catch (Exception e) {
            if (parentFile != null) {
                // Downloaded text that fails to parse is replaced by the asset copy; an exception
                // from this retry reaches the caller.
                data = AssertTool.readDataFromAssertsFile(context, "base_data" + File.separator + dataName);
                array = JSONObject.parseObject(data).getJSONArray(KEY_DATA);
            }
        }

        return array;
    }

    /**
     * Falls back from base_data/dataName to dataName at the asset root only when the first read
     * gives null, not an empty string.
     */
    public JSONObject readDictData(Context context, String dataName) {
        String data = "";
        File parentFile = checkNewVersionExist(context, dataName);

        long size = 0;
        if (parentFile != null) {
            data = getNewestDictData(context, parentFile);
        }

        if (TextUtils.isEmpty(data)) {
            data = AssertTool.readDataFromAssertsFile(context, "base_data" + File.separator + dataName);
            if (data != null) {
                // Size is estimated as three times the byte length: a 200000-byte dictionary
                // counts 600000, so a second one of that size passes the 1048576 limit and
                // triggers an eviction.
                size = data.getBytes().length * 3;
            } else {
            	data = AssertTool.readDataFromAssertsFile(context, dataName);
            	if (data != null) {
            		size = data.getBytes().length * 3;
            	}
            }
        } else {
            // Here data came from the downloaded file, so its length on disk is used.
            size = parentFile.length() * 3L;
        }

        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject obj = null;
        try {
            obj = JSONObject.parseObject(data);
            // Cached only after a successful parse; a parse failure returns null and caches
            // nothing.
            DictionaryCache.getInstance().putDataToCache(dataName, obj, size);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }

        return obj;
    }

    /**
     * Returns the downloaded content only when its version is not lower than the current known
     * version. Otherwise it returns null and the caller uses the assets.
     */
    private String getNewestDictData(Context context, File dataFile) {
        File folder = dataFile.getParentFile();
        // Reading the version first also runs checkModify, which may null the version map so that
        // getCurrentVersion below rebuilds it from disk.
        String version = readVersionFromFiles(context, folder);
        if (TextUtils.isEmpty(version)) {
            return null;
        }

        try {
            JSONObject obj = JSONObject.parseObject(version);
            JSONObject allVersion = getCurrentVersion(context);
            // getCurrentVersion already raises each version to the downloaded one, so when that
            // folder has been merged in the versions are equal and the downloaded data is used.
            int oldDataVersion = allVersion.getIntValue(obj.getString("name"));
            int dataVersion = obj.getIntValue("version");
            if (oldDataVersion <= dataVersion) {
                return readFileData(context, dataFile);
            }
        } catch (Exception e) {

        }

        // Reached when the downloaded version is lower or anything above throws; the caller then
        // reads the assets.
        return null;
    }

    /**
     * Same source order and fallback as getDictData, but returns the data member as an object.
     */
    public JSONObject getDictDataObject(Context context, String dataName) {
        JSONObject object = null;
        String data = "";

        File parentFile = checkNewVersionExist(context, dataName);

        if (parentFile != null) {
            data = getNewestDictData(context, parentFile);
        }

        if (TextUtils.isEmpty(data)) {
            data = AssertTool.readDataFromAssertsFile(context, "base_data" + File.separator + dataName);
        }

        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            object = JSONObject.parseObject(data).getJSONObject(KEY_DATA);
        } catch (Exception e) {
            if (parentFile != null) {
                data = AssertTool.readDataFromAssertsFile(context, "base_data" + File.separator + dataName);
                object = JSONObject.parseObject(data).getJSONObject(KEY_DATA);
            }
        }

        return object;
    }

    /**
     * Empties DictionaryCache, including its size total.
     */
    private void clearCache() {
        DictionaryCache.getInstance().clearCache();
    }

    public void setOnDictUpdateListener(OnDictUpdateListener l) {
        mUpdateListener = l;
    }

    public interface OnDictUpdateListener {
        void onUpdateSuccess();
    }
}
