/*
 * An empty class with no fields or methods.
 */
package com.sydavo.live.smallai.db;

public class DraggableImageEntity {
}
