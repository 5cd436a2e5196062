/*
 * Loads the region tree from the area.json asset and caches the top-level nodes in a static list.
 * readJson supplies the text, parse turns each JSON object into a DivisionModel, and get links the
 * nodes into a tree in two passes. Later calls return the same cached list without reading the
 * asset again.
 */
package com.elvevex.fuwuquapp.bean;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域数据读取工具类
 * @ClassName: Divisions
 */
public class Divisions {

    private static List<DivisionModel> divisions;

    /**
     * Keys are read in the order id, name, lvl, parent; if one is missing or has the wrong type,
     * the exception is printed and the model is still returned, with the fields not yet read left
     * at 0 or null.
     */
    private static DivisionModel parse(JSONObject jo) {
        DivisionModel model = new DivisionModel();
        try {
            model.id = jo.getInt("id");
            model.name = jo.getString("name");
            model.lvl = jo.getInt("lvl");
            model.parentId = jo.getInt("parent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public static List<DivisionModel> get(Context context) {
        if (divisions != null) {
            return divisions;
        }
        // 4000 and 40 are only starting capacities; the lists grow if the data is larger.
        divisions = new ArrayList<>(4000);
        SparseArray<DivisionModel> map = new SparseArray<>(4000);
        int i;
        try {
            JSONArray ja = new JSONArray(readJson(context));
            // First pass: keep level-1 nodes as roots, in JSON order, and index every node by id;
            // a repeated id replaces the earlier node in the index.
            for (i = 0; i < ja.length(); i++) {
                DivisionModel obj = parse(ja.getJSONObject(i));
                if (obj.lvl == 1) {
                    divisions.add(obj);
                }
                map.put(obj.id, obj);
            }
            // Second pass: SparseArray keeps its keys sorted, so children are appended in
            // ascending id order. Example: nodes 1 (lvl 1, parent 0), 5 (parent 1) and 3 (parent
            // 1) give roots [1], and node 1 gets children [3, 5].
            for (i = 0; i < map.size(); i++) {
                DivisionModel obj = map.valueAt(i);
                // parentId 0 marks a node that gets no parent link.
                if (obj.parentId != 0) {
                    obj.parent = map.get(obj.parentId);
                    if (obj.parent.children == null) {
                        obj.parent.children = new ArrayList<>(40);
                    }
                    obj.parent.children.add(obj);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, whatever was added before the failure stays in the list, and that
            // partial list is the one cached and returned.
            e.printStackTrace();
        }
        return divisions;
    }

    private static String readJson(Context context) {
        try {
            InputStream is = context.getAssets().open("area.json");
            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset.
            byte[] buffer = new byte[is.available()];
            int size = is.read(buffer);
            is.close();
            return new String(buffer, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable asset yields an empty JSON array, so get returns and caches an empty
            // list.
            return "[]";
        }
    }
}
