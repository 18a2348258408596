/*
 * A message reply that also holds a nested MessageReply, serializable as a whole.
 */
package com.norberen.ishuyin.model;

import java.io.Serializable;

/**
 * 消息反馈
 *
 */

public class MessageFeekBack extends MessageReply implements Serializable{
    public MessageReply mMessageReply;

}
