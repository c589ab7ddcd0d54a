package com.ixvera.bi.videoeditor.pojo.timeline;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//定义一个 TypeToken 子类，传入你想要的入参泛型
class EffectListTypeToken extends TypeToken<ArrayList<TimelineHolder.TimelineItem>>{}
