/*
 * Builds the task list from the tasks.json asset. It reads the file whole into a string and parses
 * it as a JSON array of objects. For each object it looks up a drawable and a raw sound sharing
 * its "name", keeps its "bg" name and converts its "dots" into coordinate pairs. Any failure,
 * including a missing resource field, becomes an unchecked exception, so one bad entry stops the
 * whole load.
 */
package com.taldetor.android.dots;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskFactory {
    private Context mContext;

    public TaskFactory(Context context) {
        mContext = context;
    }
    
    public List<Task> createTasks() {
        try {
            InputStream inputStream = mContext.getAssets().open("tasks.json");
            List<Task> result = new ArrayList<Task>();
            JSONArray tasks = new JSONArray(readText(inputStream));
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject taskObject = tasks.getJSONObject(i);
                String name = taskObject.getString("name");
                 // Image and audio are both found from the same name, so every task needs a
                 // drawable and a raw file with that identical name.
                 result.add(new Task(
                     getDrawableId(name), 
                     taskObject.getString("bg"), 
                     getRawId(name), 
                     createDots(taskObject.getJSONArray("dots"))));
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
    }

    private int[][] createDots(JSONArray dots) throws JSONException {
        // Only the first two numbers of each inner array are read: [[10, 20], [30, 40]] gives
        // {{10, 20}, {30, 40}}; extra values are ignored, and fewer than two throw JSONException.
        int[][] result = new int[dots.length()][];
        for (int i = 0; i < result.length; i++) {
            result[i] = new int[]{
                    dots.getJSONArray(i).getInt(0),
                    dots.getJSONArray(i).getInt(1)
            };
        }
        return result;
    }

    private int getDrawableId(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private int getRawId(String name) {
        try {
            return R.raw.class.getField(name).getInt(null);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String readText(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            int len;
            // read returns -1 at end of stream; only the len bytes actually read are copied into
            // the output.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        // toString decodes the bytes with the platform default charset.
        return outputStream.toString();
    }

}
