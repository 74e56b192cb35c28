/*
 * Holds one record of a live room's downloaded content: room and live identifiers, version
 * strings, counts of voices and talk templates, a base path, three integer status codes and five
 * time strings. Every field is private and reached only through a plain getter and setter that
 * store or return the value unchanged. There is no validation, conversion or derived state, so
 * callers own any rules about formats or ranges.
 */
package com.sydavo.live.smallai.db.meta;

public class LiveDownloadData {

  /**
   * Null until set; the object never fills any String field itself.
   */
  private String ukId;
  /**
   * Primitive ids default to 0, so an unset id reads the same as a stored id of 0.
   */
  private long liveRoomId;
  private long liveId;
  private String version;
  private String roomVersion;
  private String roomName;
  private int voiceSize;
  private String basePath;
  private int talkTemplateSize;
  /**
   * The three status codes default to 0 and accept any int; their meanings come from callers and
   * are not checked here.
   */
  private int downloadStatus;
  private int status;
  private int serverStatus;

  /**
   * Declared above its field; Java resolves field references across the whole class body, so
   * member order has no effect.
   */
  public String getReportTime() {
    return reportTime;
  }

  public void setReportTime(String reportTime) {
    this.reportTime = reportTime;
  }

  /**
   * Times are kept as opaque strings with no format parsed or enforced, so comparing or sorting
   * them depends on how callers write them.
   */
  private String playTime;

  private String reportTime;

  private String downloadTime;

  private String downloadTimeRely;

  private String playTimeRely;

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

  public int getVoiceSize() {
    return voiceSize;
  }

  public void setVoiceSize(int voiceSize) {
    this.voiceSize = voiceSize;
  }

  public int getTalkTemplateSize() {
    return talkTemplateSize;
  }

  public void setTalkTemplateSize(int talkTemplateSize) {
    this.talkTemplateSize = talkTemplateSize;
  }

  public int getDownloadStatus() {
    return downloadStatus;
  }

  public void setDownloadStatus(int downloadStatus) {
    this.downloadStatus = downloadStatus;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getPlayTime() {
    return playTime;
  }

  public void setPlayTime(String playTime) {
    this.playTime = playTime;
  }

  public String getDownloadTime() {
    return downloadTime;
  }

  public void setDownloadTime(String downloadTime) {
    this.downloadTime = downloadTime;
  }

  public String getBasePath() {
    return basePath;
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public int getServerStatus() {
    return serverStatus;
  }

  public void setServerStatus(int serverStatus) {
    this.serverStatus = serverStatus;
  }

  public String getDownloadTimeRely() {
    return downloadTimeRely;
  }

  public void setDownloadTimeRely(String downloadTimeRely) {
    this.downloadTimeRely = downloadTimeRely;
  }

  public String getPlayTimeRely() {
    return playTimeRely;
  }

  public void setPlayTimeRely(String playTimeRely) {
    this.playTimeRely = playTimeRely;
  }

  public String getRoomName() {
    return roomName;
  }

  public String getRoomVersion() {
    return roomVersion;
  }

  public void setRoomVersion(String roomVersion) {
    this.roomVersion = roomVersion;
  }

  public void setRoomName(String roomName) {
    this.roomName = roomName;
  }
}
