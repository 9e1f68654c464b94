/*
 * Login request for entering a chat room that reports request type 21, the same type
 * ChatRoomLoginController.login passes to HttpTaskManager.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.data.BaseLoginRequest;

final class ChatRoomLoginRequest extends BaseLoginRequest
{
    private static final long serialVersionUID = 1L;

    ChatRoomLoginRequest(ChatRoomLoginController controller)
    {
    }

    @Override
    public final int getRequestType()
    {
        return 21;
    }
}
