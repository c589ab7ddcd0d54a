/*
 * Reads an effect's JSON config file and resolves the music file names listed under
 * ext_data.musicFiles of the first filter_list entry against the config's own directory. Each
 * listed name becomes that file's path when the file exists, or an empty string when it doesn't,
 * so positions stay aligned with the config. A list comes back only when it holds three or more
 * entries; every other outcome, including read and parse errors, yields null.
 */
package com.vi.minivideo.main.camera.edit.utils;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectAudioPathParser {
    public EffectAudioPathParser() {
    }

    /**
     * 获取特效音频的filePath
     */
    public static String[] parseAudioPaths(String effectPath) {
        if (effectPath == null) {
            return null;
        }

        File configFile = new File(effectPath);
        if (!configFile.exists()) {
            return null;
        }

        try {
            FileInputStream fis = new FileInputStream(effectPath);
            // For a FileInputStream, available() gives the bytes left in the file, so the buffer
            // is sized to hold the whole config.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String json = new String(buffer, "UTF-8");
            JSONObject jo = new JSONObject(json);
            // getJSONArray throws JSONException when filter_list is missing, and getJSONObject(0)
            // throws on an empty list; both land in the catch below and the method returns null.
            JSONArray configFilters = jo.getJSONArray("filter_list");
            if (configFilters != null) {
                // 只读取第一个配置
                JSONObject filter = configFilters.getJSONObject(0);
                JSONObject extData = filter.getJSONObject("ext_data");
                if (extData != null) {
                    if (!extData.has("musicFiles")) {
                        return null;
                    }

                    JSONArray musicFiles = extData.getJSONArray("musicFiles");
                    if (musicFiles != null) {
                        ArrayList<String> musicList = new ArrayList<>();
                        for (int k = 0; k < musicFiles.length(); ++k) {
                            String musicFileName = musicFiles.getString(k);
                            // Names resolve against the config's parent directory, e.g. config
                            // /a/effect/config.json with name bg.mp3 gives /a/effect/bg.mp3.
                            File musicFile = new File(configFile.getParent() + "/" + musicFileName);
                            if (musicFile.exists() && musicFile.isFile()) {
                                musicList.add(musicFile.getPath());
                            } else {
                                // A missing file keeps its slot as an empty string and still
                                // counts toward the size check below.
                                musicList.add("");
                            }
                        }

                        // 多于2个音频时才返回
                        if (musicList.size() > 2) {
                            String[] musicPaths = musicList.toArray(new String[musicList.size()]);
                            return musicPaths;
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            MLog.error("EffectPreHandleUtils", "getMagicAudioPaths effect_path=" + effectPath);
            e.printStackTrace();
        }

        return null;
    }
}
