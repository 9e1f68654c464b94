package com.galmeto.meshow.room;

/**
 * Call enterRoom to start joining, and call release once the controller is no longer used.
 */
public interface RoomEntryController
{
    /**
     * try to enter chat room. this may require user relogin,register,etc.
     */
    public void enterRoom();
    
    /**
     * release all resources for this controller.
     */
    public void release();
}
