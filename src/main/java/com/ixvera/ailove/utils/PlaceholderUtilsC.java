package com.ixvera.ailove.utils;
