package com.ixvera.ailove.utils;

public class IntHolder {
     public int first;
     public int second;
     public int third;
     public int fourth;
     public int fifth;
}
