/*
 * Mutable record of a car entry (names, ids, price, count, rank) whose identity is its type,
 * thumbnail URL and key.
 */
package com.galmeto.meshow.room;

public final class ParkCarInfo
{

    public String carName;

    public String userName;

    public long carId;

    public String carKey;

    public String carThumbUrl;

    public int count;
    
    public int price;
    
    public int carType;
    
    public int rank;

    @Override
    public final boolean equals(Object o)
    {
        if(o instanceof ParkCarInfo)
        {
            ParkCarInfo p = (ParkCarInfo)o;
            // The other object's thumbnail and key must be non-null, so an instance with either
            // one null equals nothing, not even itself; two cars with the same type and key but
            // different thumbnails are unequal.
            return p.carType == carType && 
                p.carThumbUrl != null
                && p.carThumbUrl.equals(carThumbUrl)
                && p.carKey != null 
                && p.carKey.equals(carKey);
        }else
            return false;
    }

    @Override
    public final int hashCode()
    {
        // Hashes exactly the fields that equals compares, so equal cars share a hash.
        int h = carType;
        h = 31 * h + (carThumbUrl == null ? 0 : carThumbUrl.hashCode());
        h = 31 * h + (carKey == null ? 0 : carKey.hashCode());
        return h;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("RoomPark:").append("[carName=").append(carName)
                .append(",userName=").append(userName).append(",carThumbUrl=")
                .append(carThumbUrl).append("]");
        return builder.toString();
    }

}
