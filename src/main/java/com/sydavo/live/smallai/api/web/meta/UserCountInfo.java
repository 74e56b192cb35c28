/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.sydavo.live.smallai.api.web.meta;

public class UserCountInfo {
}
