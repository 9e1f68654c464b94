package com.galmeto.meshow.room.chat;

/**
 * Adds a line that came from another thread to a ChatListView on the main thread.
 */
final class ChatLineAdder implements Runnable {
    private ChatListView owner;
    private ChatMessage message;

    ChatLineAdder(ChatListView owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.addOnMain(message);
    }
}
