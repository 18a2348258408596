/*
 * Serializable message record with sender, type, title, content, image, area, parent and user ids;
 * msg_time is the only non-string field.
 */
package com.norberen.ishuyin.model;

import java.io.Serializable;

public class MessageReply implements Serializable{
    public String msg_id;
    public String user_name;
    public String user_email;
    public String msg_type;
    public String msg_title;
    public String msg_content;
    public long msg_time;
    public String message_img;
    public String msg_area;
    public String parent_id;
    public String user_id;
}
