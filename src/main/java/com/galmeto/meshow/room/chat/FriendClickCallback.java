package com.galmeto.meshow.room.chat;

/**
 * Receives a click on a user name in a chat line: the name and the user's id.
 */
public interface FriendClickCallback {
    void onClick(String name, int userId);
}
