/*
 * Does the same file lookup as the record-voice builders, but for the room_voice and
 * auto_res_voice folders and the voice URL lists. A talk template may carry several variants of
 * its voice list, each stored as {template id}_{n}_{variant}.mp3, with n counting from 1 and the
 * variant from 0. Auto-replies use {reply id}_{n}.mp3. Only variants or replies whose files all
 * exist are returned.
 */
package com.sydavo.live.smallai.utils;

import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePathBuildUtils {
    public static Map<Long, List<List<String>>> buildHuaShuById(String path, CLiveRoom room) {
        Map<Long, List<List<String>>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/room_voice/";
        List<CTalkTemplate> templateList = room.getTalkTemplateList();
        if (templateList == null) return map;
        for (int i = 0; i < templateList.size(); i++) {
            CTalkTemplate template = templateList.get(i);

            // Templates with no variants are skipped entirely. A template whose variants are all
            // incomplete still gets an entry, with an empty list.
            List<List<String>> allVoiceUrlList = template.getAllVoiceUrlList();
            if(allVoiceUrlList == null || allVoiceUrlList.isEmpty()){
                continue;
            }

            List<List<String>> voiceFilePathList = new ArrayList<>();
            for(int a=0; a<allVoiceUrlList.size(); a++){
                List<String> urlVoice = allVoiceUrlList.get(a);
                List<String> list = new ArrayList<>();
                if (urlVoice != null && !urlVoice.isEmpty()) {
                    for (int j = 0; j < urlVoice.size(); j++) {
                        // For example, template 5, second variant (a = 1) and third file (j = 2)
                        // give 5_3_1.mp3.
                        String fileName = roomVoicePath + template.getId() + "_" + (j + 1) + "_"+a+".mp3";
                        File file = new File(fileName);
                        //判断文件是否存在
                        if (!file.exists()) {
                            continue;//跳过不存在语音文件
                        }
                        list.add(fileName);
                    }
                    // Incomplete variants are dropped rather than kept as gaps, so positions in
                    // the result shift. If variant 0 is incomplete and variant 1 is complete,
                    // variant 1 ends up at index 0.
                    if (list.size() == urlVoice.size()) {
                        voiceFilePathList.add(list);
                    }
                }
            }

            map.put(template.getId(), voiceFilePathList);

        }
        return map;
    }


    /**
     * Keys the map by reply id. A reply is added only if every {id}_{n}.mp3 file for its voice URL
     * list exists; replies with an empty or null list are omitted.
     */
    public static Map<Long, List<String>> buildAutoBackId(String path, CLiveRoom room) {
        Map<Long, List<String>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/auto_res_voice/";
        List<CAgentReply> voiceList = room.getReplyTemplateList();
        for (int i = 0; i < voiceList.size(); i++) {
            CAgentReply reply = voiceList.get(i);
            List<String> urlVoice = reply.getVoiceUrlList();
            List<String> list = new ArrayList<>();
            if (urlVoice != null && !urlVoice.isEmpty()) {
                for (int j = 0; j < urlVoice.size(); j++) {
                    // Only the size of the URL list matters here; the URLs themselves are never
                    // read.
                    String fileName = roomVoicePath + reply.getId() + "_" + (j + 1) + ".mp3";
                    File file = new File(fileName);
                    //判断文件是否存在
                    if (!file.exists()) {
                        continue;//跳过不存在语音文件
                    }
                    list.add(fileName);
                }
                if (list.size() == urlVoice.size()) {
                    map.put(reply.getId(), list);
                }
            }
        }
        return map;
    }

    /**
     * Uses the same check as buildAutoBackId but keys by keywords, so among replies sharing
     * keywords only the last complete one is kept.
     */
    public static Map<String, List<String>> buildAutoBack(String path, CLiveRoom room) {
        Map<String, List<String>> map = new HashMap<>();
        String roomPath = path + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        String roomVoicePath = roomPath + "/auto_res_voice/";
        List<CAgentReply> voiceList = room.getReplyTemplateList();
        for (int i = 0; i < voiceList.size(); i++) {
            CAgentReply reply = voiceList.get(i);
            List<String> urlVoice = reply.getVoiceUrlList();
            List<String> list = new ArrayList<>();
            if (urlVoice != null && !urlVoice.isEmpty()) {
                for (int j = 0; j < urlVoice.size(); j++) {
                    String fileName = roomVoicePath + reply.getId() + "_" + (j + 1) + ".mp3";
                    File file = new File(fileName);
                    //判断文件是否存在
                    if (!file.exists()) {
                        continue;//跳过不存在语音文件
                    }
                    list.add(fileName);
                }
                if (list.size() == urlVoice.size()) {
                    map.put(reply.getKeyWords(), list);
                }
            }
        }
        return map;
    }


}
