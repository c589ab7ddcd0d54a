/*
 * Two string lists of hot keywords, named detail and input.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HotKeywordsBean implements Serializable {
    public ArrayList<String> detail;
    public ArrayList<String> input;
}
