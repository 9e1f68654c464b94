/*
 * Mutable record of one seat in a room, identified only by its userId.
 */
package com.galmeto.meshow.room;

public final class RoomSeatInfo
{
    public String avatarUrl;

    public String name;

    public int userId;
    
    public long amount;

    public int status;

    public int gender;

    @Override
    public final boolean equals(Object o)
    {
        // Two seats with the same userId are equal whatever their name, avatar or amount, and
        // hashCode returns userId to match; for example, two seats for user 7 with different names
        // count as one in a HashSet.
        if(o instanceof RoomSeatInfo)
        {
            RoomSeatInfo seat = (RoomSeatInfo)o;
            if(seat.userId == userId)
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return userId;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("RoomSeat[").append("name:").append(name).append(",gender:")
                .append(gender).append(",seatAvatar=").append(avatarUrl)
                .append("]");
        return builder.toString();
    }
}
