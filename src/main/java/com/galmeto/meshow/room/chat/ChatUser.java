package com.galmeto.meshow.room.chat;

import java.io.Serializable;

/**
 * A user as shown in the chat lines and chat targets. Two users are equal when their ids match,
 * so lists of recent targets hold each user once. An id of -1 stands for "all".
 */
public class ChatUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public int userId;
    public String name;
    public int honorLevel;
    public int vipLevel;
    public int richLevel;
    public int actorLevel;

    public ChatUser() {
    }

    public ChatUser(int userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public ChatUser(ChatUser other) {
        if (other != null) {
            this.userId = other.userId;
            this.name = other.name;
            this.honorLevel = other.honorLevel;
            this.vipLevel = other.vipLevel;
            this.richLevel = other.richLevel;
            this.actorLevel = other.actorLevel;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatUser && ((ChatUser) o).userId == userId;
    }

    @Override
    public int hashCode() {
        return userId;
    }

    @Override
    public String toString() {
        return "ChatUser[" + userId + "," + name + "]";
    }
}
