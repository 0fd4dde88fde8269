/*
 * Holds string constants for the chat code: two list item usernames, an account-removed key, voice
 * and video call message attribute names, and the system sender's name.
 */
package com.prisalia.eatathome.chat;

public class Constant {
    
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    /**
     * 系统消息
     */
	public final static String SYSTEM_MESSAGE = "admin";

}
