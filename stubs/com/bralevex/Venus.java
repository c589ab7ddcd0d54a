package com.bralevex;

public class Venus {
}
