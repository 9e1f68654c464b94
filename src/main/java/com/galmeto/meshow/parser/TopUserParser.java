/*
 * Builds the list of top rewarding users from "topUserList" as RewardUser objects (avatar URL,
 * reward count, nickname, rich level, gender), then sets topUserCount to the list size. A missing
 * TagCode gives -1, a nonzero one is returned unchanged, and any failure while reading gives 103.
 * Entries are read with strict getters. One entry lacking a required key aborts the loop, keeping
 * earlier users in topUsers but leaving topUserCount unchanged.
 */
package com.galmeto.meshow.parser;

import android.text.TextUtils;

import com.galmeto.meshow.data.RewardUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopUserParser extends BaseParser
{
    /**
     * A raw list of RewardUser objects that lives across parse calls, so a second parse appends to
     * the first result.
     */
    public ArrayList topUsers = new ArrayList();
    public int topUserCount = 0;
    private String pathPrefix;

    @Override
    public final int parse(String paramString)
    {
        int i = -1;
        try
        {
            this.json = new JSONObject(paramString);
            if (!this.json.has("TagCode"))
            {
                return i;
            }
            String str = this.json.getString("TagCode");
            if (str != null)
            {
                i = Integer.parseInt(str);
            }
            if (i != 0)
            {
                return i;
            }
            // Avatar URLs are the prefix plus the entry's path, e.g. "/img/" and "u1.jpg" give
            // "/img/u1.jpg". They are set only when the prefix is non-empty and the entry has the
            // key.
            this.pathPrefix = getString("pathPrefix");
            // Without "topUserList" the method still returns 0 and leaves topUsers and
            // topUserCount as they were.
            if (this.json.has("topUserList"))
            {
                JSONArray jsonArray = this.json.getJSONArray("topUserList");
                for (int j = 0; ; j++)
                {
                    if (j >= jsonArray.length())
                    {
                        i = 0;
                        break;
                    }
                    RewardUser rewardUser = new RewardUser();
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    if ((jsonObject.has("portrait_path_48")) && (!TextUtils.isEmpty(this.pathPrefix)))
                    {
                        String str2 = this.pathPrefix + jsonObject.getString("portrait_path_48");
                        rewardUser.avatarUrl = str2;
                    }
                    rewardUser.rewardCount = jsonObject.getInt("rewardCount");
                    String str3 = jsonObject.getString("nickname");
                    rewardUser.nickname = str3;
                    jsonObject.getInt("userId");
                    jsonObject.getInt("actorLevel");
                    int n = jsonObject.getInt("richLevel");
                    rewardUser.richLevel = n;
                    int i1 = jsonObject.getInt("gender");
                    rewardUser.gender = i1;
                    this.topUsers.add(rewardUser);
                }
                this.topUserCount = this.topUsers.size();
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            i = 103;
        }
        return i;
    }
}
