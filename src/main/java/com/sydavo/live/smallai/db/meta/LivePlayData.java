/*
 * Carries the playback position for one live room: which live and version is playing, how many
 * voices it has, the index of the current voice and a play time, all as plain settable fields.
 */
package com.sydavo.live.smallai.db.meta;

/** 直播播放数据 **/
public class LivePlayData {

  private String ukId;
  private long liveRoomId;
  private long liveId;
  private String version;
  private int voiceSize;
  /**
   * Stored as given with no check against voiceSize, so keeping it within 0 to voiceSize - 1 is up
   * to callers.
   */
  private int currentPlayVoiceIndex;
  /**
   * Kept as an opaque string; no time format is checked.
   */
  private String playTime;

  public String getUkId() {
    return ukId;
  }

  public void setUkId(String ukId) {
    this.ukId = ukId;
  }

  public long getLiveRoomId() {
    return liveRoomId;
  }

  public void setLiveRoomId(long liveRoomId) {
    this.liveRoomId = liveRoomId;
  }

  public long getLiveId() {
    return liveId;
  }

  public void setLiveId(long liveId) {
    this.liveId = liveId;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public int getCurrentPlayVoiceIndex() {
    return currentPlayVoiceIndex;
  }

  public void setCurrentPlayVoiceIndex(int currentPlayVoiceIndex) {
    this.currentPlayVoiceIndex = currentPlayVoiceIndex;
  }

  public int getVoiceSize() {
    return voiceSize;
  }

  public void setVoiceSize(int voiceSize) {
    this.voiceSize = voiceSize;
  }

  public String getPlayTime() {
    return playTime;
  }

  public void setPlayTime(String playTime) {
    this.playTime = playTime;
  }
}
