/*
 * Holds the ordered list of topics for a recording in a single enum instance and turns it into
 * strings. Entries may repeat; the joined output drops duplicates and empty entries, while save
 * and restore round-trip the full list with '#' between entries.
 */
package com.vi.minivideo.main.camera.record;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public enum TopicDataManager{

    INSTANCE();

    private final static String TAG = "TopicDataManager";

    private LinkedList<String> mTopicDataList = new LinkedList<String>();

    public void append(String data) {
        MLog.info(TAG, "append " + data);
        mTopicDataList.add(data);
    }

    public void removeLast() {
        // On an empty list LinkedList.removeLast throws NoSuchElementException; on success the
        // removed topic is logged.
        MLog.info(TAG, "removeLast" + mTopicDataList.removeLast());
    }

    public void removeLastOccurrence(String data) {
        MLog.info(TAG, "removeLastOccurrence" + data);
        mTopicDataList.removeLastOccurrence(data);
    }

    public void clear() {
        MLog.info(TAG, "clear all topic");
        mTopicDataList.clear();
    }

    public LinkedList<String> getAll() {
        // Returns the backing list itself, so changes made by the caller show up in every later
        // call.
        return mTopicDataList;
    }

    public String getAllTopicString(String combString) {
        StringBuffer sb = new StringBuffer();
        Set<String> tempData = new HashSet<>();
        if (!mTopicDataList.isEmpty()) {
            for (String data : mTopicDataList) {
                // Example: list [cat, "", cat, dog] with "#" gives "#cat##dog#"; only the first
                // copy of each topic is kept, in list order.
                if (!tempData.contains(data) && !"".equals(data)) {
                    tempData.add(data);
                    sb.append(combString);
                    sb.append(data);
                    sb.append(combString);
                }
            }
        }

        MLog.info(TAG, "getAllTopicString = " + sb.toString());
        return sb.toString();
    }

    public String getAllTopicString(String combString1, String combString2) {
        StringBuffer sb = new StringBuffer();
        Set<String> tempData = new HashSet<>();
        if (!mTopicDataList.isEmpty()) {
            for (String data : mTopicDataList) {
                if (!tempData.contains(data) && !"".equals(data)) {
                    tempData.add(data);
                    // With "#" and " " the same list gives "#cat #dog ".
                    sb.append(combString1);
                    sb.append(data);
                    sb.append(combString2);
                }
            }
        }

        MLog.info(TAG, "getAllTopicString = " + sb.toString());
        return sb.toString();
    }

    public void restoreTopicState(String topicStr){
        mTopicDataList.clear();

        if (!StringUtils.isNullOrEmpty(topicStr)){
            // The -1 limit keeps trailing empty parts, so "a#b#" restores three entries: a, b and
            // an empty one; a topic that itself holds '#' comes back split in two.
            String[] array = topicStr.split("#", -1);
            for (int i = 0; i < array.length; i++){
                mTopicDataList.add(array[i]);
            }
        }

        MLog.info(TAG, "restoreTopicState size = " + mTopicDataList.size());
    }

    public String saveTopicState(){
        if (mTopicDataList.isEmpty()) {
            return "";
        }

        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < mTopicDataList.size(); i++) {
            strBuffer.append(mTopicDataList.get(i));
            // The separator goes only between entries, so [a, b] saves as "a#b".
            if (i < (mTopicDataList.size() - 1)){
                strBuffer.append("#");
            }
        }

        MLog.info(TAG, "saveTopicState = " + strBuffer.toString());
        return strBuffer.toString();
    }
}
