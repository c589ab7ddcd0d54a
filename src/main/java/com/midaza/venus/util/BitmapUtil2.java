package com.midaza.venus.util;

public class BitmapUtil2 {
}
