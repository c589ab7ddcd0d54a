package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's listener told which skill (face, gesture...) a game needs. */
public interface QueryRequireSkillListener {
    void requireSkillCallback(int skill);
}
