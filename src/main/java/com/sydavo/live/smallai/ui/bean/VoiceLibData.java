/*
 * Plain holder of one voice library entry: its text content and its id, both kept as strings with
 * getters and setters.
 */
package com.sydavo.live.smallai.ui.bean;

public class VoiceLibData {
    private String voiceLibContent;

    private String id;

    public String getVoiceLibContent() {
        return voiceLibContent;
    }

    public void setVoiceLibContent(String voiceLibContent) {
        this.voiceLibContent = voiceLibContent;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
