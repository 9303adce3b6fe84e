/*
 * Answers lookups on dictionary JSON whose data member holds either an object or an array of nodes
 * with name, id and an optional sub array of child nodes. Every read goes through getDataArray or
 * getDataObject. These ask DictionaryCache by name and, on a miss, have
 * DictionaryUtil.readDictData parse the file and add it to the cache. The query methods then walk
 * that node tree depth-first to turn ids into names and back, list top-level or child names, find
 * a node's parent and compute index positions for a name.
 */
package com.cytavo.campus.dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DictionaryDataManager {

    public static final String TAG_ALL = "全部";
    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_SUB = "sub";
    public static final String KEY_DATA = "data";
    public static final int DEFAULT_SALARY_CHECK_POSITION = 4;

    private static DictionaryDataManager mInstance;

    private DictionaryDataManager() {

    }

    public static DictionaryDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DictionaryDataManager();
        }

        return mInstance;
    }

    /**
     * Null when neither the cache nor the file yields an object, or when that object has no data
     * member.
     */
    public JSONArray getDataArray(Context context, String name) {
        JSONObject obj = DictionaryCache.getInstance().getDictDataByName(name);
        if (obj == null) {
            obj = DictionaryUtil.getInstance().readDictData(context, name);
        }
        return obj != null ? obj.getJSONArray(KEY_DATA) : null;
    }

    public JSONObject getDataObject(Context context, String name) {
        JSONObject obj = DictionaryCache.getInstance().getDictDataByName(name);
        if (obj == null) {
            obj = DictionaryUtil.getInstance().readDictData(context, name);
        }

        return obj.getJSONObject(KEY_DATA);
    }

    public List<String> getStringArray(Context context, String name) {

        JSONArray jsonArray = getDataArray(context, name);
        int size = jsonArray.size();
        List<String> data = new ArrayList<String>(size);
        for (int i = 0; i < size; ++i) {
            data.add(jsonArray.getString(i));
        }

        return data;
    }

    public String getValueById(Context context, String fileName, long id) {
        JSONArray jsonArray = getDataArray(context, fileName);
        return jsonArray == null ? null : getValueById(jsonArray, id);
    }

    /**
     * Depth-first: a node is checked before its sub array, and its whole subtree is searched
     * before the next sibling, so the first match in that order wins. A match whose name is empty
     * is passed over and the search goes on.
     */
    private String getValueById(JSONArray parentArray, long id) {
        for (Object o : parentArray) {
            JSONObject obj = (JSONObject) o;
            // getLongValue yields 0 for a node without an id, so asking for id 0 matches such
            // nodes.
            if (obj.getLongValue(KEY_ID) == id) {
                return obj.getString(KEY_NAME);
            }

            if (obj.containsKey(KEY_SUB)) {
                JSONArray jsonArray = obj.getJSONArray(KEY_SUB);
                String name = getValueById(jsonArray, id);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }

        return null;
    }

    /**
     * -1 when the dictionary is missing or no node carries that name.
     */
    public long getIdByName(Context context, String fileName, String name) {
        long id = -1;
        JSONArray jsonArray = getDataArray(context, fileName);
        if (jsonArray != null) {
            JSONObject obj = getIdByName(jsonArray, name);
            id = obj != null ? obj.getLongValue(KEY_ID) : id;
        }

        return id;
    }

    /**
     * Same depth-first order as getValueById, but returns the matching node itself; name must not
     * be null.
     */
    public JSONObject getIdByName(JSONArray parentArray, String name) {

        JSONObject temp = null;
        for (Object o : parentArray) {
            temp = (JSONObject) o;
            if (name.equals(temp.getString(KEY_NAME))) {
                break;
            }

            if (temp.containsKey(KEY_SUB)) {
                JSONArray jsonArray = temp.getJSONArray(KEY_SUB);
                JSONObject obj = getIdByName(jsonArray, name);
                if (obj != null) {
                    temp = obj;
                    break;
                }
            }

            // Reset so that a pass without a match leaves null, and the loop ends with null when
            // nothing matched.
            temp = null;
        }

        return temp;
    }

    /**
     * Only top-level names, in file order; null when the dictionary is missing.
     */
    public List<String> getParentDataList(Context context, String fileName) {
        JSONArray jsonArray = getDataArray(context, fileName);
        if (jsonArray == null) {
            return null;
        }
        List<String> data = new ArrayList<String>();

        JSONObject temp = null;
        for (Object o : jsonArray) {
            temp = (JSONObject) o;
            data.add(temp.getString(KEY_NAME));
        }

        return data;
    }

    public List<String> getChildDataList(Context context, String fileName, String parent) {
        JSONArray jsonArray = getDataArray(context, fileName);
        if (jsonArray == null) {
            return null;
        }
        List<String> data = new ArrayList<String>();
        // getSubData searches every depth, so parent may name a nested node, and that node's
        // direct children are listed.
        JSONObject temp = getSubData(jsonArray, parent);
        // Returns an empty list if the parent is not found or has no "sub" array.
        jsonArray = temp == null ? null : temp.getJSONArray(KEY_SUB);
        if (jsonArray == null) {
            return data;
        }
        for (Object o : jsonArray) {
            temp = (JSONObject) o;
            data.add(temp.getString(KEY_NAME));
        }

        return data;
    }

    /**
     * Only looks one level deep, and returns the first top-level node with a direct child of that
     * name. A top-level node without "sub" is skipped.
     */
    public JSONObject getParentData(Context context, String fileName, String child) {
        JSONArray jsonArray = getDataArray(context, fileName);
        JSONObject obj = null;
        if (jsonArray != null) {
            JSONArray subData = null;
            boolean isParent = false;
            for (Object p : jsonArray) {
                obj = (JSONObject) p;
                subData = obj.getJSONArray(KEY_SUB);
                if (subData == null) {
                    continue;
                }
                isParent = false;
                for (Object c : subData) {
                    JSONObject seObj = (JSONObject) c;
                    if (child.equals(seObj.getString(KEY_NAME))) {
                        isParent = true;
                        break;
                    }
                }
                if (isParent) {
                    return obj;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * First node with that name in depth-first order, or null; a node's own name is checked before
     * its sub array.
     */
    private JSONObject getSubData(JSONArray parentArray, String name) {
        JSONObject temp = null;
        for (Object o : parentArray) {
            temp = (JSONObject) o;
            if (name.equals(temp.getString(KEY_NAME))) {
                return temp;
            }

            if (temp.containsKey(KEY_SUB)) {
                JSONArray jsonArray = temp.getJSONArray(KEY_SUB);
                JSONObject sub = getSubData(jsonArray, name);
                if (sub != null) {
                    return sub;
                }
            }
        }

        return null;
    }

    /**
     * Later duplicates in groupList overwrite earlier ones. Because of getChildDataList, a group
     * name that is not found maps to an empty list.
     */
    public Map<String, List<String>> getSubDataMap(Context context, List<String> groupList, String fileName) {
        Map<String, List<String>> data = new HashMap<String, List<String>>();
        List<String> dataList = null;
        for (String parent : groupList) {
            // Each call goes back through getDataArray, which usually hits DictionaryCache after
            // the first load.
            dataList = getChildDataList(context, fileName, parent);
            data.put(parent, dataList);
        }

        return data;
    }

    /**
     * Returns {top index, child index}. With maxLevel 1 a top-level name gives {i, -1}; with
     * maxLevel 2 a direct child gives {i, j}, so the second child of the third node gives {2, 1}.
     * Other maxLevel values never match and give {-1, -1}, as do empty content and no match. A
     * missing dictionary gives null.
     */
    public int[] getDefaultPosition(Context context, String content, String fileName, int maxLevel) {

        int[] position = null;
        if (TextUtils.isEmpty(content)) {
            return new int[] { -1, -1 };
        }
        JSONArray jsonArray = getDataArray(context, fileName);
        if (jsonArray != null) {
            int index = 0;
            for (Object o : jsonArray) {
                JSONObject obj = (JSONObject) o;
                if (maxLevel == 1) {
                    if (content.equals(obj.getString(KEY_NAME))) {
                        return new int[] { index, -1 };
                    }
                } else if (maxLevel == 2) {
                    if (obj.containsKey(KEY_SUB)) {
                        JSONArray subArray = obj.getJSONArray(KEY_SUB);
                        int sub = 0;
                        for (Object s : subArray) {
                            if (content.equals(((JSONObject) s).getString(KEY_NAME))) {
                                return new int[] { index, sub };
                            }

                            sub++;
                        }
                    }
                }

                // Counts every top-level node, including those without sub, so index is the
                // position in the top array.
                index++;
            }
            return new int[] { -1, -1 };
        }

        return position;
    }

}
