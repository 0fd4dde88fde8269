// Stand-in for the easemob chat SDK (com.easemob.chat.MessageBody): an in-process replacement, see EMChatManager.
package com.easemob.chat;

/** Content of an EMMessage. */
public abstract class MessageBody {
}
