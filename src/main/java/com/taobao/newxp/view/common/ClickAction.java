/*
 * Choices for what a promoter click does: start a download or place a phone call.
 */
package com.taobao.newxp.view.common;

public enum ClickAction
{
    DOWNLOAD,
    CALL; 
}
