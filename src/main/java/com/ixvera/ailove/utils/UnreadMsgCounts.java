package com.ixvera.ailove.utils;

public class UnreadMsgCounts {
     public int momentCount;
     public int privateMsgCount;
     public int receivedLikeCount;
     public int newFansCount;
     public int notificationCount;
}
