/*
 * Maps a live room's talk templates and auto-replies to recorded MP3 files already on disk under
 * path/running_live_room/{room id}/{version}/. Templates live in room_record_voice and replies in
 * auto_res_record_voice. Files are named {item id}_{n}.mp3, with n counting from 1. The full-list
 * builders include an item only when every expected file exists, while the One variants check only
 * the first file. The builders differ in whether they key by id, talk title or keywords, and two
 * helpers just build one such path for a single item.
 */
package com.sydavo.live.smallai.utils;

import android.util.Log;

import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePathBuildRecordUtils {
    /**
     * Keys the map by talk title, so when two templates share a title only the later one's list
     * remains. Only templates with a non-empty recording list are considered.
     */
    public static Map<String, List<String>> buildHuaShu(String path, CLiveRoom room) {
        Map<String, List<String>> map = new HashMap<>();
        // Every builder in this class derives this same room folder, so changing the layout means
        // changing each method.
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/room_record_voice/";
        List<CTalkTemplate> templateList = room.getTalkTemplateList();
        for (int i = 0; i < templateList.size(); i++) {
            CTalkTemplate template = templateList.get(i);
            List<String> urlVoice = template.getRecordingUrlList();
            List<String> list = new ArrayList<>();
            if (urlVoice != null && !urlVoice.isEmpty()) {
                for (int j = 0; j < urlVoice.size(); j++) {
                    // The recording list is used only for its size: entry j maps to file number
                    // j+1, whatever its URL is.
                    String fileName = roomVoicePath + template.getId() + "_" + (j + 1) + ".mp3";
                    File file = new File(fileName);
                    //判断文件是否存在
                    if (!file.exists()) {
                        continue;//跳过不存在语音文件
                    }
                    list.add(fileName);
                }
                // This check is all-or-nothing. For template 7 with three recordings, 7_1, 7_2 and
                // 7_3 must all exist; if 7_2 is missing, the list holds two paths and the template
                // is left out.
                if (list.size() == urlVoice.size()) {
                    map.put(template.getTalkTitle(), list);
                }
            }
        }
        return map;
    }

    /**
     * Makes sure the room_record_voice folder exists, logging but not failing if it cannot be
     * created. It then returns the first-recording path {tid}_1.mp3.
     */
    public static String buildHuaShuFilePath(String path, long roomId, String version,long tid) {
        String roomPath = path + "/running_live_room/" + roomId + "/" + version;
        String roomVoicePath = roomPath + "/room_record_voice/";
        File fileStorageDir = new File(roomVoicePath);
        if (!fileStorageDir.exists()) {
            if (!fileStorageDir.mkdirs()) {
                Log.e("DownloadService", "failed to create file storage directory.");
            }
        }
        String fileName = roomVoicePath + tid + "_1.mp3";
        return fileName;
    }
    /**
     * Builds the auto-reply path {rid}_1.mp3 without touching the file system, so the folder may
     * not exist yet.
     */
    public static String buildResponseFilePath(String path, long roomId, String version,long rid) {
        Map<String, String> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + roomId + "/" + version;
        String roomVoicePath = roomPath + "/auto_res_record_voice/";
        String fileName =  roomVoicePath + rid + "_1.mp3";
        return fileName;
    }

    /**
     * Uses the same completeness rule as buildHuaShu but keys by template id, so templates with
     * equal titles stay separate.
     */
    public static Map<Long, List<String>> buildHuaShuById(String path, CLiveRoom room) {
        Map<Long, List<String>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/room_record_voice/";
        List<CTalkTemplate> templateList = room.getTalkTemplateList();
        for (int i = 0; i < templateList.size(); i++) {
            CTalkTemplate template = templateList.get(i);
            List<String> urlVoice = template.getRecordingUrlList();
            List<String> list = new ArrayList<>();
            if (urlVoice != null && !urlVoice.isEmpty()) {
                for (int j = 0; j < urlVoice.size(); j++) {
                    String fileName = roomVoicePath + template.getId() + "_" + (j + 1) + ".mp3";
                    File file = new File(fileName);
                    //判断文件是否存在
                    if (!file.exists()) {
                        continue;//跳过不存在语音文件
                    }
                    list.add(fileName);
                }
                if (list.size() == urlVoice.size()) {
                    map.put(template.getId(), list);
                }
            }
        }
        return map;
    }

    /**
     * Unlike buildHuaShuById, ignores the recording list and checks only {id}_1.mp3, so a template
     * counts as soon as its first file exists. A null template list yields an empty map.
     */
    public static Map<Long, List<String>> buildHuaShuByIdOne(String path, CLiveRoom room) {
        Map<Long, List<String>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/room_record_voice/";
        List<CTalkTemplate> templateList = room.getTalkTemplateList();
        if (templateList == null) return map;
        for (int i = 0; i < templateList.size(); i++) {
            CTalkTemplate template = templateList.get(i);
            List<String> list = new ArrayList<>();
            {
                String fileName = roomVoicePath + template.getId() + "_" + 1 + ".mp3";
                File file = new File(fileName);
                //判断文件是否存在
                if (!file.exists()) {
                    continue;//跳过不存在语音文件
                }
                list.add(fileName);
                // Each list holds just this one path; a template whose first file is missing gets
                // no entry at all.
                map.put(template.getId(), list);
            }
        }
        return map;
    }

    /**
     * Works like buildHuaShuByIdOne for auto-replies: it checks only {reply id}_1.mp3 in
     * auto_res_record_voice and keys by reply id.
     */
    public static Map<Long, List<String>> buildAutoBackIdOne(String path, CLiveRoom room) {
        Map<Long, List<String>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/auto_res_record_voice/";
        List<CAgentReply> autos = room.getReplyTemplateList(); //自动回复
        for (int i = 0; i < autos.size(); i++) {
            CAgentReply reply = autos.get(i);
            List<String> list = new ArrayList<>();
            {
                String fileName = roomVoicePath + reply.getId() + "_" + 1 + ".mp3";
                File file = new File(fileName);
                //判断文件是否存在
                if (!file.exists()) {
                    continue;//跳过不存在语音文件
                }
                list.add(fileName);
                map.put(reply.getId(), list);
            }
        }
        return map;
    }

    /**
     * Requires every recording of a reply, numbered from 1, to exist in auto_res_record_voice
     * before adding the reply under its id.
     */
    public static Map<Long, List<String>> buildAutoBackId(String path, CLiveRoom room) {
        Map<Long, List<String>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/auto_res_record_voice/";
        List<CAgentReply> voiceList = room.getReplyTemplateList();
        for (int i = 0; i < voiceList.size(); i++) {
            CAgentReply reply = voiceList.get(i);
            List<String> recordUrlList = reply.getRecordingUrlList();
            List<String> list = new ArrayList<>();
            if (recordUrlList != null && !recordUrlList.isEmpty()) {
                for (int j = 0; j < recordUrlList.size(); j++) {
                    String fileName = roomVoicePath + reply.getId() + "_" + (j + 1) + ".mp3";
                    File file = new File(fileName);
                    //判断文件是否存在
                    if (!file.exists()) {
                        continue;//跳过不存在语音文件
                    }
                    list.add(fileName);
                }
                if (list.size() == recordUrlList.size()) {
                    map.put(reply.getId(), list);
                }
            }
        }
        return map;
    }

    /**
     * Uses the same rule as buildAutoBackId but keys by the reply's keywords string. Replies with
     * equal keywords overwrite each other, and the later one wins.
     */
    public static Map<String, List<String>> buildAutoBack(String path, CLiveRoom room) {
        Map<String, List<String>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/auto_res_record_voice/";
        List<CAgentReply> voiceList = room.getReplyTemplateList();
        for (int i = 0; i < voiceList.size(); i++) {
            CAgentReply reply = voiceList.get(i);
            List<String> recordUrlList = reply.getRecordingUrlList();
            List<String> list = new ArrayList<>();
            if (recordUrlList != null && !recordUrlList.isEmpty()) {
                for (int j = 0; j < recordUrlList.size(); j++) {
                    String fileName = roomVoicePath + reply.getId() + "_" + (j + 1) + ".mp3";
                    File file = new File(fileName);
                    //判断文件是否存在
                    if (!file.exists()) {
                        continue;//跳过不存在语音文件
                    }
                    list.add(fileName);
                }
                if (list.size() == recordUrlList.size()) {
                    map.put(reply.getKeyWords(), list);
                }
            }
        }
        return map;
    }


}
