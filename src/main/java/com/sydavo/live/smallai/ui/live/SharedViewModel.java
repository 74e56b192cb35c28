/*
 * Plain holder for one scene's setup draft: ids, the main voice, assistant slots with their
 * voices, and lists of talk templates and agent replies, each behind a getter and setter with no
 * logic. Although it extends ViewModel, the voice screen builds it with new and saves or loads it
 * through SharedViewModelDao.
 */
package com.sydavo.live.smallai.ui.live;

import androidx.lifecycle.ViewModel;

import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedViewModel extends ViewModel {

    /**
     * The voice screen joins these ids with commas on submit, and sends a null or empty list as
     * null.
     */
    private List<String> autoResIdList;
    /**
     * Joined with commas by the voice screen on submit.
     */
    private List<String> haushuIdList;

    private Long sceneId;
    /**
     * Main voice id; the voice screen treats null or 0 as no voice chosen and blocks the submit.
     */
    private Long VoiceActorId;
    private String voiceActorTitle;
    private String liveName;
    /**
     * The voice screen's rebuilt draft sets this to 1 when a voice was changed; otherwise it stays
     * 0.
     */
    private int status;
    private int position;
    /**
     * Assistant slot numbers as strings; each one becomes a row on the voice screen and is the key
     * into voiceMap.
     */
    private Set<String> assistType;
    /**
     * Voice for each assistant number; the voice screen stores entries here only when they have a
     * voice id.
     */
    private Map<String, VoiceActorAdapter.Kv> voiceMap;
    // 已配置的文稿列表
    private List<CTalkTemplate> talkTemplateList;
    // 检测分类列表
    private List<CAgentReply> cAgentReplyList;

    public List<String> getHaushuIdList() {
        return haushuIdList;
    }

    public void setHaushuIdList(List<String> haushuIdList) {
        this.haushuIdList = haushuIdList;
    }

    public List<String> getAutoResIdList() {
        return autoResIdList;
    }

    public void setAutoResIdList(List<String> autoResIdList) {
        this.autoResIdList = autoResIdList;
    }

    public Long getSceneId() {
        return sceneId;
    }

    public void setSceneId(Long sceneId) {
        this.sceneId = sceneId;
    }

    public Long getVoiceActorId() {
        return VoiceActorId;
    }

    public void setVoiceActorId(Long voiceActorId) {
        VoiceActorId = voiceActorId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getVoiceActorTitle() {
        return voiceActorTitle;
    }

    public void setVoiceActorTitle(String voiceActorTitle) {
        this.voiceActorTitle = voiceActorTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Set<String> getAssistType() {
        return assistType;
    }

    public void setAssistType(Set<String> assistType) {
        this.assistType = assistType;
    }

    public Map<String, VoiceActorAdapter.Kv> getVoiceMap() {
        return voiceMap;
    }

    public void setVoiceMap(Map<String, VoiceActorAdapter.Kv> voiceMap) {
        this.voiceMap = voiceMap;
    }

    public List<CTalkTemplate> getTalkTemplateList() {
        return talkTemplateList;
    }

    public void setTalkTemplateList(List<CTalkTemplate> talkTemplateList) {
        this.talkTemplateList = talkTemplateList;
    }

    public List<CAgentReply> getcAgentReplyList() {
        return cAgentReplyList;
    }

    public void setcAgentReplyList(List<CAgentReply> cAgentReplyList) {
        this.cAgentReplyList = cAgentReplyList;
    }
}
