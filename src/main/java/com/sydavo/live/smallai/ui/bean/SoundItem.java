/*
 * Pairs a sound file's name with its path, both set once by the constructor.
 */
package com.sydavo.live.smallai.ui.bean;

/**
 * 本地声音文件：文件名与文件路径。
 */
public class SoundItem {

    /**
     * 文件名
     */
    private String name;

    /**
     * 文件路径
     */
    private String path;

    public SoundItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
