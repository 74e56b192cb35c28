/*
 * Format pattern whose %s must be filled in to get the authority.
 */
package com.sydavo.live.smallai.utils;

/**
 * description: 文件提供者
 */
public class UpgradeFileProvider {
    public final static String AUTHORITY = "%s.UpgradeFileProvider";
}
