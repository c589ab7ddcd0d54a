/*
 * Groups statistic key names into empty nested interfaces, one for each app area such as Login,
 * Music or Ads. None of them declares a member, and nothing here has behavior.
 */
package com.ixvera.ailove.statistics;

public class StatisticsKeys {
    
    public interface Login{
    }
    public interface Music{
    }

    public interface PostMoment{
    }
    public interface VideoEdit{
    }

    public interface UserProfile{
    }
    public interface Ads{
    }

    public interface MaterialAd{
    }

    public interface RecomVideoFeed{
    }

    public interface MaterialLib {
    }
    public interface MaterialSearch{
    }
    public interface Main{
    }


    public interface MaterialEdit{
    }
    public interface SettingMain{
    }
    
    public interface ClipFace{
    }
    public interface WupReq{
    }
}
